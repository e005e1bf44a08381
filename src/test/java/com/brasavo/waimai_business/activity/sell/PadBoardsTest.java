package com.brasavo.waimai_business.activity.sell;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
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
import org.robolectric.Robolectric;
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
	public void logout() {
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
		OperatingActivity phone = Robolectric.buildActivity(OperatingActivity.class,
				new Intent().putExtra("encodeId", code)).setup().get();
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
		Min_EnCodeActivity tv = Robolectric.buildActivity(Min_EnCodeActivity.class).setup().get();
		waitFor(() -> ((ImageView) tv.findViewById(R.id.min_encode_img)).getDrawable() instanceof BitmapDrawable);
		JsonArray codes = TestSupport.backend().getAsJsonArray("padTvCodes");
		assertEquals(1, codes.size());
		String code = codes.get(0).getAsJsonObject().get("code").getAsString();

		// the phone's merchant logs in and opens the scan-login list of the boards
		TestSupport.login("13800000001", "111111");
		OperatingActivity phone = confirm("12345678", 1);
		TestSupport.idleFor(2500);
		// a code that the TV did not show is refused: nothing confirmed, the TV still waits
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(tv).peekNextStartedActivity());
		assertTrue(PadScreens.rows(phone, R.id.lv_deceiver).contains("菜单电视"));

		confirm(code, 1);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(tv).peekNextStartedActivity() != null);
		Intent board = shadowOf(tv).getNextStartedActivity();
		assertEquals(MenuTvActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(0, TestSupport.backend().getAsJsonArray("padTvCodes").size());

		// the menu board shows the dishes on sale by type (柠檬茶 is off sale)
		MenuTvActivity menu = Robolectric.buildActivity(MenuTvActivity.class, board).setup().get();
		waitFor(() -> "牛肉饭".equals(PadScreens.text(menu, R.id.lblmenun_name011)));
		assertEquals("主食", PadScreens.text(menu, R.id.btnmenu01));
		assertEquals("鸡腿饭", PadScreens.text(menu, R.id.lblmenun_name012));
		assertEquals("22.0", PadScreens.text(menu, R.id.lblmenun_price011));
		assertTrue(!PadScreens.texts(menu).contains("柠檬茶"));
	}

	@Test
	public void theProductListSellsOutAndSellsAgain() throws Exception {
		TestSupport.login("13800000001", "111111");
		ShopOutsActivity kitchen = Robolectric.buildActivity(ShopOutsActivity.class).setup().get();
		ProductListActivity products = PadDispatchTest.open(kitchen, R.id.btnproduct, ProductListActivity.class);
		GridView grid = (GridView) products.findViewById(R.id.gv);
		waitFor(() -> PadScreens.rows(products, R.id.gv).contains("柠檬茶"));
		// nothing chosen: the confirm button sends nothing
		products.findViewById(R.id.btnok).performClick();
		TestSupport.idleFor(500);
		assertNull(ShadowToast.getLatestToast());

		grid.performItemClick(null, 0, 0);
		assertEquals("牛肉饭", PadScreens.text(products, R.id.lblproductname));
		assertEquals("下架", PadScreens.text(products, R.id.btnok));
		products.findViewById(R.id.btnok).performClick();
		waitFor(() -> "已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("N", row("menus", "id", "11").get("display").getAsString());

		grid.performItemClick(null, 2, 2);
		assertEquals("上架", PadScreens.text(products, R.id.btnok));
		products.findViewById(R.id.btnok).performClick();
		waitFor(() -> "已上架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", row("menus", "id", "13").get("display").getAsString());
		waitFor(() -> PadScreens.rows(products, R.id.gv).startsWith("牛肉饭|下架"));
	}
}
