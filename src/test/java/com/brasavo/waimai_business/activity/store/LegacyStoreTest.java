/*
 * Robolectric tests that drive the older store screens against the test backend. Each test resets
 * the backend and logs in first, and afterwards waits for outstanding answers and logs out.
 * Screens are started directly through start, or they are taken from a click with open. Their rows
 * are read through list, which waits for the adapter. Expected money is either fixed or summed
 * from the backend's orders array, so it follows the seeded data. The mine-tab tests host
 * StoreFragment in a bare FragmentActivity, because nothing in the program hosts it.
 */
package com.brasavo.waimai_business.activity.store;

import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.resetBackend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.account.WalletTest.clickText;
import static com.brasavo.waimai_business.account.WalletTest.findList;
import static com.brasavo.waimai_business.account.WalletTest.money;
import static com.brasavo.waimai_business.account.WalletTest.open;
import static com.brasavo.waimai_business.account.WalletTest.payPassword;
import static com.brasavo.waimai_business.account.WalletTest.rows;
import static com.brasavo.waimai_business.account.WalletTest.text;
import static com.brasavo.waimai_business.account.WalletTest.type;
import static com.drarilor.business.store.MineTabTest.handBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.account.AccountRecordActivity;
import com.brasavo.waimai_business.account.AccountRecordDetailActivity;
import com.brasavo.waimai_business.account.WillInComeDetailActivity;
import com.brasavo.waimai_business.account.OutRecordActivity;
import com.brasavo.waimai_business.account.TodayReturnDotActivity;
import com.brasavo.waimai_business.account.TodayWillInComeActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.income.IncomeMoneyActivity;
import com.brasavo.waimai_business.main.ShopActivity;
import com.drarilor.business.store.DeliveryPriceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older mine tab's screens (nothing in the program starts them: the host does, after a login). */
@RunWith(RobolectricTestRunner.class)
public class LegacyStoreTest {

	@Before
	public void seed() throws Exception {
		// The reset comes before the login, so the login and every screen see freshly seeded data.
		resetBackend();
		login("13800000001", "111111");
	}

