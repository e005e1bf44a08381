// Backend stand-in: the older "mine" tab's operations: store type and print code, ranking bid,
// bulk SMS, the older wallet and the account records. They share merchants (shop, balance money, bidding_money,
// kindName), orders (income), withdrawals and the balance ledger of WalletOps. Tables: merchantTypes, smsNotes,
// rebates, myMessages, transfers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubserver.StoreOps.money;
import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.store;

class LegacyStoreOps {

    static void register() {
        EXEC.put("getAllMerchantType", r -> store.table("merchantTypes").deepCopy());
        EXEC.put("updateMerchantType", LegacyStoreOps::updateMerchantType);
        EXEC.put("getMyMerchantPrintCode", LegacyStoreOps::getMyMerchantPrintCode);
        EXEC.put("getMerchantBiddingByMerchantId", LegacyStoreOps::getMerchantBidding);
        EXEC.put("updateMerchantBiddingMoney", LegacyStoreOps::updateMerchantBiddingMoney);
        OPS.put("ci/partnerSoloController.do?getMerchantList", LegacyStoreOps::getMerchantList);
        OPS.put("ci/merchantController.do?merchanTmassTexting", LegacyStoreOps::merchanTmassTexting);
        EXEC.put("getNoteByState", LegacyStoreOps::getNoteByState);
        EXEC.put("getMymessage", LegacyStoreOps::getMymessage);
        OPS.put("wUserController.do?getBalanceNew", LegacyStoreOps::getBalanceNew);
        EXEC.put("getMyFlowIncomeOrPay", LegacyStoreOps::getMyFlowIncomeOrPay);
        EXEC.put("getMyFlowListByUserId", LegacyStoreOps::getMyFlowListByUserId);
        OPS.put("ci/merchantController.do?MerchantTransferAccounts", LegacyStoreOps::merchantTransferAccounts);
        EXEC.put("getMerchantIncome", LegacyStoreOps::getMerchantIncome);
        EXEC.put("getOrderIncomeList", LegacyStoreOps::getOrderIncomeList);
        OPS.put("orderIncomeController.do?getOrderIncomeList", LegacyStoreOps::willIncomeList);
        OPS.put("orderIncomeController.do?selectOrderIncomeListDetail", r -> dayDetail(r, LegacyStoreOps::pending));
        OPS.put("flowController.do?selectFlowOrderIncomeList", LegacyStoreOps::settledList);
        OPS.put("flowController.do?selectFlowOrderIncomeListDetail", r -> dayDetail(r, LegacyStoreOps::settled));
        OPS.put("flowController.do?selectFlowPayList", LegacyStoreOps::payList);
        OPS.put("flowController.do?selectFlowPayListDetail", r -> dayDetail(r, LegacyStoreOps::refunded));
        OPS.put("merchantRebateController.do?getMerchantRebateList", LegacyStoreOps::getMerchantRebateList);
    }

