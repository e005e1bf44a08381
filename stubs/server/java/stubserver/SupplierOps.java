// Backend stand-in: the supplier's side: sale orders, warehouse goods, shop, income.
// The supplier's warehouse is its merchant: supplyOrders / supplyItems rows with warehouseId = that merchant's id.
// Standard goods (looked up by barcode when the supplier adds goods) are in table standardGoods; a warehouse
// item is linked to its standard goods by barcode. Item status "Y" is on the shelf (the app shows 1), "N" off (0).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.store;

class SupplierOps {

    private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

    static void register() {
        OPS.put("saleOrderController.do?getSaleOrdersBySupplyUserId", SupplierOps::getSaleOrders);
        OPS.put("saleOrderController.do?getSaleOrderDetail", SupplierOps::getSaleOrderDetail);
        OPS.put("saleOrderController.do?deliveryBegin", SupplierOps::deliveryBegin);
        OPS.put("saleGoodsController.do?saleGetGoodsTypeList", SupplierOps::saleGetGoodsTypeList);
        OPS.put("saleGoodsController.do?saleGetGoodsList", SupplierOps::saleGetGoodsList);
        OPS.put("saleGoodsController.do?saleAddGoodsByBarcode", SupplierOps::saleAddGoodsByBarcode);
        OPS.put("saleGoodsController.do?saleSaveOrUpdateGoods", SupplierOps::saleSaveOrUpdateGoods);
        OPS.put("saleGoodsController.do?saleDeleteGoods", SupplierOps::saleDeleteGoods);
        OPS.put("saleGoodsController.do?saleChangeGoodsStatus", SupplierOps::saleChangeGoodsStatus);
        OPS.put("merchantController.do?getSupplyMyMerchant", SupplierOps::getSupplyMyMerchant);
        OPS.put("orderIncomeController.do?getSupplyIncomeList", SupplierOps::getSupplyIncomeList);
        OPS.put("orderIncomeController.do?getSupplyPayIncomeList", SupplierOps::getSupplyPayIncomeList);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The warehouse (merchant id) of a user id. */
    private static String warehouseOfUser(String userId) {
        JsonObject u = store.find("users", "userId", userId);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return Store.str(u, "merchantId");
    }

    /** The page (pageNum from 1, pageSize) of a list. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int from = (Math.max(1, r.i("pageNum", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** A raw reply with the code field that the sale-order callers read ("00" ok, "01" failed). */
    private static JsonObject code(String code, String msg) {
        JsonObject o = ok(msg, null);
        o.addProperty("code", code);
        if (!"00".equals(code)) {
            o.addProperty("success", false);
        }
        return o;
    }

    // ---- sale orders (purchase orders placed with this supplier) ----

    /** A supplyOrders row as the supplier's screens read it (OrderModle2 / DetailModle). */
    private static JsonObject saleOrder(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("orderId", row.get("id").getAsLong());
        if (!o.has("warehouseOrderId")) {
            o.addProperty("warehouseOrderId", row.get("id").getAsLong());
        }
        JsonObject supplier = store.find("merchants", "id", Store.str(row, "warehouseId"));
        if (supplier != null) {
            o.addProperty("supplyMerchantAddress", Store.str(supplier, "address"));
            o.addProperty("supplyMerchantMobile", Store.str(supplier, "mobile"));
        }
        return o;
    }

    /** process: paid and in delivery; finish: confirmed and cancelled. Newest first. */
    private static Object getSaleOrders(Req r) {
        String warehouse = warehouseOfUser(r.need("supplyUserId"));
        String filter = r.need("saleOrderState");
        List<String> states;
        if (filter.equals("process")) {
            states = Arrays.asList("pay", "delivery");
        } else if (filter.equals("finish")) {
            states = Arrays.asList("confirm", "cancel");
        } else {
            throw new Fail("参数错误 saleOrderState");
        }
        List<JsonObject> rows = store.rows("supplyOrders", o -> warehouse.equals(Store.str(o, "warehouseId"))
                && states.contains(Store.str(o, "orderState")));
        rows.sort((a, b) -> String.valueOf(Store.str(b, "createTime")).compareTo(String.valueOf(Store.str(a, "createTime"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page(rows, r)) {
            out.add(saleOrder(o));
        }
        JsonObject obj = new JsonObject();
        obj.add("list", array(out));
        obj.addProperty("listSize", rows.size());
        return ok(obj);
    }

    private static JsonObject order(Req r) {
        JsonObject o = store.find("supplyOrders", "id", r.need("orderId"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static Object getSaleOrderDetail(Req r) {
        return ok(saleOrder(order(r)));
    }

    /** Start delivery: pay -> delivery. */
    private static Object deliveryBegin(Req r) {
        JsonObject o = store.find("supplyOrders", "id", r.p("orderId"));
        if (o == null) {
            return code("01", "订单不存在");
        }
        if (!"pay".equals(Store.str(o, "orderState"))) {
            return code("01", "订单当前状态不能配送");
        }
        o.addProperty("orderState", "delivery");
        o.addProperty("deliveryBeginTime", now());
        return code("00", "操作成功");
    }

    // ---- warehouse goods ----

    /** The leaf types of the goods taxonomy. */
    private static List<JsonObject> leafTypes() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.rows("supplyItemTypes", t -> true)) {
            addLeaves(t, out);
        }
        return out;
    }

    private static void addLeaves(JsonObject t, List<JsonObject> out) {
        JsonArray sub = t.has("subTree") ? t.getAsJsonArray("subTree") : new JsonArray();
        if (sub.size() == 0) {
            out.add(t);
        }
        for (JsonElement e : sub) {
            addLeaves(e.getAsJsonObject(), out);
        }
    }

    private static String typeName(String typeId) {
        for (JsonObject t : leafTypes()) {
            if (Store.str(t, "id").equals(typeId)) {
                return Store.str(t, "name");
            }
        }
        return "";
    }

    /** Goods types with the count of this warehouse's goods in each; obj.warehouseId is the warehouse. */
    private static Object saleGetGoodsTypeList(Req r) {
        String warehouse = warehouseOfUser(r.need("userId"));
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject t : leafTypes()) {
            String id = Store.str(t, "id");
            JsonObject o = new JsonObject();
            o.addProperty("typeId", id);
            o.addProperty("typeName", Store.str(t, "name"));
            o.addProperty("goodsCount", store.rows("supplyItems", i -> warehouse.equals(Store.str(i, "warehouseId"))
                    && id.equals(Store.str(i, "typeId"))).size());
            types.add(o);
        }
        JsonObject obj = new JsonObject();
        obj.add("list", array(page(types, r)));
        obj.addProperty("warehouseId", warehouse);
        return ok(obj);
    }

    /** A supplyItems row as GoodsDetailBean: id = the standard goods id, warehouseGoodsId = the item id. */
    private static JsonObject goods(JsonObject i) {
        JsonObject std = store.find("standardGoods", "barcode", Store.str(i, "barcode"));
        JsonObject o = new JsonObject();
        o.addProperty("id", std == null ? "" : Store.str(std, "id"));
        o.addProperty("warehouseGoodsId", Store.str(i, "id"));
        o.addProperty("warehouseId", Store.str(i, "warehouseId"));
        o.addProperty("name", Store.str(i, "name"));
        o.addProperty("img", Store.str(i, "imgURL"));
        o.addProperty("barcode", Store.str(i, "barcode"));
        o.addProperty("typeName", typeName(Store.str(i, "typeId")));
        o.addProperty("unitName", Store.str(i, "unitName"));
        o.addProperty("marketPrice", Store.str(i, "sellPrice"));
        o.addProperty("inventory", Store.str(i, "inventory"));
        o.addProperty("status", "N".equals(Store.str(i, "status")) ? 0 : 1);
        o.addProperty("description", Store.str(i, "itemDesc"));
        return o;
    }

    private static Object saleGetGoodsList(Req r) {
        String warehouse = r.need("warehouseId");
        String typeId = r.need("typeId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : page(store.rows("supplyItems", i -> warehouse.equals(Store.str(i, "warehouseId"))
                && typeId.equals(Store.str(i, "typeId"))), r)) {
            out.add(goods(i));
        }
        JsonObject obj = new JsonObject();
        obj.add("list", array(out));
        return ok(obj);
    }

    /** Standard goods of a barcode, for adding to the user's warehouse (obj.map). */
    private static Object saleAddGoodsByBarcode(Req r) {
        String barcode = r.need("barcode");
        String warehouse = warehouseOfUser(r.need("userId"));
        JsonObject std = store.find("standardGoods", "barcode", barcode);
        if (std == null) {
            throw new Fail("没有找到该条码的商品");
        }
        if (!store.rows("supplyItems", i -> warehouse.equals(Store.str(i, "warehouseId"))
                && barcode.equals(Store.str(i, "barcode"))).isEmpty()) {
            throw new Fail("该商品已在仓库中");
        }
        JsonObject obj = new JsonObject();
        obj.add("map", std.deepCopy());
        return ok(obj);
    }

    private static String price(JsonObject d, String field) {
        try {
            double v = Double.parseDouble(Store.str(d, field));
            if (v > 0) {
                return Store.str(d, field);
            }
        } catch (RuntimeException e) {
            // not a number
        }
        throw new Fail("商品价格错误");
    }

    private static int inventory(JsonObject d) {
        try {
            int n = Integer.parseInt(Store.str(d, "inventory"));
            if (n >= 0) {
                return n;
            }
        } catch (RuntimeException e) {
            // not a number
        }
        throw new Fail("库存必须是不小于0的整数");
    }

    /** Adds a standard goods to a warehouse (warehouseGoodId empty) or edits a warehouse item. */
    private static Object saleSaveOrUpdateGoods(Req r) {
        JsonObject d = r.json("datas").getAsJsonObject();
        String itemId = Store.str(d, "warehouseGoodId");
        String sellPrice = price(d, "marketPrice");
        int inventory = inventory(d);
        if (itemId == null || itemId.isEmpty()) {
            String warehouse = Store.str(d, "warehouseId");
            if (warehouse == null || warehouse.isEmpty() || store.find("merchants", "id", warehouse) == null) {
                throw new Fail("仓库不存在");
            }
            JsonObject std = store.find("standardGoods", "id", Store.str(d, "goodId"));
            if (std == null) {
                throw new Fail("商品不存在");
            }
            String barcode = Store.str(std, "barcode");
            if (!store.rows("supplyItems", i -> warehouse.equals(Store.str(i, "warehouseId"))
                    && barcode.equals(Store.str(i, "barcode"))).isEmpty()) {
                throw new Fail("该商品已在仓库中");
            }
            JsonObject i = new JsonObject();
            i.addProperty("id", store.nextId("supplyItems", "id"));
            i.addProperty("warehouseId", Integer.parseInt(warehouse));
            i.addProperty("typeId", std.get("typeId").getAsInt());
            i.addProperty("name", Store.str(std, "name"));
            i.addProperty("imgURL", Store.str(std, "img"));
            i.addProperty("sellPrice", sellPrice);
            i.addProperty("marketPrice", Store.str(std, "marketPrice"));
            i.addProperty("discountPrice", sellPrice);
            i.addProperty("costPrice", Store.str(d, "costPrice"));
            i.addProperty("stock", inventory);
            i.addProperty("inventory", inventory);
            i.addProperty("unitName", Store.str(std, "unitName"));
            i.addProperty("buyControl", 0);
            i.addProperty("discountShow", "");
            i.addProperty("hidePrice", "N");
            i.addProperty("promotion", false);
            i.addProperty("promotionDesc", "");
            i.addProperty("sales", 0);
            i.addProperty("itemDesc", Store.str(d, "desc") == null ? "" : Store.str(d, "desc"));
            i.addProperty("barcode", barcode);
            i.addProperty("status", "Y");
            store.table("supplyItems").add(i);
            return ok("添加成功", null);
        }
        JsonObject i = store.find("supplyItems", "id", itemId);
        if (i == null || !Store.str(i, "warehouseId").equals(Store.str(d, "warehouseId"))) {
            throw new Fail("商品不存在");
        }
        i.addProperty("sellPrice", sellPrice);
        i.addProperty("discountPrice", sellPrice);
        int now = "1".equals(Store.str(d, "overwriteInventory")) ? inventory : inventory + i.get("inventory").getAsInt();
        i.addProperty("inventory", now);
        i.addProperty("stock", now);
        if (d.has("desc")) {
            i.addProperty("itemDesc", Store.str(d, "desc"));
        }
        return ok("保存成功", null);
    }

    private static Object saleDeleteGoods(Req r) {
        JsonObject i = store.find("supplyItems", "id", r.need("warehouseGoodId"));
        if (i == null || !Store.str(i, "warehouseId").equals(r.need("merchantId"))) {
            throw new Fail("商品不存在");
        }
        store.table("supplyItems").remove(i);
        return ok("删除成功", null);
    }

    /** On / off the shelf. */
    private static Object saleChangeGoodsStatus(Req r) {
        JsonObject i = store.find("supplyItems", "id", r.need("warehouseGoodId"));
        if (i == null) {
            throw new Fail("商品不存在");
        }
        boolean on = "N".equals(Store.str(i, "status"));
        i.addProperty("status", on ? "Y" : "N");
        return ok(on ? "上架成功" : "下架成功", null);
    }

    // ---- dashboard and income ----

    /** Paid orders of the warehouse (not cancelled), the supplier's income by pay time. */
    private static List<JsonObject> paidOrders(String warehouse, String datePrefix) {
        List<JsonObject> rows = store.rows("supplyOrders", o -> warehouse.equals(Store.str(o, "warehouseId"))
                && "pay".equals(Store.str(o, "payState")) && !"cancel".equals(Store.str(o, "orderState"))
                && Store.str(o, "payTime") != null && Store.str(o, "payTime").startsWith(datePrefix));
        rows.sort((a, b) -> Store.str(b, "payTime").compareTo(Store.str(a, "payTime")));
        return rows;
    }

    /** Confirmed orders of the warehouse, whose money has arrived, by complete time. */
    private static List<JsonObject> arrivedOrders(String warehouse, String datePrefix) {
        List<JsonObject> rows = store.rows("supplyOrders", o -> warehouse.equals(Store.str(o, "warehouseId"))
                && "confirm".equals(Store.str(o, "orderState")) && Store.str(o, "completeTime") != null
                && Store.str(o, "completeTime").startsWith(datePrefix));
        rows.sort((a, b) -> Store.str(b, "completeTime").compareTo(Store.str(a, "completeTime")));
        return rows;
    }

    private static double sum(List<JsonObject> rows) {
        double s = 0;
        for (JsonObject o : rows) {
            s += Double.parseDouble(Store.str(o, "origin"));
        }
        return s;
    }

    private static String week(String day) {
        return WEEK[LocalDate.parse(day).getDayOfWeek().getValue() - 1];
    }

    private static Object getSupplyMyMerchant(Req r) {
        JsonObject m = StoreOps.merchant(r);
        String id = Store.str(m, "id");
        String today = LocalDate.now().toString();
        String arrived = StoreOps.money(sum(arrivedOrders(id, today)));
        JsonObject o = new JsonObject();
        o.addProperty("money", StoreOps.money(m.get("money").getAsDouble()));
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("kindName", Store.str(m, "kindName"));
        o.addProperty("logo_url", Store.str(m, "logo_url"));
        o.addProperty("today_income", StoreOps.money(sum(paidOrders(id, today))));
        o.addProperty("today_pay_income", arrived);
        o.addProperty("today_pay_sum", arrived);
        o.addProperty("today_date", today);
        o.addProperty("today_timestamp", String.valueOf(System.currentTimeMillis()));
        return ok(o);
    }

    /** Income entries of a day or month (date yyyy-MM-dd or yyyy-MM), paged, grouped by day with the day's totals. */
    private static Object getSupplyIncomeList(Req r) {
        String warehouse = StoreOps.merchant(r).get("id").getAsString();
        String date = r.need("date");
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject o : page(paidOrders(warehouse, date), r)) {
            String day = Store.str(o, "payTime").substring(0, 10);
            JsonObject d = days.get(day);
            if (d == null) {
                List<JsonObject> all = paidOrders(warehouse, day);
                d = new JsonObject();
                d.addProperty("date", day);
                d.addProperty("week", week(day));
                d.addProperty("sumMoney", StoreOps.money(sum(all)));
                d.addProperty("sumNum", String.valueOf(all.size()));
                d.add("supplyDayOrderIncomeList", new JsonArray());
                days.put(day, d);
            }
            JsonObject e = new JsonObject();
            e.addProperty("type", "供货订单 " + Store.str(o, "payId"));
            e.addProperty("createTime", Store.str(o, "payTime"));
            e.addProperty("money", Store.str(o, "origin"));
            e.addProperty("state", "confirm".equals(Store.str(o, "orderState")) ? "已到账" : "待到账");
            d.getAsJsonArray("supplyDayOrderIncomeList").add(e);
        }
        return ok(array(new ArrayList<>(days.values())));
    }

    /** Money arrived per day (confirmed orders) of a day or month, newest first, paged by day. */
    private static Object getSupplyPayIncomeList(Req r) {
        String warehouse = StoreOps.merchant(r).get("id").getAsString();
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject o : arrivedOrders(warehouse, r.need("date"))) {
            byDay.computeIfAbsent(Store.str(o, "completeTime").substring(0, 10), k -> new ArrayList<>()).add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("payTime", e.getKey());
            d.addProperty("week", week(e.getKey()));
            d.addProperty("state", "已到账");
            d.addProperty("sumMoney", StoreOps.money(sum(e.getValue())));
            d.addProperty("sumNum", String.valueOf(e.getValue().size()));
            rows.add(d);
        }
        return ok(array(page(rows, r)));
    }
}