	@After
	public void logout() throws Exception {
		// Pending backend answers are awaited before the session is cleared, so that none of them
		// lands after the logout.
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static <T extends Activity> T start(Class<T> c) {
		// setup runs create, start and resume. No intent is given, so the screen sees no extras.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String list(Activity a) throws InterruptedException {
		ListView l = findList(a.getWindow().getDecorView());
		// More than two rows are required before reading, so a list that never gets past two rows
		// makes waitFor time out. The rows come back joined by newlines, with each row's fields
		// separated by "|".
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
		return String.join("\n", rows(l));
	}

	@Test
	public void bidOverTheBalanceRefusedThenRanked() throws Exception {
		StoreBiddingActivity bid = start(StoreBiddingActivity.class);
		waitFor(() -> text(bid, R.id.tv_user_money).length() > 0);
		// This screen shows the balance with no trailing zero, while the gold screen below shows
		// it with two decimals.
		assertEquals("1280.5", text(bid, R.id.tv_user_money));
		assertEquals("0.00", text(bid, R.id.tv_bidded_money));
		// 2000 is over the 1280.5 balance, so the screen refuses it with a toast and sends
		// nothing.
		type(bid, R.id.et_bidding_money, "2000");
		bid.findViewById(R.id.button_bidding_confirm).performClick();
		assertEquals("输入金额无效", ShadowToast.getTextOfLatestToast());
		// a lone point is no amount: refused, not a crash
		ShadowToast.reset();
		type(bid, R.id.et_bidding_money, ".");
		bid.findViewById(R.id.button_bidding_confirm).performClick();
		assertEquals("输入金额无效", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen, so the same activity can take the valid amount.
		assertFalse(bid.isFinishing());
		type(bid, R.id.et_bidding_money, "50");
		bid.findViewById(R.id.button_bidding_confirm).performClick();
		// The bid is answered asynchronously. The screen finishes only when the answer comes, and
		// the success toast follows it.
		waitFor(bid::isFinishing);
		assertEquals("竞价成功", ShadowToast.getTextOfLatestToast());
		// The first merchant in the backend is the logged-in one, and the accepted bid is stored
		// as 50.
		assertEquals(50, TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject()
				.get("bidding_money").getAsDouble(), 0.001);

		String ranked = list(start(StoreBiddingListActivity.class));
		// With its bid, the logged-in shop ranks above the other listed shop, and the seed's third
		// merchant is not ranked at all.
		assertTrue(ranked, ranked.indexOf("好味快餐") < ranked.indexOf("连锁总店"));
		assertFalse(ranked.contains("鲜达供应"));
	}

	@Test
	public void composeSmsThenItIsInTheCheckingList() throws Exception {
		SMSHistoryActivity history = start(SMSHistoryActivity.class);
		String checking = list(history);
		assertTrue(checking, checking.contains("会员日"));
		assertTrue(checking, checking.contains("开业酬宾"));
		ListView notes = findList(history.getWindow().getDecorView());
		// As in openRow, position 1 is the first note shown.
		notes.performItemClick(null, 1, 1);
		SMSDetailActivity detail = open(history, SMSDetailActivity.class);
		assertEquals("全场九折。", text(detail, R.id.smsdetail_content));

		clickText(history.getWindow().getDecorView(), "新增");
		SendSMSActivity send = open(history, SendSMSActivity.class);
		// An empty form is refused locally, with the missing-title toast.
		clickText(send.getWindow().getDecorView(), "发送");
		assertEquals("请输入短信标题...", ShadowToast.getTextOfLatestToast());
		type(send, R.id.sms_title, "元旦特惠");
		type(send, R.id.sms_content, "元旦当天全场八折。");
		clickText(send.getWindow().getDecorView(), "发送");
		waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		String again = list(start(SMSHistoryActivity.class));
		// The trailing "|" makes sure the new title fills a whole field of its row.
		assertTrue(again, again.contains("元旦特惠|"));
	}

	@Test
	public void oldWalletTransferToAnotherAccount() throws Exception {
		GoldIngotActivity gold = start(GoldIngotActivity.class);
		waitFor(() -> text(gold, R.id.money).length() > 0);
		// The count next to the balance is 2.
		assertEquals("1280.50", text(gold, R.id.money));
		assertEquals("2", text(gold, R.id.num));
		// balance, withdrawn (not cancelled: 300 + 200) and deducted (the fees)
		waitFor(() -> text(gold, R.id.tv_moneyCount).length() > 0);
		// The three fields are the balance, the withdrawn total (300 + 200 = 500.00, with
		// cancelled withdrawals left out) and the 2.00 of fees.
		assertEquals("1280.50|500.00|2.00", text(gold, R.id.tv_income) + "|" + text(gold, R.id.tv_moneyCount)
				+ "|" + text(gold, R.id.tv_takeMoneyCount));

		gold.findViewById(R.id.transfer).performClick();
		WithdrawActivity transfer = open(gold, WithdrawActivity.class);
		assertEquals("￥1280.50", text(transfer, R.id.tv_current_cash));
		// an amount over the balance is caught as it is typed
		type(transfer, R.id.et_tranfer_cash, "2000");
		assertEquals("转账额超过当前余额", ShadowToast.getTextOfLatestToast());
		// After the over-balance warning the confirm button stays disabled.
		assertFalse(transfer.findViewById(R.id.bt_confirm_tranfer).isEnabled());
		type(transfer, R.id.et_payee_name, "13800000009");
		type(transfer, R.id.et_tranfer_cash, "80");
		transfer.findViewById(R.id.bt_confirm_tranfer).performClick();
		payPassword(transfer, "123456");
		// An unknown payee fails with a toast and leaves the screen open. The same screen is then
		// reused for the second attempt.
		waitFor(() -> "转账失败转账用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		type(transfer, R.id.et_payee_name, "13800000002");
		type(transfer, R.id.et_tranfer_cash, "80");
		transfer.findViewById(R.id.bt_confirm_tranfer).performClick();
		payPassword(transfer, "123456");
		waitFor(transfer::isFinishing);
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		// The sender's balance is 1280.5 − 80 = 1200.5, and the payee's goes up by 80 to 580.
		assertEquals(1200.5, money(1001), 0.001);
		assertEquals(580, money(1002), 0.001);
		// Handing the result back makes the gold screen reload. Only the balance changes; the
		// withdrawn and fee totals stay 500.00 and 2.00.
		handBack(gold, transfer);
		waitFor(() -> "1200.50".equals(text(gold, R.id.tv_income)));
		assertEquals("1200.50|500.00|2.00", text(gold, R.id.tv_income) + "|" + text(gold, R.id.tv_moneyCount)
				+ "|" + text(gold, R.id.tv_takeMoneyCount));

		MyCashActivity bills = start(MyCashActivity.class);
		String shown = list(bills);
		// the totals come with an answer of their own
		String income = "+" + paidOrders(1001);
		// The income total is "+" followed by the unrounded sum from paidOrders. The paid total is
		// −500.0, the same 500 that was withdrawn.
		waitFor(() -> income.equals(text(bills, R.id.allIncome)) && "-500.0".equals(text(bills, R.id.allPay)));
		assertEquals("+" + paidOrders(1001), text(bills, R.id.allIncome));
		assertEquals("-500.0", text(bills, R.id.allPay));
		assertTrue(shown, shown.contains("订单收入 订单4"));
	}

	@Test
	public void accountRecordsFromTheOrders() throws Exception {
		AccountRecordActivity records = start(AccountRecordActivity.class);
		String settled = list(records);
		// Each row's fields are joined by "|": the day, the state, the amount and the order count.
		assertTrue(settled, settled.contains("2026-12-16|已完成|22.00|1|"));
		openRow(records);
		String day = list(open(records, AccountRecordDetailActivity.class));
		assertTrue(day, day.contains("订单编号:201612160005"));

		TodayWillInComeActivity will = start(TodayWillInComeActivity.class);
		String pending = list(will);
		assertTrue(pending, pending.contains("2026-12-17"));
		// The pending day holds three orders, which total 99.00.
		assertTrue(pending, pending.contains("共3单"));
		assertTrue(pending, pending.contains("99.00"));
		openRow(will);
		String orders = list(open(will, WillInComeDetailActivity.class));
		assertTrue(orders, orders.contains("201612170002") && orders.contains("201612170003"));
	}

	/** Clicks the first row of the screen's list as it is shown. */
	private static void openRow(Activity a) {
		ListView l = findList(a.getWindow().getDecorView());
		// getView builds a detached row for position 1. Position 0 is skipped, and the click
		// reaches only a listener set on the row view itself, not the list's item listener.
		l.getAdapter().getView(1, null, l).performClick();
	}

	/** The older mine tab (its fragment, hosted): the shop's figures, and the record screens it opens. */
	@Test
	public void olderMineTabAndItsRecords() throws Exception {
		// commitNow adds the fragment at once, so its views can be found right after.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreFragment()).commitNow();
		waitFor(() -> "好味快餐".equals(text(host, R.id.name)));
		double today = 0; // the paid, not refunded orders of today
		for (com.google.gson.JsonElement e : TestSupport.backend().getAsJsonArray("orders")) {
			com.google.gson.JsonObject o = e.getAsJsonObject();
			// The order's create_time must start with today's ISO date, so this total depends on
			// the clock when the test runs.
			if (o.get("merchantId").getAsInt() == 1001 && "pay".equals(o.get("pay_state").getAsString())
					&& !"berefund".equals(o.get("rstate").getAsString())
					&& o.get("create_time").getAsString().startsWith(java.time.LocalDate.now().toString())) {
				today += o.get("totalMoney").getAsDouble();
			}
		}
		// today is concatenated as a double (for example 0.0 when no order matches), so the screen
		// must print it in that same form.
		assertEquals("1280.5|" + today + "|0.8|快餐", text(host, R.id.account_balance) + "|" + text(host, R.id.today_will_income)
				+ "|" + text(host, R.id.today_return) + "|" + text(host, R.id.tv_store_type));

		host.findViewById(R.id.messageBtn).performClick();
		String news = list(open(host, MineNewsActivity.class));
		assertTrue(news, news.contains("系统通知") && news.contains("提现到账"));
		host.findViewById(R.id.out_to_accoun).performClick();
		OutRecordActivity outs = open(host, OutRecordActivity.class);
		// The rows are read from the history fragment's own view, not from the whole window, which
		// may hold more than one list.
		ListView history = findList(outs.historyOutFragment.getView());
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 2);
		String out = String.join("\n", rows(history));
		assertTrue(out, out.contains("2026-12-16") && out.contains("11.00"));
		host.findViewById(R.id.today_return_ll).performClick();
		String rebates = list(open(host, TodayReturnDotActivity.class));
		assertTrue(rebates, rebates.contains("2026-12-16") && rebates.contains("2026-12-15"));
	}

	@Test
	public void storeTypeChosenIsStored() throws Exception {
		StoreSettingActivity setting = start(StoreSettingActivity.class);
		waitFor(() -> "快餐".equals(text(setting, R.id.type)));
		// the first click asks for the types (its loading dialog closes with the answer), the second shows them
		setting.findViewById(R.id.setStoreTypeBtn).performClick();
		// The loading dialog is captured before waiting, because the later getLatestDialog will
		// return the types dialog instead.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		setting.findViewById(R.id.setStoreTypeBtn).performClick();
		ListView types = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("快餐|\n便利店|\n甜品饮品|", String.join("\n", rows(types)));
		// Position 2 picks the third type. The screen shows it at once, while the backend gets it
		// later.
		types.performItemClick(types.getChildAt(2), 2, 2);
		assertEquals("甜品饮品", text(setting, R.id.type));
		// kindName throws AssertionError in place of a checked exception, so it can be called
		// inside the waitFor lambda.
		waitFor(() -> "甜品饮品".equals(kindName()));
		assertEquals("甜品饮品", TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject()
				.get("kindName").getAsString());
	}

	/** The kind of the merchant's shop as the backend holds it. */
	private static String kindName() {
		try {
			return TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject().get("kindName").getAsString();
		} catch (Exception e) {
			// Backend read failures become AssertionError, so they fail the test rather than
			// escape the lambda unchecked.
			throw new AssertionError(e);
		}
	}

	/** The older wallet's income: totals from the paid orders, the requesting (unpaid) and paid tabs. */
	@Test
	public void olderWalletIncome() throws Exception {
		IncomeMoneyActivity income = start(IncomeMoneyActivity.class);
		// The income is formatted with two decimals, so that it matches the end of the
		// real-account text.
		String paid = String.format("%.2f", paidOrders(1001));
		waitFor(() -> text(income, R.id.tv_realaccount).endsWith(paid));
		assertEquals("订单收入：￥" + paid, text(income, R.id.tv_preaccount));
		// the totals and the back button lie on the screen, below the tabs' lists
		assertTrue(income.findViewById(R.id.back).getGlobalVisibleRect(new Rect()));
		List<ListView> tabs = new ArrayList<>();
		// The lists are collected in view-tree order. The first two are taken as the unpaid and
		// paid tabs.
		lists(income.getWindow().getDecorView(), tabs);
		// Each tab must show more than one row before reading.
		waitFor(() -> tabs.stream().allMatch(l -> l.getAdapter().getCount() > 1));
		String shown = String.join("\n", rows(tabs.get(0))) + "\n" + String.join("\n", rows(tabs.get(1)));
		// A row's fields are the order number, the time, the amount twice and the state.
		assertTrue(shown, shown.contains("No:201612170001|2026-12-17 10:00:00|28|28|请求中|"));
		assertTrue(shown, shown.contains("No:201612170002|2026-12-17 10:30:00|42|42|已付款|"));
		assertTrue(shown, shown.contains("No:201612160005|2026-12-16 18:00:00|22|22|已付款|"));
	}

	/** The money of the shop's paid orders that were not refunded, as the backend holds them. */
	private static double paidOrders(int merchantId) throws Exception {
		// Unlike today's total in the mine-tab test, this sum has no date filter. It takes every
		// order of the merchant that is paid and not refunded.
		double sum = 0;
		for (com.google.gson.JsonElement e : TestSupport.backend().getAsJsonArray("orders")) {
			com.google.gson.JsonObject o = e.getAsJsonObject();
			if (o.get("merchantId").getAsInt() == merchantId && "pay".equals(o.get("pay_state").getAsString())
					&& !"berefund".equals(o.get("rstate").getAsString())) {
				sum += o.get("totalMoney").getAsDouble();
			}
		}
		return sum;
	}

	/**
	 * The search is depth-first. A ListView is added, and its children are not searched.
	 */
	private static void lists(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The older mine tab's shop head opens the older shop page: what the shop holds; the minimum order price saved. */
	@Test
	public void shopSettingsShowAndSaveTheMinimumPrice() throws Exception {
		FragmentActivity mine = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreFragment()).commitNow();
		waitFor(() -> "好味快餐".equals(text(mine, R.id.name)));
		// Clicking the shop head opens the older shop page.
		mine.findViewById(R.id.head_layout).performClick();
		ShopActivity host = open(mine, ShopActivity.class);
		waitFor(() -> "好味快餐".equals(text(host, R.id.store_name)));
		assertEquals("好味快餐", text(host, R.id.title_center_txt));
		// The fields are the start price, the address, the phone and the delivery distance, joined
		// by "|".
		assertEquals("¥20|幸福路1号|13800000001|3公里", text(host, R.id.start_price) + "|" + text(host, R.id.store_address)
				+ "|" + text(host, R.id.store_phone) + "|" + text(host, R.id.distance_price));

		host.findViewById(R.id.play_price).performClick();
		DeliveryPriceActivity price = open(host, DeliveryPriceActivity.class);
		assertEquals("20", text(price, R.id.beginSendMoney));
		// A leading zero is refused with a toast, and nothing is saved.
		type(price, R.id.beginSendMoney, "025");
		price.findViewById(R.id.pay_price_confirm).performClick();
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		type(price, R.id.beginSendMoney, "25");
		price.findViewById(R.id.pay_price_confirm).performClick();
		// Handing back to the shop page lets it reload. The backend stores the new start price as
		// the string "25".
		handBack(host, price);
		assertEquals("25", TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject()
				.get("deliveryBegin").getAsString());
		// Reopening the price screen shows the saved value, not the seeded 20.
		host.findViewById(R.id.play_price).performClick();
		assertEquals("25", text(open(host, DeliveryPriceActivity.class), R.id.beginSendMoney));
	}
}
