// Backend stand-in: the merchant's own store ("mine" tab): dashboard, store settings
// (open/closed, notice, phone, delivery radius, printer, opening hours), cashiers, store members (VIP), the income
// ledger (derived from the paid orders rows), the chain store's accounts, the POS purchase, the balance summary,
// the version check, and the courier orders that the merchant sends (crowdsourced delivery, with the address search).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class StoreOps {

    static void register() {
        OPS.put("merchantController.do?getMyMerchant", StoreOps::getMyMerchant);
        OPS.put("ci/merchantController.do?findMyMechant", StoreOps::findMyMechant);
        OPS.put("merchantOpenStoreController.do?getApplyWaimaiStatus", StoreOps::getApplyWaimaiStatus);
        EXEC.put("getMyMoneyMessage", StoreOps::getMyMoneyMessage);
        OPS.put("ci/merchantController.do?save", StoreOps::save);
        OPS.put("ci/merchantController.do?updateDeliveryScope", StoreOps::updateDeliveryScope);
        OPS.put("ci/merchantController.do?findTimeList", StoreOps::findTimeList);
        OPS.put("ci/merchantController.do?saveOpenTime", StoreOps::saveOpenTime);
        EXEC.put("updatePrintCode", StoreOps::updatePrintCode);
        OPS.put("ci/cashierController.do?getCashiers", StoreOps::getCashiers);
        OPS.put("ci/cashierController.do?saveOrUpdateCashier", StoreOps::saveOrUpdateCashier);
        OPS.put("ci/cashierController.do?deleteCashier", StoreOps::deleteCashier);
        OPS.put("ci/cashierController.do?getCashierLoginLogs", StoreOps::getCashierLoginLogs);
        OPS.put("ci/merchantMemberController.do?getMemberInfo", StoreOps::getMemberInfo);
        OPS.put("ci/merchantMemberController.do?getMemberList", StoreOps::getMemberList);
        OPS.put("ci/merchantMemberController.do?getMemberChargeMoneyRecords", StoreOps::getMemberChargeMoneyRecords);
        OPS.put("ci/merchantMemberController.do?getMemberRule", StoreOps::getMemberRule);
        OPS.put("ci/merchantMemberController.do?createOrUpdateMemberRule", StoreOps::createOrUpdateMemberRule);
        OPS.put("incomeController.do?getTotalIncome", StoreOps::getTotalIncome);
        OPS.put("incomeController.do?getSiftingWords", StoreOps::getSiftingWords);
        OPS.put("merchantMultiAccoController.do?getBranchStores", r -> stores(r, false));
        OPS.put("merchantMultiAccoController.do?getALLStoresAccount", r -> stores(r, true));
        OPS.put("merchantMultiAccoController.do?addMerchantCashflow", StoreOps::addMerchantCashflow);
        OPS.put("merchantMultiAccoController.do?getMerchantCashflow", StoreOps::getMerchantCashflow);
        OPS.put("ci/postBuyoutController.do?alertMsg", StoreOps::alertMsg);
        OPS.put("ci/postBuyoutController.do?buyoutDetail", StoreOps::buyoutDetail);
        OPS.put("ci/postBuyoutController.do?buyout", StoreOps::buyout);
        OPS.put("ci/postBuyoutController.do?buyouted", StoreOps::buyouted);
        OPS.put("ci/postBuyoutController.do?getBuyoutLogs", StoreOps::getBuyoutLogs);
        OPS.put("ci/postBuyoutController.do?posFreezing", StoreOps::posFreezing);
        EXEC.put("getVersionCode", StoreOps::getVersionCode);
        OPS.put("ci/merchantOrderController.do?getCrowdsourcingTypeList", StoreOps::getCrowdsourcingTypeList);
        OPS.put("ci/orderController.do?createCrowdsourcingOrder", StoreOps::createCrowdsourcingOrder);
        OPS.put("ci/orderController.do?getCrowdsourcingOrders", StoreOps::getCrowdsourcingOrders);
        OPS.put("ci/orderController.do?cancelCrowdsourcingOrder", StoreOps::cancelCrowdsourcingOrder);
        OPS.put("ci/merchantOrderController.do?getMerchantAddress", StoreOps::getMerchantAddress);
        OPS.put("ci/merchantOrderController.do?getAddressByName", StoreOps::getAddressByName);
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static JsonObject merchant(Req r) {
        JsonObject m = store.find("merchants", "id", r.need("merchantId"));
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    /** Paid, not refunded order money of the merchant whose create_time starts with the prefix. */
    static double income(String merchantId, String datePrefix) {
        double sum = 0;
        for (JsonObject o : store.rows("orders", o -> merchantId.equals(Store.str(o, "merchantId"))
                && "pay".equals(Store.str(o, "pay_state")) && !"berefund".equals(Store.str(o, "rstate"))
                && Store.str(o, "create_time") != null && Store.str(o, "create_time").startsWith(datePrefix))) {
            sum += Double.parseDouble(Store.str(o, "totalMoney"));
        }
        return sum;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** Dashboard (StoreIndexObj): name, logo, kind, balance, today's and this month's income. */
    private static Object getMyMerchant(Req r) {
        JsonObject m = merchant(r);
        String id = Store.str(m, "id");
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("logo_url", Store.str(m, "logo_url"));
        o.addProperty("kindName", Store.str(m, "kindName"));
        o.addProperty("money", money(m.get("money").getAsDouble()));
        o.addProperty("today_date", today.toString());
        o.addProperty("today_timestamp", String.valueOf(System.currentTimeMillis()));
        o.addProperty("today_income", money(income(id, today.toString())));
        o.addProperty("today_pay_sum", money(income(id, today.toString())));
        o.addProperty("month_income", money(income(id, today.toString().substring(0, 7))));
        o.addProperty("all_unpayRebate", money(LegacyStoreOps.unpaidRebate(id)));
        o.addProperty("today_orderIncome", money(income(id, today.toString())));
        o.addProperty("isSubbranch", m.get("headMerchantId").getAsInt() == 0 ? 0 : 1);
        return ok(o);
    }

    /** Store settings page (StoreInfoBean). */
    private static Object findMyMechant(Req r) {
        JsonObject m = merchant(r);
        JsonObject o = new JsonObject();
        for (String f : new String[] { "title", "address", "mobile", "notice", "display", "deliveryBegin",
                "deliveryScope", "printCode" }) {
            o.addProperty(f, Store.str(m, f));
        }
        o.addProperty("showMemberCenter", m.has("showMemberCenter") && m.get("showMemberCenter").getAsBoolean());
        return ok(o);
    }

    /** 0 not applied, 1 waiting for review, 2 approved, 4 refused. */
    private static Object getApplyWaimaiStatus(Req r) {
        JsonObject m = merchant(r);
        return ok(m.has("applyWaimaiStatus") ? m.get("applyWaimaiStatus").getAsInt() : 0);
    }

    /**
     * Balance summary of the user's merchant: money, num_bankcard (rows of table bankCards), pay_password_flag,
     * incomeMonth, incomeMoney; values as strings (AccountBalanceActivity reads them as numbers, others as strings).
     */
    private static JsonArray getMyMoneyMessage(Req r) {
        String userId = r.need("userId");
        JsonObject u = store.find("users", "userId", userId);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        JsonObject m = store.find("merchants", "id", Store.str(u, "merchantId"));
        int cards = store.rows("bankCards", c -> userId.equals(Store.str(c, "userId"))).size();
        String pay = Store.str(u, "payPassword");
        JsonObject row = new JsonObject();
        row.addProperty("money", money(m == null ? 0 : m.get("money").getAsDouble()));
        row.addProperty("num_bankcard", String.valueOf(cards));
        row.addProperty("pay_password_flag", pay == null || pay.isEmpty() ? "0" : "1");
        // this month's and today's income (GoldIngotActivity, SupplierAccountBalanceActivity)
        String month = LocalDate.now().toString().substring(0, 7);
        row.addProperty("incomeMonth", money(m == null ? 0 : income(Store.str(m, "id"), month)));
        row.addProperty("incomeMoney", money(m == null ? 0 : income(Store.str(m, "id"), LocalDate.now().toString())));
        return array(row);
    }

    // ---- helpers ----

    /** The rows from index from, at most size of them. */
    static JsonArray page(List<JsonObject> rows, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static double number(String text, String msg) {
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new Fail(msg);
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static JsonObject user(Req r) {
        JsonObject u = store.find("users", "userId", r.need("userId"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    // ---- store settings ----

    /** Changes one field of the merchant: display (Y/N), mobile, deliveryBegin or notice. */
    private static Object save(Req r) {
        JsonObject m = store.find("merchants", "id", r.need("id"));
        if (m == null) {
            throw new Fail("商家不存在");
        }
        if (r.p("display") != null) {
            if (!r.p("display").matches("[YN]")) {
                return refuse("营业状态有误");
            }
            m.addProperty("display", r.p("display"));
        } else if (r.p("mobile") != null) {
            if (!r.p("mobile").matches("[0-9-]{7,13}")) {
                return refuse("电话号码有误");
            }
            m.addProperty("mobile", r.p("mobile"));
        } else if (r.p("deliveryBegin") != null) {
            if (number(r.p("deliveryBegin"), "起送价有误") < 0) {
                return refuse("起送价有误");
            }
            m.addProperty("deliveryBegin", r.p("deliveryBegin"));
        } else if (r.p("notice") != null) {
            if (r.p("notice").length() > 100) {
                return refuse("公告长度须在100字以内");
            }
            m.addProperty("notice", r.p("notice"));
        } else {
            return refuse("没有要修改的内容");
        }
        return ok("修改成功", null);
    }

    /** Delivery radius in km, 1 to 10. */
    private static Object updateDeliveryScope(Req r) {
        JsonObject m = merchant(r);
        double km = number(r.need("deliveryScope"), "配送距离有误");
        if (km < 1 || km > 10) {
            return refuse("配送距离须在1到10公里之间");
        }
        m.addProperty("deliveryScope", r.p("deliveryScope"));
        return ok("修改成功", null);
    }

    /** Opening hours of the merchant: [{id, startTime, endTime}] (table openTimes). */
    private static Object findTimeList(Req r) {
        String id = Store.str(merchant(r), "id");
        JsonArray out = new JsonArray();
        for (JsonObject t : store.rows("openTimes", t -> id.equals(Store.str(t, "merchantId")))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(t, "id"));
            o.addProperty("startTime", Store.str(t, "startTime"));
            o.addProperty("endTime", Store.str(t, "endTime"));
            out.add(o);
        }
        return ok(out);
    }

    /** params = [{merchantId, startTime "HH:mm:ss", endTime, id}]: each span of the merchant is changed. */
    private static Object saveOpenTime(Req r) {
        JsonElement params = r.json("params");
        if (!params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            throw new Fail("参数错误 params");
        }
        for (JsonElement e : params.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String start = Store.str(p, "startTime");
            String end = Store.str(p, "endTime");
            if (start == null || end == null || !start.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")
                    || !end.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d") || end.compareTo(start) <= 0) {
                throw new Fail("营业时间有误");
            }
            JsonObject t = store.find("openTimes", "id", Store.str(p, "id"));
            if (t == null || !Store.str(t, "merchantId").equals(Store.str(p, "merchantId"))) {
                throw new Fail("营业时间段不存在");
            }
            t.addProperty("startTime", start);
            t.addProperty("endTime", end);
        }
        return ok("保存成功", null);
    }

    /** The cloud printer's code; affectedRows (root) is 1 when the merchant's row was changed. */
    private static JsonArray updatePrintCode(Req r) {
        JsonObject m = store.find("merchants", "id", r.need("merchantId"));
        if (m != null) {
            m.addProperty("printCode", r.p("printCode", ""));
        }
        r.extra.addProperty("affectedRows", m == null ? 0 : 1);
        return new JsonArray();
    }

    // ---- cashiers (tables cashiers, cashierLogins) ----

    /** obj.results: the merchant's cashiers; pageNo counts from 0. */
    private static Object getCashiers(Req r) {
        String id = Store.str(merchant(r), "id");
        List<JsonObject> rows = store.rows("cashiers", c -> id.equals(Store.str(c, "merchantId")));
        int size = r.i("pageSize", 10);
        JsonObject o = new JsonObject();
        o.add("results", page(rows, r.i("pageNo", 0) * size, size));
        o.addProperty("total", rows.size());
        return ok(o);
    }

    /** Adds a cashier (no id) or changes one; the mobile is the cashier's login and is unique. */
    private static Object saveOrUpdateCashier(Req r) {
        String merchantId = Store.str(merchant(r), "id");
        String name = r.p("name", "").trim();
        String mobile = r.p("mobile", "").trim();
        String id = r.p("id", "");
        if (name.isEmpty()) {
            return refuse("请填写营业员姓名");
        }
        if (!mobile.matches("1\\d{10}")) {
            return refuse("手机号码有误");
        }
        if (r.p("password", "").length() < 6) {
            return refuse("密码不能少于6位");
        }
        JsonObject same = store.find("cashiers", "mobile", mobile);
        if (same != null && !Store.str(same, "id").equals(id)) {
            return refuse("该手机号已是营业员账号");
        }
        JsonObject c;
        if (id.isEmpty()) {
            c = new JsonObject();
            c.addProperty("id", store.nextId("cashiers", "id"));
            c.addProperty("merchantId", Integer.parseInt(merchantId));
            store.table("cashiers").add(c);
        } else {
            c = store.find("cashiers", "id", id);
            if (c == null || !merchantId.equals(Store.str(c, "merchantId"))) {
                return refuse("营业员不存在");
            }
        }
        c.addProperty("name", name);
        c.addProperty("mobile", mobile);
        c.addProperty("password", r.p("password"));
        c.addProperty("idCard", r.p("idCard", ""));
        c.addProperty("headImageUrl", r.p("headImageUrl", ""));
        c.addProperty("cashierType", r.i("cashierType", 1));
        return ok("保存成功", null);
    }

    private static Object deleteCashier(Req r) {
        JsonObject c = store.find("cashiers", "id", r.need("cashierId"));
        if (c == null) {
            throw new Fail("营业员不存在");
        }
        store.table("cashiers").remove(c);
        return ok("删除成功", null);
    }

    /** obj.results: [{date, loginRecords[{id, loginType, name, time}]}], newest first; pageNo counts from 0. */
    private static Object getCashierLoginLogs(Req r) {
        String id = Store.str(merchant(r), "id");
        List<JsonObject> rows = store.rows("cashierLogins", l -> id.equals(Store.str(l, "merchantId")));
        rows.sort(Comparator.comparing((JsonObject l) -> Store.str(l, "time")).reversed());
        int size = r.i("pageSize", 16);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonElement e : page(rows, r.i("pageNo", 0) * size, size)) {
            JsonObject l = e.getAsJsonObject();
            JsonObject c = store.find("cashiers", "id", Store.str(l, "cashierId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", l.get("id").getAsInt());
            o.addProperty("loginType", Store.str(l, "loginType"));
            o.addProperty("name", c == null ? Store.str(l, "name") : Store.str(c, "name"));
            o.addProperty("time", Store.str(l, "time"));
            days.computeIfAbsent(Store.str(l, "time").substring(0, 10), d -> new JsonArray()).add(o);
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonArray> d : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", d.getKey());
            o.add("loginRecords", d.getValue());
            results.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return ok(out);
    }

    // ---- store members (tables merchantMembers, memberCharges, memberRules) ----

    private static List<JsonObject> members(String merchantId) {
        List<JsonObject> rows = store.rows("merchantMembers", v -> merchantId.equals(Store.str(v, "merchantId")));
        rows.sort(Comparator.comparing((JsonObject v) -> Store.str(v, "update_time")).reversed());
        return rows;
    }

    /** Number of members and the sum of their balances. */
    private static Object getMemberInfo(Req r) {
        double sum = 0;
        List<JsonObject> rows = members(Store.str(merchant(r), "id"));
        for (JsonObject v : rows) {
            sum += v.get("money").getAsDouble();
        }
        JsonObject o = new JsonObject();
        o.addProperty("quantity", rows.size());
        o.addProperty("money", money(sum));
        return ok(o);
    }

    /** Members, newest first; page is a page index from 0. */
    private static Object getMemberList(Req r) {
        int rows = r.i("rows", 10);
        JsonArray out = new JsonArray();
        for (JsonElement e : page(members(Store.str(merchant(r), "id")), r.i("page", 0) * rows, rows)) {
            JsonObject v = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("userName", Store.str(v, "userName"));
            o.addProperty("photoUrl", Store.str(v, "photoUrl"));
            o.addProperty("money", money(v.get("money").getAsDouble()));
            o.addProperty("update_time", Store.str(v, "update_time"));
            out.add(o);
        }
        return ok(out);
    }

    /** Recharges, newest first, with the member's balance now; page is a row offset. */
    private static Object getMemberChargeMoneyRecords(Req r) {
        String id = Store.str(merchant(r), "id");
        List<JsonObject> rows = store.rows("memberCharges", c -> id.equals(Store.str(c, "merchantId")));
        rows.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "update_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonElement e : page(rows, r.i("page", 0), r.i("rows", 10))) {
            JsonObject c = e.getAsJsonObject();
            JsonObject v = null;
            for (JsonObject m : members(id)) {
                if (Store.str(m, "userName").equals(Store.str(c, "userName"))) {
                    v = m;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userName", Store.str(c, "userName"));
            o.addProperty("photoUrl", v == null ? "" : Store.str(v, "photoUrl"));
            o.addProperty("charge_money", money(c.get("charge_money").getAsDouble()));
            o.addProperty("money", v == null ? null : money(v.get("money").getAsDouble()));
            o.addProperty("update_time", Store.str(c, "update_time"));
            out.add(o);
        }
        return ok(out);
    }

    /** The rule: least recharge and the members' discount (10 = no discount). */
    private static Object getMemberRule(Req r) {
        JsonObject rule = store.find("memberRules", "merchantId", Store.str(merchant(r), "id"));
        JsonObject o = new JsonObject();
        o.addProperty("min_recharge", rule == null ? "0" : Store.str(rule, "min_recharge"));
        o.addProperty("merchant_discount", rule == null ? "10" : Store.str(rule, "merchant_discount"));
        return ok(o);
    }

    private static Object createOrUpdateMemberRule(Req r) {
        String id = Store.str(merchant(r), "id");
        double discount;
        double min;
        try {
            discount = Double.parseDouble(r.p("discount", ""));
            min = Double.parseDouble(r.p("money", "0"));
        } catch (NumberFormatException e) {
            return refuse("折扣须是0.1到10之间的数");
        }
        if (discount < 0.1 || discount > 10) {
            return refuse("折扣须是0.1到10之间的数");
        }
        if (min < 0) {
            return refuse("最低充值金额有误");
        }
        JsonObject rule = store.find("memberRules", "merchantId", id);
        if (rule == null) {
            rule = new JsonObject();
            rule.addProperty("merchantId", Integer.parseInt(id));
            store.table("memberRules").add(rule);
        }
        rule.addProperty("min_recharge", r.p("money", "0"));
        rule.addProperty("merchant_discount", r.p("discount"));
        rule.addProperty("userId", r.p("userId"));
        return ok("保存成功", null);
    }

    // ---- income ledger: the merchant's paid orders rows ----

    private static final String[][] PAY_TYPES = { { "all", "全部" }, { "weixinpay", "微信" }, { "alipay", "支付宝" },
            { "balance", "平台会员" }, { "merchantpay", "商家会员" }, { "supermarkt_cash", "现金" } };
    private static final String[][] INCOME_TYPES = { { "all", "全部" }, { "normal", "外卖订单" },
            { "direct_pay", "扫码收款" } };
    private static final String[][] INCOME_STATES = { { "all", "全部" }, { "0", "未结算" }, { "1", "已结算" } };

    /** An order's pay type; an online order without one was paid by WeChat. */
    static String payType(JsonObject o) {
        String t = Store.str(o, "payType");
        return t == null ? "weixinpay" : t;
    }

    /** 1 settled (done, or collected at the counter), 0 not yet, 11 refunded. */
    static int incomeStatus(JsonObject o) {
        if ("berefund".equals(Store.str(o, "rstate"))) {
            return 11;
        }
        return "done".equals(Store.str(o, "state")) || "direct_pay".equals(Store.str(o, "order_type")) ? 1 : 0;
    }

    static String label(String[][] words, String key) {
        for (String[] w : words) {
            if (w[0].equals(key)) {
                return w[1];
            }
        }
        return key;
    }

    /**
     * Income entries of the merchant (paid orders) between startTime (incl.) and endTime (excl.), filtered by
     * payType, incomeType, incomeState, cashierId; newest first, pageNo from 1; grouped by day with the day's sum
     * and count (refunds not counted).
     */
    private static Object getTotalIncome(Req r) {
        String id = Store.str(merchant(r), "id");
        String start = r.p("startTime");
        String end = r.p("endTime");
        List<JsonObject> rows = store.rows("orders", o -> id.equals(Store.str(o, "merchantId"))
                && "pay".equals(Store.str(o, "pay_state"))
                && (start == null || Store.str(o, "create_time").compareTo(start) >= 0)
                && (end == null || Store.str(o, "create_time").compareTo(end) < 0)
                && (r.p("payType") == null || r.p("payType").equals(payType(o)))
                && (r.p("incomeType") == null || r.p("incomeType").equals(Store.str(o, "order_type")))
                && (r.p("incomeState") == null || r.p("incomeState").equals(String.valueOf(incomeStatus(o))))
                && (r.p("cashierId") == null || r.p("cashierId").equals(Store.str(o, "cashierId"))));
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            double[] s = sums.computeIfAbsent(Store.str(o, "create_time").substring(0, 10), d -> new double[2]);
            if (incomeStatus(o) != 11) {
                s[0] += Double.parseDouble(Store.str(o, "totalMoney"));
                s[1]++;
            }
        }
        int size = r.i("pageSize", 10);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonElement e : page(rows, (r.i("pageNo", 1) - 1) * size, size)) {
            JsonObject o = e.getAsJsonObject();
            int status = incomeStatus(o);
            JsonObject v = new JsonObject();
            v.addProperty("title", label(INCOME_TYPES, Store.str(o, "order_type")));
            v.addProperty("incomeType", Store.str(o, "order_type"));
            v.addProperty("payType", payType(o));
            v.addProperty("status", status);
            v.addProperty("remark", Store.str(o, "remark"));
            v.addProperty("number", money(Double.parseDouble(Store.str(o, "totalMoney"))));
            v.addProperty("createTime", Store.str(o, "create_time"));
            v.addProperty("incomeTime", Store.str(o, "create_time").substring(11, 16));
            v.addProperty("orderNum", Store.str(o, "pay_id"));
            JsonObject c = store.find("cashiers", "id", Store.str(o, "cashierId"));
            v.addProperty("cashierName", c == null ? "" : Store.str(c, "name"));
            v.addProperty("subRemark", status == 11 ? "已退款" : label(INCOME_STATES, String.valueOf(status)));
            v.addProperty("subCreateTime", Store.str(o, "create_time"));
            days.computeIfAbsent(Store.str(o, "create_time").substring(0, 10), d -> new JsonArray()).add(v);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> d : days.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("dayTime", d.getKey());
            t.addProperty("theDayIncome", money(sums.get(d.getKey())[0]));
            t.addProperty("theDayNum", (int) sums.get(d.getKey())[1]);
            t.add("list", d.getValue());
            out.add(t);
        }
        return ok(out);
    }

    static JsonArray words(String[][] words) {
        JsonArray a = new JsonArray();
        for (String[] w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("key", w[0]);
            o.addProperty("value", w[1]);
            a.add(o);
        }
        return a;
    }

    /** The filter's options; the shop assistants are the merchant's cashiers. */
    private static Object getSiftingWords(Req r) {
        String id = Store.str(merchant(r), "id");
        List<String[]> cashiers = new ArrayList<>();
        cashiers.add(new String[] { "all", "全部" });
        for (JsonObject c : store.rows("cashiers", c -> id.equals(Store.str(c, "merchantId")))) {
            cashiers.add(new String[] { Store.str(c, "id"), Store.str(c, "name") });
        }
        JsonObject o = new JsonObject();
        o.add("payType", words(PAY_TYPES));
        o.add("incomeType", words(INCOME_TYPES));
        o.add("incomeState", words(INCOME_STATES));
        o.add("shopAssistant", words(cashiers.toArray(new String[0][])));
        return ok(o);
    }

    // ---- chain store: a head merchant (headMerchantId 0) and its branches (headMerchantId = head) ----

    static JsonObject head(String id) {
        JsonObject m = store.find("merchants", "id", id);
        if (m == null || m.get("headMerchantId").getAsInt() != 0
                || store.rows("merchants", b -> id.equals(Store.str(b, "headMerchantId"))).isEmpty()) {
            throw new Fail("不是连锁总店");
        }
        return m;
    }

    /** The branches of the head store (with all = the head too), with their balances; page from 1. */
    private static Object stores(Req r, boolean all) {
        String id = Store.str(head(r.need("merchantId")), "id");
        List<JsonObject> rows = store.rows("merchants", m -> id.equals(Store.str(m, "headMerchantId"))
                || all && id.equals(Store.str(m, "id")));
        rows.sort(Comparator.comparing((JsonObject m) -> !id.equals(Store.str(m, "id"))));
        int size = r.i("rows", 10);
        JsonArray out = new JsonArray();
        for (JsonElement e : page(rows, (r.i("page", 1) - 1) * size, size)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(m, "id"));
            o.addProperty("title", Store.str(m, "title"));
            o.addProperty("address", Store.str(m, "address"));
            o.addProperty("money", m.get("money").getAsDouble());
            o.addProperty("selectState", false);
            out.add(o);
        }
        return ok(out);
    }

    /** Moves the named branches' money into the head store; one merchantCashflows row per branch. */
    private static Object addMerchantCashflow(Req r) {
        JsonObject datas = r.json("datas").getAsJsonObject();
        JsonObject main = head(Store.str(datas, "mainStoreId"));
        JsonArray detail = datas.has("branchDetail") ? datas.getAsJsonArray("branchDetail") : new JsonArray();
        double total = 0;
        List<JsonObject> branches = new ArrayList<>();
        for (JsonElement e : detail) {
            JsonObject d = e.getAsJsonObject();
            JsonObject b = store.find("merchants", "id", Store.str(d, "outMerchantId"));
            if (b == null || !Store.str(main, "id").equals(Store.str(b, "headMerchantId"))) {
                throw new Fail("不是本店的分店");
            }
            double amount = d.get("money").getAsDouble();
            if (amount <= 0 || amount > b.get("money").getAsDouble() + 0.001) {
                throw new Fail(Store.str(b, "title") + "的转入金额有误");
            }
            total += amount;
            branches.add(b);
        }
        if (branches.isEmpty() || Math.abs(total - datas.get("totalMoney").getAsDouble()) > 0.001) {
            throw new Fail("转入金额有误");
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < branches.size(); i++) {
            JsonObject b = branches.get(i);
            double amount = detail.get(i).getAsJsonObject().get("money").getAsDouble();
            b.addProperty("money", round(b.get("money").getAsDouble() - amount));
            JsonObject f = new JsonObject();
            f.addProperty("id", store.nextId("merchantCashflows", "id"));
            f.addProperty("mainStoreId", main.get("id").getAsInt());
            f.addProperty("outMerchantId", b.get("id").getAsInt());
            f.addProperty("outMerchantName", Store.str(b, "title"));
            f.addProperty("money", money(amount));
            f.addProperty("createTime", String.valueOf(now));
            store.table("merchantCashflows").add(f);
        }
        main.addProperty("money", round(main.get("money").getAsDouble() + total));
        return ok("操作成功", null);
    }

    /** Transfers into the head store, newest first; page from 1. */
    private static Object getMerchantCashflow(Req r) {
        String id = Store.str(head(r.need("merchantId")), "id");
        List<JsonObject> rows = store.rows("merchantCashflows", f -> id.equals(Store.str(f, "mainStoreId")));
        rows.sort(Comparator.comparing((JsonObject f) -> Long.parseLong(Store.str(f, "createTime"))).reversed());
        int size = r.i("rows", 10);
        return ok(page(rows, (r.i("page", 1) - 1) * size, size));
    }

    // ---- POS purchase (object posOffer, tables posPlans, posPurchases, posRepayments) ----

    /** obj "success" with the reminder in msg while the merchant's account has no POS bought. */
    private static Object alertMsg(Req r) {
        String id = Store.str(merchant(r), "id");
        JsonObject u = store.find("users", "merchantId", id);
        if (u == null || u.get("posBuyed").getAsBoolean()) {
            return ok("");
        }
        return ok(Store.str(store.object("posOffer"), "alert"), "success");
    }

    private static Object buyoutDetail(Req r) {
        user(r);
        JsonObject offer = store.object("posOffer");
        JsonObject o = new JsonObject();
        o.addProperty("image", Store.str(offer, "image"));
        o.addProperty("warnLine", Store.str(offer, "warnLine"));
        o.add("items", store.table("posPlans").deepCopy());
        return ok(o);
    }

    /**
     * Buys the POS on the chosen plan: the first instalment is paid from the merchant's balance now, the others
     * are due month by month (posRepayments, state 1 due, 2 paid; needPayTime in seconds).
     */
    private static Object buyout(Req r) {
        JsonObject u = user(r);
        JsonElement items = r.json("items");
        if (!items.isJsonArray() || items.getAsJsonArray().size() != 1) {
            throw new Fail("参数错误 items");
        }
        JsonObject chosen = items.getAsJsonArray().get(0).getAsJsonObject();
        JsonObject plan = null;
        for (JsonObject p : store.rows("posPlans", p -> Store.str(p, "itemId").equals(Store.str(chosen, "itemId")))) {
            plan = p;
        }
        if (plan == null) {
            return refuse("购买方案不存在");
        }
        if (u.get("posBuyed").getAsBoolean()) {
            return refuse("您已购买过POS机");
        }
        JsonObject m = store.find("merchants", "id", Store.str(u, "merchantId"));
        double each = Double.parseDouble(Store.str(plan, "money"));
        int n = Integer.parseInt(Store.str(plan, "payType"));
        if (m.get("money").getAsDouble() < each) {
            return refuse("余额不足，无法支付首期款");
        }
        m.addProperty("money", round(m.get("money").getAsDouble() - each));
        u.addProperty("posBuyed", true);
        LocalDateTime now = LocalDateTime.now();
        JsonObject buy = new JsonObject();
        buy.addProperty("userId", u.get("userId").getAsInt());
        buy.addProperty("itemId", plan.get("itemId").getAsInt());
        buy.addProperty("payType", Store.str(plan, "payType"));
        buy.addProperty("payName", Store.str(plan, "payName"));
        buy.addProperty("totalMoney", money(each * n));
        buy.addProperty("createTime", now.format(TIME));
        store.table("posPurchases").add(buy);
        for (int i = 0; i < n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", u.get("userId").getAsInt());
            p.addProperty("title", "POS机" + Store.str(plan, "payName"));
            p.addProperty("descLine", "第" + (i + 1) + "/" + n + "期");
            p.addProperty("number", money(each));
            p.addProperty("needPayTime", String.valueOf(now.plusMonths(i).atZone(ZoneId.systemDefault())
                    .toEpochSecond()));
            p.addProperty("realPayTime", i == 0 ? String.valueOf(System.currentTimeMillis() / 1000) : "");
            p.addProperty("state", i == 0 ? 2 : 1);
            store.table("posRepayments").add(p);
        }
        return ok("购买成功", null);
    }

    /** What the user bought: the offer's texts and the plan with its total. */
    private static Object buyouted(Req r) {
        String userId = Store.str(user(r), "userId");
        JsonObject buy = null;
        for (JsonObject b : store.rows("posPurchases", b -> userId.equals(Store.str(b, "userId")))) {
            buy = b;
        }
        if (buy == null) {
            return refuse("您还没有购买POS机");
        }
        JsonObject offer = store.object("posOffer");
        JsonObject item = new JsonObject();
        item.addProperty("itemId", buy.get("itemId").getAsInt());
        item.addProperty("totalMoney", Store.str(buy, "totalMoney"));
        item.addProperty("payTypeTitle", Store.str(buy, "payName") + "(<font color='#ff0000'>"
                + Store.str(buy, "payType") + "期</font>)");
        JsonObject o = new JsonObject();
        o.addProperty("msg", Store.str(offer, "msg"));
        o.addProperty("subtitle", Store.str(offer, "subtitle"));
        o.addProperty("phone", Store.str(offer, "phone"));
        o.add("items", array(item));
        return ok(o);
    }

    /** The user's instalments in the given state (1 due, 2 paid), by due date. */
    private static Object getBuyoutLogs(Req r) {
        String userId = Store.str(user(r), "userId");
        String state = r.p("state");
        List<JsonObject> rows = store.rows("posRepayments", p -> userId.equals(Store.str(p, "userId"))
                && (state == null || state.equals(Store.str(p, "state"))));
        rows.sort(Comparator.comparing((JsonObject p) -> Long.parseLong(Store.str(p, "needPayTime"))));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return ok(out);
    }

    /** Withdrawal is frozen while an instalment is overdue. */
    private static Object posFreezing(Req r) {
        String userId = Store.str(user(r), "userId");
        long now = System.currentTimeMillis() / 1000;
        boolean overdue = !store.rows("posRepayments", p -> userId.equals(Store.str(p, "userId"))
                && "1".equals(Store.str(p, "state")) && Long.parseLong(Store.str(p, "needPayTime")) < now).isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("withdrawAble", !overdue);
        o.addProperty("warnLine", overdue ? Store.str(store.object("posOffer"), "freezeLine") : "");
        return ok(o);
    }

    // ---- version check (table versions, by app type) ----

    private static JsonArray getVersionCode(Req r) {
        JsonObject v = store.find("versions", "type", r.need("type"));
        if (v == null) {
            throw new Fail("没有该应用的版本信息");
        }
        return array(v.deepCopy());
    }

    // ---- courier orders (tables crowdsourcingTypes, crowdsourcingOrders; places for the address search) ----

    /** The merchant of the id parameter (these screens send the merchant's id as id). */
    private static JsonObject merchantById(Req r) {
        JsonObject m = store.find("merchants", "id", r.need("id"));
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    /** The courier types with their fees, and the merchant's balance. */
    private static Object getCrowdsourcingTypeList(Req r) {
        JsonObject m = merchantById(r);
        JsonObject o = new JsonObject();
        o.add("orderType", store.table("crowdsourcingTypes").deepCopy());
        o.addProperty("money", money(m.get("money").getAsDouble()));
        return ok(o);
    }

    /**
     * Orders a courier: the pay password comes as md5(pay password + the login salt literal), checked against the
     * account's clear pay password (the stored hash has another salt); the type's fee is paid from the balance.
     */
    private static Object createCrowdsourcingOrder(Req r) {
        JsonObject m = merchantById(r);
        JsonObject u = store.find("users", "merchantId", Store.str(m, "id"));
        String plain = u == null ? null : Store.str(u, "plainPayPassword");
        if (plain == null || !UserOps.md5(plain + UserOps.LOGIN_SALT).equalsIgnoreCase(r.p("password", ""))) {
            return refuse("付款密码错误");
        }
        JsonObject type = store.find("crowdsourcingTypes", "id", r.p("crowdId"));
        if (type == null) {
            return refuse("请选择众包类型");
        }
        if (!r.p("longitude", "").matches("-?\\d+(\\.\\d+)?") || !r.p("latitude", "").matches("-?\\d+(\\.\\d+)?")) {
            return refuse("请选择地址");
        }
        if (r.p("realname", "").trim().isEmpty() || r.p("address", "").trim().isEmpty()) {
            return refuse("收货人信息不完整");
        }
        if (!r.p("mobile", "").trim().matches("[0-9-]{8,11}")) {
            return refuse("电话号码格式或固话格式不正确");
        }
        double fee = Double.parseDouble(Store.str(type, "deliveryFee"));
        if (m.get("money").getAsDouble() < fee) {
            return refuse("余额不足");
        }
        m.addProperty("money", round(m.get("money").getAsDouble() - fee));
        String id = Store.str(m, "id");
        int num = store.rows("crowdsourcingOrders", o -> id.equals(Store.str(o, "merchantId"))).size() + 1;
        int orderId = store.nextId("crowdsourcingOrders", "id");
        LocalDateTime now = LocalDateTime.now();
        JsonObject o = new JsonObject();
        o.addProperty("id", orderId);
        o.addProperty("merchantId", m.get("id").getAsInt());
        o.addProperty("orderNum", String.valueOf(num));
        o.addProperty("payId", "CS" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", orderId));
        o.addProperty("createTime", now.format(TIME));
        o.addProperty("state", "accept");
        o.addProperty("courierId", "");
        o.addProperty("courierMobile", "");
        o.addProperty("address", r.p("address").trim());
        o.addProperty("mobile", r.p("mobile").trim());
        o.addProperty("realname", r.p("realname").trim());
        o.addProperty("remark", r.p("remark", ""));
        o.addProperty("type", Store.str(type, "name"));
        o.addProperty("crowdId", Store.str(type, "id"));
        o.addProperty("deliveryFee", money(fee));
        o.addProperty("longitude", r.p("longitude"));
        o.addProperty("latitude", r.p("latitude"));
        store.table("crowdsourcingOrders").add(o);
        return ok("下单成功", null);
    }

    /** The merchant's courier orders, newest first; page from 1. */
    private static Object getCrowdsourcingOrders(Req r) {
        String id = Store.str(merchant(r), "id");
        List<JsonObject> rows = store.rows("crowdsourcingOrders", o -> id.equals(Store.str(o, "merchantId")));
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime"))
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        int size = r.i("rows", 30);
        return ok(page(rows, (r.i("page", 1) - 1) * size, size));
    }

    /** Cancels an order that no courier is delivering yet; the fee goes back to the balance. */
    private static Object cancelCrowdsourcingOrder(Req r) {
        JsonObject m = merchant(r);
        JsonObject o = store.find("crowdsourcingOrders", "id", r.need("orderId"));
        if (o == null || !Store.str(m, "id").equals(Store.str(o, "merchantId"))) {
            return refuse("订单不存在");
        }
        String state = Store.str(o, "state");
        if ("delivery".equals(state) || "confirm".equals(state) || "cancel".equals(state)) {
            return refuse("delivery".equals(state) ? "订单配送中，不能取消" : "订单已结束，不能取消");
        }
        o.addProperty("state", "cancel");
        m.addProperty("money", round(m.get("money").getAsDouble() + Double.parseDouble(Store.str(o, "deliveryFee"))));
        return ok("订单已取消", null);
    }

    /** Where the merchant's shop stands. */
    private static Object getMerchantAddress(Req r) {
        JsonObject m = merchantById(r);
        JsonObject o = new JsonObject();
        o.addProperty("longitude", Store.str(m, "longitude"));
        o.addProperty("latitude", Store.str(m, "latitude"));
        o.addProperty("address", Store.str(m, "address"));
        return ok(o);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Places whose name holds the text, within precision km of the point, nearest first; page from 1. */
    private static Object getAddressByName(Req r) {
        double lat = number(r.p("latitude"), "参数错误 latitude");
        double lng = number(r.p("longitude"), "参数错误 longitude");
        double radius = r.i("precision", 30);
        String name = r.p("name", "").trim();
        List<JsonObject> rows = store.rows("places", p -> Store.str(p, "name").contains(name)
                && km(lat, lng, Double.parseDouble(Store.str(p, "latitude")),
                        Double.parseDouble(Store.str(p, "longitude"))) <= radius);
        rows.sort(Comparator.comparing((JsonObject p) -> km(lat, lng, Double.parseDouble(Store.str(p, "latitude")),
                Double.parseDouble(Store.str(p, "longitude")))));
        int size = r.i("rows", 30);
        return ok(page(rows, (r.i("page", 1) - 1) * size, size));
    }
}
