// Backend stand-in: supply purchasing by the merchant: items, cart, purchase orders, addresses, pay.
// Tables: supplyItemTypes, supplyItems (the supplier's warehouse goods), supplyWarehouses (delivery fee of each
// warehouse; its name and phone are the warehouse merchant's), supplyOrders (one row per warehouse of a submitted
// cart; the rows of one submission share a payId), supplyAddresses (delivery addresses of a user).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class PurchaseOps {

    /** Salt literals that supply/SubmitOrderActivity2 and waimai_business/supply/SupplyFragment append to the pay password. */
    static final String PAY_SALT_NATIVE = "PAY_PASSWORD_SALT_PLACEHOLDER";
    static final String PAY_SALT_H5 = "PAY_PASSWORD_SALT";
    /** The literal of webview/PublicWebView, which pays through the same balanceConfirmPay. */
    static final String PAY_SALT_WEB = "YOUR_PAY_PASSWORD_SALT";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        OPS.put("goodsController.do?getGoodsTypeList", PurchaseOps::getGoodsTypeList);
        OPS.put("supplychainItemController/purchaseItemList.do", PurchaseOps::purchaseItemList);
        OPS.put("supplychainItemController/locationPurchaseItemList.do", PurchaseOps::purchaseItemList);
        OPS.put("goodsController.do?getGoodDetails", PurchaseOps::getGoodDetails);
        OPS.put("supplychainOrderController/confirmOrder.do", PurchaseOps::confirmOrder);
        OPS.put("supplychainOrderController/tryCreateOrder.do", PurchaseOps::tryCreateOrder);
        OPS.put("orderController.do?goPayment", PurchaseOps::goPayment);
        OPS.put("orderController.do?balanceConfirmPayForAndroid", r -> balancePay(r, PAY_SALT_NATIVE));
        OPS.put("orderController.do?balanceConfirmPay", r -> balancePay(r, PAY_SALT_H5));
        OPS.put("orderController.do?weixinConfirmPay", PurchaseOps::weixinConfirmPay);
        OPS.put("orderController.do?getSupplyOrderListByUserId", PurchaseOps::getSupplyOrderListByUserId);
        OPS.put("orderController.do?getSupplyOrderDetailByOrderId", PurchaseOps::getSupplyOrderDetailByOrderId);
        OPS.put("orderController.do?getOrderDetailInConfirm", PurchaseOps::getOrderDetailInConfirm);
        OPS.put("orderController.do?confirmReceipt", PurchaseOps::confirmReceipt);
        OPS.put("addressController.do?getAddressPageList", PurchaseOps::getAddressPageList);
        OPS.put("addressController.do?createAddress", r -> saveAddress(r, null));
        OPS.put("addressController.do?updateAddress", r -> saveAddress(r, r.need("id")));
        OPS.put("addressController.do?deleteAddress", PurchaseOps::deleteAddress);
        OPS.put("orderController.do?sendPhoneCode", PurchaseOps::sendPhoneCode);
        OPS.put("supplychainMerchantController.do?getMerchantParameter", PurchaseOps::getMerchantParameter);
    }

    // ---- helpers ----

    static JsonObject user(String userId) {
        JsonObject u = store.find("users", "userId", userId);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    static JsonObject merchantOf(JsonObject user) {
        return store.find("merchants", "id", Store.str(user, "merchantId"));
    }

    static BigDecimal dec(String s) {
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    /** A money amount as the seed writes it ("59", "12.5"). */
    static String money(BigDecimal d) {
        BigDecimal s = d.setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        return (s.scale() < 0 ? s.setScale(0) : s).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The warehouse's delivery fee (table supplyWarehouses), "0" when it has none. */
    static String deliveryFee(String warehouseId) {
        JsonObject w = store.find("supplyWarehouses", "warehouseId", warehouseId);
        return w == null || Store.str(w, "deliveryFee") == null ? "0" : Store.str(w, "deliveryFee");
    }

    /**
     * An item as the list and the cart read it. The app shows hidePrice as the struck-through original price of a
     * promotion item and charges it beyond the promotion's buyControl units, so it carries the item's marketPrice.
     */
    static JsonObject wireItem(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("hidePrice", Store.str(row, "marketPrice"));
        return o;
    }

    /** What count units of the item cost (the app's rule: promotion price for buyControl units, then marketPrice). */
    static BigDecimal lineAmount(JsonObject item, int count) {
        BigDecimal sell = dec(Store.str(item, "sellPrice"));
        if (!item.get("promotion").getAsBoolean()) {
            return sell.multiply(BigDecimal.valueOf(count));
        }
        int promo = Math.min(count, item.get("buyControl").getAsInt());
        return sell.multiply(BigDecimal.valueOf(promo))
                .add(dec(Store.str(item, "marketPrice")).multiply(BigDecimal.valueOf(count - promo)));
    }

    /** Each category id with the ids under it. */
    static boolean inType(JsonObject item, int typeId) {
        if (typeId == 0) {
            return true;
        }
        int t = item.get("typeId").getAsInt();
        if (t == typeId) {
            return true;
        }
        for (JsonObject top : store.rows("supplyItemTypes", x -> x.get("id").getAsInt() == typeId)) {
            for (JsonElement sub : top.getAsJsonArray("subTree")) {
                if (sub.getAsJsonObject().get("id").getAsInt() == t) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Distance in km between two points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A reply of the supply services: code 0 and a response object. */
    static JsonObject codeOk(JsonObject response) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "操作成功");
        o.add("response", response);
        return o;
    }

    static JsonObject codeFail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** A reply whose payload is the top-level list (with listSize, the count of all matching rows). */
    static JsonObject listReply(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray page = new JsonArray();
        int from = (int) Math.min(rows.size(), (long) (pageNum - 1) * pageSize);
        for (int i = from; i < rows.size() && i - from < pageSize; i++) {
            page.add(rows.get(i));
        }
        JsonObject o = ok(null);
        o.add("list", page);
        o.addProperty("listSize", rows.size());
        return o;
    }

    // ---- goods ----

    /** The warehouse's categories: the whole body is the array. */
    private static Object getGoodsTypeList(Req r) {
        user(r.need("userId"));
        return store.table("supplyItemTypes").deepCopy();
    }

    /**
     * Goods on shelf of the warehouses that deliver to the buyer (by userId: every warehouse; by longitude and
     * latitude: those whose merchant's deliveryScope in km reaches the point), filtered by typeId (0 all, a top
     * category includes its sub-categories) and keyWord, sorted by price (sortValue 0 rising, else falling) and paged.
     */
    private static Object purchaseItemList(Req r) {
        List<String> warehouses = new ArrayList<>();
        if (r.path.startsWith("supplychainItemController/location")) {
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(r.need("longitude"));
                lat = Double.parseDouble(r.need("latitude"));
            } catch (NumberFormatException e) {
                return codeFail(1, "定位参数错误");
            }
            for (JsonObject m : store.rows("merchants", m -> m.has("deliveryScope") && m.has("latitude"))) {
                if (km(lat, lng, Double.parseDouble(Store.str(m, "latitude")), Double.parseDouble(Store.str(m, "longitude")))
                        <= Double.parseDouble(Store.str(m, "deliveryScope"))) {
                    warehouses.add(Store.str(m, "id"));
                }
            }
        } else {
            user(r.need("userId"));
            warehouses = null;
        }
        final List<String> near = warehouses;
        int typeId = r.i("typeId", 0);
        String key = r.p("keyWord", "").trim();
        List<JsonObject> rows = store.rows("supplyItems", i -> "Y".equals(Store.str(i, "status"))
                && (near == null || near.contains(Store.str(i, "warehouseId"))) && inType(i, typeId)
                && Store.str(i, "name").contains(key));
        Comparator<JsonObject> byPrice = Comparator.comparing(i -> dec(Store.str(i, "sellPrice")));
        rows.sort(r.i("sortValue", 1) == 0 ? byPrice : byPrice.reversed());
        int pageNum = Math.max(1, r.i("pageNum", 1));
        int pageSize = Math.max(1, r.i("pageSize", 40));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
            page.add(wireItem(rows.get(i)));
        }
        JsonObject items = new JsonObject();
        items.addProperty("size", rows.size());
        items.add("itemArray", page);
        JsonObject response = new JsonObject();
        response.add("items", items);
        return codeOk(response);
    }

    private static Object getGoodDetails(Req r) {
        user(r.need("userId"));
        JsonObject i = store.find("supplyItems", "id", r.need("warehouseGoodId"));
        if (i == null || !"Y".equals(Store.str(i, "status"))) {
            return codeFail(1, "商品不存在或已下架");
        }
        JsonObject d = new JsonObject();
        d.addProperty("img", Store.str(i, "imgURL"));
        for (String f : new String[] { "name", "sales", "promotionDesc", "inventory", "itemDesc" }) {
            d.add(f, i.get(f));
        }
        // priced as the list: the page shows marketPrice as the price and discountPrice as the promotion's 原价
        d.add("marketPrice", i.get("sellPrice"));
        d.addProperty("discountPrice", i.get("promotion").getAsBoolean() ? Store.str(i, "marketPrice") : "");
        // the warehouse's other goods in stock, best sold first: the page's featured grid (TopItem)
        List<JsonObject> others = store.rows("supplyItems", x -> x != i && "Y".equals(Store.str(x, "status"))
                && Store.str(x, "warehouseId").equals(Store.str(i, "warehouseId")) && x.get("inventory").getAsInt() > 0);
        others.sort(Comparator.comparing((JsonObject x) -> x.get("sales").getAsInt()).reversed());
        JsonArray featured = new JsonArray();
        for (JsonObject x : others.subList(0, Math.min(4, others.size()))) {
            JsonObject t = new JsonObject();
            t.add("warehouseGoodsId", x.get("id"));
            t.addProperty("img", Store.str(x, "imgURL"));
            t.add("name", x.get("name"));
            t.add("marketPrice", x.get("sellPrice"));
            t.add("inventory", x.get("inventory"));
            t.add("normalLimit", x.get("buyControl"));
            t.add("sales", x.get("sales"));
            featured.add(t);
        }
        d.add("featuredProducts", featured);
        JsonObject response = new JsonObject();
        response.add("details", d);
        return codeOk(response);
    }

    // ---- cart and order ----

    static JsonObject defaultAddress(String userId) {
        for (JsonObject a : store.rows("supplyAddresses", a -> userId.equals(Store.str(a, "userId"))
                && "Y".equals(Store.str(a, "isDefault")))) {
            return a;
        }
        return null;
    }

    /** The cart's items grouped by warehouse, with the buyer's default address and balance. */
    private static Object confirmOrder(Req r) {
        JsonObject u = user(r.need("userId"));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String id : r.p("products", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject item = store.find("supplyItems", "id", id.trim());
            if (item == null || !"Y".equals(Store.str(item, "status"))) {
                return refuse("商品 " + id.trim() + " 不存在或已下架");
            }
            JsonObject ref = new JsonObject();
            ref.add("id", item.get("id"));
            groups.computeIfAbsent(Store.str(item, "warehouseId"), k -> new JsonArray()).add(ref);
        }
        if (groups.isEmpty()) {
            return refuse("购物车为空");
        }
        JsonArray warehouseGroup = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject w = new JsonObject();
            JsonObject m = store.find("merchants", "id", g.getKey());
            w.addProperty("warehouseId", Integer.parseInt(g.getKey()));
            w.addProperty("warehouseName", m == null ? "" : Store.str(m, "title"));
            w.addProperty("warehouseDeliveryFee", deliveryFee(g.getKey()));
            w.add("items", g.getValue());
            warehouseGroup.add(w);
        }
        JsonObject def = new JsonObject();
        JsonObject a = defaultAddress(r.need("userId"));
        def.addProperty("existDefaultAddress", a != null);
        if (a != null) {
            def.addProperty("detailAddress", Store.str(a, "receiverAddress") + " " + Store.str(a, "receiverDetailAddress"));
            def.add("addressId", a.get("id"));
            def.addProperty("addressContactName", Store.str(a, "receiverName"));
            def.addProperty("addressContactMobile", Store.str(a, "receiverMobile"));
        }
        JsonObject response = new JsonObject();
        response.add("defaultAddress", def);
        JsonObject m = merchantOf(u);
        response.addProperty("balance", m == null ? 0 : m.get("money").getAsDouble());
        response.add("warehouseGroup", warehouseGroup);
        JsonObject o = codeOk(response);
        o.addProperty("success", true);
        return o;
    }

    /**
     * Creates one unpaid order per warehouse of the given items (itemInfos {"itemId": count}), to the given address
     * of the buyer, with the warehouse's remark (warehouseInfos {"warehouseId": "remark"}); takes the counts from
     * the items' inventory. The orders of one call share a payId; mainOrderId is the first order's id and origin
     * the sum to pay. code 2 (msg = the item id) for an item that does not exist.
     */
    private static Object tryCreateOrder(Req r) {
        JsonObject u = user(r.need("userId"));
        String userId = r.need("userId");
        JsonObject address = store.find("supplyAddresses", "id", r.p("deliveryAddressId", ""));
        if (address == null || !userId.equals(Store.str(address, "userId"))) {
            return codeFail(1, "请选择收货地址");
        }
        JsonObject itemInfos = r.json("itemInfos").getAsJsonObject();
        JsonObject remarks = r.json("warehouseInfos").getAsJsonObject();
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        Map<JsonObject, Integer> counts = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : itemInfos.entrySet()) {
            JsonObject item = store.find("supplyItems", "id", e.getKey());
            if (item == null || !"Y".equals(Store.str(item, "status"))) {
                return codeFail(2, e.getKey());
            }
            int count = e.getValue().getAsInt();
            if (count < 1) {
                return codeFail(1, "商品 " + Store.str(item, "name") + " 数量错误");
            }
            if (count > item.get("inventory").getAsInt()) {
                return codeFail(1, "商品 " + Store.str(item, "name") + " 库存不足");
            }
            counts.put(item, count);
            groups.computeIfAbsent(Store.str(item, "warehouseId"), k -> new ArrayList<>()).add(item);
        }
        if (groups.isEmpty()) {
            return codeFail(1, "没有要购买的商品");
        }
        JsonObject m = merchantOf(u);
        String time = now();
        String payId = "GY" + time.replaceAll("[^0-9]", "").substring(0, 8)
                + String.format("%04d", store.nextId("supplyOrders", "id") % 10000);
        BigDecimal all = BigDecimal.ZERO;
        String mainOrderId = null;
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject wm = store.find("merchants", "id", g.getKey());
            String fee = deliveryFee(g.getKey());
            BigDecimal sum = dec(fee);
            JsonArray detail = new JsonArray();
            for (JsonObject item : g.getValue()) {
                int count = counts.get(item);
                BigDecimal amount = lineAmount(item, count);
                sum = sum.add(amount);
                JsonObject line = new JsonObject();
                line.add("itemId", item.get("id"));
                line.addProperty("goodsName", Store.str(item, "name"));
                line.addProperty("goodsNum", count);
                line.addProperty("goodsUnit", Store.str(item, "unitName"));
                line.addProperty("price", money(amount.divide(BigDecimal.valueOf(count), 2, java.math.RoundingMode.HALF_UP)));
                detail.add(line);
                item.addProperty("inventory", item.get("inventory").getAsInt() - count);
                item.addProperty("stock", item.get("stock").getAsInt() - count);
            }
            int id = store.nextId("supplyOrders", "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("payId", payId);
            o.add("userId", u.get("userId"));
            o.add("merchantId", u.get("merchantId"));
            o.addProperty("merchantName", r.p("username") == null || r.p("username").isEmpty()
                    ? (m == null ? "" : Store.str(m, "title")) : r.p("username"));
            o.addProperty("warehouseId", Integer.parseInt(g.getKey()));
            o.addProperty("supplyMerchantName", wm == null ? "" : Store.str(wm, "title"));
            o.addProperty("warehousePhone", wm == null ? "" : Store.str(wm, "mobile"));
            o.addProperty("orderState", "unpay");
            o.addProperty("payState", "unpay");
            o.addProperty("origin", money(sum));
            o.addProperty("deliveryFee", fee);
            o.addProperty("createTime", time);
            o.addProperty("payTime", "");
            o.addProperty("completeTime", "");
            o.addProperty("receiverName", Store.str(address, "receiverName"));
            o.addProperty("receiverMobile", Store.str(address, "receiverMobile"));
            o.addProperty("receiverAddress", Store.str(address, "receiverAddress"));
            o.addProperty("receiverDetailAddress", Store.str(address, "receiverDetailAddress"));
            o.add("receiverAddressId", address.get("id"));
            o.addProperty("courierPhone", "");
            o.addProperty("remark", remarks.has(g.getKey()) ? remarks.get(g.getKey()).getAsString() : "");
            o.add("orderDetail", detail);
            store.table("supplyOrders").add(o);
            all = all.add(sum);
            if (mainOrderId == null) {
                mainOrderId = String.valueOf(id);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("mainOrderId", mainOrderId);
        response.addProperty("merchantMoney", m == null ? "0" : money(m.get("money").getAsBigDecimal()));
        response.addProperty("origin", money(all));
        response.addProperty("payId", payId);
        return codeOk(response);
    }

    // ---- pay ----

    static JsonObject order(String id) {
        JsonObject o = store.find("supplyOrders", "id", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** The unpaid orders paid together with the given one (those of its submission: the same payId). */
    static List<JsonObject> payGroup(JsonObject order) {
        String payId = Store.str(order, "payId");
        return store.rows("supplyOrders", o -> payId.equals(Store.str(o, "payId")) && "unpay".equals(Store.str(o, "orderState")));
    }

    static BigDecimal sum(List<JsonObject> orders) {
        BigDecimal s = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            s = s.add(dec(Store.str(o, "origin")));
        }
        return s;
    }

    /** An unpaid order to pay again: its id, the sum to pay, the buyer's balance and the payId. */
    private static Object goPayment(Req r) {
        JsonObject o = store.find("supplyOrders", "id", r.need("orderId"));
        if (o == null) {
            return refuse("订单不存在");
        }
        if (!"unpay".equals(Store.str(o, "orderState"))) {
            return refuse("订单不是待付款状态");
        }
        JsonObject u = user(Store.str(o, "userId"));
        JsonObject m = merchantOf(u);
        JsonObject obj = new JsonObject();
        obj.addProperty("id", Store.str(o, "id"));
        obj.addProperty("merchantMoney", m == null ? "0" : money(m.get("money").getAsBigDecimal()));
        obj.addProperty("origin", money(sum(payGroup(o))));
        obj.addProperty("payId", Store.str(o, "payId"));
        return ok(obj);
    }

    /**
     * Whether the pay password hash that the app sent (md5 of the password and the screen's salt) is the account's:
     * the stored hash when it was made with the same salt, else the seeded clear pay password with that salt.
     */
    static boolean payPasswordMatches(JsonObject u, String sent, String salt) {
        String plain = Store.str(u, "plainPayPassword");
        return sent.equalsIgnoreCase(Store.str(u, "payPassword"))
                || plain != null && sent.equalsIgnoreCase(UserOps.md5(plain + salt));
    }

    /**
     * Pays the order (and the other unpaid orders of its submission) from the buyer's balance: checks the pay
     * password and the balance, lowers the merchant's money and sets the orders paid. The native screens read
     * success/msg (balanceConfirmPayForAndroid), the H5 flow reads stateCode (balanceConfirmPay).
     */
    private static Object balancePay(Req r, String salt) {
        boolean h5 = PAY_SALT_H5.equals(salt);
        JsonObject u = user(r.need("userId"));
        JsonObject o = store.find("supplyOrders", "id", r.need("id"));
        String problem = null;
        if (o == null || !Store.str(o, "userId").equals(Store.str(u, "userId"))) {
            problem = "订单不存在";
        } else if (!"unpay".equals(Store.str(o, "orderState"))) {
            problem = "订单不是待付款状态";
        } else if (!payPasswordMatches(u, r.p("payPassword", ""), salt)
                && !(h5 && payPasswordMatches(u, r.p("payPassword", ""), PAY_SALT_WEB))) {
            problem = "支付密码错误";
        }
        JsonObject m = merchantOf(u);
        List<JsonObject> group = problem == null ? payGroup(o) : new ArrayList<>();
        BigDecimal total = sum(group);
        if (problem == null && (m == null || m.get("money").getAsBigDecimal().compareTo(total) < 0)) {
            problem = "余额不足";
        }
        if (problem != null) {
            return h5 ? fail(problem) : refuse(problem);
        }
        m.addProperty("money", m.get("money").getAsBigDecimal().subtract(total).doubleValue());
        String time = now();
        for (JsonObject g : group) {
            g.addProperty("orderState", "pay");
            g.addProperty("payState", "pay");
            g.addProperty("payTime", time);
            g.addProperty("payType", "balance");
        }
        return ok("付款成功", null);
    }

    /**
     * A WeChat prepay request for the unpaid orders of a payId: the parameters the app hands to the WeChat SDK.
     * The orders stay unpaid (only the WeChat app could pay them).
     */
    private static Object weixinConfirmPay(Req r) {
        user(r.need("userId"));
        String payId = r.need("payId");
        List<JsonObject> unpaid = store.rows("supplyOrders", o -> payId.equals(Store.str(o, "payId"))
                && "unpay".equals(Store.str(o, "orderState")));
        if (unpaid.isEmpty()) {
            return fail("没有待付款的订单");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("appid", "YOUR_WX_APP_ID");
        obj.addProperty("partnerid", "stub-partner");
        obj.addProperty("prepayid", "prepay-" + payId);
        obj.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
        obj.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        obj.addProperty("package", "Sign=WXPay");
        obj.addProperty("sign", UserOps.md5(obj.get("prepayid").getAsString() + obj.get("noncestr").getAsString()
                + money(sum(unpaid))));
        return ok(obj);
    }

    // ---- purchase orders ----

    static boolean finished(JsonObject o) {
        String s = Store.str(o, "orderState");
        return "confirm".equals(s) || "cancel".equals(s);
    }

    /**
     * The buyer's purchase orders (userId; orderState notfinish | finish), newest first. With supplyUserId instead,
     * the orders of that supplier's warehouse (orderState process = paid, not yet finished).
     */
    private static Object getSupplyOrderListByUserId(Req r) {
        String state = r.need("orderState");
        String supplyUserId = r.p("supplyUserId");
        List<JsonObject> rows;
        if (supplyUserId != null) {
            JsonObject s = store.find("users", "userId", supplyUserId);
            String wid = s == null ? "" : Store.str(s, "merchantId");
            rows = store.rows("supplyOrders", o -> wid.equals(Store.str(o, "warehouseId"))
                    && ("finish".equals(state) ? finished(o) : !finished(o) && !"unpay".equals(Store.str(o, "orderState"))));
        } else {
            String userId = r.need("userId");
            rows = store.rows("supplyOrders", o -> userId.equals(Store.str(o, "userId"))
                    && ("finish".equals(state) == finished(o)));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed());
        return listReply(rows, Math.max(1, r.i("pageNum", 1)), Math.max(1, r.i("pageSize", 10)));
    }

    /** The code printed on the supplier's delivery QR after the "/" (the order's warehouseOrderId, else its id). */
    static String warehouseOrderId(JsonObject o) {
        String w = Store.str(o, "warehouseOrderId");
        return w == null || w.isEmpty() ? Store.str(o, "id") : w;
    }

    static JsonObject detail(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.addProperty("orderId", Store.str(o, "id"));
        d.addProperty("warehouseOrderId", warehouseOrderId(o));
        JsonObject supplier = store.find("users", "merchantId", Store.str(o, "warehouseId"));
        d.addProperty("supplyUserName", supplier == null ? "" : Store.str(supplier, "nickname"));
        return d;
    }

    private static Object getSupplyOrderDetailByOrderId(Req r) {
        return ok(detail(order(r.need("orderId"))));
    }

    /** The order whose delivery QR (prefix "/" warehouseOrderId) was scanned. */
    static JsonObject byQr(String qr) {
        String code = qr.substring(qr.indexOf('/') + 1);
        for (JsonObject o : store.rows("supplyOrders", o -> warehouseOrderId(o).equals(code))) {
            return o;
        }
        return null;
    }

    private static Object getOrderDetailInConfirm(Req r) {
        JsonObject o = byQr(r.need("qrCode"));
        if (o == null) {
            throw new Fail("没有该订单");
        }
        return ok(detail(o));
    }

    /**
     * Goods received: the order (by orderId, by the scanned warehouseOrderId, or both, which must then be the same
     * order) goes from delivery to confirm.
     */
    private static Object confirmReceipt(Req r) {
        String orderId = r.p("orderId");
        String scanned = r.p("warehouseOrderId");
        JsonObject o = orderId == null ? null : store.find("supplyOrders", "id", orderId);
        JsonObject q = scanned == null ? null : byQr(scanned);
        if (orderId == null && scanned == null) {
            return refuse("缺少订单");
        }
        if (orderId != null && o == null || scanned != null && q == null) {
            return refuse("没有该订单");
        }
        if (o != null && q != null && o != q) {
            return refuse("收货码与订单不符");
        }
        JsonObject order = o != null ? o : q;
        if (!"delivery".equals(Store.str(order, "orderState"))) {
            return refuse("订单不是待收货状态");
        }
        order.addProperty("orderState", "confirm");
        order.addProperty("completeTime", now());
        // the goods are received: the order's money goes to the supplier's balance
        JsonObject seller = store.find("merchants", "id", Store.str(order, "warehouseId"));
        seller.addProperty("money", dec(Store.str(seller, "money")).add(dec(Store.str(order, "origin"))));
        return ok("确认收货成功", null);
    }

    // ---- addresses ----

    private static Object getAddressPageList(Req r) {
        String userId = r.need("userId");
        List<JsonObject> rows = store.rows("supplyAddresses", a -> userId.equals(Store.str(a, "userId")));
        rows.sort(Comparator.comparing((JsonObject a) -> !"Y".equals(Store.str(a, "isDefault"))));
        return listReply(rows, Math.max(1, r.i("pageNum", 1)), Math.max(1, r.i("pageSize", 10)));
    }

    /** Adds (id null) or changes an address of the user; a default one makes the user's others not default. */
    private static Object saveAddress(Req r, String id) {
        String userId = r.need("userId");
        user(userId);
        JsonObject a;
        if (id == null) {
            a = new JsonObject();
            a.addProperty("id", store.nextId("supplyAddresses", "id"));
            a.addProperty("userId", Integer.parseInt(userId));
        } else {
            a = store.find("supplyAddresses", "id", id);
            if (a == null || !userId.equals(Store.str(a, "userId"))) {
                return refuse("地址不存在");
            }
        }
        for (String f : new String[] { "receiverName", "receiverMobile", "receiverAddress", "receiverDetailAddress" }) {
            if (r.p(f, "").trim().isEmpty()) {
                return refuse("收货信息不完整");
            }
        }
        if (!r.p("receiverMobile").trim().matches("1\\d{10}")) {
            return refuse("手机号码格式不正确");
        }
        for (String f : new String[] { "receiverName", "receiverMobile", "receiverAddress", "receiverDetailAddress",
                "latitude", "longitude" }) {
            a.addProperty(f, r.p(f, "").trim());
        }
        a.addProperty("receiverSex", "1".equals(r.p("receiverSex")) ? "1" : "0");
        boolean def = "Y".equals(r.p("isDefault"));
        if (def) {
            for (JsonObject other : store.rows("supplyAddresses", x -> userId.equals(Store.str(x, "userId")))) {
                other.addProperty("isDefault", "N");
            }
        }
        a.addProperty("isDefault", def ? "Y" : "N");
        if (id == null) {
            store.table("supplyAddresses").add(a);
            return ok("添加成功", Store.str(a, "id"));
        }
        return ok("修改成功", null);
    }

    private static Object deleteAddress(Req r) {
        JsonObject a = store.find("supplyAddresses", "id", r.need("id"));
        if (a == null) {
            return refuse("地址不存在");
        }
        store.table("supplyAddresses").remove(a);
        return ok("删除成功", null);
    }

    /** An SMS code for a new receiver phone; the app compares it itself, so the reply's msg is the code. */
    private static Object sendPhoneCode(Req r) {
        String phone = r.need("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            return refuse("手机号码格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.object("smsCodes").addProperty(phone, code);
        return ok(code, null);
    }

    /** The buyer's purchasing site: orgId is the warehouse that delivers to a merchant (none for a supplier). */
    private static Object getMerchantParameter(Req r) {
        JsonObject u = user(r.need("userId"));
        JsonObject m = merchantOf(u);
        JsonObject obj = new JsonObject();
        JsonObject w = u.get("storeType").getAsInt() == 3 ? null
                : store.table("supplyWarehouses").size() == 0 ? null : store.table("supplyWarehouses").get(0).getAsJsonObject();
        obj.addProperty("orgId", w == null ? null : Store.str(w, "warehouseId"));
        obj.addProperty("merchantName", m == null ? "" : Store.str(m, "title"));
        return ok(obj);
    }
}
