// Backend stand-in: the collect-money tab: scan-to-collect for WeChat, Alipay and the platform pay.
// The merchant scans the payer's pay code (authCode). A WeChat code is 18 digits starting 10-15, an Alipay code
// 16-24 digits starting 25-30 (the formats the two wallets show); a platform code is a row of table
// platformPayers, whose balance pays. A collected payment becomes a paid orders row (order_type "direct_pay")
// and is added to the merchant's balance (merchants[].money).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.store;

class CollectOps {

    static void register() {
        OPS.put("ci/merchantScanOrderController.do?merchantOnWeixinPay", r -> collect(r, "weixinpay"));
        OPS.put("ci/merchantScanOrderController.do?merchantOnAliPay", r -> collect(r, "alipay"));
        OPS.put("ci/merchantScanOrderController.do?merchantOnPlatformPay", r -> collect(r, "balance"));
    }

    private static Object collect(Req r, String payType) {
        JsonObject m = StoreOps.merchant(r);
        double amount;
        try {
            amount = Double.parseDouble(r.need("origin"));
        } catch (NumberFormatException e) {
            throw new Fail("金额格式有误");
        }
        if (amount <= 0 || amount > 10000) {
            throw new Fail("收款金额须在0.01至10000元之间");
        }
        String code = r.need("authCode").trim();
        JsonObject payer = null;
        // Only the digit pattern of a WeChat or Alipay pay code is checked here, and no wallet is
        // asked to pay, so any code of that form is collected and credited to the merchant; a real
        // scan-to-pay collection is debited from the payer by the wallet's provider.
        if ("weixinpay".equals(payType) && !code.matches("1[0-5]\\d{16}")) {
            throw new Fail("不是有效的微信付款码");
        } else if ("alipay".equals(payType) && !code.matches("(2[5-9]|30)\\d{14,22}")) {
            throw new Fail("不是有效的支付宝付款码");
        } else if ("balance".equals(payType)) {
            payer = store.find("platformPayers", "payCode", code);
            if (payer == null) {
                throw new Fail("会员付款码无效");
            }
            if (payer.get("balance").getAsDouble() < amount) {
                throw new Fail("会员余额不足");
            }
            payer.addProperty("balance", Math.round((payer.get("balance").getAsDouble() - amount) * 100) / 100.0);
        }
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        int id = store.nextId("orders", "id");
        String payId = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
        String money = StoreOps.money(amount);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("merchantId", m.get("id").getAsInt());
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("pay_state", "pay");
        o.addProperty("state", "done");
        o.addProperty("rstate", "normal");
        o.addProperty("order_type", "direct_pay");
        o.addProperty("sale_type", 2);
        o.addProperty("origin", money);
        o.addProperty("totalMoney", money);
        o.addProperty("create_time", time);
        o.addProperty("pay_time", time);
        o.addProperty("pay_id", payId);
        o.addProperty("payType", payType);
        o.addProperty("remark", r.p("remark", ""));
        o.addProperty("username", payer == null ? "" : Store.str(payer, "userName"));
        o.add("merchantOrderDetail", new JsonArray());
        store.table("orders").add(o);
        m.addProperty("money", Math.round((m.get("money").getAsDouble() + amount) * 100) / 100.0);
        JsonObject out = new JsonObject();
        out.addProperty("completeTime", time);
        out.addProperty("payId", payId);
        return ok("收款成功", out);
    }
}
