// Backend stand-in: the merchant's own store ("mine" tab, api.md 2.2 / 2.5): dashboard, store settings
// page, the state of the "open online takeout" application and the balance summary.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.store;

class StoreOps {

    static void register() {
        OPS.put("merchantController.do?getMyMerchant", StoreOps::getMyMerchant);
        OPS.put("ci/merchantController.do?findMyMechant", StoreOps::findMyMechant);
        OPS.put("merchantOpenStoreController.do?getApplyWaimaiStatus", StoreOps::getApplyWaimaiStatus);
        EXEC.put("getMyMoneyMessage", StoreOps::getMyMoneyMessage);
    }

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
        o.addProperty("all_unpayRebate", "0.00");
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
}
