package com.brasavo.waimai_business.activity.sell;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.OperatingActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 5: a device code bound from the phone opens the board it names; the boards show and change the stored data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PadScreens.PAD)
public class PadBoardsTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
		App.logout();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		PadScreens.stopTimers();
		App.logout();
	}

	private static JsonObject row(String table, String field, String value) throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray(table)) {
			if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no " + table + " row " + field + "=" + value);
	}

	/** Confirms the device login on the phone's scan-login list with the code and the board at that row. */
	private static OperatingActivity confirm(String code, int board) {
		OperatingActivity phone = PadScreens.show(OperatingActivity.class, new Intent().putExtra("encodeId", code));
		ListView devices = ((MyPullToRefreshView) phone.findViewById(R.id.lv_deceiver)).getRefreshableView();
		try {
			waitFor(() -> devices.getAdapter().getCount() > 16);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		int position = devices.getHeaderViewsCount() + board;
		devices.performItemClick(devices.getAdapter().getView(position, null, devices), position, position);
		return phone;
	}

	@Test
	public void theCodeConfirmedOnThePhoneOpensTheMenuBoard() throws Exception {
		Min_EnCodeActivity tv = PadScreens.show(Min_EnCodeActivity.class);
		ImageView shown = (ImageView) tv.findViewById(R.id.min_encode_img);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && shown.getHeight() > 0);
		// the code lies on the screen, for the phone to scan
		assertTrue(shown.getGlobalVisibleRect(new Rect()));
		JsonArray codes = TestSupport.backend().getAsJsonArray("padTvCodes");
		assertEquals(1, codes.size());
		String code = codes.get(0).getAsJsonObject().get("code").getAsString();

		// the phone's merchant logs in and opens the scan-login list of the boards
		TestSupport.login("13800000002", "222222");
		OperatingActivity phone = confirm("12345678", 1);
		TestSupport.idleFor(2500);
		// a code that the TV did not show is refused with the backend's reason: nothing confirmed, the TV still waits
		assertEquals("二维码已失效，请刷新后重新扫描", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tv).peekNextStartedActivity());
		assertTrue(PadScreens.rows(phone, R.id.lv_deceiver).contains("菜单电视"));

		confirm(code, 1);
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(tv).peekNextStartedActivity() != null);
		Intent board = shadowOf(tv).getNextStartedActivity();
		assertEquals(MenuTvActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(0, TestSupport.backend().getAsJsonArray("padTvCodes").size());
		// the board type is kept as sent ("02"): the code screen opened again goes straight to the board
		Min_EnCodeActivity reopened = PadScreens.show(Min_EnCodeActivity.class);
		assertEquals(MenuTvActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());

		// the menu board shows the dishes on sale by type (酸梅汤 is off sale)
		MenuTvActivity menu = PadScreens.show(MenuTvActivity.class, board);
		waitFor(() -> "牛肉饭".equals(PadScreens.text(menu, R.id.lblmenun_name011)));
		assertEquals("主食", PadScreens.text(menu, R.id.btnmenu01));
		assertEquals("鸡腿饭", PadScreens.text(menu, R.id.lblmenun_name012));
		assertEquals("22.0", PadScreens.text(menu, R.id.lblmenun_price011));
		assertTrue(PadScreens.texts(menu).contains("薯片") && !PadScreens.texts(menu).contains("酸梅汤"));
		// leaving the board asks for a confirmation on the confirm screen
		menu.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_BACK));
		Intent ask = shadowOf(menu).getNextStartedActivity();
		assertEquals(com.brasavo.waimai_business.activity.AlertDialog.class.getName(), ask.getComponent().getClassName());
		assertEquals("您确定要退出该账号吗？", ask.getStringExtra("msg"));
	}

	@Test
	public void theProductListSellsOutAndSellsAgain() throws Exception {
		TestSupport.login("13800000002", "222222");
		ShopOutsActivity kitchen = PadScreens.show(ShopOutsActivity.class);
		ProductListActivity products = PadDispatchTest.open(kitchen, R.id.btnproduct, ProductListActivity.class);
		waitFor(() -> PadScreens.rows(products, R.id.gv).contains("酸梅汤"));
		// nothing chosen: the confirm button sends nothing
		products.findViewById(R.id.btnok).performClick();
		TestSupport.idleFor(500);
		assertNull(ShadowToast.getLatestToast());

		PadScreens.tap(products, R.id.gv, "牛肉饭");
		assertEquals("牛肉饭", PadScreens.text(products, R.id.lblproductname));
		assertEquals("下架", PadScreens.text(products, R.id.btnok));
		products.findViewById(R.id.btnok).performClick();
		waitFor(() -> "已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("N", row("menus", "id", "811").get("display").getAsString());

		PadScreens.tap(products, R.id.gv, "酸梅汤");
		assertEquals("上架", PadScreens.text(products, R.id.btnok));
		products.findViewById(R.id.btnok).performClick();
		waitFor(() -> "已上架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", row("menus", "id", "821").get("display").getAsString());
		waitFor(() -> PadScreens.rows(products, R.id.gv).contains("牛肉饭|下架"));
	}

	@Test
	public void theKitchenCooksAndTheCounterHandsOut() throws Exception {
		TestSupport.login("13800000002", "222222");
		ShopOutsActivity kitchen = PadScreens.show(ShopOutsActivity.class);
		// in-store numbers waiting (11 cooking, 13 not started), cooking in-store, takeout not started
		// each of the three lists comes with an answer of its own
		waitFor(() -> PadScreens.rows(kitchen, R.id.lvs).contains("鸡腿饭")
				&& PadScreens.rows(kitchen, R.id.gv).startsWith("11|牛肉饭|1|\n13|")
				&& PadScreens.rows(kitchen, R.id.lv).contains("11"));
		assertTrue(PadScreens.rows(kitchen, R.id.gv).startsWith("11|牛肉饭|1|\n13|"));
		PadScreens.tap(kitchen, R.id.lv, "11");
		waitFor(() -> "制作成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("done_execution", row("orders", "id", "911").get("cook_code").getAsString());
		PadScreens.tap(kitchen, R.id.lvs, "2");
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("done_execution", row("orders", "id", "902").get("cook_code").getAsString());

		// the counter: 13 is not cooked yet; 11 is handed out
		ShopOutActivity counter = PadScreens.show(ShopOutActivity.class);
		waitFor(() -> PadScreens.rows(counter, R.id.lv).contains("13"));
		PadScreens.tap(counter, R.id.lv, "13");
		assertEquals("没有制作完成，稍等一会...", ShadowToast.getTextOfLatestToast());
		PadScreens.tap(counter, R.id.lv, "11");
		assertEquals("11号", PadScreens.text(counter, R.id.lblproductname));
		counter.findViewById(R.id.btnsendok).performClick();
		waitFor(() -> "配送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("complete", row("orders", "id", "911").get("cook_code").getAsString());
		assertEquals("done", row("orders", "id", "911").get("state").getAsString());

		// the kitchen calls 13 once cooked
		PadScreens.tap(kitchen, R.id.gv, "13|");
		waitFor(() -> "制作完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("done_execution", row("orders", "id", "913").get("cook_code").getAsString());
	}

	@Test
	public void theOtherBoardsShowTheStoredMenusQueuesAndNumbers() throws Exception {
		TestSupport.login("13800000002", "222222");
		Intent first = new Intent().putExtra("op", 0);
		RestaurantMenutvActivity restaurant = PadScreens.show(RestaurantMenutvActivity.class, first);
		CoffeeNumActivity coffee = PadScreens.show(CoffeeNumActivity.class, first);
		ShopCoolActivity cool = PadScreens.show(ShopCoolActivity.class);
		ShopOutTvNumberActivity takeout = PadScreens.show(ShopOutTvNumberActivity.class);
		ShopTvNumActivity numbers = PadScreens.show(ShopTvNumActivity.class);
		ShopTvNumsActivity called = PadScreens.show(ShopTvNumsActivity.class);
		waitFor(() -> PadScreens.texts(called).contains("连锁总店") && PadScreens.texts(coffee).contains("鸡腿饭")
				&& PadScreens.texts(restaurant).contains("鸡腿饭") && PadScreens.texts(numbers).contains("13号")
				&& "12".equals(PadScreens.text(called, R.id.lblcurrentNum))
				&& "12".equals(PadScreens.text(numbers, R.id.lblgoodnum))
				&& PadScreens.texts(restaurant).contains("主食") && PadScreens.texts(coffee).contains("牛肉饭")
				&& PadScreens.texts(cool).contains("牛肉饭|2||鸡腿饭|2|")
				&& PadScreens.texts(cool).contains("11|牛肉饭|1|13|牛肉饭|1|")
				&& PadScreens.texts(takeout).contains("鸡腿饭|4||牛肉饭|4||酸梅汤|1|")
				&& PadScreens.texts(takeout).contains("|7||牛肉饭|2|")
				&& "18".equals(PadScreens.text(called, R.id.lbltotalnumsun)));
		// menus of the first type
		assertTrue(PadScreens.texts(restaurant).contains("主食"));
		assertTrue(PadScreens.texts(coffee).contains("牛肉饭"));
		// the kitchen: in-store numbers 11 and 13 with their dishes, totals of what is still to cook
		String kitchen = PadScreens.texts(cool);
		assertTrue(kitchen, kitchen.contains("11|牛肉饭|1|13|牛肉饭|1|") && kitchen.contains("牛肉饭|2||鸡腿饭|2|"));
		// takeout numbers to cook and the dish totals
		String out = PadScreens.texts(takeout);
		assertTrue(out, out.contains("|7||牛肉饭|2|") && out.contains("鸡腿饭|4||牛肉饭|4||酸梅汤|1|"));
		// call numbers: 12 is cooked, 11 and 13 are being made; the sold count of all paid orders
		assertEquals("12", PadScreens.text(numbers, R.id.lblgoodnum));
		assertEquals("12", PadScreens.text(called, R.id.lblcurrentNum));
		assertEquals("18", PadScreens.text(called, R.id.lbltotalnumsun));

		// the takeout pad marks a number cooked
		ShopOutTvNumberPadActivity pad = PadScreens.show(ShopOutTvNumberPadActivity.class);
		waitFor(() -> PadScreens.rows(pad, R.id.lv).contains("鸡腿饭"));
		PadScreens.tap(pad, R.id.lv, "2|");
		waitFor(() -> "制作成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("done_execution", row("orders", "id", "902").get("cook_code").getAsString());
	}
}
