/*
 * Tests the courier order flow reached from the store screen. openOrders logs in, opens the store,
 * its more screen and the order list, and waits for the three starting rows. sendForm,
 * pickAddress, chooseType and pay fill the form step by step: each opens a screen with open, and
 * handBack returns that screen's result so the form sees it as the result of a started activity.
 * One test sends an order, checks the new row and the stored order, then cancels it and sees the
 * fee refunded. The other trips the form's checks one field at a time and ends with a refused
 * password.
 */
package com.drarilor.business.store;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.drarilor.business.store.MineTabTest.handBack;
import static com.drarilor.business.store.MineTabTest.mineTab;
import static com.drarilor.business.store.MineTabTest.next;
import static com.drarilor.business.store.MineTabTest.open;
import static com.drarilor.business.store.MineTabTest.storeShop;
import static com.drarilor.business.store.MineTabTest.text;
import static com.drarilor.business.store.MineTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.SearchKeyAddressActivity;
import com.brasavo.waimai_business.activity.store.SendPageInputPasswdActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sending a courier order from the store's "more" screen: address search, type, pay password, the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SendOrderTest {

	/**
	 * The order list screen each test starts from; after a send, the form's result is handed back
	 * to it.
	 */
	private ShopDownOrderActivity orders;

	@Before
	public void openOrders() throws Exception {
		TestSupport.resetBackend();
		StoreShopActivity shop = storeShop(mineTab("13800000001", "111111"));
		MoreActivity more = open(shop, R.id.ll_more, MoreActivity.class);
		orders = open(more, R.id.shop_set_downorder, ShopDownOrderActivity.class);
		// Tests read the rows right away, so the three starting orders must be in first.
		waitFor(() -> rows(listOf(orders)).size() == 3);
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static ListView listOf(ShopDownOrderActivity a) {
		return (ListView) a.findViewById(R.id.lv_order_down);
	}

	/** The item rows of a list (without its pull header and paging footer). */
	private static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<>();
		// The null check makes rows() return an empty list while the adapter is unset, so waits
		// can poll it early. With 1 header, 3 orders and 1 footer the adapter holds 5 entries, and
		// the loop reads indexes 1 to 3.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null
				&& i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The merchant's balance in the backend row; it is 1280.5 before any order is sent.
	 */
	private static double balance() throws Exception {
		return backend().getAsJsonArray("merchants").get(0).getAsJsonObject().get("money").getAsDouble();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The order form, once the courier types and the balance are in. */
	private SendOrderActivity sendForm() throws Exception {
		SendOrderActivity send = open(orders, R.id.ll_send_order, SendOrderActivity.class);
		// The balance text only gets its prefix once the form's data is loaded, so this wait also
		// covers the courier types.
		waitFor(() -> text(send, R.id.tv_my_money).startsWith("当前余额"));
		return send;
	}

	/** Searches the places near the shop by the text and picks the one at this index. */
	private static void pickAddress(SendOrderActivity send, String search, int index, List<String> shown)
			throws Exception {
		SearchKeyAddressActivity find = open(send, R.id.ll_addressinfo, SearchKeyAddressActivity.class);
		ListView lv = (ListView) find.findViewById(R.id.lv_search_key_address);
		// Four places show before anything is typed; typing then filters them to the expected
		// names.
		waitFor(() -> rows(lv).size() == 4);
		type(find, R.id.edit_search_key, search);
		waitFor(() -> rows(lv).size() == shown.size());
		List<String> names = new ArrayList<>();
		for (View v : rows(lv)) {
			names.add(text(v, R.id.tv_name));
		}
		assertEquals(shown, names);
		// performItemClick takes an adapter position, so header rows are added to the row index:
		// with one header, index 1 becomes position 2.
		int position = lv.getHeaderViewsCount() + index;
		lv.performItemClick(rows(lv).get(index), position, lv.getAdapter().getItemId(position));
		// The chosen place reaches the form as the search screen's result.
		handBack(send, find);
	}

	/** Chooses the courier type shown in the grid at this position (with this name). */
	private static void chooseType(SendOrderActivity send, int position, String name) {
		GridView grid = (GridView) send.findViewById(R.id.gv_type);
		assertEquals(3, grid.getAdapter().getCount());
		// getChildAt needs the grid laid out; the child at the position must carry the expected
		// name before it is clicked.
		assertEquals(name, text(grid.getChildAt(position), R.id.tv_type_name));
		grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
	}

	private static SendPageInputPasswdActivity pay(SendOrderActivity send, String payPassword) throws Exception {
		SendPageInputPasswdActivity pass = open(send, R.id.ll_ok, SendPageInputPasswdActivity.class);
		((EditText) ((ViewGroup) pass.findViewById(R.id.gpv_normal)).getChildAt(0)).setText(payPassword);
		// Returns without waiting, so callers can hand the result back on success or check that
		// the screen stays open.
		pass.findViewById(R.id.bt_ok).performClick();
		return pass;
	}

	@Test
	public void sendsAnOrderThatStandsInTheListAndCancelsIt() throws Exception {
		View first = rows(listOf(orders)).get(0);
		assertEquals("待接单", text(first, R.id.tv_state));
		assertEquals("配送中", text(rows(listOf(orders)).get(1), R.id.tv_state));
		assertEquals("已完成", text(rows(listOf(orders)).get(2), R.id.tv_state));

		SendOrderActivity send = sendForm();
		// The form shows the same 1280.50 that balance() reads from the backend.
		assertEquals("当前余额¥1280.50元", text(send, R.id.tv_my_money));
		pickAddress(send, "幸福", 1, Arrays.asList("幸福路小区", "幸福花园"));
		assertEquals("幸福花园", text(send, R.id.tv_address));
		chooseType(send, 1, "中件(5-15公斤)");
		// The medium type's fee is 12.00, the amount later taken from the balance.
		assertEquals("￥12.00", text(send, R.id.tv_pay_money));
		type(send, R.id.edit_address, "3栋502");
		type(send, R.id.edit_username, "孙小姐");
		type(send, R.id.edit_tel, "13900000021");
		type(send, R.id.edit_remarks, "易碎品");
		SendPageInputPasswdActivity pass = pay(send, "123456");
		// The password screen shows the fee as a double's text, 12.0.
		assertEquals("12.0", text(pass, R.id.tv_money));
		handBack(send, pass);
		// The form finishes once the payment result arrives, and the success toast follows.
		waitFor(send::isFinishing);
		assertEquals("下单成功", toast());
		// 1280.5 − 12 = 1268.5 remains after the fee.
		assertEquals(1280.5 - 12, balance(), 0.001);

		// Handing the form's result back makes the list reload four rows, with the new one first
		// as #4.
		handBack(orders, send);
		waitFor(() -> rows(listOf(orders)).size() == 4);
		View row = rows(listOf(orders)).get(0);
		assertEquals("#4", text(row, R.id.tv_num));
		assertEquals("待接单", text(row, R.id.tv_state));
		// The address row joins the picked place name with the typed detail.
		assertEquals("地    址：幸福花园3栋502", text(row, R.id.tv_address));
		assertEquals("货    物：中件(5-15公斤)", text(row, R.id.tv_body));
		assertEquals("客    户：孙小姐", text(row, R.id.tv_clint));
		assertEquals("备    注：易碎品", text(row, R.id.tv_remarks));
		JsonArray stored = backend().getAsJsonArray("crowdsourcingOrders");
		// The new order is the last stored row; its longitude comes from the picked place.
		JsonObject order = stored.get(stored.size() - 1).getAsJsonObject();
		assertEquals("113.935", order.get("longitude").getAsString());
		assertEquals("13900000021", order.get("mobile").getAsString());

		// cancelling it gives the fee back
		row.findViewById(R.id.btn_cancel).performClick();
		// The wait is on the toast, after which the row has turned cancelled and its cancel button
		// is gone.
		waitFor(() -> "订单已取消".equals(toast()));
		assertEquals("已取消", text(rows(listOf(orders)).get(0), R.id.tv_state));
		assertEquals(View.GONE, rows(listOf(orders)).get(0).findViewById(R.id.btn_cancel).getVisibility());
		assertEquals("cancel", backend().getAsJsonArray("crowdsourcingOrders").get(stored.size() - 1)
				.getAsJsonObject().get("state").getAsString());
		// With the fee returned, the balance is 1280.5 again.
		assertEquals(1280.5, balance(), 0.001);
	}

	@Test
	public void aMissingFieldOrAWrongPayPasswordSendsNothing() throws Exception {
		SendOrderActivity send = sendForm();
		View ok = send.findViewById(R.id.ll_ok);
		// Each click with a required field left empty shows a toast for the first field missing,
		// in this order: address, type, detail address, name, phone.
		ok.performClick();
		assertEquals("请选择地址", toast());
		pickAddress(send, "海岸", 0, Arrays.asList("海岸城"));
		ok.performClick();
		assertEquals("请选择众包类型", toast());
		chooseType(send, 0, "小件(5公斤内)");
		ok.performClick();
		assertEquals("请输入详细地址", toast());
		type(send, R.id.edit_address, "B座");
		ok.performClick();
		assertEquals("请输入用户名", toast());
		type(send, R.id.edit_username, "周先生");
		// A seven-digit number fails the phone format check.
		type(send, R.id.edit_tel, "1390000");
		ok.performClick();
		assertEquals("电话号码格式或固话格式不正确", toast());
		// None of the failed checks started a screen.
		assertNull(shadowOf(send).peekNextStartedActivity());

		// An eleven-digit fixed-line number passes, so the password screen opens.
		type(send, R.id.edit_tel, "07551234567");
		SendPageInputPasswdActivity pass = pay(send, "12345");
		// Five digits are refused on the password screen itself, before anything reaches the
		// backend.
		assertEquals("请正确输入六位密码", toast());
		((EditText) ((ViewGroup) pass.findViewById(R.id.gpv_normal)).getChildAt(0)).setText("654321");
		pass.findViewById(R.id.bt_ok).performClick();
		// the backend's refusal (not the dialog that shows while the password is sent)
		View dialog = TestSupport.waitForDialog("密码输入错误噢\n是否马上找回付款密码？").getWindow().getDecorView();
		assertTrue(TestSupport.shows(dialog, "密码输入错误噢\n是否马上找回付款密码？"));
		// After the refusal the password screen stays open, and the stored orders and the balance
		// are unchanged.
		assertFalse(pass.isFinishing());
		assertEquals(4, backend().getAsJsonArray("crowdsourcingOrders").size());
		assertEquals(1280.5, balance(), 0.001);
	}
}
