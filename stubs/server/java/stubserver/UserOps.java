// Backend stand-in: users, login, registration, passwords and SMS codes, and the application to
// open the online takeout shop (its status is StoreOps' getApplyWaimaiStatus).
// Passwords are stored as the hash the app sends (utils.MD5.GetMD5Code of password + salt literal) and
// compared as received; only the legacy userRegister sends a plain password, which is hashed here with
// the login salt of activity/LoginActivity so that the account can log in there.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import static stubserver.StubServer.EXEC;
import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.array;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.store;

class UserOps {

    /** Salt literal that activity/LoginActivity appends before hashing the login password. */
    static final String LOGIN_SALT = "<PASSWORD_SALT>";
    /** Fields of a user row that never leave the server. */
    private static final String[] SECRET = { "password", "plainPassword", "payPassword", "plainPayPassword" };

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        OPS.put("controller.do?login", UserOps::getAccess);
        OPS.put("ci/wUserController.do?userLogin", UserOps::userLogin);
        OPS.put("ci/wUserController.do?ci/wUserController", UserOps::getUserAccount);
        EXEC.put("userRegister", UserOps::userRegister);
        OPS.put("merchantOpenStoreController.do?ifExistPhone", UserOps::ifExistPhone);
        OPS.put("ci/smsController.do?sendSmsValidateCode", r -> sendCode(r, true));
        OPS.put("ci/smsController.do?sendSms", r -> sendCode(r, false));
        OPS.put("ci/validateCodeController.do?validateCode", UserOps::validateCode);
        OPS.put("merchantOpenStoreController.do?confirmRegister", UserOps::confirmRegister);
        OPS.put("merchantOpenStoreController.do?retrievePassword", UserOps::retrievePassword);
        OPS.put("ci/wUserController.do?merchantSetPaypassword", UserOps::merchantSetPaypassword);
        EXEC.put("VerifyExistPayPassWord", UserOps::verifyExistPayPassWord);
        EXEC.put("existPayPass", UserOps::existPayPass);
        OPS.put("agreementController/getAgreement.do", r -> page("agreementController/getAgreement.do"));
        OPS.put("merchantOpenStoreController.do?openWaimai", UserOps::openWaimai);
    }

    /** App-level session key (not the merchant login): checks the app credentials of the seed's appAccess. */
    private static Object getAccess(Req r) {
        if (!"getAccess".equals(r.p("id"))) {
            throw new Fail("unknown login id: " + r.p("id"));
        }
        for (JsonObject a : store.rows("appAccess", a -> true)) {
            if (a.get("login_name").getAsString().equals(r.p("login_name"))
                    && a.get("password").getAsString().equals(r.p("password"))) {
                String key = new BigInteger(128, RANDOM).toString(16);
                store.table("sessionKeys").add(key);
                JsonObject out = ok(null);
                out.addProperty("sessionkey", key);
                return out;
            }
        }
        throw new Fail("接入账号或密码错误");
    }

    /** Merchant / supplier login by user name or mobile; obj is [user]. */
    private static Object userLogin(Req r) {
        String name = r.need("username");
        JsonObject u = store.find("users", "username", name);
        if (u == null) {
            u = store.find("users", "mobile", name);
        }
        String pw = r.need("password");
        if (u == null || !(pw.equalsIgnoreCase(Store.str(u, "password")) || padPassword(u, pw))) {
            throw new Fail("帐号或密码不正确");
        }
        return ok("登录成功", array(publicUser(u)));
    }

    /**
     * The pad module's login (activity/sell/LoginActivity) hashes with another salt literal that stands for the
     * same salt: a seeded account whose clear password is still the current one is checked under it too.
     */
    private static boolean padPassword(JsonObject u, String hash) {
        String plain = Store.str(u, "plainPassword");
        return plain != null && md5(plain + LOGIN_SALT).equalsIgnoreCase(Store.str(u, "password"))
                && md5(plain + "PASSWORD_SALT_PLACEHOLDER").equalsIgnoreCase(hash);
    }

    /** The user row as the app's User bean reads it: no secrets; name, balance and bid from its merchant. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject out = u.deepCopy();
        for (String s : SECRET) {
            out.remove(s);
        }
        JsonObject m = store.find("merchants", "id", Store.str(u, "merchantId"));
        if (m != null) {
            out.addProperty("merchantName", Store.str(m, "title"));
            out.add("money", m.get("money"));
            out.add("bidding_money", m.get("bidding_money"));
        }
        return out;
    }

    /** Legacy registration step 1: a new free user name. */
    private static Object getUserAccount(Req r) {
        if (!"getUserAccount".equals(r.p("ids"))) {
            throw new Fail("unknown ids: " + r.p("ids"));
        }
        int n = store.nextId("users", "userId");
        while (store.find("users", "username", "wm" + n) != null) {
            n++;
        }
        return ok("wm" + n);
    }

    /** Legacy registration step 2 (plain password). */
    private static JsonArray userRegister(Req r) {
        String username = r.need("username");
        String mobile = r.need("mobile");
        if (store.find("users", "username", username) != null) {
            throw new Fail("用户名已存在");
        }
        if (store.find("users", "mobile", mobile) != null) {
            throw new Fail("手机号已注册");
        }
        createAccount(username, mobile, md5(r.need("password") + LOGIN_SALT), username, null);
        return new JsonArray();
    }

    /** success true = the phone is free. */
    private static Object ifExistPhone(Req r) {
        if (store.find("users", "mobile", r.need("phone")) != null) {
            return refuse("手机号已注册，请直接登录");
        }
        return ok("手机号可以注册", null);
    }

    /**
     * Sends (stores) a 4-digit SMS code for the phone. sendSmsValidateCode echoes it in obj (the app
     * compares it itself); sendSms does not (it is checked later by validateCode).
     */
    private static Object sendCode(Req r, boolean echo) {
        String phone = r.p("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return refuse("手机号码有误");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        store.object("smsCodes").addProperty(phone, code);
        return ok("发送成功", echo ? code : null);
    }

    /** validateCodeStr = mobile + code; the code is used up when it matches. */
    private static Object validateCode(Req r) {
        String s = r.p("validateCodeStr", "");
        for (Map.Entry<String, JsonElement> e : store.object("smsCodes").entrySet()) {
            if (s.equals(e.getKey() + e.getValue().getAsString())) {
                store.object("smsCodes").remove(e.getKey());
                return ok("验证成功", null);
            }
        }
        return refuse("验证码验证失败");
    }

    /** New merchant account: datas = {inviteCode, merchantName, password (hash), phone}. */
    private static Object confirmRegister(Req r) {
        JsonObject d = r.json("datas").getAsJsonObject();
        String phone = Store.str(d, "phone");
        String pw = Store.str(d, "password");
        String name = Store.str(d, "merchantName");
        if (phone == null || pw == null || name == null || phone.isEmpty() || name.isEmpty()) {
            return refuse("注册信息不完整");
        }
        if (store.find("users", "mobile", phone) != null) {
            return refuse("手机号已注册");
        }
        createAccount(phone, phone, pw, name, Store.str(d, "inviteCode"));
        return ok("注册成功", null);
    }

    /** Creates a user and its (ordinary, storeType 2) merchant. */
    private static JsonObject createAccount(String username, String mobile, String pwHash, String title,
            String inviteCode) {
        int merchantId = store.nextId("merchants", "id");
        JsonObject m = new JsonObject();
        m.addProperty("id", merchantId);
        m.addProperty("title", title);
        m.addProperty("mobile", mobile);
        m.addProperty("address", "");
        m.addProperty("notice", "");
        m.addProperty("display", "Y");
        m.addProperty("money", 0);
        m.addProperty("bidding_money", 0);
        m.addProperty("headMerchantId", 0);
        store.table("merchants").add(m);

        JsonObject u = new JsonObject();
        u.addProperty("userId", store.nextId("users", "userId"));
        u.addProperty("merchantId", merchantId);
        u.addProperty("username", username);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", title);
        u.addProperty("merchantSource", "1");
        u.addProperty("storeType", 2);
        u.addProperty("supplyUserType", "0");
        u.addProperty("shopFromType", 1);
        u.addProperty("isCreator", "N");
        u.addProperty("selfCreator", true);
        u.addProperty("posBuyed", false);
        u.addProperty("inviteCode", inviteCode);
        u.addProperty("password", pwHash);
        store.table("users").add(u);
        return u;
    }

    /** New login password for the account of the phone (the SMS code is checked by the app). */
    private static Object retrievePassword(Req r) {
        JsonObject u = store.find("users", "mobile", r.need("phone"));
        if (u == null) {
            return refuse("该手机号未注册");
        }
        u.addProperty("password", r.need("password"));
        return ok("登录密码重置成功！", null);
    }

    /**
     * Sets (reset=1, after "forgot") or changes the pay password. Both need the SMS code last sent to the
     * account's phone; a change also needs the old pay password hash. (The reset screen also sends the login
     * password, hashed with a salt literal other than LoginActivity's, so it cannot be compared and is not.)
     */
    private static Object merchantSetPaypassword(Req r) {
        JsonObject u = store.find("users", "merchantId", r.need("merchantId"));
        if (u == null || !r.p("phone", "").equals(Store.str(u, "mobile"))) {
            return refuse("手机号与账号不符");
        }
        String pay = r.need("payPassword");
        if (!pay.equals(r.p("confirmPassword"))) {
            return refuse("两次输入的密码不一致");
        }
        JsonObject codes = store.object("smsCodes");
        String phone = Store.str(u, "mobile");
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(r.p("validateCode"))) {
            return refuse("验证码验证失败");
        }
        if (!"1".equals(r.p("reset"))
                && !r.p("password", "").equalsIgnoreCase(md5(Store.str(u, "plainPayPassword") + PAY_SALTS[1]))) {
            return refuse("原付款密码不正确");
        }
        String pin = payPin(pay);
        if (pin == null) {
            return refuse("付款密码须为6位数字");
        }
        codes.remove(phone);
        u.addProperty("payPassword", md5(pin + PAY_SALTS[0]));
        u.addProperty("plainPayPassword", pin);
        return ok("付款密码设置成功", null);
    }

    /**
     * Pay password salt literals: store/InputPasswdActivity's (the stored hash, compared by existPayPass), then
     * ChangePayPassWordActivity's and FoundPayPassWordActivity's. The literals differ while they name one salt, so
     * a new pay password (6 digits) is found from its hash and stored as InputPasswdActivity will send it.
     */
    static final String[] PAY_SALTS = { "<PAY_PASSWORD_SALT>", "PAY_PASSWORD_SALT", "PASSWORD_SALT_PLACEHOLDER" };

    /** The 6-digit pay password whose hash with one of PAY_SALTS this is, or null. */
    static String payPin(String hash) {
        if (!hash.matches("[0-9a-fA-F]{32}")) {
            return null;
        }
        byte[] want = new BigInteger("1" + hash, 16).toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (String salt : PAY_SALTS) {
                byte[] text = ("000000" + salt).getBytes(StandardCharsets.UTF_8);
                for (int n = 0; n < 1000000; n++) {
                    for (int i = 5, v = n; i >= 0; i--, v /= 10) {
                        text[i] = (byte) ('0' + v % 10);
                    }
                    if (java.util.Arrays.equals(md.digest(text), 0, 16, want, want.length - 16, want.length)) {
                        return new String(text, 0, 6, StandardCharsets.US_ASCII);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** count = rows of this user WITHOUT a pay password (the app reads 0 as "has one"). */
    private static JsonArray verifyExistPayPassWord(Req r) {
        String id = r.need("userId");
        int count = store.rows("users", u -> id.equals(Store.str(u, "userId"))
                && (Store.str(u, "payPassword") == null || Store.str(u, "payPassword").isEmpty())).size();
        return count(count);
    }

    /** count = 1 when the pay password hash matches. */
    private static JsonArray existPayPass(Req r) {
        String id = r.need("userid");
        String pay = r.p("pay_password", "");
        int count = store.rows("users", u -> id.equals(Store.str(u, "userId"))
                && pay.equalsIgnoreCase(Store.str(u, "payPassword"))).size();
        return count(count);
    }

    private static JsonArray count(int n) {
        JsonObject row = new JsonObject();
        row.addProperty("count", n);
        return array(row);
    }

    /** A static page of the seed's pages table as HTML. */
    static String page(String path) {
        JsonObject p = store.find("pages", "path", path);
        if (p == null) {
            throw new Fail("no such page: " + path);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + Store.str(p, "title") + "</title></head><body>"
                + Store.str(p, "body") + "</body></html>";
    }

    /**
     * Application to open the online takeout shop: datas = {address, cityName, mobile, nickname,
     * latitude, longitude, merchantId, userId}. Stored in waimaiApplications; the merchant's applyWaimaiStatus
     * (read by getApplyWaimaiStatus) becomes 1 (waiting for review) and the user a creator.
     */
    private static Object openWaimai(Req r) {
        JsonObject d = r.json("datas").getAsJsonObject();
        JsonObject m = store.find("merchants", "id", Store.str(d, "merchantId"));
        JsonObject u = store.find("users", "userId", Store.str(d, "userId"));
        if (m == null || u == null || !Store.str(m, "id").equals(Store.str(u, "merchantId"))) {
            return refuse("商家不存在");
        }
        for (String f : new String[] { "nickname", "mobile", "cityName", "address" }) {
            if (Store.str(d, f) == null || Store.str(d, f).trim().isEmpty()) {
                return refuse("请填写完整的店铺信息");
            }
        }
        if (!Store.str(d, "mobile").matches("1\\d{10}")) {
            return refuse("手机号码有误");
        }
        int status = m.has("applyWaimaiStatus") ? m.get("applyWaimaiStatus").getAsInt() : 0;
        if (status == 1 || status == 2) {
            return refuse(status == 1 ? "您的申请正在审核中" : "您已开通线上外卖");
        }
        JsonObject a = d.deepCopy();
        a.addProperty("id", store.nextId("waimaiApplications", "id"));
        a.addProperty("state", 1);
        a.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        store.table("waimaiApplications").add(a);
        m.addProperty("applyWaimaiStatus", 1);
        u.addProperty("isCreator", "Y");
        return ok("申请已提交，请等待审核", null);
    }

    /** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
