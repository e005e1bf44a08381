// Backend stand-in: phone ordering and flash-sale after-sales, with the store reads the
// phone-ordering screens name (the menu is PadOps'). (The community screens call
// no operation.)
// Phone orders and flash-sale orders are rows of the shared orders table; the menu is menuTypes / menus.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class LegacyOtherOps {

    static void register() {
        EXEC.put("getMerchantInfo", LegacyOtherOps::getMerchantInfo);
        EXEC.put("getMerCommentTotal", LegacyOtherOps::getMerCommentTotal);
        EXEC.put("getMerchantNotice", LegacyOtherOps::getMerchantNotice);
        EXEC.put("getProvinceList", r -> rows("provinces", null, null));
        EXEC.put("getCityListByProvinceId", r -> rows("cities", "provinceId", r.need("provinceId")));
        OPS.put("ci/orderController.do?createPhoneOrder", LegacyOtherOps::createPhoneOrder);
        OPS.put("ci/orderController.do?getRefundDetail", LegacyOtherOps::getRefundDetail);
        OPS.put("ci/orderController.do?flashOrderAcceptRefund", LegacyOtherOps::flashOrderAcceptRefund);
        OPS.put("ci/orderController.do?createLogisticsByMerchant", LegacyOtherOps::createLogisticsByMerchant);
    }

    private static JsonObject merchant(String id) {
        JsonObject m = store.find("merchants", "id", id);
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    /** {id, name} of a table's rows, all or those whose field has the value. */
    private static JsonArray rows(String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.rows(table, c -> field == null || value.equals(Store.str(c, field)))) {
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            out.add(o);
        }
        return out;
    }

    /** Title and business hours (merchantHours) of the merchant. */
    private static JsonArray getMerchantInfo(Req r) {
        JsonObject m = merchant(r.need("merchant_id"));
        JsonObject h = store.find("merchantHours", "merchantId", Store.str(m, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("start_time", h == null ? "00:00" : Store.str(h, "start_time"));
        o.addProperty("end_time", h == null ? "23:59" : Store.str(h, "end_time"));
        return array(o);
    }

    /** Averages of the merchant's comments (one decimal; 0 without comments). */
    private static JsonArray getMerCommentTotal(Req r) {
        String id = Store.str(merchant(r.need("merchant_id")), "id");
        List<JsonObject> cs = store.rows("comments", c -> id.equals(Store.str(c, "merchantId")));
        JsonObject o = new JsonObject();
        for (String f : new String[] { "score", "service", "speed", "taste" }) {
            double sum = 0;
            for (JsonObject c : cs) {
                sum += c.get(f).getAsDouble();
            }
            o.addProperty("comment_" + f, String.format("%.1f", cs.isEmpty() ? 0 : sum / cs.size()));
        }
        return array(o);
    }

    private static JsonArray getMerchantNotice(Req r) {
        JsonObject m = merchant(r.need("merchant_id"));
        JsonObject o = new JsonObject();
        o.addProperty("notice", Store.str(m, "notice"));
        o.addProperty("delivery_begin", Store.str(m, "deliveryBegin"));
        return array(o);
    }

    /**
     * A phone order typed in by the merchant: params is a Java list of maps, "[{menuId=11, num=2}, ...]".
     * The customer account of the mobile is made (or found), the menus' stock goes down, and the order stands
     * in the orders table as an order to be paid on delivery (order_type mobile, state pay).
     */
    private static Object createPhoneOrder(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        String id = Store.str(m, "id");
        String mobile = r.need("mobile");
        if (!mobile.matches("1[3-8]\\d{9}")) {
            throw new Fail("手机号码有误");
        }
        String realname = r.need("realname");
        String address = r.need("address");
        if (store.find("cities", "id", r.need("cityId")) == null) {
            throw new Fail("城市不存在");
        }
        Matcher item = Pattern.compile("\\{([^}]*)\\}").matcher(r.need("params"));
        JsonArray lines = new JsonArray();
        List<Object[]> stock = new ArrayList<>();
        double total = 0;
        while (item.find()) {
            String menuId = null;
            int num = 0;
            for (String kv : item.group(1).split(",")) {
                String[] p = kv.trim().split("=", 2);
                if (p[0].equals("menuId")) {
                    menuId = p[1].trim();
                } else if (p[0].equals("num")) {
                    num = Integer.parseInt(p[1].trim());
                }
            }
            JsonObject menu = store.find("menus", "id", menuId);
            if (menu == null || !id.equals(Store.str(menu, "merchantId")) || num <= 0) {
                throw new Fail("菜品不存在");
            }
            if (num > menu.get("today_repertory").getAsInt()) {
                throw new Fail(Store.str(menu, "name") + "库存不足");
            }
            JsonObject line = new JsonObject();
            line.add("menuId", menu.get("id"));
            line.addProperty("name", Store.str(menu, "name"));
            line.addProperty("quantity", num);
            line.addProperty("price", Store.str(menu, "price"));
            lines.add(line);
            stock.add(new Object[] { menu, num });
            total += num * menu.get("price").getAsDouble();
        }
        if (lines.size() == 0) {
            throw new Fail("请选择菜品");
        }
        for (Object[] s : stock) {
            JsonObject menu = (JsonObject) s[0];
            menu.addProperty("today_repertory", menu.get("today_repertory").getAsInt() - (Integer) s[1]);
        }

        JsonObject c = store.find("customers", "mobile", mobile);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("userId", Math.max(10001, store.nextId("customers", "userId")));
            c.addProperty("username", mobile);
            c.addProperty("password", String.format("%06d", (long) (Math.random() * 1000000)));
            c.addProperty("mobile", mobile);
            store.table("customers").add(c);
        }
        c.addProperty("realname", realname);

        LocalDateTime now = LocalDateTime.now().withNano(0);
        String today = LocalDate.now().toString();
        int orderId = store.nextId("orders", "id");
        String money = total == Math.rint(total) ? String.valueOf((long) total) : String.format("%.2f", total);
        JsonObject o = new JsonObject();
        o.addProperty("id", orderId);
        o.addProperty("merchantId", m.get("id").getAsInt());
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("pay_state", "unpay");
        o.addProperty("rstate", "normal");
        o.addProperty("order_type", "mobile");
        o.addProperty("sale_type", 1);
        o.addProperty("origin", money);
        o.addProperty("totalMoney", money);
        o.addProperty("delivery_fee", "0");
        o.addProperty("cost_lunch_box", "0");
        o.addProperty("card", 0);
        o.addProperty("score_money", 0);
        o.addProperty("create_time", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("timeRemark", r.p("timeRemark", ""));
        o.addProperty("order_num", String.valueOf(store.rows("orders", x -> id.equals(Store.str(x, "merchantId"))
                && Store.str(x, "create_time") != null && Store.str(x, "create_time").startsWith(today)).size() + 1));
        o.addProperty("pay_id", today.replace("-", "") + String.format("%04d", orderId));
        o.addProperty("urgent_time", 0);
        o.addProperty("realname", realname);
        o.addProperty("username", mobile);
        o.addProperty("mobile", mobile);
        o.addProperty("address", address);
        o.addProperty("remark", "");
        o.addProperty("seat_num", "");
        o.add("merchantOrderDetail", lines);
        OrderOps.setState(o, "pay");
        store.table("orders").add(o);

        JsonObject out = new JsonObject();
        out.add("userId", c.get("userId"));
        out.add("password", c.get("password"));
        out.addProperty("orderId", orderId);
        out.add("username", c.get("username"));
        return ok("下单成功", array(out));
    }

    private static JsonObject order(String id) {
        JsonObject o = store.find("orders", "id", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static JsonArray list(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** state 1: the refund (its state, reason, money, photos); state 2: the logistics (name, number, photos). */
    private static Object getRefundDetail(Req r) {
        if (!"1".equals(r.p("state")) && !"2".equals(r.p("state"))) {
            throw new Fail("参数错误 state");
        }
        JsonObject o = order(r.need("orderId"));
        String rstate = Store.str(o, "rstate");
        JsonObject b = new JsonObject();
        b.addProperty("state", "askrefund".equals(rstate) ? "买家申请退款" : "berefund".equals(rstate) ? "已退款" : "无退款");
        b.addProperty("refund_reason", Store.str(o, "refund_reason"));
        b.addProperty("refund_money", Store.str(o, "refund_money"));
        b.add("refund_img", list(o, "refund_img"));
        b.addProperty("logistics_name", Store.str(o, "logistics_name"));
        b.addProperty("logistics_number", Store.str(o, "logistics_number"));
        b.add("logistics_snapshot", list(o, "logistics_snapshot"));
        return ok(b);
    }

    /** The merchant agrees to the buyer's refund request of its flash-sale order: refunded, cancelled. */
    private static Object flashOrderAcceptRefund(Req r) {
        JsonObject o = order(r.need("orderId"));
        if (!r.need("merchantId").equals(Store.str(o, "merchantId"))) {
            return refuse("不是本店的订单");
        }
        if (!"askrefund".equals(Store.str(o, "rstate"))) {
            return refuse("该订单没有待处理的退款申请");
        }
        // Accepting the refund only changes the order row's refund and order state: no money goes
        // back to the buyer and the merchant's balance is left as it is, whereas a real refund
        // returns the payment.
        o.addProperty("rstate", "berefund");
        OrderOps.setState(o, "cancel");
        return ok("退款成功", null);
    }

    /** The merchant ships the flash-sale order: courier company, tracking number, photos ("url;url;"). */
    private static Object createLogisticsByMerchant(Req r) {
        JsonObject o = order(r.need("orderId"));
        String number = r.need("logisticsNumber");
        JsonArray photos = new JsonArray();
        for (String p : r.need("logisticsSnapshot").split(";")) {
            if (!p.trim().isEmpty()) {
                photos.add(p.trim());
            }
        }
        o.addProperty("logistics_name", r.need("logisticsName"));
        o.addProperty("logistics_number", number);
        o.add("logistics_snapshot", photos);
        OrderOps.setState(o, "delivery");
        return ok("发货成功", null);
    }
}
