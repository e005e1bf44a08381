/*
 * Drives registration, password reset, opening the online takeaway shop and binding a collection
 * card, starting from the login and main screens, against the test backend. Each test starts from
 * a reset backend and ends by waiting for answers and logging out. Screens are chained by waiting
 * for the next started intent and building that activity. SMS codes are read from the backend's
 * smsCodes, as the user would read them on the phone. Each outcome is checked against the
 * backend's users, merchants, waimaiApplications and bankCards.
 */
package com.drarilor.waimai_business.register_and_openshop;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.webview.PublicWebViewActivity;
import com.drarilor.business.supply.BaiduAddressActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registration, password reset and opening the online takeaway shop, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndOpenShopTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static Intent next(Activity a) throws InterruptedException {
		// The start follows an asynchronous answer, so the test waits for the intent before taking
		// it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks, then waits for the toast with this text (the answer, not any toast that comes first), shown last. */
	private static void toastAfter(String text, Runnable click) throws InterruptedException {
		// Resets the toasts first, so only a toast shown after this click with exactly this text
		// ends the wait.
		ShadowToast.reset();
		click.run();
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static JsonObject user(String mobile) throws Exception {
		for (com.google.gson.JsonElement u : backend().getAsJsonArray("users")) {
			if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject merchant(int id) throws Exception {
		for (com.google.gson.JsonElement m : backend().getAsJsonArray("merchants")) {
			if (m.getAsJsonObject().get("id").getAsInt() == id) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** The SMS code the backend sent to the phone (what the user reads on the phone). */
	private static String smsCode(String phone) throws Exception {
		JsonObject codes = backend().getAsJsonObject("smsCodes");
		// Returns null when the backend has no smsCodes object or no code for this phone, which
		// means no code was sent.
		return codes == null || !codes.has(phone) ? null : codes.get(phone).getAsString();
	}

	/** The launcher's register link, the phone and its SMS code; returns the first register screen. */
	private static BussinessRegisterActivity registerScreen(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_account).performClick();
		Intent i = next(login);
		assertEquals(BussinessRegisterActivity.class.getName(), i.getComponent().getClassName());
		BussinessRegisterActivity reg = Robolectric.buildActivity(BussinessRegisterActivity.class, i).setup().get();
		type(reg, R.id.bussiness_register_phone_et, phone);
		// The code request is sent here. Callers wait for its answer with codeAnswered.
		reg.findViewById(R.id.bussiness_register_get_check_bu).performClick();
		return reg;
	}

	/** Waits until the register or reset screen has the answer with the code that the backend sent to the phone. */
	private static void codeAnswered(Activity reg, String phone) throws InterruptedException {
		waitFor(() -> {
			try {
				// Reads the screen's private returnCheckNum by reflection. The wait ends when it
				// equals the backend's code, which means the screen has the answer. Checked
				// exceptions are wrapped because the lambda cannot throw them.
				return smsCode(phone) != null && smsCode(phone).equals(ReflectionHelpers.getField(reg, "returnCheckNum"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void registerOpensTheMainScreenAndTheAccountIsStored() throws Exception {
		BussinessRegisterActivity reg = registerScreen("13900001111");
		codeAnswered(reg, "13900001111");
		type(reg, R.id.bussiness_register_check_num_et, smsCode("13900001111"));
		reg.findViewById(R.id.bussiness_register_agree_cb).performClick();
		// Next is enabled only after a code is typed and the agreement box is checked.
		assertTrue(reg.findViewById(R.id.bussiness_register_next_bu).isEnabled());

		assertEquals("《用户服务协议》", ((TextView) reg.findViewById(R.id.register_agreement_bu)).getText().toString());
		reg.findViewById(R.id.register_agreement_bu).performClick();
		Intent page = next(reg);
		assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
		PublicWebViewActivity web = Robolectric.buildActivity(PublicWebViewActivity.class, page).setup().get();
		// Only the prefix is compared, because the currentTime parameter changes on each load.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.public_webview)).getLastLoadedUrl()
				.startsWith("http://merchant-center.example/agreementController/getAgreement.do?currentTime="));

		reg.findViewById(R.id.bussiness_register_next_bu).performClick();
		Intent second = next(reg);
		assertEquals(BussinessRegisterNextActivity.class.getName(), second.getComponent().getClassName());
		BussinessRegisterNextActivity form = Robolectric.buildActivity(BussinessRegisterNextActivity.class, second)
				.setup().get();
		type(form, R.id.bussiness_register_shop_name_et, "新张面馆");
		type(form, R.id.bussiness_register_login_pass_et, "abc123");
		form.findViewById(R.id.bussiness_register_sure_register_bu).performClick();
		Intent main = next(form);

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		JsonObject stored = user("13900001111");
		// The stored password is the MD5 hash of the typed password joined with a fixed suffix,
		// not the plain text.
		assertEquals(MD5.GetMD5Code("abc123" + "@4!@#@W$%@"), stored.get("password").getAsString());
		assertEquals(stored.get("merchantId").getAsInt(), App.user.getMerchantId());
		assertEquals("新张面馆", App.user.getMerchantName());
		// The new account is logged in with its own merchant, the shop name from the form, and
		// store type 2.
		assertEquals(2, App.user.getStoreType());
	}

	@Test
	public void registerRefusesAPhoneWithAnAccountAWrongCodeAndAChangedPhone() throws Exception {
		BussinessRegisterActivity reg = registerScreen("13800000001");
		waitFor(() -> "手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		// The registered phone is refused before any code is sent.
		assertNull(smsCode("13800000001"));

		BussinessRegisterActivity other = registerScreen("13900002222");
		codeAnswered(other, "13900002222");
		// Picks a code that surely differs from the sent one: "1111" if the sent code is "0000",
		// otherwise "0000".
		String wrong = smsCode("13900002222").equals("0000") ? "1111" : "0000";
		type(other, R.id.bussiness_register_check_num_et, wrong);
		other.findViewById(R.id.bussiness_register_agree_cb).performClick();
		toastAfter("您输入的验证码有误，请重新输入！",
				() -> other.findViewById(R.id.bussiness_register_next_bu).performClick());
		assertNull(shadowOf(other).getNextStartedActivity());

		// the right code, but the phone was changed after it was sent
		type(other, R.id.bussiness_register_check_num_et, smsCode("13900002222"));
		// The code matches, but it was sent to another phone, so it is refused. The code is tied
		// to the phone it was sent to.
		type(other, R.id.bussiness_register_phone_et, "13900003333");
		toastAfter("您输入的验证码有误，请重新输入！",
				() -> other.findViewById(R.id.bussiness_register_next_bu).performClick());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	/** The forgot-password link, phone, the SMS code (or the given wrong one) and the new password. */
	private static ResetLoginPasswordActivity reset(String phone, String newPassword, boolean rightCode)
			throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_login_password_tv).performClick();
		ResetLoginPasswordActivity reset = Robolectric.buildActivity(ResetLoginPasswordActivity.class, next(login))
				.setup().get();
		type(reset, R.id.reset_login_password_phone_et, phone);
		reset.findViewById(R.id.reset_login_password_get_check_bu).performClick();
		codeAnswered(reset, phone);
		String code = smsCode(phone);
		// The wrong code is chosen the same way as in the registration test, so it never equals
		// the sent one.
		type(reset, R.id.reset_login_password_check_num_et, rightCode ? code : code.equals("0000") ? "1111" : "0000");
		type(reset, R.id.reset_login_password_new_password_et, newPassword);
		return reset;
	}

	@Test
	public void resetPasswordStoresTheNewOneAndTheOldOneFails() throws Exception {
		ResetLoginPasswordActivity screen = reset("13800000001", "654321", true);
		toastAfter("登录密码重置成功！", () -> screen.findViewById(R.id.reset_login_password_sure).performClick());
		assertTrue(screen.isFinishing());
		// After the reset, the stored hash is the new password's.
		assertEquals(MD5.GetMD5Code("654321" + "PASSWORD_SALT_PLACEHOLDER"),
				user("13800000001").get("password").getAsString());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, "13800000001");
		type(login, R.id.pwd, "111111");
		// The old password is now refused on the launcher login, and no user is set.
		toastAfter("帐号或密码不正确", () -> login.findViewById(R.id.btn_login).performClick());
		assertNull(App.user);

		// the new one logs in where the code hashes the login password as the reset screen does (the pad login)
		com.brasavo.waimai_business.activity.sell.LoginActivity pad = Robolectric
				.buildActivity(com.brasavo.waimai_business.activity.sell.LoginActivity.class).setup().get();
		type(pad, R.id.txtusername, "13800000001");
		type(pad, R.id.txtusernpwd, "654321");
		pad.findViewById(R.id.btnlogin).performClick();
		waitFor(() -> App.user != null);
		// The account that was reset belongs to merchant 1001.
		assertEquals(1001, App.user.getMerchantId());
	}

	@Test
	public void resetWithAWrongCodeOrAChangedPhoneKeepsThePassword() throws Exception {
		String before = user("13800000002").get("password").getAsString();
		ResetLoginPasswordActivity screen = reset("13800000002", "654321", false);
		toastAfter("您输入的验证码有误，请重新输入！",
				() -> screen.findViewById(R.id.reset_login_password_sure).performClick());
		// Idles briefly so that a late finish would show before isFinishing is checked.
		TestSupport.idleFor(300);
		assertFalse(screen.isFinishing());
		assertEquals(before, user("13800000002").get("password").getAsString());

		// the right code, but the phone was changed after it was sent: neither password changes
		String other = user("13800000001").get("password").getAsString();
		type(screen, R.id.reset_login_password_check_num_et, smsCode("13800000002"));
		type(screen, R.id.reset_login_password_phone_et, "13800000001");
		toastAfter("您输入的验证码有误，请重新输入！",
				() -> screen.findViewById(R.id.reset_login_password_sure).performClick());
		TestSupport.idleFor(300);
		assertFalse(screen.isFinishing());
		assertEquals(before, user("13800000002").get("password").getAsString());
		assertEquals(other, user("13800000001").get("password").getAsString());
	}

	/** The goods tab of the main screen for an account that has not applied yet: its dialog's apply button. */
	private static OpenOnLineOutSaleActivity openShopScreen() throws Exception {
		// login returns the intent that opens the main screen for this account, which has not
		// applied yet.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("13800000004", "444444")).setup()
				.get();
		// Clears earlier dialogs so the latest one is the dialog the tab opens.
		ShadowDialog.reset();
		View goodsTab = goodsTab(main);
		goodsTab.performClick();
		waitForFrames(() -> TestSupport.shownDialog("申请开通线上外卖可以增加每日订单量哦"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("申请开通线上外卖可以增加每日订单量哦",
				((TextView) d.findViewById(R.id.public_dialog_content)).getText().toString());
		// The dialog's apply button starts the application screen.
		d.findViewById(R.id.public_dialog_true).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenOnLineOutSaleActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(OpenOnLineOutSaleActivity.class, i).setup().get();
	}

	/** Like waitFor, letting the looper's clock run too, so that the pager lays out the tab it shows. */
	private static void waitForFrames(java.util.function.BooleanSupplier done) throws InterruptedException {
		waitFor(() -> {
			// Each poll advances the main looper by 50 ms before checking, so delayed layout work
			// runs.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return done.getAsBoolean();
		});
	}

	/** The goods tab in the main screen's tab row (the row below the pager). */
	private static View goodsTab(MainActivity main) {
		// The goods tab is the "商品" text inside the tab row's second child.
		return findText(((ViewGroup) main.findViewById(R.id.home_tabView)).getChildAt(1), "商品");
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void openTheTakeawayShopFromTheGoodsTab() throws Exception {
		OpenOnLineOutSaleActivity open = openShopScreen();
		type(open, R.id.open_onLine_shop_name_et, "街角小馆外卖");
		type(open, R.id.open_onLine_shop_phone_et, "13800000004");

		// the shop address from the map page: the located position
		open.findViewById(R.id.open_onLine_shop_address_tv).performClick();
		Intent map = shadowOf(open).getNextStartedActivity();
		assertEquals(BaiduAddressActivity.class.getName(), map.getComponent().getClassName());
		BaiduAddressActivity pick = Robolectric.buildActivity(BaiduAddressActivity.class, map).setup().get();
		TextView located = (TextView) pick.findViewById(R.id.baidu_address_now);
		// The address text gets the located-position prefix only once the location answer arrives.
		waitFor(() -> located.getText().toString().startsWith("当前位置("));
		String address = located.getText().toString();
		located.performClick();
		// Hands the map screen's result code and intent back to the application screen, as the
		// system would.
		shadowOf(open).receiveResult(map, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		// the region list: the second province
		waitFor(() -> {
			// The click repeats on each poll until a window with the picker's finish button
			// exists.
			open.findViewById(R.id.open_onLine_shop_select_city_tv).performClick();
			return lastWindowWith(R.id.citySelect_finish) != null;
		});
		View pop = lastWindowWith(R.id.citySelect_finish);
		com.brasavo.waimai_business.city.CityPicker picker = (com.brasavo.waimai_business.city.CityPicker) pop
				.findViewById(R.id.pop_citySelect_citypicker);
		((com.brasavo.waimai_business.widget.WheelView.WheelView) picker.getChildAt(0)).setCurrentItem(1);
		String region = picker.getCity_string();
		pop.findViewById(R.id.citySelect_finish).performClick();
		assertEquals(region, ((TextView) open.findViewById(R.id.open_onLine_shop_select_city_tv)).getText().toString());

		toastAfter("申请已提交，请等待审核", () -> open.findViewById(R.id.open_onLine_shop_sure_bu).performClick());
		assertTrue(open.isFinishing());
		// The backend holds one application, which stores the typed name, the picked region and
		// the located address.
		JsonObject app = backend().getAsJsonArray("waimaiApplications").get(0).getAsJsonObject();
		assertEquals("街角小馆外卖", app.get("nickname").getAsString());
		assertEquals(region, app.get("cityName").getAsString());
		assertEquals(address, app.get("address").getAsString());
		// The latitude must match BaiduLocationManager's current position to within 1e-9.
		assertEquals(Double.parseDouble(com.drarilor.business.util.BaiduLocationManager.getNowAddress().getLatitude()),
				app.get("latitude").getAsDouble(), 1e-9);
		// The merchant's applyWaimaiStatus becomes 1 after applying.
		assertEquals(1, merchant(1005).get("applyWaimaiStatus").getAsInt());

		// the goods tab now shows what the backend holds: waiting for review
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowDialog.reset();
		goodsTab(again).performClick();
		waitForFrames(() -> TestSupport.shownDialog("您申请的线上外卖正在审核中"));
		assertEquals("您申请的线上外卖正在审核中", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.public_dialog_content)).getText().toString());
	}

	@Test
	public void openShopWithEmptyFieldsIsRefused() throws Exception {
		OpenOnLineOutSaleActivity open = openShopScreen();
		// sent as the screen opens: every field empty
		toastAfter("请填写完整的店铺信息", () -> open.findViewById(R.id.open_onLine_shop_sure_bu).performClick());
		assertFalse(open.isFinishing());
		// The merchant record still has no applyWaimaiStatus field at all.
		assertFalse(merchant(1005).has("applyWaimaiStatus"));
		// once typing starts, the button waits for all four fields
		type(open, R.id.open_onLine_shop_name_et, "街角小馆外卖");
		type(open, R.id.open_onLine_shop_phone_et, "13800000004");
		// With only the name and phone filled, the button stays disabled.
		assertFalse(open.findViewById(R.id.open_onLine_shop_sure_bu).isEnabled());
	}

	/** The collection card screen, as the balance screen opens it for an account without a card. */
	private static AddGetMoneyCardActivity cardScreen(String cardNo) throws Exception {
		AddGetMoneyCardActivity a = Robolectric.buildActivity(AddGetMoneyCardActivity.class).setup().get();
		type(a, R.id.add_get_card_branch_bank_name, "科技园支行");
		type(a, R.id.add_get_card_bank_nums, cardNo);
		type(a, R.id.add_get_card_person_name, "张店长");
		type(a, R.id.add_get_card_phone_num, "13800000001");
		waitFor(() -> {
			// The bank field is clicked again on each poll until the bank list popup exists.
			a.findViewById(R.id.add_get_card_bank_name).performClick();
			return lastWindowWith(R.id.pop_bank_list_lv) != null;
		});
		android.widget.ListView banks = (android.widget.ListView) lastWindowWith(R.id.pop_bank_list_lv)
				.findViewById(R.id.pop_bank_list_lv);
		// populateItems lays out the popup's rows so that performItemClick can pick the third
		// bank.
		shadowOf(banks).populateItems();
		shadowOf(banks).performItemClick(2);
		return a;
	}

	@Test
	public void theCollectionCardIsStoredOnceForItsNumber() throws Exception {
		login("13800000001", "111111");
		// The card count before saving, so the new card is expected at index cards.
		int cards = backend().getAsJsonArray("bankCards").size();
		AddGetMoneyCardActivity a = cardScreen("6222000011112222333");
		assertEquals("招商银行", ((TextView) a.findViewById(R.id.add_get_card_bank_name)).getText().toString());
		assertTrue(a.findViewById(R.id.add_get_card_save_bu).isEnabled());
		toastAfter("绑定成功！", () -> a.findViewById(R.id.add_get_card_save_bu).performClick());
		assertTrue(a.isFinishing());
		com.google.gson.JsonArray stored = backend().getAsJsonArray("bankCards");
		assertEquals(cards + 1, stored.size());
		assertTrue(stored.get(cards).toString().contains("6222000011112222333"));
		assertEquals("科技园支行", stored.get(cards).getAsJsonObject().get("openingBank").getAsString());

		AddGetMoneyCardActivity again = cardScreen("6222000011112222333");
		// Saving the same card number a second time is refused, and the number of stored cards
		// does not change.
		toastAfter("绑定失败！", () -> again.findViewById(R.id.add_get_card_save_bu).performClick());
		assertFalse(again.isFinishing());
		assertEquals(cards + 1, backend().getAsJsonArray("bankCards").size());
	}

	/**
	 * Returns the last window in WindowManagerGlobal's list that contains id, or null if there is
	 * none.
	 */
	private static View lastWindowWith(int id) {
		View found = null;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(id) != null) {
				found = v;
			}
		}
		return found;
	}
}
