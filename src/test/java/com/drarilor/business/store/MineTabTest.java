package com.drarilor.business.store;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.AboutOurActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.store.bean.IncomeVo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The merchant's mine tab: figures and income, store settings, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	private MainActivity main;
	private View tab;

	@Before
	public void reset() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** Logs in from the launcher and shows the mine tab (the fifth). */
	public static MainActivity mineTab(String account, String password) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(account, password))
				.setup().get();
		idleFor(300);
		ViewPager pager = ((AbBottomTabView) main.findViewById(R.id.home_tabView)).getViewPager();
		pager.setCurrentItem(4);
		Fragment mine = (Fragment) pager.getAdapter().instantiateItem(pager, 4);
		waitFor(() -> mine.getView() != null && !"".equals(text(mine.getView(), R.id.fsn_yuer)));
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** The store screen, from the shop's picture on the mine tab, once the backend's values are in. */
	public static StoreShopActivity storeShop(MainActivity main) throws Exception {
		mineView(main).findViewById(R.id.fsn_userimg_layout).performClick();
		StoreShopActivity shop = next(main, StoreShopActivity.class);
		waitFor(() -> !"".equals(text(shop, R.id.isOpen)));
		TestSupport.waitForTakeoutState(shop);
		return shop;
	}

	/** Starts the screen behind a click and shows it (the user then acts on it). */
	public static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	public static void handBack(Activity from, Activity screen) {
		waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** TestSupport.waitFor without the checked exception (for lambdas). */
	public static void waitFor(java.util.function.BooleanSupplier done) {
		try {
			TestSupport.waitFor(done);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The mine tab's view (StoreFragment2) of the main screen. */
	public static View mineView(MainActivity main) {
		return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoreFragment2)
				.findFirst().get().getView();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity that the given one starts next (waiting for it), created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The item rows of a pull-to-refresh list (without its pull header and paging footer). */
	public static List<View> rows(MyPullToRefreshView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		List<View> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(a.getView(i, null, lv));
		}
		return out;
	}

	/** Clicks the latest dialog's confirm button (PublicDialogUitl). */
	public static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.public_dialog_true).performClick();
	}

	private List<IncomeVo> incomeEntries(MyPullToRefreshView list) {
		List<IncomeVo> out = new ArrayList<>();
		ListAdapter a = list.getRefreshableView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof IncomeVo) {
				out.add((IncomeVo) a.getItem(i));
			}
		}
		return out;
	}

	@Test
	public void figuresAndIncomeListsComeFromThePaidOrders() throws Exception {
		main = mineTab("13800000001", "111111");
		tab = mineView(main);
		// balance of the merchant's row; the first page of ten entries, the newest first: the paid orders 504, 503,
		// 502, 505, then 506 (refunded)
		assertEquals("1280.50", text(tab, R.id.fsn_yuer));
		MyPullToRefreshView list = (MyPullToRefreshView) tab.findViewById(R.id.lv_today_account);
		// the tab loads the list on resume and when shown: both answers are in before the filter's
		waitFor(() -> incomeEntries(list).size() == 10);
		TestSupport.waitForAnswers();
		List<IncomeVo> all = incomeEntries(list);
		assertEquals("23.00", all.get(0).getNumber());
		assertEquals(11, all.get(4).getStatus());
		assertEquals("已退款", all.get(4).getSubRemark());

		// the filter: settled entries only (the finished order 505 the newest)
		tab.findViewById(R.id.income_select_tv).performClick();
		clickButton("已结算").findViewById(R.id.title_right_txt).performClick();
		waitFor(() -> !incomeEntries(list).isEmpty() && "22.00".equals(incomeEntries(list).get(0).getNumber()));
		assertEquals("22.00", incomeEntries(list).get(0).getNumber());

		// one entry's detail
		List<View> rows = rows(list);
		rows.get(1).performClick();
		IncomeDetailActivity detail = next(main, IncomeDetailActivity.class);
		assertEquals("¥22.00", text(detail, R.id.balance_detail_money));
		assertEquals("201612160005", text(detail, R.id.balance_detail_order_num));

		// today's income screen asks for today's entries alone
		tab.findViewById(R.id.fsn_day_layout).performClick();
		InComeActivity today = next(main, InComeActivity.class);
		MyPullToRefreshView todayList = (MyPullToRefreshView) today.findViewById(R.id.lv_today_account);
		int paidToday = 0;
		for (JsonElement e : backend().getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if ("pay".equals(o.get("pay_state").getAsString())
					&& o.get("create_time").getAsString().startsWith(LocalDate.now().toString())) {
				paidToday++;
			}
		}
		int expected = paidToday;
		waitFor(() -> incomeEntries(todayList).size() == expected);
		assertEquals(expected, incomeEntries(todayList).size());
	}

	private static List<Button> findButtons(View root) {
		List<Button> out = new ArrayList<>();
		if (root instanceof Button) {
			out.add((Button) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(findButtons(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** Clicks the button with this label in any shown window (the filter is a popup window). */
	public static View clickButton(String label) {
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			for (Button b : findButtons(w)) {
				if (w.isShown() && label.equals(b.getText().toString())) {
					b.performClick();
					return w;
				}
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	public void settingsCheckTheVersionClearTheCacheAndLogOut() throws Exception {
		main = mineTab("13800000001", "111111");
		mineView(main).findViewById(R.id.title_right).performClick();
		SetingActivity settings = next(main, SetingActivity.class);
		settings.findViewById(R.id.ver_update).performClick();
		waitFor(() -> "当前版本为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前版本为最新版本！", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.clear_cache).performClick();
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.about).performClick();
		assertNotNull(next(settings, AboutOurActivity.class));

		// the main screen's own loads are answered before the log-out
		TestSupport.waitForAnswers();
		settings.findViewById(R.id.set_exit).performClick();
		confirmDialog();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertNull(App.user);
		assertNull(AppDataUtil.loadData("user_a", com.brasavo.waimai_business.domain.User.class));
		assertTrue(settings.isFinishing());
	}
}
