/*
 * Walks a phone order from the menu through to the orders tab: CallFragment runs in Host, which
 * copies every intent a fragment starts through a Parcel. Each later screen is built by hand from
 * the intent its predecessor started, read through next. Results are also passed back by hand:
 * pickCity does this for the area lists, and the dish page's result is handed to
 * CallFragment.onActivityResult. The tests check the screens' texts and toasts and, through
 * TestSupport.backend, the order and stock the backend stored.
 */
package com.brasavo.waimai_business.activity.phone;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.order.HaveOrderFragment;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone ordering (the host shows CallFragment): menu and cart, the dish page, the caller's address, the order. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOrderTest {

	/** The host activity: like the system, it copies (parcels) an intent's extras when a screen is started. */
	public static class Host extends FragmentActivity {
		@Override
		public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
			// writeToParcel followed by setDataPosition(0) rewinds the parcel, so createFromParcel
			// reads from its start; recycle returns the parcel to the pool once the copy is made.
			Parcel p = Parcel.obtain();
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(p);
			p.recycle();
			// The started screen receives the copy, so objects in its extras are new ones and
			// changes made on that screen never reach the fragment's own objects; an extra that a
			// Parcel cannot write fails here.
			super.startActivityFromFragment(fragment, copy, requestCode, options);
		}
	}

	private FragmentActivity host;
	private CallFragment call;

	@Before
	public void openTheMenu() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000001", "111111");
		host = Robolectric.buildActivity(Host.class).setup().get();
		call = new CallFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, call).commitNow();
		// The menu rows and the shop notice come from separate answers, so both are awaited before
		// any test acts.
		waitFor(() -> menu().getAdapter().getCount() > 0 && text(R.id.store_notice).length() > 0);
	}

	@After
	public void logout() throws Exception {
		// Pending answers land before logout clears the login.
		TestSupport.waitForAnswers();
		App.logout();
	}

	private ListView menu() {
		return (ListView) call.getView().findViewById(R.id.select_listview);
	}

	private String text(int id) {
		return ((TextView) call.getView().findViewById(id)).getText().toString();
	}

	/** Presses the add button of the menu row that shows the dish. */
	private void add(String dish) {
		addButton(dish).performClick();
	}

	private View addButton(String dish) {
		// populateItems lays out the adapter's rows so that findItemContainingText can search
		// them; it runs on each call because the add buttons change with the cart.
		shadowOf(menu()).populateItems();
		return shadowOf(menu()).findItemContainingText(dish).findViewById(R.id.addBtn);
	}

	private static Intent next(Activity a) throws InterruptedException {
		// A screen may start only after an answer arrives, so the queue is polled with peek, which
		// leaves the intent in place, and then read with get, which removes it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The client screen's answer of the shop's opening hours (the delivery times): its loading dialog closes. */
	private static void openingHours() throws InterruptedException {
		// The dialog is whichever one is latest when this runs, so it must be called right after
		// the client screen is built and before any other dialog shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/** The caller's city through the province and city lists; returns the client screen's result data. */
	private static void pickCity(ClientInfo client, int province, int city) throws Exception {
		client.findViewById(R.id.selectCityBtn).performClick();
		Intent toProvinces = next(client);
		SelectAreaActivity provinces = Robolectric.buildActivity(SelectAreaActivity.class, toProvinces).setup().get();
		ListView pl = (ListView) provinces.findViewById(R.id.selectAreaList);
		// Each area list fills from an answer, so its adapter is awaited before rows are laid out
		// and clicked.
		waitFor(() -> pl.getAdapter() != null);
		shadowOf(pl).populateItems();
		shadowOf(pl).performItemClick(province);
		Intent toCities = next(provinces);
		SelectAreaActivity2 cities = Robolectric.buildActivity(SelectAreaActivity2.class, toCities).setup().get();
		ListView cl = (ListView) cities.findViewById(R.id.selectAreaList);
		waitFor(() -> cl.getAdapter() != null);
		shadowOf(cl).populateItems();
		shadowOf(cl).performItemClick(city);
		// Picking a city finishes the city screen with a result; the shadows do not deliver it, so
		// it is handed on by hand.
		assertTrue(cities.isFinishing());
		// The result goes back with toCities, the intent that started the city screen, so the
		// province screen receives it for that request and finishes in turn.
		shadowOf(provinces).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertTrue(provinces.isFinishing());
		// The province screen's result reaches the client screen the same way, against
		// toProvinces; with indices 0 and 0 the city line reads 深圳市.
		shadowOf(client).receiveResult(toProvinces, shadowOf(provinces).getResultCode(),
				shadowOf(provinces).getResultIntent());
	}

	@Test
	public void aPhoneOrderStandsInTheOrders() throws Exception {
		// ratings, notice and minimum from the backend
		assertEquals("4.5分", text(R.id.comment_score));
		assertEquals("欢迎光临", text(R.id.store_notice));
		assertEquals("20", text(R.id.food_delivery_begin));

		// one 鸡腿饭 (18) stays under the minimum of 20; a second dish passes it
		add("鸡腿饭");
		assertFalse(call.getView().findViewById(R.id.shopcart_okBtn).isClickable());
		add("牛肉饭");
		// 40.0 less the 18 of 鸡腿饭 puts 牛肉饭 at 22.
		assertEquals("40.0元", text(R.id.shopcart_price));

		// the dish page: one more 牛肉饭
		int row = shadowOf(menu()).findIndexOfItemContainingText("牛肉饭");
		// Clicking the row itself, rather than its add button, opens the dish page.
		shadowOf(menu()).performItemClick(row);
		Intent toDetail = next(host);
		FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, toDetail).setup().get();
		waitFor(() -> detail.findViewById(R.id.addBtn) != null);
		assertEquals("1/4", ((TextView) detail.findViewById(R.id.pager)).getText().toString());
		detail.findViewById(R.id.addBtn).performClick();
		detail.findViewById(R.id.img_close).performClick();
		// The dish page's result is passed to the fragment by hand with request code 1; the cart
		// then holds three items at 18 + 22 + 22 = 62.
		call.onActivityResult(1, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("3", text(R.id.myShopNum));
		assertEquals("62.0元", text(R.id.shopcart_price));
		// turning the phone rebuilds the dish pages from their saved state
		ActivityController<FoodDetailActivity> turned = Robolectric.buildActivity(FoodDetailActivity.class, toDetail).setup();
		turned.recreate();
		assertEquals("牛肉饭", ((TextView) turned.get().findViewById(R.id.tv_title)).getText().toString());
		// 62 is above the minimum of 20, so the cart can now be confirmed.
		assertTrue(call.getView().findViewById(R.id.shopcart_okBtn).isClickable());

		call.getView().findViewById(R.id.shopcart_okBtn).performClick();
		Intent toClient = next(host);
		ClientInfo client = Robolectric.buildActivity(ClientInfo.class, toClient).setup().get();
		openingHours();
		((EditText) client.findViewById(R.id.name)).setText("钱先生");
		((EditText) client.findViewById(R.id.phone)).setText("13700001234");
		((EditText) client.findViewById(R.id.address)).setText("南山大道100号");
		pickCity(client, 0, 0);
		assertEquals("深圳市", ((TextView) client.findViewById(R.id.addressCity)).getText().toString());

		// Clearing the dialog record makes getLatestDialog return the dialog that submit opens,
		// not the client screen's loading dialog.
		ShadowDialog.reset();
		client.findViewById(R.id.submit_btn).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		times.findViewById(R.id.btn_confirm).performClick();
		Intent toDone = next(client);
		assertEquals(PayDoneActivity.class.getName(), toDone.getComponent().getClassName());

		JsonArray orders = backend().getAsJsonArray("orders");
		// The new order is the last element of the backend's orders array.
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals("mobile", order.get("order_type").getAsString());
		assertEquals(1001, order.get("merchantId").getAsInt());
		assertEquals("62", order.get("totalMoney").getAsString());
		// The stored address joins province, city and the typed street with no separator.
		assertEquals("广东省深圳市南山大道100号", order.get("address").getAsString());
		assertEquals("09:00-10:00", order.get("timeRemark").getAsString());
		// Two detail lines for three items: one line per dish.
		assertEquals(2, order.getAsJsonArray("merchantOrderDetail").size());
		for (com.google.gson.JsonElement m : backend().getAsJsonArray("menus")) {
			if (m.getAsJsonObject().get("id").getAsInt() == 11) {
				assertEquals(48, m.getAsJsonObject().get("today_repertory").getAsInt());
			}
		}

		PayDoneActivity done = Robolectric.buildActivity(PayDoneActivity.class, toDone).setup().get();
		assertEquals("钱先生", ((TextView) done.findViewById(R.id.tv_userrealname)).getText().toString());
		assertEquals(2, ((android.view.ViewGroup) done.findViewById(R.id.food_list)).getChildCount());
		done.findViewById(R.id.is_ok).performClick();
		Intent toMain = next(done);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

		// the orders tab lists it among the new orders
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		ListView fresh = null;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof HaveOrderFragment && f.getView() != null) {
				fresh = ((MyPullToRefreshView) f.getView().findViewById(R.id.listview)).getRefreshableView();
			}
		}
		// A final copy of fresh, because the lambda below cannot capture a variable that is
		// assigned inside the loop.
		ListView list = fresh;
		String payId = order.get("pay_id").getAsString();
		// The new order's row may show only after later list answers, so it is polled by pay id.
		waitFor(() -> "62".equals(money(list, payId)));
		assertEquals("62", money(list, payId));
		TestSupport.waitForAnswers();
		main.pause().stop().destroy();
	}

	/** The money that the order list's row of the order shows, or null while it has no such row. */
	private static String money(ListView list, String payId) {
		// The loop runs from the first position after the header rows to the last one before the
		// footer rows; a null adapter ends it at once, leaving null, and when several rows match,
		// the last one wins.
		String shown = null;
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null
				&& i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View line = list.getAdapter().getView(i, null, list);
			if (payId.equals(((TextView) line.findViewById(R.id.orderId)).getText().toString())) {
				shown = ((TextView) line.findViewById(R.id.money)).getText().toString();
			}
		}
		return shown;
	}

	@Test
	public void theClientScreenChecksItsFields() throws Exception {
		add("牛肉饭");
		call.getView().findViewById(R.id.shopcart_okBtn).performClick();
		ClientInfo client = Robolectric.buildActivity(ClientInfo.class, next(host)).setup().get();
		openingHours();
		// The order count before submitting shows afterwards that no failed check sent an order.
		int orders = backend().getAsJsonArray("orders").size();
		client.findViewById(R.id.submit_btn).performClick();
		// Checks run in the order name, phone, city, address, and each one stops the submit with
		// its own toast.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) client.findViewById(R.id.name)).setText("钱先生");
		((EditText) client.findViewById(R.id.phone)).setText("1370000");
		client.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		((EditText) client.findViewById(R.id.phone)).setText("13700001234");
		client.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		// After a city is picked, the empty address is the only field left to fail.
		pickCity(client, 1, 0);
		client.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, backend().getAsJsonArray("orders").size());
		assertNull(shadowOf(client).getNextStartedActivity());
	}

	@Test
	public void anOrderRefusedByTheBackendKeepsTheClientScreen() throws Exception {
		// 鸡翅 up to today's stock (20): a first order sells them all, so the same cart is then refused (库存不足)
		for (int i = 0; i < 21; i++) {
			add("鸡翅");
		}
		// past the stock the add button stops; one taken off in the cart list frees it again
		assertFalse(addButton("鸡翅").isEnabled());
		call.getView().findViewById(R.id.shopCartBtn).performClick();
		ListView cart = (ListView) call.getView().findViewById(R.id.myselectFood_listview);
		shadowOf(cart).populateItems();
		shadowOf(cart).findItemContainingText("鸡翅").findViewById(R.id.num_subBtn).performClick();
		call.getView().findViewById(R.id.shopCartBtn).performClick();
		assertTrue(addButton("鸡翅").isEnabled());
		add("鸡翅");
		call.getView().findViewById(R.id.shopcart_okBtn).performClick();
		Intent toClient = next(host);
		ClientInfo client = null;
		// Two client screens are built from the same intent and submit the same cart one after the
		// other, with all answers in before the second starts.
		for (int i = 0; i < 2; i++) {
			client = Robolectric.buildActivity(ClientInfo.class, toClient).setup().get();
			openingHours();
			((EditText) client.findViewById(R.id.name)).setText("钱先生");
			((EditText) client.findViewById(R.id.phone)).setText("13700001234");
			((EditText) client.findViewById(R.id.address)).setText("南山大道100号");
			pickCity(client, 0, 0);
			ShadowDialog.reset();
			client.findViewById(R.id.submit_btn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
			TestSupport.waitForAnswers();
		}
		// client now refers to the second screen, which shows the failure toast, stays open and
		// keeps the typed name.
		assertEquals("下单失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(client.isFinishing());
		assertEquals("钱先生", ((EditText) client.findViewById(R.id.name)).getText().toString());
		// the first order's done screen only
		assertEquals(PayDoneActivity.class.getName(), next(client).getComponent().getClassName());
		assertNull(shadowOf(client).getNextStartedActivity());
	}
}
