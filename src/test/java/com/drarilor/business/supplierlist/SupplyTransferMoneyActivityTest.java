/*
 * Walks the withdrawal screen from its validation errors to a finished withdrawal. The screen
 * receives a balance, loads the supplier's bank cards, checks the code and the card choice, sends
 * an SMS code and asks for a payment password in a second screen. On that screen's result it
 * submits the withdrawal. The test then reads the backend's JSON to confirm the balance fell by
 * the amount and that a withdrawal record names the user, card and amount.
 */
package com.drarilor.business.supplierlist;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The supplier's old withdrawal screen, which nothing starts: the host starts it with the balance. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTransferMoneyActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000003", "333333");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * Returns the element of the merchants array with this id, or null.
	 */
	private static JsonObject merchant(int id) throws Exception {
		for (JsonElement m : backend().getAsJsonArray("merchants")) {
			if (m.getAsJsonObject().get("id").getAsInt() == id) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Reads the code the backend stored for the supplier's phone. A missing entry or a read error
	 * gives null, so waitFor keeps polling until the send request has been answered.
	 */
	private static String smsCode() {
		try {
			JsonObject codes = backend().getAsJsonObject("smsCodes");
			return codes == null || !codes.has("13800000003") ? null : codes.get("13800000003").getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void withdrawsPartOfTheBalanceToAChosenCard() throws Exception {
		SupplyTransferMoneyActivity cash = Robolectric.buildActivity(SupplyTransferMoneyActivity.class,
				new Intent().putExtra("money", "8800.00")).setup().get();
		ListView cards = (ListView) cash.findViewById(R.id.lv_my_bank);
		// The card list loads asynchronously; two cards are expected for this account.
		waitFor(() -> cards.getAdapter().getCount() == 2);
		assertEquals("¥8800.00", text(cash, R.id.account_balance_tv));

		EditText code = (EditText) cash.findViewById(R.id.et_code);
		// The code is checked before the card. With the field empty the code message shows, and
		// once 1234 is typed the card check fails instead.
		cash.findViewById(R.id.bt_confirm_apply).performClick();
		assertEquals("验证码为四位数字..", ShadowToast.getTextOfLatestToast());
		code.setText("1234");
		cash.findViewById(R.id.bt_confirm_apply).performClick();
		assertEquals("请选取您的银行卡", ShadowToast.getTextOfLatestToast());

		cash.findViewById(R.id.tv_choose_card).performClick();
		assertEquals(View.VISIBLE, cards.getVisibility());
		// Selects the card at position 1 with id 1, and that card's label replaces the choose-card
		// text.
		cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
		assertEquals("中国建设银行(5432)", text(cash, R.id.tv_choose_card));
		((CheckBox) cash.findViewById(R.id.get_method_cb)).setChecked(true);
		((CheckBox) cash.findViewById(R.id.get_method_cb)).setChecked(false);
		((EditText) cash.findViewById(R.id.part_get_et)).setText("200");

		// Sends the SMS code, which the backend records under the phone where smsCode reads it.
		cash.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsCode() != null);
		code.setText(smsCode());
		cash.findViewById(R.id.bt_confirm_apply).performClick();
		// A correct code makes the screen start the password screen rather than submit at once.
		// The wait polls until that start has been recorded.
		waitFor(() -> shadowOf(cash).peekNextStartedActivity() != null);
		Intent pwIntent = shadowOf(cash).getNextStartedActivity();
		assertEquals(InputPasswdActivity.class.getName(), pwIntent.getComponent().getClassName());
		InputPasswdActivity pw = Robolectric.buildActivity(InputPasswdActivity.class, pwIntent).setup().get();
		((EditText) ((ViewGroup) pw.findViewById(R.id.gpv_normal)).getChildAt(0)).setText("123456");
		pw.findViewById(R.id.bt_ok).performClick();
		waitFor(pw::isFinishing);
		// Robolectric does not pass results between screens built separately, so the password
		// screen's result code and intent are handed to the withdrawal screen by hand.
		shadowOf(cash).receiveResult(pwIntent, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());

		waitFor(cash::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// 8800 less the partial amount of 200 leaves 8600 on the merchant record with id 1004.
		assertEquals(8600.0, merchant(1004).get("money").getAsDouble(), 0.001);
		JsonObject last = null;
		// The loop leaves the last element of the withdrawals array in last, and the asserts below
		// expect the withdrawal just made.
		for (JsonElement e : backend().getAsJsonArray("withdrawals")) {
			last = e.getAsJsonObject();
		}
		assertEquals(3, last.get("userId").getAsInt());
		assertEquals(4, last.get("cardId").getAsInt());
		assertTrue(last.toString(), last.get("money").getAsDouble() == 200);
	}
}
