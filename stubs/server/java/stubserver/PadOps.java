// Backend stand-in: the pad/TV dispatch and menu-board module.
// The loopj layer's paths (pad/, public/, Tv/, dine/) answer plain JSON without the envelope ("list", "msg",
// counts at the root); the module's ci operations answer in the envelope.
// The pad's orders are rows of the shared "orders" table. Fields this module reads or adds there:
// courier_id (0 = none), pad_flag ("exception" | "timeout": the dispatch lists of those names; cleared when a
// courier is sent), building (grouping of the monitor; default: the address), cook_code (kitchen state:
// notstart -> start -> done_execution -> complete; default: notstart for a paid (pay/accept) order), cook_done_time
// (seconds since 1970, as the call-number board compares them).
// The dine-in queue numbers follow cook_code: dineType 1 = not cooked yet, 2 = cooked (called), 3 = taken;
// 4 = the numbers not yet taken, the last cooked first (the number being called).
// Own tables: padCouriers (couriers with position and scope ids), padScopes (delivery rounds), padBoards
// (device / board types per merchantSource, value = versionType), padTvCodes (device login codes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class PadOps {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Order states that still wait for delivery. */
    private static final List<String> OPEN = Arrays.asList("pay", "accept", "delivery");

    static void register() {
        OPS.put("pad/search_order_list", PadOps::searchOrderList);
        OPS.put("pad/exception_order_list", r -> list(page(r, padOrders(r, o -> flagged(o, "exception")))));
        OPS.put("pad/timeout_order_list", r -> list(page(r, padOrders(r, o -> flagged(o, "timeout")))));
        OPS.put("pad/refund_order_list", r -> list(page(r, padOrders(r, PadOps::refund))));
        OPS.put("pad/order_list_count", PadOps::orderListCount);
        OPS.put("pad/let_send", r -> send(r, false));
        OPS.put("pad/resend", r -> send(r, true));
        OPS.put("public/location", PadOps::location);
        OPS.put("public/scope_list", r -> list(page(r, rows(store.table("padScopes")))));
        OPS.put("public/add_scope", PadOps::addScope);
        OPS.put("public/set_courier_scope", PadOps::setCourierScope);
        OPS.put("dine/sold_out", r -> display(r, "N", "已下架"));
        OPS.put("dine/selling", r -> display(r, "Y", "已上架"));
        OPS.put("Tv/menu_list", PadOps::menuList);
        OPS.put("Tv/order_count", PadOps::orderCount);
        OPS.put("ci/tvLoginController.do?generateCode", PadOps::generateCode);
        OPS.put("ci/tvLoginController.do?getTvLogin", PadOps::getTvLogin);
        OPS.put("ci/tvLoginController.do?loginCofirm", PadOps::loginConfirm);
        OPS.put("ci/merchantController.do?getMerchantDeviceList", PadOps::deviceList);
        OPS.put("ci/menuController.do?getMenuList", PadOps::getMenuList);
        OPS.put("ci/orderController.do?getOrderByState", PadOps::getOrderByState);
        OPS.put("ci/orderController.do?getOrderByStateGroup", PadOps::getOrderByStateGroup);
        OPS.put("ci/orderController.do?startExecutionOrder", r -> cook(r, "notstart", "start"));
        OPS.put("ci/orderController.do?kitchenMakeAccomplish", r -> cook(r, null, "done_execution"));
        OPS.put("ci/orderController.do?completeOrder", r -> cook(r, "done_execution", "complete"));
        OPS.put("ci/dineOrderController.do?getDineOrderByDineType", PadOps::getDineOrderByDineType);
        OPS.put("ci/dineOrderController.do?dineOrderDone", r -> "3".equals(r.p("dineType"))
                ? cook(r, "done_execution", "complete") : cook(r, null, "done_execution"));
        OPS.put("ci/dineOrderController.do?createDineOrder", PadOps::createDineOrder);
        // the shop title of the boards (the other names of the composite answer no rows here)
        EXEC.putIfAbsent("getMerchantInfo", r -> {
            JsonObject m = store.find("merchants", "id", r.p("merchant_id"));
            return m == null ? new JsonArray() : array(m.deepCopy());
        });
        for (String name : new String[] { "getMerchantBL", "getMechantOP", "getCommentList", "getMerCommentTotal",
                "getIsCollect" }) {
            EXEC.putIfAbsent(name, r -> new JsonArray());
        }
        EXEC.put("merchantMenuTodayTotal", r -> soldCount(r, now().substring(0, 10)));
        EXEC.put("merchantMenuTotal", r -> soldCount(r, ""));
    }

    // ---- dispatch lists (plain JSON) ----

    private static JsonObject list(List<JsonObject> rows) {
        JsonObject out = new JsonObject();
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        out.add("list", a);
        out.addProperty("listSize", a.size());
        return out;
    }

    private static JsonObject msg(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("msg", msg);
        return out;
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** page (from 1) of page_size rows. */
    private static List<JsonObject> page(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("page_size", 30));
        int from = Math.max(0, (r.i("page", 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The merchant's delivery orders (not collected payments) that match, newest first, as OrderBean rows. */
    private static List<JsonObject> padOrders(Req r, Predicate<JsonObject> match) {
        String merchant = r.p("merchant_id", "");
        List<JsonObject> rows = store.rows("orders", o -> merchant.equals(Store.str(o, "merchantId"))
                && !"direct_pay".equals(Store.str(o, "order_type")) && match.test(o));
        rows.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        List<JsonObject> out = new ArrayList<>();
        rows.forEach(o -> out.add(orderBean(o)));
        return out;
    }

    private static boolean flagged(JsonObject o, String flag) {
        return flag.equals(Store.str(o, "pad_flag")) && OPEN.contains(Store.str(o, "state"));
    }

    private static boolean refund(JsonObject o) {
        String rs = Store.str(o, "rstate");
        return rs != null && !rs.equals("normal") && !rs.equals("norefund");
    }

    private static String courierId(JsonObject o) {
        String c = Store.str(o, "courier_id");
        return c == null || c.isEmpty() ? "0" : c;
    }

    private static JsonObject orderBean(JsonObject o) {
        JsonObject b = new JsonObject();
        b.addProperty("order_id", Store.str(o, "id"));
        b.addProperty("order_num", Store.str(o, "pay_id"));
        b.addProperty("order_state", Store.str(o, "state"));
        b.addProperty("customer_name", Store.str(o, "realname"));
        b.addProperty("mobile", Store.str(o, "mobile"));
        b.addProperty("address", Store.str(o, "address"));
        b.addProperty("all_total_price", Store.str(o, "totalMoney"));
        b.addProperty("time_remark", Store.str(o, "timeRemark"));
        b.addProperty("access_datetime", Store.str(o, "create_time"));
        b.addProperty("access_time", Store.str(o, "start_send_time"));
        b.addProperty("courier_id", courierId(o));
        JsonObject c = store.find("padCouriers", "user_id", courierId(o));
        b.addProperty("courier_name", c == null ? "" : Store.str(c, "username"));
        b.addProperty("courier_mobile", c == null ? null : Store.str(c, "mobile"));
        b.addProperty("is_mobile", "mobile".equals(Store.str(o, "order_type")) ? "1" : "0");
        JsonArray menus = new JsonArray();
        int count = 0;
        for (JsonObject d : details(o)) {
            JsonObject m = new JsonObject();
            m.addProperty("menu_name", Store.str(d, "name"));
            m.addProperty("price", Store.str(d, "price"));
            m.addProperty("quantity", Store.str(d, "quantity"));
            count += d.get("quantity").getAsInt();
            menus.add(m);
        }
        b.addProperty("menu_count", String.valueOf(count));
        b.add("menus", menus);
        b.addProperty("merchant_id", Store.str(o, "merchantId"));
        b.addProperty("merchant_name", Store.str(o, "title"));
        b.addProperty("urgent_time", Store.str(o, "urgent_time"));
        b.addProperty("user_id", Store.str(o, "username"));
        b.addProperty("type", Store.str(o, "order_type"));
        return b;
    }

    private static List<JsonObject> details(JsonObject o) {
        return o.has("merchantOrderDetail") ? rows(o.getAsJsonArray("merchantOrderDetail")) : new ArrayList<>();
    }

    /** All orders; list_type=pay: the paid ones not yet printed (state pay); keyword: name, mobile, address, number or dish. */
    private static Object searchOrderList(Req r) {
        String type = r.p("list_type", "");
        String key = r.p("keyword", "").trim();
        return list(page(r, padOrders(r, o -> (!type.equals("pay") || "pay".equals(Store.str(o, "state")))
                && (key.isEmpty() || matches(o, key)))));
    }

    private static boolean matches(JsonObject o, String key) {
        for (String f : new String[] { "realname", "mobile", "address", "pay_id" }) {
            if (Store.str(o, f) != null && Store.str(o, f).contains(key)) {
                return true;
            }
        }
        return details(o).stream().anyMatch(d -> String.valueOf(Store.str(d, "name")).contains(key));
    }

    private static Object orderListCount(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("exception_count", padOrders(r, o -> flagged(o, "exception")).size());
        out.addProperty("timeout_count", padOrders(r, o -> flagged(o, "timeout")).size());
        out.addProperty("refund_count", padOrders(r, PadOps::refund).size());
        return out;
    }

    /** let_send: a takeout order without courier (pay/accept) goes out with it; resend: an order on its way changes courier. */
    private static Object send(Req r, boolean again) {
        JsonObject c = store.find("padCouriers", "user_id", r.p("courier_id"));
        JsonObject o = store.find("orders", "id", r.p("order_id"));
        if (c == null) {
            return msg("配送员不存在");
        }
        if (o == null) {
            return msg("订单不存在");
        }
        if (!"1".equals(Store.str(o, "sale_type"))) {
            return msg("店内订单无需配送");
        }
        String state = Store.str(o, "state");
        boolean sent = !courierId(o).equals("0");
        if (again ? !sent || !"delivery".equals(state) : sent || !("pay".equals(state) || "accept".equals(state))) {
            return msg(again ? "该订单未在配送中，不能改派" : "该订单已指派或不能配送");
        }
        o.addProperty("courier_id", c.get("user_id").getAsInt());
        o.addProperty("state", "delivery");
        o.addProperty("start_send_time", now());
        o.remove("pad_flag");
        return msg((again ? "已改派给" : "已指派给") + Store.str(c, "username"));
    }

    // ---- couriers and rounds ----

    private static Object location(Req r) {
        return list(page(r, rows(store.table("padCouriers"))));
    }

    private static Object addScope(Req r) {
        String name = r.p("name", "").trim();
        if (name.isEmpty()) {
            return msg("地名不能为空");
        }
        if (store.find("padScopes", "name", name) != null) {
            return msg("该服务范围已存在");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(store.nextId("padScopes", "id")));
        s.addProperty("name", name);
        s.addProperty("alias", r.p("alias", ""));
        store.table("padScopes").add(s);
        return msg("添加成功");
    }

    /** scope_id: the round ids joined by commas ("0" ends the list; "0" alone = none). */
    private static Object setCourierScope(Req r) {
        JsonObject c = store.find("padCouriers", "user_id", r.p("courier_id"));
        if (c == null) {
            return msg("请先选择配送员");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.p("scope_id", "0").split(",")) {
            if (id.trim().isEmpty() || id.trim().equals("0")) {
                continue;
            }
            if (store.find("padScopes", "id", id.trim()) == null) {
                return msg("服务范围不存在");
            }
            ids.add(id.trim());
        }
        c.addProperty("scope_id", String.join(",", ids));
        return msg("保存成功");
    }

    // ---- menus ----

    private static Object menuList(Req r) {
        String merchant = r.p("merchant_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.rows("menus", m -> merchant.equals(Store.str(m, "merchantId")))) {
            JsonObject p = new JsonObject();
            for (String f : new String[] { "id", "name", "price", "image", "display" }) {
                p.addProperty(f, Store.str(m, f));
            }
            out.add(p);
        }
        return list(page(r, out));
    }

    private static Object display(Req r, String display, String done) {
        JsonObject m = store.find("menus", "id", r.p("menu_id"));
        if (m == null || !Store.str(m, "merchantId").equals(r.p("merchant_id"))) {
            return msg("菜品不存在");
        }
        if (display.equals(Store.str(m, "display"))) {
            return msg("该菜品" + done);
        }
        m.addProperty("display", display);
        return msg(done);
    }

    /** The merchant's dishes on sale by type: [{typeName, menuDetail[{menuId, name, price, image, buy_count, ...}]}]. */
    private static Object getMenuList(Req r) {
        String merchant = r.need("merchant_id");
        JsonArray out = new JsonArray();
        List<JsonObject> types = store.rows("menuTypes", t -> merchant.equals(Store.str(t, "merchantId")));
        types.sort((a, b) -> a.get("sortNum").getAsInt() - b.get("sortNum").getAsInt());
        for (JsonObject t : types) {
            JsonArray detail = new JsonArray();
            for (JsonObject m : store.rows("menus", m -> Store.str(t, "id").equals(Store.str(m, "typeId"))
                    && "Y".equals(Store.str(m, "display")))) {
                JsonObject d = new JsonObject();
                d.addProperty("menuId", Store.str(m, "id"));
                d.addProperty("name", Store.str(m, "name"));
                d.addProperty("price", Double.parseDouble(Store.str(m, "price")));
                d.addProperty("image", Store.str(m, "image"));
                d.addProperty("buy_count", "0");
                d.addProperty("intro", Store.str(m, "intro"));
                d.add("today_repertory", m.get("today_repertory"));
                detail.add(d);
            }
            JsonObject s = new JsonObject();
            s.addProperty("typeName", Store.str(t, "name"));
            s.add("menuDetail", detail);
            out.add(s);
        }
        return ok(out);
    }

    // ---- kitchen and call numbers ----

    private static String cookCode(JsonObject o) {
        String c = Store.str(o, "cook_code");
        if (c != null) {
            return c;
        }
        return "pay".equals(Store.str(o, "state")) || "accept".equals(Store.str(o, "state")) ? "notstart" : null;
    }

    /** The merchant's orders in the kitchen (not refunded), by queue number. */
    private static List<JsonObject> kitchen(String merchant, Predicate<JsonObject> match) {
        List<JsonObject> rows = store.rows("orders", o -> merchant.equals(Store.str(o, "merchantId"))
                && cookCode(o) != null && !refund(o) && !"cancel".equals(Store.str(o, "state")) && match.test(o));
        rows.sort((a, b) -> Integer.parseInt(Store.str(a, "order_num")) - Integer.parseInt(Store.str(b, "order_num")));
        return rows;
    }

    /** Line_CoolMenuBean and CoolMenuBean in one: menulist and menuList both hold the dishes. */
    private static JsonObject cookBean(JsonObject o) {
        JsonObject b = new JsonObject();
        b.addProperty("id", Store.str(o, "id"));
        b.addProperty("order_num", Store.str(o, "order_num"));
        b.addProperty("pay_id", Store.str(o, "pay_id"));
        b.addProperty("origin", Store.str(o, "origin"));
        b.addProperty("create_time", Store.str(o, "create_time"));
        b.addProperty("time_remark", Store.str(o, "timeRemark"));
        b.addProperty("merchant_id", Store.str(o, "merchantId"));
        b.addProperty("cook_done_code", cookCode(o));
        b.addProperty("cook_done_time", Store.str(o, "cook_done_time"));
        b.addProperty("complete_time", Store.str(o, "complete_time"));
        b.addProperty("dine_type", String.valueOf(dineType(o)));
        JsonArray menus = new JsonArray();
        for (JsonObject d : details(o)) {
            JsonObject m = new JsonObject();
            m.addProperty("name", Store.str(d, "name"));
            m.addProperty("quantity", Store.str(d, "quantity"));
            m.addProperty("price", Store.str(d, "price"));
            menus.add(m);
        }
        b.add("menulist", menus);
        b.add("menuList", menus);
        return b;
    }

    private static int dineType(JsonObject o) {
        String c = cookCode(o);
        return "complete".equals(c) ? 3 : "done_execution".equals(c) ? 2 : 1;
    }

    private static List<JsonObject> pageNo(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("row", r.i("num", 18)));
        int from = Math.max(0, (r.i("pageNo", 1) - 1) * size);
        List<JsonObject> out = new ArrayList<>();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            out.add(cookBean(rows.get(i)));
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** code (notstart | start | done_execution) of sale type saleType; codeType 1 without code = all not yet taken. */
    private static Object getOrderByState(Req r) {
        String code = r.p("code");
        String sale = r.p("saleType");
        boolean all = code == null && "1".equals(r.p("codeType"));
        return ok(toArray(pageNo(r, kitchen(r.need("merchanId"), o -> (all ? dineType(o) < 3
                : String.valueOf(code).equals(cookCode(o))) && (sale == null || sale.equals(Store.str(o, "sale_type")))))));
    }

    /** Per-dish totals of the orders not cooked yet (notstart and start) of the sale type. */
    private static Object getOrderByStateGroup(Req r) {
        String sale = r.p("saleType");
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (JsonObject o : kitchen(r.need("merchanId"), o -> dineType(o) == 1
                && (sale == null || sale.equals(Store.str(o, "sale_type"))))) {
            for (JsonObject d : details(o)) {
                totals.merge(Store.str(d, "name"), d.get("quantity").getAsInt(), Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        totals.forEach((name, q) -> {
            JsonObject t = new JsonObject();
            t.addProperty("name", name);
            t.addProperty("quantity", String.valueOf(q));
            out.add(t);
        });
        return ok(out);
    }

    /** Moves the orders of orderId (ids joined by commas) from state `from` (null: any not yet cooked) to `to`. */
    private static Object cook(Req r, String from, String to) {
        List<JsonObject> orders = new ArrayList<>();
        for (String id : r.need("orderId").split(",")) {
            JsonObject o = id.trim().isEmpty() ? null : store.find("orders", "id", id.trim());
            String c = o == null ? null : cookCode(o);
            if (c == null || (from == null ? dineType(o) != 1 : !from.equals(c))) {
                return refuse("订单" + id + "状态已变更");
            }
            orders.add(o);
        }
        for (JsonObject o : orders) {
            o.addProperty("cook_code", to);
            if (to.equals("done_execution")) {
                o.addProperty("cook_done_time", String.valueOf(System.currentTimeMillis() / 1000));
            } else if (to.equals("complete")) {
                o.addProperty("complete_time", now());
                if (!"delivery".equals(Store.str(o, "state"))) {
                    o.addProperty("state", "done");
                }
            }
        }
        return ok(null);
    }

    /** dineType 1/2/3/4 (see the top); no dineType: by code and saleType. */
    private static Object getDineOrderByDineType(Req r) {
        String merchant = r.need("merchantId");
        String sale = r.p("saleType", "2");
        int type = r.i("dineType", 0);
        List<JsonObject> rows = kitchen(merchant, o -> sale.equals(Store.str(o, "sale_type"))
                && (type == 0 ? r.p("code", "").equals(cookCode(o)) : type == 4 ? dineType(o) < 3 : dineType(o) == type));
        if (type == 4) {
            // cooked ones first, the last cooked at the top (the number being called), then those still waiting
            rows.sort((a, b) -> text(b, "cook_done_time").compareTo(text(a, "cook_done_time")));
        }
        return ok(toArray(pageNo(r, rows)));
    }

    /** An in-store order from the pad: params = [{menuId, num}], paid at the counter, queued for the kitchen. */
    private static Object createDineOrder(Req r) {
        JsonObject merchant = store.find("merchants", "id", r.need("merchantId"));
        if (merchant == null) {
            return refuse("商家不存在");
        }
        JsonElement params = r.json("params");
        if (!params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            return refuse("请选择菜品");
        }
        JsonArray detail = new JsonArray();
        double total = 0;
        for (JsonElement e : params.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject m = store.find("menus", "id", Store.str(p, "menuId"));
            if (m == null || !Store.str(m, "merchantId").equals(Store.str(merchant, "id"))
                    || !"Y".equals(Store.str(m, "display"))) {
                return refuse("菜品已下架");
            }
            int num = Integer.parseInt(Store.str(p, "num"));
            JsonObject d = new JsonObject();
            d.add("menuId", m.get("id"));
            d.addProperty("name", Store.str(m, "name"));
            d.addProperty("quantity", num);
            d.addProperty("price", Store.str(m, "price"));
            detail.add(d);
            total += num * Double.parseDouble(Store.str(m, "price"));
        }
        String money = new java.math.BigDecimal(total).stripTrailingZeros().toPlainString();
        String time = now();
        String day = time.substring(0, 10);
        int num = 1 + store.rows("orders", o -> Store.str(merchant, "id").equals(Store.str(o, "merchantId"))
                && String.valueOf(Store.str(o, "create_time")).startsWith(day)).size();
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId("orders", "id"));
        o.add("merchantId", merchant.get("id"));
        o.addProperty("title", Store.str(merchant, "title"));
        o.addProperty("pay_state", "pay");
        o.addProperty("state", "pay");
        o.addProperty("rstate", "normal");
        o.addProperty("order_type", "supermarket");
        o.addProperty("sale_type", 2);
        o.addProperty("origin", money);
        o.addProperty("totalMoney", money);
        o.addProperty("delivery_fee", "0");
        o.addProperty("cost_lunch_box", "0");
        o.addProperty("card", 0);
        o.addProperty("score_money", 0);
        o.addProperty("create_time", time);
        o.addProperty("timeRemark", r.p("timeRemark", ""));
        o.addProperty("order_num", String.valueOf(num));
        o.addProperty("pay_id", day.replace("-", "") + String.format("%04d", num));
        o.addProperty("urgent_time", 0);
        o.addProperty("realname", "");
        o.addProperty("mobile", "");
        o.addProperty("address", "");
        o.addProperty("remark", "");
        o.addProperty("seat_num", "");
        o.addProperty("courier_id", 0);
        o.addProperty("cook_code", "notstart");
        o.add("merchantOrderDetail", detail);
        store.table("orders").add(o);
        return ok("下单成功", null);
    }

    /** Dishes sold in the merchant's paid orders created on the day (prefix of create_time; "" = all). */
    private static JsonArray soldCount(Req r, String day) {
        String merchant = r.need("merchant_id");
        int n = 0;
        for (JsonObject o : store.rows("orders", o -> merchant.equals(Store.str(o, "merchantId"))
                && "pay".equals(Store.str(o, "pay_state")) && !"cancel".equals(Store.str(o, "state"))
                && String.valueOf(Store.str(o, "create_time")).startsWith(day))) {
            for (JsonObject d : details(o)) {
                n += d.get("quantity").getAsInt();
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("quantity", String.valueOf(n));
        return array(q);
    }

    // ---- monitor ----

    /** The merchant's open orders by building: unsent, sending, exception and timeout counts. */
    private static Object orderCount(Req r) {
        String merchant = r.p("merchant_id", "");
        Map<String, int[]> by = new LinkedHashMap<>();
        for (JsonObject o : store.rows("orders", o -> merchant.equals(Store.str(o, "merchantId"))
                && OPEN.contains(Store.str(o, "state")) && !"direct_pay".equals(Store.str(o, "order_type"))
                && !"2".equals(Store.str(o, "sale_type")))) {
            String b = Store.str(o, "building") != null ? Store.str(o, "building") : Store.str(o, "address");
            int[] c = by.computeIfAbsent(b, k -> new int[4]);
            c["delivery".equals(Store.str(o, "state")) ? 1 : 0]++;
            c[2] += flagged(o, "exception") ? 1 : 0;
            c[3] += flagged(o, "timeout") ? 1 : 0;
        }
        List<JsonObject> out = new ArrayList<>();
        by.forEach((b, c) -> {
            JsonObject x = new JsonObject();
            x.addProperty("building", b);
            x.addProperty("unsent_count", String.valueOf(c[0]));
            x.addProperty("sending_count", String.valueOf(c[1]));
            x.addProperty("exception_count", String.valueOf(c[2]));
            x.addProperty("timeout_count", String.valueOf(c[3]));
            out.add(x);
        });
        return list(out);
    }

    // ---- device login (TV / pad boards) ----

    private static Object generateCode(Req r) {
        String code;
        do {
            code = String.format("%08d", RANDOM.nextInt(100000000));
        } while (store.find("padTvCodes", "code", code) != null);
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("createTime", now());
        store.table("padTvCodes").add(c);
        return ok(code);
    }

    /** Answers success once a phone has confirmed the code (the code is then used up). */
    private static Object getTvLogin(Req r) {
        JsonObject c = store.find("padTvCodes", "code", r.need("id"));
        if (c == null) {
            return refuse("二维码已失效");
        }
        if (!c.has("userId")) {
            return refuse("等待手机扫码确认");
        }
        JsonObject u = store.find("users", "userId", Store.str(c, "userId"));
        JsonObject wuser = new JsonObject();
        wuser.addProperty("username", Store.str(u, "username"));
        wuser.addProperty("password", Store.str(u, "password"));
        JsonObject obj = new JsonObject();
        obj.addProperty("id", Store.str(c, "code"));
        obj.add("wuser", wuser);
        JsonObject out = ok("登录成功", obj);
        out.getAsJsonObject("attributes").addProperty("versionType", Store.str(c, "versionType"));
        store.table("padTvCodes").remove(c);
        return out;
    }

    /** The phone binds the code of content (...tvLoginController.do?login&id=CODE) to its merchant and a board. */
    private static Object loginConfirm(Req r) {
        String content = r.p("content", "");
        String code = content.contains("id=") ? content.substring(content.lastIndexOf("id=") + 3) : "";
        JsonObject c = store.find("padTvCodes", "code", code);
        if (c == null || c.has("userId")) {
            return refuse("二维码已失效，请刷新后重新扫描");
        }
        JsonObject u = store.find("users", "merchantId", r.need("merchantId"));
        if (u == null) {
            return refuse("商家不存在");
        }
        String type = r.p("versionType", "");
        if (store.rows("padBoards", b -> type.equals(Store.str(b, "value"))
                && Store.str(b, "merchantSource").equals(Store.str(u, "merchantSource"))).isEmpty()) {
            return refuse("设备类型不存在");
        }
        c.add("userId", u.get("userId"));
        c.addProperty("versionType", type);
        return ok("登录成功", null);
    }

    private static Object deviceList(Req r) {
        String source = r.need("merchantSource");
        JsonArray out = new JsonArray();
        for (JsonObject b : store.rows("padBoards", b -> source.equals(Store.str(b, "merchantSource")))) {
            JsonObject d = new JsonObject();
            d.addProperty("name", Store.str(b, "name"));
            d.addProperty("value", Store.str(b, "value"));
            out.add(d);
        }
        return ok(out);
    }

    /** A field as text, "" when absent. */
    private static String text(JsonObject o, String field) {
        return Store.str(o, field) == null ? "" : Store.str(o, field);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
