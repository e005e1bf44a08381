// Backend stand-in: balance, balance details, bank cards, withdrawals and their rules, pay password.
// The balance is the account's merchants[].money; tables bankCards, withdrawals, banks and takeCashRules.
// A withdrawal takes its amount off the balance at once (state apply); the balance ledger derives from the
// paid orders rows and the withdrawals that are not cancelled. Any logged-in account (merchant or supplier).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StoreOps.money;
import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class WalletOps {

    static void register() {
        EXEC.put("getMyBankcardList", WalletOps::getMyBankcardList);
        EXEC.put("verifyBindingBankcard", WalletOps::verifyBindingBankcard);
        EXEC.put("InsertBankCard", WalletOps::insertBankCard);
        EXEC.put("getAllBankList", r -> store.table("banks").deepCopy());
        EXEC.put("getwithdrawalsByUserId", WalletOps::getwithdrawalsByUserId);
        OPS.put("bankController.do?getBank", r -> ok(store.table("banks").deepCopy()));
        OPS.put("bankcardController.do?saveBankCard", WalletOps::saveBankCard);
        OPS.put("ci/merchantController.do?merchantWithdraw", WalletOps::merchantWithdraw);
        OPS.put("ci/merchantController.do?takeCashRuleLoader", WalletOps::takeCashRuleLoader);
        OPS.put("ci/merchantController.do?beforeTakeCash", WalletOps::beforeTakeCash);
        OPS.put("ci/merchantController.do?tryTakeCash", WalletOps::tryTakeCash);
        OPS.put("merchantController.do?getTheDayWithdrawalCount", r -> ok(todayCount(user(r.need("userId")), null)));
        OPS.put("flowController.do?getFlowDetailList", WalletOps::getFlowDetailList);
        OPS.put("flowController.do?getFlowSiftingWords", r -> ok(StubServer.toJson(SIFTING)));
    }

    /** Filter words of the balance ledger: by direction (income / pay) and by kind (order / withdraw). */
    private static final Map<String, List<Map<String, String>>> SIFTING = new LinkedHashMap<>();

    static {
        SIFTING.put("income", List.of(word("all", "全部"), word("income", "收入"), word("pay", "支出")));
        SIFTING.put("type", List.of(word("order", "订单收入"), word("withdraw", "提现")));
    }

    private static Map<String, String> word(String key, String value) {
        return Map.of("key", key, "value", value);
    }

    static JsonObject user(String userId) {
        JsonObject u = store.find("users", "userId", userId);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    static JsonObject merchantOf(JsonObject u) {
        JsonObject m = store.find("merchants", "id", Store.str(u, "merchantId"));
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Rows start..start+num of the list (all when num is absent). */
    private static JsonArray page(List<JsonObject> rows, Req r, int start) {
        int num = r.i("num", rows.size());
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + num; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    // ---- bank cards ----

    /** The account's cards, the last bound first: {cardId, card_no, name (bank), username, image}. */
    private static JsonArray getMyBankcardList(Req r) {
        String userId = user(r.need("userId")).get("userId").getAsString();
        List<JsonObject> cards = store.rows("bankCards", c -> userId.equals(Store.str(c, "userId")));
        cards.sort(Comparator.comparingInt((JsonObject c) -> c.get("cardId").getAsInt()).reversed());
        return page(cards, r, r.i("start", 0));
    }

    private static int boundCount(String cardNo) {
        return store.rows("bankCards", c -> cardNo.equals(Store.str(c, "card_no"))).size();
    }

    /** count(1) = how many accounts have bound this card number. */
    private static JsonArray verifyBindingBankcard(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("count(1)", boundCount(r.need("num")));
        return StubServer.array(row);
    }

    private static JsonObject addCard(String userId, String bankName, String cardNo, String userName, String phone,
            String openingBank) {
        user(userId);
        if (boundCount(cardNo) > 0) {
            throw new Fail("银行卡已被绑定");
        }
        JsonObject bank = store.find("banks", "name", bankName);
        JsonObject c = new JsonObject();
        c.addProperty("cardId", store.nextId("bankCards", "cardId"));
        c.addProperty("userId", Integer.parseInt(userId));
        c.addProperty("bankId", bank == null ? 0 : bank.get("id").getAsInt());
        c.addProperty("name", bankName);
        c.addProperty("card_no", cardNo);
        c.addProperty("username", userName);
        c.addProperty("phone", phone);
        c.addProperty("openingBank", openingBank);
        c.addProperty("image", bank == null ? "" : Store.str(bank, "logo_url"));
        store.table("bankCards").add(c);
        return c;
    }

    /** Binds a card (store/AddDebitCardActivity). */
    private static JsonArray insertBankCard(Req r) {
        addCard(r.need("userId"), r.need("bankName"), r.need("cardNo"), r.need("userName"), r.need("phone"),
                r.p("openingBank", ""));
        return new JsonArray();
    }

    /** Binds a card: datas = {bankId, cardNo, name, phone, sourceBank, userId} (AddGetMoneyCardActivity). */
    private static Object saveBankCard(Req r) {
        JsonObject d = r.json("datas").getAsJsonObject();
        JsonObject bank = store.find("banks", "id", Store.str(d, "bankId"));
        String cardNo = Store.str(d, "cardNo");
        if (bank == null || cardNo == null || cardNo.isEmpty() || Store.str(d, "name") == null) {
            return refuse("请填写完整的结算卡信息");
        }
        if (boundCount(cardNo) > 0) {
            return refuse("银行卡已被绑定");
        }
        addCard(Store.str(d, "userId"), Store.str(bank, "name"), cardNo, Store.str(d, "name"), Store.str(d, "phone"),
                Store.str(d, "sourceBank"));
        return ok("绑定成功", null);
    }

    // ---- withdrawals ----

    /** Withdrawals of the account today (of one mode, or all modes when takeMode is null), cancelled ones aside. */
    static int todayCount(JsonObject u, String takeMode) {
        String userId = Store.str(u, "userId");
        String today = LocalDate.now().toString();
        return store.rows("withdrawals", w -> userId.equals(Store.str(w, "userId"))
                && !"cancel".equals(Store.str(w, "state")) && Store.str(w, "submit_time").startsWith(today)
                && (takeMode == null || takeMode.equals(Store.str(w, "takeMode")))).size();
    }

    /** Takes the amount off the balance and records the withdrawal (state apply). */
    private static void withdraw(JsonObject u, JsonObject card, double amount, double fee, String takeMode) {
        JsonObject m = merchantOf(u);
        m.addProperty("money", Math.round((m.get("money").getAsDouble() - amount) * 100) / 100.0);
        JsonObject w = new JsonObject();
        w.addProperty("id", store.nextId("withdrawals", "id"));
        w.addProperty("userId", u.get("userId").getAsInt());
        w.addProperty("cardId", card.get("cardId").getAsInt());
        w.addProperty("bank_name", Store.str(card, "name"));
        w.addProperty("card_no", Store.str(card, "card_no"));
        w.addProperty("image", Store.str(card, "image"));
        w.addProperty("money", money(amount));
        w.addProperty("fee", money(fee));
        w.addProperty("takeMode", takeMode);
        w.addProperty("state", "apply");
        w.addProperty("submit_time", now());
        w.addProperty("complete_time", "");
        w.addProperty("cancel_time", "");
        store.table("withdrawals").add(w);
    }

    private static JsonObject card(JsonObject u, String cardId) {
        JsonObject c = store.find("bankCards", "cardId", cardId);
        return c != null && Store.str(u, "userId").equals(Store.str(c, "userId")) ? c : null;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Old flow (TransferMoneyActivity): merchantId, money, cardId. Refused with msg "提现失败" (the text the screen
     * checks) when the amount is not above 0 or over the balance, the card is not the account's, or for a
     * storeType 4 shop over 50000 or a second time the same day.
     */
    private static Object merchantWithdraw(Req r) {
        JsonObject u = store.find("users", "merchantId", r.need("merchantId"));
        if (u == null) {
            throw new Fail("商家不存在");
        }
        JsonObject c = card(u, r.p("cardId"));
        double amount = amount(r.p("money"));
        boolean limited = u.get("storeType").getAsInt() == 4;
        if (c == null || amount <= 0 || amount > merchantOf(u).get("money").getAsDouble()
                || limited && (amount > 50000 || todayCount(u, null) > 0)) {
            return refuse("提现失败");
        }
        withdraw(u, c, amount, 0, "0");
        return ok("提现申请已提交", null);
    }

    private static JsonObject rule(String takeMode) {
        JsonObject rule = store.find("takeCashRules", "take_mode", takeMode);
        if (rule == null) {
            throw new Fail("提现方式不存在");
        }
        return rule;
    }

    /** The withdrawal modes: {name, take_mode, show_image, low_cost, high_cost, rate (per 10000), default_option}. */
    private static Object takeCashRuleLoader(Req r) {
        user(r.need("userId"));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("takeCashRules")) {
            JsonObject o = new JsonObject();
            for (String f : new String[] { "name", "take_mode", "show_image", "low_cost", "high_cost", "rate",
                    "default_option" }) {
                o.add(f, e.getAsJsonObject().get(f));
            }
            out.add(o);
        }
        return ok(out);
    }

    /** Most that one withdrawal of the mode may take: the balance, capped by the mode's maxTakeCash. */
    private static double maxTake(JsonObject u, JsonObject rule) {
        return Math.min(merchantOf(u).get("money").getAsDouble(), rule.get("maxTakeCash").getAsDouble());
    }

    /** The fee of an amount: rate per 10000, kept between low_cost and high_cost (as the screen shows it). */
    private static double fee(JsonObject rule, double amount) {
        double a = amount * rule.get("rate").getAsDouble() / 10000;
        a = Math.max(a, rule.get("low_cost").getAsDouble());
        a = Math.min(a, rule.get("high_cost").getAsDouble());
        return Math.round(a * 100) / 100.0;
    }

    /**
     * Pre-check of a mode: rateValue and maxTakeCash (texts shown), maxTakeCashValue, and tipMode/tip:
     * 1 = the mode's withdrawals per day are used up (the screen stops there), 2 = the mode's fee notice to confirm.
     */
    private static Object beforeTakeCash(Req r) {
        JsonObject u = user(r.need("userId"));
        JsonObject rule = rule(r.need("takeMode"));
        double rate = rule.get("rate").getAsDouble();
        double max = maxTake(u, rule);
        JsonObject o = new JsonObject();
        o.addProperty("rateValue", rate == 0 ? "免服务费" : "服务费" + money(rate / 100) + "%");
        o.addProperty("maxTakeCash", "本次最多可提现￥" + money(max));
        o.addProperty("maxTakeCashValue", max);
        int times = rule.get("dailyTimes").getAsInt();
        if (todayCount(u, Store.str(rule, "take_mode")) >= times) {
            o.addProperty("tipMode", 1);
            o.addProperty("tip", "今日该方式的提现次数已用完（每天" + times + "次）");
        } else {
            String tip = Store.str(rule, "tip");
            o.addProperty("tipMode", tip == null || tip.isEmpty() ? 0 : 2);
            o.addProperty("tip", tip);
        }
        return ok(o);
    }

    /** Submits a withdrawal (TransferMoneyActivity2): code 0 and obj = the fee, else code 1 and msg. */
    private static Object tryTakeCash(Req r) {
        JsonObject u = user(r.need("userId"));
        JsonObject rule = rule(r.need("takeMode"));
        JsonObject c = card(u, r.p("cardId"));
        double amount = amount(r.p("takeAmount"));
        String refused = c == null ? "请选择您的结算卡"
                : amount <= 0 ? "提现金额输入有误"
                : amount > maxTake(u, rule) ? "提现金额超过了本次能提的最大金额"
                : todayCount(u, Store.str(rule, "take_mode")) >= rule.get("dailyTimes").getAsInt()
                        ? "今日该方式的提现次数已用完" : null;
        if (refused != null) {
            JsonObject out = refuse(refused);
            out.addProperty("code", 1);
            return out;
        }
        double fee = fee(rule, amount);
        withdraw(u, c, amount, fee, Store.str(rule, "take_mode"));
        JsonObject out = ok("提现申请已提交", money(fee));
        out.addProperty("code", 0);
        return out;
    }

    /** Withdrawal records of the account, the last first. */
    private static JsonArray getwithdrawalsByUserId(Req r) {
        String userId = user(r.need("userId")).get("userId").getAsString();
        List<JsonObject> rows = store.rows("withdrawals", w -> userId.equals(Store.str(w, "userId")));
        rows.sort(Comparator.comparingInt((JsonObject w) -> w.get("id").getAsInt()).reversed());
        return page(rows, r, r.i("start", 0));
    }

    // ---- balance ledger ----

    /** The account's balance movements, the last first, each with the balance after it (postMoney). */
    static List<JsonObject> ledger(JsonObject u) {
        JsonObject m = merchantOf(u);
        String merchantId = Store.str(m, "id");
        String userId = Store.str(u, "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.rows("orders", o -> merchantId.equals(Store.str(o, "merchantId"))
                && "pay".equals(Store.str(o, "pay_state")) && !"berefund".equals(Store.str(o, "rstate")))) {
            rows.add(entry(Store.str(o, "pay_id"), "income", "order", "订单收入",
                    Double.parseDouble(Store.str(o, "totalMoney")), Store.str(o, "create_time"),
                    Store.str(o, "create_time"), "订单" + Store.str(o, "order_num")));
        }
        for (JsonObject w : store.rows("withdrawals", w -> userId.equals(Store.str(w, "userId"))
                && !"cancel".equals(Store.str(w, "state")))) {
            String done = Store.str(w, "complete_time");
            String cardNo = Store.str(w, "card_no");
            rows.add(entry("TX" + Store.str(w, "id"), "pay", "withdraw", "提现",
                    -Double.parseDouble(Store.str(w, "money")), Store.str(w, "submit_time"),
                    done == null || done.isEmpty() ? Store.str(w, "submit_time") : done,
                    Store.str(w, "bank_name") + " 尾号" + cardNo.substring(Math.max(0, cardNo.length() - 4))));
        }
        rows.sort(Comparator.comparing((JsonObject e) -> Store.str(e, "time")).reversed());
        double after = m.get("money").getAsDouble();
        for (JsonObject e : rows) {
            e.addProperty("postMoney", money(after));
            after -= e.remove("amount").getAsDouble();
        }
        return rows;
    }

    private static JsonObject entry(String payId, String dir, String kind, String type, double amount, String time,
            String completeTime, String remark) {
        JsonObject e = new JsonObject();
        e.addProperty("payId", payId);
        e.addProperty("payType", "income".equals(dir) ? "收入" : "支出");
        e.addProperty("money", (amount >= 0 ? "+" : "-") + money(Math.abs(amount)));
        e.addProperty("amount", amount);
        e.addProperty("time", time);
        e.addProperty("completeTime", completeTime);
        e.addProperty("remark", remark);
        e.addProperty("type", type);
        e.addProperty("itemType", kind);
        e.addProperty("dir", dir);
        return e;
    }

    /** Ledger page (pageNum from 1, pageSize rows) filtered by action, grouped by month: [{monthTime, list}]. */
    private static Object getFlowDetailList(Req r) {
        String action = r.p("action", "all");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : ledger(user(r.need("userId")))) {
            if ("all".equals(action) || action.equals(Store.str(e, "dir")) || action.equals(Store.str(e, "itemType"))) {
                rows.add(e);
            }
        }
        int size = r.i("pageSize", 10);
        int from = (r.i("pageNum", 1) - 1) * size;
        JsonArray months = new JsonArray();
        JsonObject month = null;
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            String mt = Store.str(rows.get(i), "time").substring(0, 7);
            if (month == null || !mt.equals(Store.str(month, "monthTime"))) {
                month = new JsonObject();
                month.addProperty("monthTime", mt);
                month.add("list", new JsonArray());
                months.add(month);
            }
            month.getAsJsonArray("list").add(rows.get(i));
        }
        return ok(months);
    }
}
