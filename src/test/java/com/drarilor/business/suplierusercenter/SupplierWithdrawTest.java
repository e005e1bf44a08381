/*
 * Walks a supplier withdrawal under Robolectric from the account tab through the transfer screen,
 * an SMS code, the pay-password screen and the success screen, then checks the backend. The set-up
 * only resets the backend; the test logs in and builds the main screen itself, and the tear-down
 * closes that screen only if it was built. The SMS code is read back from what the backend
 * recorded for the phone. The password screen's result is handed to the transfer screen by hand
 * with receiveResult, since the two activities are built separately.
 */
package com.drarilor.business.suplierusercenter;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.account.TransferMoneyActivity2;
import com.brasavo.waimai_business.account.TransferMoneyOkActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The supplier's withdrawal from the account tab, through the wallet's screens. */
@RunWith(RobolectricTestRunner.class)
public class SupplierWithdrawTest {

	/**
	 * Null until the test builds the main screen, which is why the tear-down checks it.
	 */
	private ActivityController<SuplierMainActivity> mainScreen;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screen closes before the log-out, as the app's own log-out does
		if (mainScreen != null) {
			mainScreen.pause().stop().destroy();
		}
		App.logout();
	}

	/**
	 * Supplier's money found by id; it returns -1 if the record is missing, so the balance
	 * assertion then fails.
	 */
	private static double supplierMoney() throws Exception {
		for (JsonElement m : backend().getAsJsonArray("merchants")) {
			if (m.getAsJsonObject().get("id").getAsInt() == 1004) {
				return m.getAsJsonObject().get("money").getAsDouble();
			}
		}
		return -1;
	}

	@Test
	public void withdrawsToTheSuppliersCard() throws Exception {
		Intent next = TestSupport.login("13800000003", "333333");
		mainScreen = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		SuplierMainActivity main = mainScreen.get();
		waitFor(() -> main.findViewById(R.id.name) != null && text(main, R.id.name).length() > 0);
		// The income area opens the wallet's transfer screen.
		main.findViewById(R.id.today_will_income_ll).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TransferMoneyActivity2.class.getName(), intent.getComponent().getClassName());
		TransferMoneyActivity2 cash = Robolectric.buildActivity(TransferMoneyActivity2.class, intent).setup().get();
		// Waits until the card label holds a bracketed card ending and the day count is filled.
		waitFor(() -> text(cash, R.id.tv_choose_card).contains("(") && text(cash, R.id.day_count).length() > 0);
		assertEquals("￥8800.00", text(cash, R.id.account_balance_tv));
		assertEquals("中国工商银行(7788)", text(cash, R.id.tv_choose_card));

		EditText amount = (EditText) cash.findViewById(R.id.part_get_et);
		amount.setText("90000");
		// 90000 is above the 8800.00 balance, so the apply is refused on the amount alone, with no
		// code entered yet.
		cash.findViewById(R.id.bt_confirm_apply).performClick();
		assertEquals("提现金额超过了本次能提的最大金额，请重新输入", ShadowToast.getTextOfLatestToast());

		amount.setText("100");
		// Asks the backend to issue a code for the supplier's phone.
		cash.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsCode() != null);
		((EditText) cash.findViewById(R.id.et_code)).setText(smsCode());
		// With a valid amount and code, the apply opens the password screen once its request is
		// answered.
		cash.findViewById(R.id.bt_confirm_apply).performClick();
		waitFor(() -> shadowOf(cash).peekNextStartedActivity() != null);
		Intent pwIntent = shadowOf(cash).getNextStartedActivity();
		assertEquals(InputPasswdActivity.class.getName(), pwIntent.getComponent().getClassName());

		InputPasswdActivity pw = Robolectric.buildActivity(InputPasswdActivity.class, pwIntent).setup().get();
		ViewGroup grid = (ViewGroup) pw.findViewById(R.id.gpv_normal);
		((EditText) grid.getChildAt(0)).setText("123456");
		// All six digits go into the first child of the password grid.
		pw.findViewById(R.id.bt_ok).performClick();
		waitFor(pw::isFinishing);
		assertEquals(101, shadowOf(pw).getResultCode());
		// The transfer screen gets the password screen's result code and intent through
		// receiveResult.
		shadowOf(cash).receiveResult(pwIntent, 101, shadowOf(pw).getResultIntent());

		waitFor(() -> shadowOf(cash).peekNextStartedActivity() != null);
		assertEquals(TransferMoneyOkActivity.class.getName(),
				shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
		// 8800.00 - 100 = 8700, the balance after this withdrawal.
		assertEquals(8700.0, supplierMoney(), 0.001);
		JsonObject w = null;
		// The last matching withdrawal for the supplier's user is kept, and it must hold 100.
		for (JsonElement e : backend().getAsJsonArray("withdrawals")) {
			if (e.getAsJsonObject().get("userId").getAsInt() == 3) {
				w = e.getAsJsonObject();
			}
		}
		assertTrue(String.valueOf(w), w != null && w.get("money").getAsDouble() == 100);
	}

	/**
	 * Returns null until the backend holds a code for the phone, and also on any exception while
	 * reading, so waitFor keeps polling.
	 */
	private static String smsCode() {
		try {
			JsonObject codes = backend().getAsJsonObject("smsCodes");
			return codes == null || !codes.has("13800000003") ? null : codes.get("13800000003").getAsString();
		} catch (Exception e) {
			return null;
		}
	}
}
