package com.brasavo.waimai_business.account;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.idleFor;
import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.resetBackend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.store.CashRecordActivity;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.brasavo.waimai_business.activity.store.TransferMoneyActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet from the mine tab: balance, balance ledger, both withdraw flows. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void seed() throws Exception {
		// Reseeding makes balances such as 1280.50 and the daily withdrawal counts start from
		// seed.json, so a withdrawal made in one test does not use up another test's daily limit.
		resetBackend();
	}

	@After
	public void logout() throws Exception {
		// Pending answers are drained before logout, so none of them lands in the next test's
		// screens.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** All texts a view shows, joined by "|". */
	public static String shown(View v) {
		// Walks depth first, parent before children. Visibility is checked only on the text view
		// itself, so texts inside a hidden layout are still collected. A leading '|' in an
		// expected row is an empty visible text view.
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The rows a list shows, one string each. */
	public static String[] rows(ListView list) {
		// Asks the adapter for a new view of every row, passing no recycled view. Rows off screen
		// are therefore included, and the length is the adapter's count, not the number of visible
		// rows.
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = shown(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	/**
	 * Throws if the id is absent on that screen or is not a TextView.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The next started screen of the activity, which must be of the class; the screen is built and shown. */
	public static <T extends Activity> T open(Activity from, Class<T> c) throws InterruptedException {
		// peek waits without taking the intent; get then takes it off the queue, so the next open
		// sees the screen started after this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names makes a wrong screen fail here, not as a cast error later.
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Launcher -> main screen -> mine tab -> its balance row: the balance screen with its data in. */
	public static AccountBalanceActivity openBalance(String account, String password, String balance) throws Exception {
		// login returns the intent that the login screen started, and the main screen is built
		// from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(account, password)).setup().get();
		AbBottomTabView tabs = (AbBottomTabView) main.findViewById(R.id.home_tabView);
		((ViewGroup) tabs.getChildAt(1)).getChildAt(4).performClick();
		// The field is null until the tab's page is built, hence the null check before reading it.
		waitFor(() -> main.findViewById(R.id.fsn_yuer) != null && balance.equals(text(main, R.id.fsn_yuer)));
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the tabs started on their own
		}
		// Once the queue is drained, open reads the intent of this click, not one queued earlier.
		main.findViewById(R.id.fsn_yuer_layout).performClick();
		AccountBalanceActivity ab = open(main, AccountBalanceActivity.class);
		// The balance screen prefixes the amount with ¥: 1280.50 shows as ¥1280.50.
		waitFor(() -> ("¥" + balance).equals(text(ab, R.id.account_balance_tv)));
		// its withdraw button goes on once the answer that the balance may be withdrawn is in
		waitFor(() -> ReflectionHelpers.<Boolean>getField(ab, "isCanGetMoney"));
		return ab;
	}

	/** The pay password screen started for a result: type it, press ok, hand its result back. */
	public static void payPassword(Activity from, String pw) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent in = shadowOf(from).getNextStartedActivity();
		// The pay password screen is built from the very intent that started it. Its result goes
		// back with that intent through receiveResult, standing in for the framework after finish.
		InputPasswdActivity input = Robolectric.buildActivity(InputPasswdActivity.class, in).setup().get();
		((EditText) ((ViewGroup) input.findViewById(R.id.gpv_normal)).getChildAt(0)).setText(pw);
		input.findViewById(R.id.bt_ok).performClick();
		// Waiting for finish ensures the result code and intent are set before they are read.
		waitFor(input::isFinishing);
		shadowOf(from).receiveResult(in, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	public static boolean smsSent(String phone) {
		try {
			// backend() parses the state again on each call. Checked exceptions are rethrown
			// unchecked, so this can run inside a waitFor lambda.
			return backend().has("smsCodes") && backend().getAsJsonObject("smsCodes").has(phone);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String smsCode(String phone) throws Exception {
		// Throws if no code is held for the phone, so call it only after smsSent.
		return backend().getAsJsonObject("smsCodes").get(phone).getAsString();
	}

	/** The SMS code the backend holds for the phone, or null. */
	public static String smsCodeOrNull(String phone) {
		try {
			return smsSent(phone) ? smsCode(phone) : null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static JsonObject lastWithdrawal() throws Exception {
		// Takes the last element of the array; an empty array makes get(-1) throw.
		JsonArray w = backend().getAsJsonArray("withdrawals");
		return w.get(w.size() - 1).getAsJsonObject();
	}

	public static double money(int merchantId) throws Exception {
		// The tests read merchant 1001 after withdrawing as 13800000001, and merchant 1005 after
		// withdrawing as 13800000004.
		for (com.google.gson.JsonElement m : backend().getAsJsonArray("merchants")) {
			if (m.getAsJsonObject().get("id").getAsInt() == merchantId) {
				return m.getAsJsonObject().get("money").getAsDouble();
			}
		}
		throw new AssertionError("no merchant " + merchantId);
	}

	@Test
	public void balanceAndLedgerWithItsFilter() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		assertTrue(shown(ab.findViewById(R.id.my_buy_cards_ev)).contains("有2张结算卡"));
		assertTrue(shown(ab.findViewById(R.id.pay_pass_ev)).contains("已设置"));

		ab.findViewById(R.id.title_right).performClick();
		BalanceDetailListActivity detail = open(ab, BalanceDetailListActivity.class);
		ListView list = ((MyPullToRefreshView) detail.findViewById(R.id.balance_detail_list_mptv)).getRefreshableView();
		// A count above 2 means entries have arrived, not only a header.
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Rows are joined with newlines, so "\n2026-12|" matches only a row that is that month
		// header alone.
		String all = String.join("\n", rows(list));
		// a month header, then paid orders (not refunded) and withdrawals (not cancelled), the last first
		assertTrue(all.contains("\n2026-12|"));
		assertTrue(all.contains("\n2026-11|"));
		assertFalse(all.contains("-150.00"));
		assertTrue(all.contains("|订单收入|2026-12-17 11:10:00|余额：1280.50|+23.00|\n"));
		// The numbers chain up: 1159.50 after -200.00 means 1359.50 before it, which is the
		// balance the 2026-12-10 row shows after its -300.00.
		assertTrue(all.contains("|提现|2026-12-15 11:20:00|余额：1159.50|-200.00|\n"));

		// the title opens the filter once its words have come
		waitFor(() -> detail.findViewById(R.id.title_center_layout).performClick()
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		clickText(pop, "提现");
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("提现", text(detail, R.id.title_center_txt));
		// The newer withdrawal comes first, the same last-first order as the unfiltered list.
		assertEquals("|提现|2026-12-15 11:20:00|余额：1159.50|-200.00|", rows(list)[2]);
		assertEquals("|提现|2026-12-10 09:30:00|余额：1359.50|-300.00|", rows(list)[3]);
	}

	public static void clickText(View v, String text) {
		// Does not stop at the first match: every text view under v with exactly this text is
		// clicked, depth first.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	@Test
	public void withdrawByTheRules() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		ab.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity2 t = open(ab, TransferMoneyActivity2.class);
		waitFor(() -> text(t, R.id.day_count).length() > 0 && text(t, R.id.tv_choose_card).contains("("));
		assertEquals("普通提现（次日到账）", text(t, R.id.select_time_a));
		assertEquals("免服务费", text(t, R.id.select_time_b));
		assertEquals("本次最多可提现￥1280.50", text(t, R.id.day_count));
		assertEquals("招商银行(8901)", text(t, R.id.tv_choose_card));

		t.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsSent("13800000001"));
		type(t, R.id.et_code, smsCode("13800000001"));
		type(t, R.id.part_get_et, "300");
		t.findViewById(R.id.bt_confirm_apply).performClick();
		payPassword(t, "123456");
		TransferMoneyOkActivity done = open(t, TransferMoneyOkActivity.class);
		assertEquals("招商银行(8901)|300|0.00", text(done, R.id.m_txt1) + "|" + text(done, R.id.m_txt2) + "|"
				+ text(done, R.id.m_txt3));
		// 1280.50 - 300 = 980.50, with the normal mode's fee of 0.00, as the done screen shows.
		assertEquals(980.5, money(1001), 0.001);
		// The backend stores the amount with two decimals (300.00), while the done screen shows it
		// as typed (300).
		assertEquals("300.00|apply|2", lastWithdrawal().get("money").getAsString() + "|"
				+ lastWithdrawal().get("state").getAsString() + "|" + lastWithdrawal().get("cardId").getAsString());

		// the normal mode's one withdrawal a day is used: the screen shows the tip and goes no further
		ab.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity2 again = open(ab, TransferMoneyActivity2.class);
		waitFor(() -> text(again, R.id.day_count).length() > 0);
		// The amount is typed before the code is sent, so a refusal here comes from the daily
		// limit, not from the amount.
		type(again, R.id.part_get_et, "50");
		again.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsSent("13800000001"));
		type(again, R.id.et_code, smsCode("13800000001"));
		again.findViewById(R.id.bt_confirm_apply).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow()
				.getDecorView()).contains("今日该方式的提现次数已用完（每天1次）"));
		// Gives any late screen start time to appear before the test asserts that none came.
		idleFor(200);
		assertNull(shadowOf(again).getNextStartedActivity());
		// The unchanged 980.5 shows that the refused second request moved no money.
		assertEquals(980.5, money(1001), 0.001);
	}

	/** Amount over the most, a wrong SMS code; the fast mode's fee and the notice confirmed before the pay password. */
	@Test
	public void withdrawRulesRefuse() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		ab.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity2 t = open(ab, TransferMoneyActivity2.class);
		waitFor(() -> text(t, R.id.day_count).length() > 0 && text(t, R.id.tv_choose_card).contains("("));
		type(t, R.id.part_get_et, "1300");
		type(t, R.id.et_code, "0000");
		t.findViewById(R.id.bt_confirm_apply).performClick();
		// No code was sent yet and the toast is read without waiting, so the amount check fires
		// first, on the click itself.
		assertEquals("提现金额超过了本次能提的最大金额，请重新输入", ShadowToast.getTextOfLatestToast());

		type(t, R.id.part_get_et, "100");
		t.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsSent("13800000001"));
		// Picks a code that is certain to differ from the stored one, whichever of 0000 and 1111
		// that is.
		type(t, R.id.et_code, smsCode("13800000001").equals("0000") ? "1111" : "0000");
		t.findViewById(R.id.bt_confirm_apply).performClick();
		waitFor(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code stops the flow before the pay password screen is started.
		assertNull(shadowOf(t).getNextStartedActivity());

		// the fast mode: fee 0.5 %, at least 2.00; its notice is confirmed before the pay password
		t.findViewById(R.id.select_time).performClick();
		Dialog modes = ShadowDialog.getLatestDialog();
		ListView modeList = findList(modes.getWindow().getDecorView());
		// Position 1 of the mode list is the fast mode, as the 0.50% fee label shown afterwards
		// confirms.
		modeList.performItemClick(null, 1, 1);
		waitFor(() -> "服务费0.50%".equals(text(t, R.id.select_time_b)));
		type(t, R.id.part_get_et, "1000");
		// 1000 × 0.5 % = 5.00, which is above the 2.00 minimum, so the fee shown is 5.00.
		assertEquals("扣除服务费：￥5.00", text(t, R.id.day_count));
		// the wrong code left the first one stored: the new one replaces it
		String first = smsCode("13800000001");
		t.findViewById(R.id.bt_send).performClick();
		// Waits for a different code, not merely for one to exist, because the old code is still
		// stored.
		waitFor(() -> !first.equals(smsCodeOrNull("13800000001")));
		type(t, R.id.et_code, smsCode("13800000001"));
		t.findViewById(R.id.bt_confirm_apply).performClick();
		// The notice is the first dialog shown after the mode list; clicking its '提现' text
		// confirms it.
		waitFor(() -> ShadowDialog.getLatestDialog() != modes && ShadowDialog.getLatestDialog().isShowing());
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现");
		payPassword(t, "123456");
		TransferMoneyOkActivity done = open(t, TransferMoneyOkActivity.class);
		assertEquals("5.00", text(done, R.id.m_txt3));
		assertEquals("确定", text(done, R.id.m_okbtn));
		done.findViewById(R.id.m_okbtn).performClick();
		assertTrue(done.isFinishing());
		// 1280.50 - 1000 = 280.50: the balance drops by exactly the amount typed.
		assertEquals(280.5, money(1001), 0.001);
	}

	public static ListView findList(View v) {
		// Returns the first ListView found depth first, or null if there is none; the mode dialog
		// is expected to hold one.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The storeType 4 shop withdraws with the old screen (amount, card, SMS code), once a day. */
	@Test
	public void withdrawOnceADayOnTheOldScreen() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000004", "444444", "260.00");
		// Idles 300 ms more, so answers beyond those openBalance waits on can arrive before the
		// button is pressed.
		idleFor(300);
		ab.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity t = open(ab, TransferMoneyActivity.class);
		waitFor(() -> text(t, R.id.tv_choose_card).contains("(7766)"));
		assertEquals("￥260.00", text(t, R.id.account_balance_tv));
		type(t, R.id.part_get_et, "300");
		// 300 is over the 260.00 balance; typing alone raises the toast, with no button pressed.
		assertEquals("提现金额超过当前余额", ShadowToast.getTextOfLatestToast());
		assertFalse(t.findViewById(R.id.bt_confirm_apply).isEnabled());
		// a lone point is no amount: nothing thrown, the button goes off again
		type(t, R.id.part_get_et, "60");
		assertTrue(t.findViewById(R.id.bt_confirm_apply).isEnabled());
		type(t, R.id.part_get_et, ".");
		assertFalse(t.findViewById(R.id.bt_confirm_apply).isEnabled());

		type(t, R.id.part_get_et, "60");
		t.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsSent("13800000004"));
		type(t, R.id.et_code, smsCode("13800000004"));
		t.findViewById(R.id.bt_confirm_apply).performClick();
		payPassword(t, "123456");
		waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful withdrawal the old screen starts the cash record screen, and open
		// checks that class.
		open(t, CashRecordActivity.class);
		// 260.00 - 60 = 200.00.
		assertEquals(200.0, money(1005), 0.001);
		assertEquals("60.00", lastWithdrawal().get("money").getAsString());

		// A fresh login builds a new balance screen, which must now show 200.00.
		AccountBalanceActivity again = openBalance("13800000004", "444444", "200.00");
		// the answer that today's withdrawal is made
		waitFor(() -> ReflectionHelpers.<Boolean>getField(again, "todayAlreadyGetMoney"));
		again.findViewById(R.id.get_money).performClick();
		// The balance screen refuses with a toast of its own and starts no withdraw screen.
		assertEquals("老板，每天只能提现一次哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