    private static JsonObject merchant(String id) {
        JsonObject m = store.find("merchants", "id", id);
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], StubServer.toJson(kv[i + 1]));
        }
        return o;
    }

    /** Rows from start (start/num, page/rows or pageNum/pageSize as the caller sends them). */
    private static <T> List<T> page(List<T> rows, int start, int num) {
        return rows.subList(Math.min(Math.max(start, 0), rows.size()), Math.min(Math.max(start, 0) + num, rows.size()));
    }

    private static <T> List<T> pageNum(List<T> rows, Req r) {
        int size = r.i("pageSize", 10);
        return page(rows, (r.i("pageNum", 1) - 1) * size, size);
    }

    // ---- store type, print code ----

    /** groupId = merchantTypes.id: the shop's kind (kindName, as the dashboards show it). */
    private static JsonArray updateMerchantType(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        JsonObject t = store.find("merchantTypes", "id", r.need("groupId"));
        if (t == null) {
            throw new Fail("分类不存在");
        }
        m.addProperty("kindName", Store.str(t, "name"));
        return new JsonArray();
    }

    private static JsonArray getMyMerchantPrintCode(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        return array(row("type", Store.str(m, "kindName"), "print_code", Store.str(m, "printCode")));
    }

    // ---- ranking bid ----

    private static JsonArray getMerchantBidding(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        return array(row("money", money(m.get("money").getAsDouble()),
                "bidding_money", money(m.get("bidding_money").getAsDouble())));
    }

    /** The shop's ranking bid; not above its balance. */
    private static JsonArray updateMerchantBiddingMoney(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        double bid;
        try {
            bid = Double.parseDouble(r.need("bidding_money"));
        } catch (NumberFormatException e) {
            throw new Fail("竞价金额有误");
        }
        if (bid < 0 || bid > m.get("money").getAsDouble()) {
            throw new Fail("竞价金额超过余额");
        }
        m.addProperty("bidding_money", bid);
        return new JsonArray();
    }

    /** Shops (the supplier's warehouse aside) ranked by their bid, the highest first. */
    private static Object getMerchantList(Req r) {
        List<JsonObject> shops = store.rows("merchants", m -> store.rows("users",
                u -> Store.str(m, "id").equals(Store.str(u, "merchantId")) && u.get("storeType").getAsInt() == 3)
                .isEmpty());
        shops.sort(Comparator.comparingDouble((JsonObject m) -> -m.get("bidding_money").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject m : page(shops, r.i("start", 0), r.i("rows", 10))) {
            String id = Store.str(m, "id");
            int sold = store.rows("orders", o -> id.equals(Store.str(o, "merchantId"))
                    && "pay".equals(Store.str(o, "pay_state"))).size();
            out.add(row("mer_id", m.get("id").getAsInt(), "title", Store.str(m, "title"),
                    "address", Store.str(m, "address"), "logo_url", Store.str(m, "logo_url"),
                    "category_name", Store.str(m, "kindName"), "status", Store.str(m, "display"), "promotion", "N",
                    "bidding_money", m.get("bidding_money").getAsDouble(), "buy_count", sold,
                    "comment_score", m.has("comment_score") ? m.get("comment_score").getAsFloat() : 5f,
                    "latlng", Store.str(m, "latitude") + "," + Store.str(m, "longitude")));
        }
        return ok(out);
    }

    // ---- bulk SMS ----

    /** A bulk SMS goes to audit (state audit); it is listed under its state. */
    private static Object merchanTmassTexting(Req r) {
        merchant(r.need("merchantId"));
        store.table("smsNotes").add(row("id", store.nextId("smsNotes", "id"),
                "merchantId", Integer.parseInt(r.need("merchantId")), "title", r.need("title"),
                "content", r.need("content"), "state", "audit",
                "creation_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return ok("提交成功，等待审核", null);
    }

    /** The notes of a state (the request names no shop), the last first. */
    private static JsonArray getNoteByState(Req r) {
        String state = r.need("state");
        List<JsonObject> rows = store.rows("smsNotes", n -> state.equals(Store.str(n, "state")));
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "creation_time")).reversed());
        JsonArray out = new JsonArray();
        page(rows, r.i("start", 0), r.i("num", 10)).forEach(n -> out.add(n.deepCopy()));
        return out;
    }

    private static JsonArray getMymessage(Req r) {
        String userId = r.need("userId");
        List<JsonObject> rows = store.rows("myMessages", n -> userId.equals(Store.str(n, "userId")));
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "create_time")).reversed());
        JsonArray out = new JsonArray();
        page(rows, r.i("start", 0), r.i("num", 10)).forEach(n -> out.add(n.deepCopy()));
        return out;
    }

    // ---- the older wallet ----

    /** userId is the merchant id here: balance, withdrawn so far, fees deducted. */
    private static Object getBalanceNew(Req r) {
        JsonObject m = merchant(r.need("userId"));
        JsonObject u = store.find("users", "merchantId", Store.str(m, "id"));
        double withdrawn = 0;
        double fees = 0;
        for (JsonObject w : store.rows("withdrawals", w -> u != null && Store.str(u, "userId")
                .equals(Store.str(w, "userId")) && !"cancel".equals(Store.str(w, "state")))) {
            withdrawn += Double.parseDouble(Store.str(w, "money"));
            fees += Double.parseDouble(Store.str(w, "fee"));
        }
        return ok(row("balance", money(m.get("money").getAsDouble()), "withdrawal", money(withdrawn),
                "deduct", money(fees)));
    }

    private static JsonArray getMyFlowIncomeOrPay(Req r) {
        double in = 0;
        double out = 0;
        for (JsonObject e : WalletOps.ledger(WalletOps.user(r.need("userId")))) {
            double a = Double.parseDouble(Store.str(e, "money"));
            if (a >= 0) {
                in += a;
            } else {
                out -= a;
            }
        }
        return array(row("allIncome", money(in), "allPay", money(out)));
    }

    /** The balance ledger as bills {remark, create_time, type income|pay, money}. */
    private static JsonArray getMyFlowListByUserId(Req r) {
        JsonArray out = new JsonArray();
        List<JsonObject> ledger = WalletOps.ledger(WalletOps.user(r.need("userId")));
        for (JsonObject e : page(ledger, r.i("start", 0), r.i("num", 10))) {
            out.add(row("remark", Store.str(e, "type") + " " + Store.str(e, "remark"),
                    "create_time", Store.str(e, "time"), "type", Store.str(e, "dir"),
                    "money", Store.str(e, "money").substring(1)));
        }
        return out;
    }

    /** Moves balance to the account of that user name (or mobile); msg "操作成功" when done. */
    private static Object merchantTransferAccounts(Req r) {
        JsonObject from = merchant(r.need("merchantId"));
        String name = r.need("userName");
        JsonObject u = store.find("users", "username", name);
        if (u == null) {
            u = store.find("users", "mobile", name);
        }
        if (u == null) {
            throw new Fail("转账用户不存在");
        }
        JsonObject to = merchant(Store.str(u, "merchantId"));
        double amount;
        try {
            amount = Double.parseDouble(r.need("money"));
        } catch (NumberFormatException e) {
            throw new Fail("转账金额有误");
        }
        if (to == from) {
            throw new Fail("不能转给自己");
        }
        if (amount <= 0 || amount > from.get("money").getAsDouble()) {
            throw new Fail("转账金额超过余额");
        }
        from.addProperty("money", Math.round((from.get("money").getAsDouble() - amount) * 100) / 100.0);
        to.addProperty("money", Math.round((to.get("money").getAsDouble() + amount) * 100) / 100.0);
        store.table("transfers").add(row("id", store.nextId("transfers", "id"), "fromMerchantId",
                from.get("id").getAsInt(), "toMerchantId", to.get("id").getAsInt(), "money", money(amount),
                "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return ok("操作成功", null);
    }

    // ---- income and records (from the orders rows) ----

    private static boolean paid(JsonObject o) {
        return "pay".equals(Store.str(o, "pay_state")) && !"berefund".equals(Store.str(o, "rstate"));
    }

    /** Done or confirmed: finished and settled into the balance. */
    private static boolean settled(JsonObject o) {
        return paid(o) && ("done".equals(Store.str(o, "state")) || "confirm".equals(Store.str(o, "state")));
    }

    /** Paid, still in hand (not settled, not cancelled). */
    private static boolean pending(JsonObject o) {
        return paid(o) && !settled(o) && !"cancel".equals(Store.str(o, "state"));
    }

    /** Refunded: an expense. */
    private static boolean refunded(JsonObject o) {
        return "berefund".equals(Store.str(o, "rstate"));
    }

    private static List<JsonObject> orders(String merchantId, Predicate<JsonObject> match) {
        List<JsonObject> rows = store.rows("orders", o -> merchantId.equals(Store.str(o, "merchantId")) && match.test(o));
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        return rows;
    }

    private static double total(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject o : rows) {
            sum += Double.parseDouble(Store.str(o, "totalMoney"));
        }
        return sum;
    }

    /** Orders by day (yyyy-MM-dd of create_time), the last day first. */
    private static List<Map.Entry<String, List<JsonObject>>> byDay(List<JsonObject> rows) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject o : rows) {
            days.computeIfAbsent(Store.str(o, "create_time").substring(0, 10), d -> new ArrayList<>()).add(o);
        }
        return new ArrayList<>(days.entrySet());
    }

    private static JsonArray getMerchantIncome(Req r) {
        List<JsonObject> rows = orders(r.need("merchant_id"), LegacyStoreOps::paid);
        double origin = 0;
        for (JsonObject o : rows) {
            origin += Double.parseDouble(Store.str(o, "origin"));
        }
        return array(row("origin", money(origin), "money", money(total(rows))));
    }

    /** state pay (paid), unpay (not paid) or cancel (cancelled) orders as PreOrderDetail rows. */
    private static JsonArray getOrderIncomeList(Req r) {
        String state = r.need("state");
        String logo = Store.str(merchant(r.need("merchant_id")), "logo_url");
        List<JsonObject> rows = orders(r.need("merchant_id"), "pay".equals(state) ? LegacyStoreOps::paid
                : o -> state.equals(Store.str(o, "unpay".equals(state) ? "pay_state" : "state")));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(row("logo_url", logo, "pay_id", Store.str(o, "pay_id"), "order_id", o.get("id").getAsInt(),
                    "create_time", Store.str(o, "create_time"), "origin", Store.str(o, "origin"),
                    "money", Store.str(o, "totalMoney"), "state", state));
        }
        return out;
    }

    /** Pending income by day: delivery (sale_type 1) and dine-in (2) money and counts. */
    private static Object willIncomeList(Req r) {
        List<JsonObject> rows = orders(r.need("merchantId"), LegacyStoreOps::pending);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> d : pageNum(byDay(rows), r)) {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> dine = new ArrayList<>();
            d.getValue().forEach(o -> ("2".equals(Store.str(o, "sale_type")) ? dine : out).add(o));
            list.add(row("date", d.getKey(), "timeId", d.getKey(), "out_order_money", money(total(out)),
                    "out_order_num", out.size(), "dine_order_money", money(total(dine)), "dine_order_num", dine.size(),
                    "order_money", money(total(d.getValue())), "order_num", d.getValue().size()));
        }
        String today = LocalDate.now().toString();
        return ok(row("todayOrderIncome", money(total(orders(r.need("merchantId"),
                o -> pending(o) && Store.str(o, "create_time").startsWith(today)))), "allOrderIncome",
                money(total(rows)), "list", list));
    }

    /** Settled income by day. */
    private static Object settledList(Req r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> d : pageNum(byDay(orders(r.need("merchantId"),
                LegacyStoreOps::settled)), r)) {
            list.add(row("date", d.getKey(), "timeId", d.getKey(), "sumMoney", money(total(d.getValue())),
                    "sumOrder", d.getValue().size()));
        }
        return ok(list);
    }

    /** Expenses by day: refunds (crowdsourced deliveries are not kept here: 0). */
    private static Object payList(Req r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> d : pageNum(byDay(orders(r.need("merchantId"),
                LegacyStoreOps::refunded)), r)) {
            String refund = money(total(d.getValue()));
            list.add(row("date", d.getKey(), "timeId", d.getKey(), "crowdsourcing", "0.00", "refund", refund,
                    "sum", refund));
        }
        return ok(list);
    }

    /** The orders of one day (timeId = yyyy-MM-dd, or a time in milliseconds as the mine tab saves it) of the kind. */
    private static Object dayDetail(Req r, Predicate<JsonObject> kind) {
        String time = r.need("timeId");
        String day = !time.matches("\\d+") ? time : java.time.Instant.ofEpochMilli(Long.parseLong(time))
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
        JsonArray out = new JsonArray();
        for (JsonObject o : pageNum(orders(r.need("merchantId"),
                o -> kind.test(o) && Store.str(o, "create_time").startsWith(day)), r)) {
            out.add(row("pay_id", Store.str(o, "pay_id"), "money", Store.str(o, "totalMoney"),
                    "sale_type", Store.str(o, "sale_type"), "order_type", Store.str(o, "order_type"),
                    "action", refunded(o) ? "refund" : "income", "create_time", Store.str(o, "create_time"),
                    "pay_time", Store.str(o, "create_time"), "complete_time", Store.str(o, "create_time")));
        }
        return ok(out);
    }

    /** Rebates of the merchant not yet paid out (the older mine tab's total). */
    static double unpaidRebate(String merchantId) {
        double sum = 0;
        for (JsonObject b : store.rows("rebates", b -> merchantId.equals(Store.str(b, "merchantId"))
                && !"pay".equals(Store.str(b, "state")))) {
            sum += Double.parseDouble(Store.str(b, "rebateMoney"));
        }
        return sum;
    }

    /** Platform rebates by day (table rebates, state pay = paid out, unpay = not yet). */
    private static Object getMerchantRebateList(Req r) {
        String id = r.need("merchantId");
        List<JsonObject> rows = store.rows("rebates", b -> id.equals(Store.str(b, "merchantId")));
        rows.sort(Comparator.comparing((JsonObject b) -> Store.str(b, "date")).reversed());
        double paid = 0;
        double unpaid = 0;
        for (JsonObject b : rows) {
            double v = Double.parseDouble(Store.str(b, "rebateMoney"));
            if ("pay".equals(Store.str(b, "state"))) {
                paid += v;
            } else {
                unpaid += v;
            }
        }
        JsonArray list = new JsonArray();
        pageNum(rows, r).forEach(b -> list.add(b.deepCopy()));
        return ok(row("allPayRebate", money(paid), "allUnpayRebate", money(unpaid), "list", list));
    }
}
