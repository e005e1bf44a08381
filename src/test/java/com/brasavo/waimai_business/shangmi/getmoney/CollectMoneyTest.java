/*
 * Exercises MainActivity's collect-money tab from end to end. Keypad presses build an amount, the
 * note screen returns its text, and the payment-way screen hands a scanned payer code to the
 * backend. The result screen is checked together with the backend's orders, the merchant balance
 * and the payer balances. The helpers build each screen from the intent the previous one started
 * and feed results back with receiveResult, in the order the app expects. The fields hold the host
 * activity, the tab's view and the intent of the current payment-way screen.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.idleFor;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.store.InComeActivity;
import com.drarilor.business.store.MineTabTest;
import com.drarilor.business.store.bean.IncomeVo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The collect-money tab: keypad, note, way of paying, the scanned payer's code, the result. */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyTest {

	private MainActivity main;
	private View tab;
	/**
	 * Intent that started the payment-way screen, kept by amountWithNote so that scan can return
	 * that screen's result to the tab under the same request.
	 */
	private Intent selectIntent;

	@Before
	public void openTab() throws Exception {
		TestSupport.resetBackend();
		Intent next = TestSupport.login("13800000001", "111111");
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idleFor(500);
		ViewPager pager = ((AbBottomTabView) main.findViewById(R.id.home_tabView)).getViewPager();
		// Page 1 is the collect-money tab. instantiateItem returns the adapter's fragment for it,
		// whose view exists only once it is attached, hence the wait.
		pager.setCurrentItem(1);
		Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		waitFor(() -> fragment.getView() != null);
		tab = fragment.getView();
		// Drops the screens started during setup, so each test's getNextStartedActivity sees only
		// its own.
		shadowOf(main).clearNextStartedActivities();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	private void keys(String keys) {
		for (char c : keys.toCharArray()) {
			// '.' and '+' have their own buttons, and digits are looked up by resource name: '7'
			// maps to input_bu_num7.
			int id = c == '.' ? R.id.input_bu_dot : c == '+' ? R.id.input_bu_add
					: main.getResources().getIdentifier("input_bu_num" + c, "id", main.getPackageName());
			tab.findViewById(id).performClick();
		}
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Keypad and note on the tab, then the way of paying: the started SelectGetMoneyMethodActivity. */
	private SelectGetMoneyMethodActivity amountWithNote(String keys, String note) {
		keys(keys);
		tab.findViewById(R.id.edit_iv).performClick();
		// The note screen is built from its start intent; after saving, its result code and intent
		// are passed back to the tab, as the system would do.
		Intent editIntent = shadowOf(main).getNextStartedActivity();
		AddEditActivity edit = Robolectric.buildActivity(AddEditActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.add_edit_et)).setText(note);
		edit.findViewById(R.id.add_edit_save_bu).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The note's result is delivered before this click, so the payment-way screen opens with
		// both the amount and the note.
		tab.findViewById(R.id.go_get_money_ll).performClick();
		selectIntent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SelectGetMoneyMethodActivity.class, selectIntent).setup().get();
	}

	/** Clicks a way of paying and hands the scanner's result in as the payer's code; the result screen. */
	private GetMoneyResultActivity scan(SelectGetMoneyMethodActivity select, int way, String payerCode)
			throws Exception {
		select.findViewById(way).performClick();
		Intent scanner = shadowOf(select).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		// The scanner's answer comes back with result code 1 and the payer code under cleanCode.
		shadowOf(select).receiveResult(scanner, 1, new Intent().putExtra("cleanCode", payerCode));
		// The payment is sent asynchronously, and the result screen is started once the backend
		// answers.
		waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent resultIntent = shadowOf(select).getNextStartedActivity();
		// A finishing payment-way screen means success: its result goes to the tab, which resets
		// its amounts, as the WeChat test checks with 当前合计共0项.
		if (select.isFinishing()) {
			shadowOf(main).receiveResult(selectIntent, shadowOf(select).getResultCode(),
					shadowOf(select).getResultIntent());
		} else {
			// back on the tab after a failure: the user clears the amounts
			tab.findViewById(R.id.clear_all_bu).performClick();
		}
		return Robolectric.buildActivity(GetMoneyResultActivity.class, resultIntent).setup().get();
	}

	/**
	 * Orders are appended, so the last element is the newest payment; the result is null when the
	 * backend holds none.
	 */
	private static JsonObject lastOrder() throws Exception {
		JsonObject last = null;
		for (JsonElement e : backend().getAsJsonArray("orders")) {
			last = e.getAsJsonObject();
		}
		return last;
	}

	/**
	 * The first merchant's stored money, 1280.5 before any payment in these tests; the asserted
	 * sums start from it.
	 */
	private static double balance() throws Exception {
		return backend().getAsJsonArray("merchants").get(0).getAsJsonObject().get("money").getAsDouble();
	}

	@Test
	public void collectsByWeChatCodeAndTheBackendKeepsThePayment() throws Exception {
		// The keypad sums 28.5 + 12 to 40.5, which is shown as ￥40.5 and stored as the two-decimal
		// string 40.50.
		SelectGetMoneyMethodActivity select = amountWithNote("28.5+12", "两份外卖");
		assertEquals("￥40.5", text(select, R.id.will_pay_value_tv));
		GetMoneyResultActivity result = scan(select, R.id.get_money_weixin_clean_method_ev, "134567890123456789");

		JsonObject order = lastOrder();
		assertEquals("direct_pay", order.get("order_type").getAsString());
		assertEquals("weixinpay", order.get("payType").getAsString());
		assertEquals("pay", order.get("pay_state").getAsString());
		assertEquals("40.50", order.get("totalMoney").getAsString());
		assertEquals("两份外卖", order.get("remark").getAsString());
		// The merchant's balance rises by exactly the collected 40.5.
		assertEquals(1280.5 + 40.5, balance(), 0.001);
		assertEquals("收款成功", text(result, R.id.get_money_result_state_tv));
		assertEquals("40.5", text(result, R.id.get_money_result_order_money));
		assertEquals(order.get("pay_id").getAsString(), text(result, R.id.get_money_result_order_num));
		assertEquals(order.get("pay_time").getAsString(), text(result, R.id.get_money_result_time));
		// the tab is told of the payment and starts anew
		assertTrue(select.isFinishing());
		assertEquals("当前合计共0项", ((TextView) tab.findViewById(R.id.current_count_tv)).getText().toString());

		// the payment stands in today's income on the mine tab
		MineTabTest.mineView(main).findViewById(R.id.fsn_day_layout).performClick();
		InComeActivity income = MineTabTest.next(main, InComeActivity.class);
		ListView list = ((MyPullToRefreshView) income.findViewById(R.id.lv_today_account)).getRefreshableView();
		// Waits until the income list has more than 3 entries, then matches the payment by order
		// number = pay_id. If nothing matches, entry stays null and the asserts below fail.
		waitFor(() -> list.getAdapter().getCount() > 3);
		IncomeVo entry = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IncomeVo && order.get("pay_id").getAsString().equals(((IncomeVo) item).getOrderNum())) {
				entry = (IncomeVo) item;
			}
		}
		assertEquals("扫码收款", entry.getTitle());
		assertEquals("40.50", entry.getNumber());
		assertEquals("两份外卖", entry.getRemark());
	}

	@Test
	public void theShopsCodeScreenShowsTheCodeTheBackendMadeForTheMerchant() throws Exception {
		// The title button opens the shop's own collection-code screen; its image loads
		// asynchronously, so the test waits for a 200-pixel-wide bitmap.
		tab.findViewById(R.id.title_select_tv).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TwoCodeGetActivity.class.getName(), next.getComponent().getClassName());
		TwoCodeGetActivity code = Robolectric.buildActivity(TwoCodeGetActivity.class, next).setup().get();
		android.widget.ImageView image = (android.widget.ImageView) code.findViewById(R.id.get_money_two_code_iv);
		waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		assertEquals("好味快餐", text(code, R.id.code_get_money_shop_name_tv));
	}

	@Test
	public void alipayAndPlatformCodesAreCheckedAndCharged() throws Exception {
		GetMoneyResultActivity result = scan(amountWithNote("9", ""), R.id.get_money_pay_baby_clean_method_ev,
				"286543210987654321");
		assertEquals("收款成功", text(result, R.id.get_money_result_state_tv));
		assertEquals("alipay", lastOrder().get("payType").getAsString());

		// a WeChat code under the Alipay way is refused: nothing is stored
		int orders = backend().getAsJsonArray("orders").size();
		result = scan(amountWithNote("9", ""), R.id.get_money_pay_baby_clean_method_ev, "134567890123456789");
		assertEquals("不是有效的支付宝付款码", ShadowToast.getTextOfLatestToast());
		assertEquals("收款失败", text(result, R.id.get_money_result_state_tv));
		assertEquals(orders, backend().getAsJsonArray("orders").size());

		// the platform member pays from his balance (300 seeded), and no more than it holds
		result = scan(amountWithNote("120", ""), R.id.get_money_pay_no1_clean_method_ev, "880000000001");
		assertEquals("收款成功", text(result, R.id.get_money_result_state_tv));
		assertEquals("balance", lastOrder().get("payType").getAsString());
		// 300 − 120 leaves 180 on the platform payer.
		assertEquals(180, backend().getAsJsonArray("platformPayers").get(0).getAsJsonObject().get("balance")
				.getAsDouble(), 0.001);
		// 200 is more than the remaining 180, so the payment is refused.
		result = scan(amountWithNote("200", ""), R.id.get_money_pay_no1_clean_method_ev, "880000000001");
		assertEquals("会员余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals("收款失败", text(result, R.id.get_money_result_state_tv));
		// Only the two accepted payments reached the merchant: 1280.5 + 9 + 120 = 1409.5.
		assertEquals(1280.5 + 9 + 120, balance(), 0.001);
	}

	@Test
	public void theTabsChecksShowTheirMessagesAndSendNothing() throws Exception {
		int orders = backend().getAsJsonArray("orders").size();
		// "+" on an empty amount
		keys("+");
		assertEquals("您输入的金额格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
		// over the limit of 10,000
		keys("9999+2");
		// 9999 + 2 = 10001 is over the limit by 1, so the press shows the limit toast and starts
		// no screen.
		tab.findViewById(R.id.go_get_money_ll).performClick();
		assertEquals("超出收款限额1万元", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// a note over 114 characters
		tab.findViewById(R.id.edit_iv).performClick();
		AddEditActivity edit = Robolectric.buildActivity(AddEditActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.add_edit_et)).setText(new String(new char[115]).replace('\0', '备'));
		edit.findViewById(R.id.add_edit_save_bu).performClick();
		assertEquals("备注限114字内", ShadowToast.getTextOfLatestToast());
		// The note screen stays open when the note is too long.
		assertFalse(edit.isFinishing());
		assertEquals(orders, backend().getAsJsonArray("orders").size());
	}
}
