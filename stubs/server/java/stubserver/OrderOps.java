// Backend stand-in: the orders tab: order lists, states and actions, search, print data, messages, ads and QR codes.
// An order's state history (getStateList) is its creation plus the entries the actions append to its "stateLog".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class OrderOps {

    /** Order states of each list tab (the state parameter of getMerchantOrderListByMerchantId). */
    private static final String[][] TABS = { { "pay", "pay" }, { "accept", "accept", "delivery" },
            { "done", "done", "delivery_done", "confirm", "evaluated" }, { "cancel", "cancel" } };
    private static final String[] DONE = TABS[2];

    static void register() {
        OPS.put("ci/orderController.do?getMerchantOrderListByMerchantId", OrderOps::listByState);
        OPS.put("ci/orderController.do?getMerchantOrderByOrderPay", OrderOps::listUnpaid);
        OPS.put("ci/orderController.do?selectMerchantOrdersByValue", OrderOps::search);
        OPS.put("ci/orderController.do?selectListDetail", OrderOps::detail);
        EXEC.put("getStateList", OrderOps::stateList);
        OPS.put("ci/orderController.do?acceptOrder", r -> move(r, "pay", "accept"));
        OPS.put("ci/orderController.do?unacceptOrder", OrderOps::unaccept);
        EXEC.put("updateOrderUrgent", OrderOps::urgent);
        OPS.put("ci/orderController.do?acceptRefund", r -> refund(r, true));
        OPS.put("ci/orderController.do?unacceptRefund", r -> refund(r, false));
        OPS.put("ci/orderController.do?dineInOrderRefund", OrderOps::dineInOrderRefund);
        EXEC.put("cancelUnpayOrder", OrderOps::cancelUnpayOrder);
        OPS.put("ci/orderController.do?updateOrderByPhoneOrder", OrderOps::toPhoneOrder);
        OPS.put("ci/jpushLogController.do?changeIsFeedBack", OrderOps::changeIsFeedBack);
        OPS.put("messageController.do?getMessageListByUserId", OrderOps::messages);
        OPS.put("messageController.do?hasNotRead", OrderOps::hasNotRead);
        OPS.put("messageController.do?getBombMessageList", OrderOps::bombMessageList);
        OPS.put("twoDimensionalCodeController.do?getTwoDimensionalCode", OrderOps::qrCode);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The merchant's orders that match, newest first. */
    private static List<JsonObject> orders(String merchantId, java.util.function.Predicate<JsonObject> match) {
        List<JsonObject> rows = store.rows("orders", o -> merchantId.equals(Store.str(o, "merchantId")) && match.test(o));
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        return rows;
    }

    /** Rows [from, from + count) as the list bean reads them (without the state history). */
    private static JsonArray page(List<JsonObject> rows, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + count; i++) {
            JsonObject o = rows.get(i).deepCopy();
            o.remove("stateLog");
            out.add(o);
        }
        return out;
    }

    private static Object listByState(Req r) {
        String merchantId = r.need("merchantId");
        String state = r.need("state");
        for (String[] tab : TABS) {
            if (tab[0].equals(state)) {
                List<String> states = Arrays.asList(tab).subList(1, tab.length);
                return ok(page(orders(merchantId, o -> states.contains(Store.str(o, "state"))),
                        r.i("start", 0), r.i("num", 10)));
            }
        }
        throw new Fail("参数错误 state");
    }

    private static Object listUnpaid(Req r) {
        return ok(page(orders(r.need("merchantId"), o -> "unpay".equals(Store.str(o, "state"))),
                r.i("start", 0), r.i("num", 10)));
    }

    /** Orders whose number, customer, phone or address contains the value; page is 1-based. */
    private static Object search(Req r) {
        String value = r.need("value");
        List<JsonObject> rows = orders(r.need("merchantId"), o -> {
            for (String f : new String[] { "pay_id", "realname", "username", "mobile", "address" }) {
                if (Store.str(o, f) != null && Store.str(o, f).contains(value)) {
                    return true;
                }
            }
            return false;
        });
        int rows2 = r.i("rows", 10);
        return ok(page(rows, (r.i("page", 1) - 1) * rows2, rows2));
    }

    static JsonObject order(String id) {
        JsonObject o = store.find("orders", "id", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static double num(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    /** The order's detail (obj[0]): its lines, money, customer and merchant, as the detail and print screens read it. */
    private static Object detail(Req r) {
        JsonObject o = order(r.need("orderId"));
        JsonObject m = store.find("merchants", "id", Store.str(o, "merchantId"));
        JsonObject d = new JsonObject();
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.has("merchantOrderDetail") ? o.getAsJsonArray("merchantOrderDetail") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.add("menuId", line.get("menuId"));
            l.add("name", line.get("name"));
            l.add("buy_count", line.get("quantity"));
            l.add("price", line.get("price"));
            l.addProperty("image", "");
            lines.add(l);
        }
        d.add("menuDetail", lines);
        double discounts = 0;
        for (String f : new String[] { "card", "score_money", "scan_discount_money", "member_discount_money",
                "merchant_member_discount_money", "dine_discount_money" }) {
            d.addProperty(f, money(num(o, f)));
            discounts += num(o, f);
        }
        // money fields a row may lack (a collected payment has no fees) count as 0
        for (String f : new String[] { "totalMoney", "delivery_fee", "cost_lunch_box" }) {
            d.addProperty(f, money(num(o, f)));
        }
        d.addProperty("pay_money", money(num(o, "totalMoney") - discounts));
        d.add("merchant_id", o.get("merchantId"));
        d.addProperty("urgent_time", o.has("urgent_time") ? o.get("urgent_time").getAsLong() : 0);
        for (String f : new String[] { "username", "realname", "title", "sale_type", "order_num", "pay_id",
                "create_time", "timeRemark", "seat_num", "remark" }) {
            d.addProperty(f, Store.str(o, f));
        }
        d.addProperty("user_mobile", Store.str(o, "mobile"));
        d.addProperty("user_address", Store.str(o, "address"));
        d.addProperty("merchant_name", m == null ? null : Store.str(m, "title"));
        d.addProperty("merchant_address", m == null ? null : Store.str(m, "address"));
        d.addProperty("merchant_mobile", m == null ? null : Store.str(m, "mobile"));
        return ok(array(d));
    }

    private static JsonObject entry(String state, String time) {
        JsonObject e = new JsonObject();
        e.addProperty("state", state);
        e.addProperty("create_time", time);
        return e;
    }

    private static JsonArray stateList(Req r) {
        String id = r.p("order_id", r.p("orderId"));
        if (id == null || id.isEmpty()) {
            throw new Fail("缺少参数 orderId");
        }
        JsonObject o = order(id);
        JsonArray out = array(entry("unpay".equals(Store.str(o, "pay_state")) ? "unpay" : "pay",
                Store.str(o, "create_time")));
        if (o.has("stateLog")) {
            out.addAll(o.getAsJsonArray("stateLog"));
        }
        return out;
    }

    /** Sets the order's state and notes it in the history. */
    static void setState(JsonObject o, String state) {
        o.addProperty("state", state);
        if (!o.has("stateLog")) {
            o.add("stateLog", new JsonArray());
        }
        o.getAsJsonArray("stateLog").add(entry(state, now()));
    }

    /** The merchant's order (merchantId, orderId) in the given state. */
    private static JsonObject ownOrder(Req r, String idParam, String merchantParam, String state) {
        JsonObject o = order(r.need(idParam));
        if (!Store.str(o, "merchantId").equals(r.need(merchantParam))) {
            throw new Fail("不是本店的订单");
        }
        if (state != null && !state.equals(Store.str(o, "state"))) {
            throw new Fail("订单状态已改变，请刷新");
        }
        return o;
    }

    private static Object move(Req r, String from, String to) {
        setState(ownOrder(r, "orderId", "merchantId", from), to);
        return ok(null);
    }

    /** Refusing a paid order cancels it and gives the money back. */
    private static Object unaccept(Req r) {
        JsonObject o = ownOrder(r, "orderId", "merchantId", "pay");
        setState(o, "cancel");
        o.addProperty("rstate", "berefund");
        return ok(null);
    }

    private static JsonArray urgent(Req r) {
        JsonObject o = order(r.need("orderId"));
        if (!Arrays.asList(TABS[1]).subList(1, TABS[1].length).contains(Store.str(o, "state"))) {
            throw new Fail("订单状态已改变，请刷新");
        }
        if (o.has("urgent_time") && o.get("urgent_time").getAsLong() != 0) {
            throw new Fail("订单已加急");
        }
        o.addProperty("urgent_time", System.currentTimeMillis() / 1000);
        r.extra.addProperty("msg", "执行成功");
        return new JsonArray();
    }

    /** The merchant's answer to a refund request: agreed cancels the order (money back), refused keeps it. */
    private static Object refund(Req r, boolean agree) {
        JsonObject o = ownOrder(r, "orderid", "merchantid", null);
        if (!"askrefund".equals(Store.str(o, "rstate"))) {
            throw new Fail("该订单没有退款申请");
        }
        o.addProperty("rstate", agree ? "berefund" : "norefund");
        if (agree) {
            setState(o, "cancel");
        }
        return ok(null);
    }

    /** Refund of a finished order by the merchant (opUserId = merchant id). */
    private static Object dineInOrderRefund(Req r) {
        JsonObject o = ownOrder(r, "orderId", "opUserId", null);
        if (!Arrays.asList(DONE).subList(1, DONE.length).contains(Store.str(o, "state"))
                || "berefund".equals(Store.str(o, "rstate"))) {
            return refuse("该订单不能退款");
        }
        o.addProperty("rstate", "berefund");
        return ok("退款成功", null);
    }

    private static JsonObject unpaid(String id) {
        JsonObject o = order(id);
        if (!"unpay".equals(Store.str(o, "state"))) {
            throw new Fail("订单状态已改变，请刷新");
        }
        return o;
    }

    private static JsonArray cancelUnpayOrder(Req r) {
        setState(unpaid(r.need("order_id")), "cancel");
        return new JsonArray();
    }

    /** An unpaid order becomes a phone order (paid on delivery): it joins the new orders. */
    private static Object toPhoneOrder(Req r) {
        JsonObject o = unpaid(r.need("orderId"));
        o.addProperty("order_type", "mobile");
        setState(o, "pay");
        return ok(null);
    }

    /** The app got (and printed) the pushed order of this log row. */
    private static Object changeIsFeedBack(Req r) {
        JsonObject log = store.find("jpushLogs", "id", r.need("jpushLogId"));
        if (log == null) {
            throw new Fail("推送记录不存在");
        }
        log.addProperty("isFeedBack", 1);
        return ok(null);
    }

    /** Messages of the user (userId 0 = to everybody), newest first; what is listed counts as read. */
    private static List<JsonObject> userMessages(String userId) {
        List<JsonObject> rows = store.rows("messages",
                m -> "0".equals(Store.str(m, "userId")) || userId.equals(Store.str(m, "userId")));
        rows.sort(Comparator.comparing((JsonObject m) -> m.get("id").getAsInt()).reversed());
        return rows;
    }

    private static boolean read(JsonObject m, String userId) {
        return m.has("readBy") && m.getAsJsonArray("readBy").contains(new com.google.gson.JsonPrimitive(userId));
    }

    private static Object messages(Req r) {
        String userId = r.need("userId");
        int size = r.i("pageSize", 10);
        JsonArray out = page(userMessages(userId), (r.i("pageNum", 1) - 1) * size, size);
        for (JsonElement e : out) {
            JsonObject m = store.find("messages", "id", Store.str(e.getAsJsonObject(), "id"));
            if (!read(m, userId)) {
                if (!m.has("readBy")) {
                    m.add("readBy", new JsonArray());
                }
                m.getAsJsonArray("readBy").add(userId);
            }
            e.getAsJsonObject().remove("readBy");
        }
        return ok(out);
    }

    private static Object hasNotRead(Req r) {
        String userId = r.need("userId");
        return ok(userMessages(userId).stream().anyMatch(m -> !read(m, userId)));
    }

    /** The popup adverts of the newest group (table adverts). */
    private static Object bombMessageList(Req r) {
        r.need("userId");
        int group = 0;
        for (JsonObject a : store.rows("adverts", a -> true)) {
            group = Math.max(group, a.get("groupId").getAsInt());
        }
        final String g = String.valueOf(group);
        return ok(page(store.rows("adverts", a -> g.equals(Store.str(a, "groupId"))), 0, Integer.MAX_VALUE));
    }

    /**
     * A QR code PNG (width x height) of the link for a merchant's shop page (type merchant), its pay page
     * (merchant_scan_code_url) or an order (type order, content = order id).
     */
    private static Object qrCode(Req r) throws Exception {
        String type = r.need("type");
        String content = r.need("content");
        String link;
        if ("order".equals(type)) {
            link = "http://shop.example/order?payId=" + Store.str(order(content), "pay_id");
        } else if ("merchant".equals(type) || "merchant_scan_code_url".equals(type)) {
            JsonObject m = store.find("merchants", "id", content);
            if (m == null) {
                throw new Fail("商家不存在");
            }
            link = "http://shop.example/" + ("merchant".equals(type) ? "shop" : "pay") + "?merchantId=" + content;
        } else {
            throw new Fail("参数错误 type");
        }
        int w = r.i("width", 200);
        int h = r.i("height", 200);
        BitMatrix bits = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
