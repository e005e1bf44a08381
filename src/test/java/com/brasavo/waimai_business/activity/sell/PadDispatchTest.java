package com.brasavo.waimai_business.activity.sell;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.RoundAdapter;
import com.brasavo.waimai_business.domain.RoundBean;
import com.brasavo.waimai_business.utils.Contonts;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: the dispatch screens list the stored orders by state, send them with couriers and set the couriers' rounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PadScreens.PAD)
public class PadDispatchTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
		Contonts.senduserlist = null;
		// the counts of an earlier console
		Contonts.exception_count = "0";
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		PadScreens.stopTimers();
		App.logout();
	}

	/** The pad login, then the console (which loads the couriers and the counts). */
	static BaseFragment console() throws Exception {
		LoginActivity login = PadScreens.show(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtusername)).setText("chain01");
		((EditText) login.findViewById(R.id.txtusernpwd)).setText("222222");
		login.findViewById(R.id.btnlogin).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		BaseFragment console = PadScreens.show(BaseFragment.class, shadowOf(login).getNextStartedActivity());
		waitFor(() -> Contonts.senduserlist != null && !"0".equals(Contonts.exception_count));
		return console;
	}

	/** Clicks a view of the screen and opens the screen that the click starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id, Class<T> expected) throws Exception {
		PadScreens.click(from, id);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return PadScreens.show(expected, next);
	}

	/** Picks a courier in the courier dialog that is showing. */
	private static void pickCourier(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView couriers = (ListView) dialog.findViewById(R.id.lv_sender);
		assertEquals("刘师傅", ((TextView) couriers.getAdapter().getView(0, null, couriers).findViewById(R.id.txt_sender)).getText().toString());
		couriers.performItemClick(null, position, position);
	}

	private static JsonObject order(int id) throws Exception {
		for (com.google.gson.JsonElement e : TestSupport.backend().getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	/** The courier the backend holds for the order (0 = none). */
	private static int courier(int id) {
		try {
			JsonObject o = order(id);
			return o.has("courier_id") ? o.get("courier_id").getAsInt() : 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void exceptionOrdersGoOutWithTheChosenCourierAndTheCountsFollow() throws Exception {
		BaseFragment start = console();
		ShopOrderMonitorFragment monitor = open(start, R.id.rl_monitor_order, ShopOrderMonitorFragment.class);
		// the monitor counts the open orders by building
		waitFor(() -> PadScreens.rows(monitor, R.id.lv_ordercount).contains("中心花园|3|1|2|"));
		assertTrue(PadScreens.rows(monitor, R.id.lv_ordercount).contains("中心花园|3|1|2|"));
		ShopSender_RoundFragment rounds = open(start, R.id.rl_rounder, ShopSender_RoundFragment.class);
		ShopeUnusualOrderFragment unusual = open(rounds, R.id.rl_unusual_order, ShopeUnusualOrderFragment.class);
		assertEquals("2", PadScreens.text(unusual, R.id.btn_unusal_order_num));
		waitFor(() -> PadScreens.rows(unusual, R.id.lv_shop_unusual_order).contains("郑十"));
		assertTrue(PadScreens.rows(unusual, R.id.lv_shop_unusual_order).contains("吴九"));

		((CheckBox) unusual.findViewById(R.id.chk_all)).setChecked(true);
		unusual.findViewById(R.id.btn_designate).performClick();
		pickCourier(0);
		waitFor(() -> "已指派给刘师傅".equals(ShadowToast.getTextOfLatestToast()));
		// each order goes out with a request of its own
		waitFor(() -> courier(907) == 801 && courier(908) == 801);
		assertEquals("delivery", order(907).get("state").getAsString());
		assertEquals(801, courier(907));

		// the list and the console's counts now hold no exception orders
		ShopeUnusualOrderFragment again = open(unusual, R.id.rl_unusual_order, ShopeUnusualOrderFragment.class);
		TestSupport.idleFor(1000);
		assertFalse(PadScreens.rows(again, R.id.lv_shop_unusual_order).contains("吴九"));
		BaseFragment console = PadScreens.show(BaseFragment.class);
		waitFor(() -> "0".equals(Contonts.exception_count));
		PadScreens.click(console, R.id.rl_report_order);
		waitFor(() -> "0".equals(PadScreens.text(console, R.id.tv_exception_count))
				&& "2".equals(PadScreens.text(console, R.id.tv_timeout_count)));
		// the map screen (the host starts it) counts them as on their way
		OrderMonitorActivity map = PadScreens.show(OrderMonitorActivity.class);
		waitFor(() -> PadScreens.rows(map, R.id.lv_ordercount).contains("幸福小区|1|2|0|"));
		assertTrue(PadScreens.rows(map, R.id.lv_ordercount).contains("幸福小区|1|2|0|"));
	}

	@Test
	public void timedOutOrdersAreSentOneByOneAndInBulkOnlyTheFreeOnesThatCanGo() throws Exception {
		ShopSender_RoundFragment rounds = open(console(), R.id.rl_rounder, ShopSender_RoundFragment.class);
		ShopTimeOutOrderFragment timeout = open(rounds, R.id.rl_time_out_order, ShopTimeOutOrderFragment.class);
		ListView list = (ListView) timeout.findViewById(R.id.lv_ordertimeout);
		waitFor(() -> PadScreens.rows(timeout, R.id.lv_ordertimeout).contains("钱一"));
		// 冯二's order is on its way with 陈师傅; 钱一's has no courier yet
		String rows = PadScreens.rows(timeout, R.id.lv_ordertimeout);
		assertTrue(rows, rows.contains("陈师傅|13700000802|") && rows.contains("制作中"));

		// the row's button sends 钱一's order, and the list loads again without it
		for (int i = 0; i < list.getChildCount(); i++) {
			if (PadScreens.texts(list.getChildAt(i)).contains("钱一")) {
				list.getChildAt(i).findViewById(R.id.btnop).performClick();
			}
		}
		pickCourier(2);
		waitFor(() -> "已指派给黄师傅".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !PadScreens.rows(timeout, R.id.lv_ordertimeout).contains("钱一"));
		assertEquals(803, courier(909));
		assertEquals("delivery", order(909).get("state").getAsString());

		// all orders in bulk: those with a courier are skipped, those that cannot go out are refused
		ShopOrderAllFragment orders = open(timeout, R.id.rl_all_order, ShopOrderAllFragment.class);
		waitFor(() -> PadScreens.rows(orders, R.id.lv_orderall).contains("张三"));
		((CheckBox) orders.findViewById(R.id.chk_all)).setChecked(true);
		orders.findViewById(R.id.btn_designate).performClick();
		pickCourier(0);
		// each free order goes out with a request of its own
		waitFor(() -> courier(902) == 801 && courier(903) == 801);
		TestSupport.idleFor(500);
		assertEquals(801, courier(902));
		assertEquals(802, courier(910));
		assertEquals(803, courier(909));
		assertEquals(0, courier(901));
		assertEquals(0, courier(911));

		// 冯二's order changes courier from its row
		ListView all = (ListView) orders.findViewById(R.id.lv_orderall);
		waitFor(() -> PadScreens.rows(orders, R.id.lv_orderall).contains("冯二"));
		for (int i = all.getHeaderViewsCount(); i < all.getAdapter().getCount() - all.getFooterViewsCount(); i++) {
			android.view.View row = all.getAdapter().getView(i, null, all);
			if (PadScreens.texts(row).contains("冯二")) {
				row.findViewById(R.id.txt_op).performClick();
			}
		}
		pickCourier(0);
		waitFor(() -> "已改派给刘师傅".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(801, courier(910));
		// the reload that the change sent has answered (else its whole list may land after the search's)
		waitFor(() -> ReflectionHelpers.<Boolean>getField(orders, "flage"));

		// the search finds the orders by address (or name, phone, number, dish)
		((EditText) orders.findViewById(R.id.edit_search)).setText("中心花园");
		waitFor(() -> !PadScreens.rows(orders, R.id.lv_orderall).contains("李四")
				&& PadScreens.rows(orders, R.id.lv_orderall).contains("王五")
				&& PadScreens.rows(orders, R.id.lv_orderall).contains("钱一")
				&& PadScreens.rows(orders, R.id.lv_orderall).contains("冯二"));
		String found = PadScreens.rows(orders, R.id.lv_orderall);
		assertTrue(found, !found.contains("李四") && found.contains("王五") && found.contains("钱一") && found.contains("冯二"));

		// the refund orders
		ShopBackOrderFragment refunds = open(orders, R.id.rl_back_order, ShopBackOrderFragment.class);
		waitFor(() -> PadScreens.rows(refunds, R.id.lv_orderall).contains("赵六"));
		String refunded = PadScreens.rows(refunds, R.id.lv_orderall);
		assertTrue(refunded, refunded.contains("周八"));
		assertEquals("unpay", order(901).get("state").getAsString());
		assertEquals("done", order(905).get("state").getAsString());
	}

	@Test
	public void roundsAreAddedAndSetForACourier() throws Exception {
		ShopSender_RoundFragment rounds = open(console(), R.id.rl_rounder, ShopSender_RoundFragment.class);
		ListView couriers = (ListView) rounds.findViewById(R.id.lv_sender);
		ListView all = (ListView) rounds.findViewById(R.id.lv_ordert_round);
		waitFor(() -> PadScreens.rows(rounds, R.id.lv_ordert_round).contains("中心花园"));
		// 陈师傅 serves both seeded rounds
		couriers.performItemClick(couriers.getChildAt(1), 1, 1);
		assertEquals("陈师傅", PadScreens.text(rounds, R.id.txt_username));
		String chosen = PadScreens.rows(rounds, R.id.lv_senders);
		assertTrue(chosen, chosen.contains("幸福小区|XF") && chosen.contains("中心花园|ZX"));

		// a new round needs a name
		rounds.findViewById(R.id.btnadd).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("地名和别名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_name)).setText("滨江苑");
		((EditText) add.findViewById(R.id.edit_alias)).setText("BJ");
		add.findViewById(R.id.btnsave).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("滨江苑", TestSupport.backend().getAsJsonArray("padScopes").get(2).getAsJsonObject().get("name").getAsString());

		// 黄师傅 has no round yet: he gets 中心花园
		couriers.performItemClick(couriers.getChildAt(2), 2, 2);
		assertEquals("黄师傅", PadScreens.text(rounds, R.id.txt_username));
		int row = all.getHeaderViewsCount() + 1;
		all.performItemClick(null, row, row);
		rounds.findViewById(R.id.btnsave).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", TestSupport.backend().getAsJsonArray("padCouriers").get(2).getAsJsonObject().get("scope_id").getAsString());

		// a checked round's row view, recycled for an unchecked round, leaves each round's check as it was
		java.util.List<RoundBean> two = java.util.Arrays.asList(new RoundBean(), new RoundBean());
		two.get(0).setIsRoundCheck(true);
		RoundAdapter checks = new RoundAdapter(rounds, two);
		checks.getView(1, checks.getView(0, null, all), all);
		assertTrue(two.get(0).getIsRoundCheck());
		assertFalse(two.get(1).getIsRoundCheck());
	}

	@Test
	public void roundsScreenOpenedBeforeTheConsoleLoadsTheCouriers() throws Exception {
		LoginActivity login = PadScreens.show(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtusername)).setText("13800000002");
		((EditText) login.findViewById(R.id.txtusernpwd)).setText("222222");
		login.findViewById(R.id.btnlogin).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// no console ran: the couriers are not cached yet
		ShopSender_RoundFragment rounds = PadScreens.show(ShopSender_RoundFragment.class);
		waitFor(() -> PadScreens.rows(rounds, R.id.lv_sender).contains("刘师傅"));
		String couriers = PadScreens.rows(rounds, R.id.lv_sender);
		assertTrue(couriers, couriers.contains("刘师傅") && couriers.contains("陈师傅") && couriers.contains("黄师傅"));
	}
}
