/*
 * Drives the purchase screens by hand in Robolectric against the test backend that TestSupport
 * resets before each test: the mall web page fragment with its pay links, its error text for a
 * missing login or site, and the supplier centre's chain from list to my orders to one order.
 * Fragments are put into a bare FragmentActivity by host. Payment results are read back both from
 * toasts and from the backend's supplyOrders and merchants arrays. Tests wait for asynchronous
 * answers with waitFor, and the teardown waits for all answers before logging out.
 */
package com.drarilor.waimai_business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.products.SupplyToWarehouseActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the older purchase screens that nothing in the program starts, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class OlderPurchaseScreensTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		// Waits for outstanding answers before logging out, so requests a test started finish
		// under the login they were sent with.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** Hosts the fragment in a plain activity and shows it, as a tab pager would. */
	static <F extends Fragment> F host(F fragment) {
		// setup() takes the activity through create, start and resume, and commitNow attaches the
		// fragment at once, so getView() is non-null for the caller; the visible hint comes last,
		// once the page exists, as a pager would set it.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setUserVisibleHint(true);
		return fragment;
	}

	/**
	 * Finds an order's orderState by numeric id in the backend; returns null when no order has
	 * that id, so an absent order fails an assertEquals rather than throwing.
	 */
	static String state(int orderId) throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray("supplyOrders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == orderId) {
				return e.getAsJsonObject().get("orderState").getAsString();
			}
		}
		return null;
	}

	@Test
	public void mallPageOpensForTheBoundSiteAndItsPayLinksPay() throws Exception {
		TestSupport.login("13800000001", "111111");
		SupplyFragment mall = host(new SupplyFragment());
		WebView web = (WebView) mall.getView().findViewById(R.id.supply_webview);
		// The page may load after the fragment shows, so the test waits for the first load before
		// reading its URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		// Only the URL's start and its orgId end are checked; the merchant name between them is
		// left unchecked.
		assertTrue(page, page.startsWith("http://supply.example/static/page/commodity.html?userId=1&merchantName="));
		assertTrue(page, page.endsWith("&orgId=1004"));

		// the page's pay link for the unpaid order: wrong pay password, then the right one
		String link = "http://supply.example/pay?APPKEY=MERCHAN&orderId=721&origin=124&userId=1&merchantMoney=1280.5"
				+ "&payType=balanceConfirmPay";
		// Handing the link to the WebViewClient directly, as the page would on a tap, opens the
		// balance pay dialog.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.balance_pay_pass_et)).setText("111111");
		// The login password 111111 is not the pay password, so the backend refuses and the order
		// stays unpaid.
		dialog.findViewById(R.id.balance_pay_btn).performClick();
		waitFor(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("unpay", state(721));

		// The retry opens a fresh dialog, and ShadowDialog.getLatestDialog picks up that new one.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.balance_pay_pass_et)).setText("123456");
		dialog.findViewById(R.id.balance_pay_btn).performClick();
		waitFor(() -> "余额付款成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("pay", state(721));
		// After a successful payment the web view moves on to the order page.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://supply.example/static/page/order.html?userId=1"));
		// The expected balance 1156.5 is the link's merchantMoney 1280.5 less its origin 124.
		assertEquals(1156.5, TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject()
				.get("money").getAsDouble(), 0.001);

		// the WeChat link of an order already paid: the backend has nothing left to pay
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				link.replace("balanceConfirmPay", "weixinConfirmPay").replace("721", "GY201612160021"));
		// The replace calls swap only the pay type and the orderId, since no other part of the
		// link contains 721; the toast is the only check here.
		waitFor(() -> "微信付款失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mallPageTellsAnAccountWithoutSite() throws Exception {
		// a pager shows its page before the page has a view: with nobody logged in it asks for a login
		App.logout();
		SupplyFragment early = new SupplyFragment();
		early.setUserVisibleHint(true);
		assertEquals("请先登录!", ((TextView) host(early).getView().findViewById(R.id.supply_error_txt)).getText().toString());

		TestSupport.login("13800000003", "333333");
		SupplyFragment mall = host(new SupplyFragment());
		TextView error = (TextView) mall.getView().findViewById(R.id.supply_error_txt);
		waitFor(() -> error.getText().length() > 0);
		assertTrue(error.getText().toString().startsWith("还没绑定网点"));
		assertEquals(View.GONE, mall.getView().findViewById(R.id.supply_webview).getVisibility());
	}

	@Test
	public void supplierCentreOpensMyOrdersAndAnOrder() throws Exception {
		BasePurchaseFragment centre = host(new BasePurchaseFragment());
		ListView list = ((MyPullToRefreshView) centre.getView().findViewById(R.id.lv_purchase)).getRefreshableView();
		// placeholder rows (these screens have no backend)
		assertTrue(list.getAdapter().getCount() > 2);
		centre.getView().findViewById(R.id.title_select_tv).performClick();
		Intent next = shadowOf(centre.getActivity()).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
		ListView rows = ((MyPullToRefreshView) orders.findViewById(R.id.lv_myOrder)).getRefreshableView();
		assertTrue(rows.getAdapter().getCount() > 2);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_order).performClick();
		next = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetaisActivity.class.getName(), next.getComponent().getClassName());
		MyOrderDetaisActivity detail = Robolectric.buildActivity(MyOrderDetaisActivity.class, next).setup().get();
		assertTrue(detail.findViewById(R.id.lv_orderDetails) != null);

		SupplyToWarehouseActivity toWarehouse = Robolectric.buildActivity(SupplyToWarehouseActivity.class).setup().get();
		assertTrue(toWarehouse.findViewById(R.id.w_listview).hasOnClickListeners());
	}
}
