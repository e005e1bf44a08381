/*
 * Opens PublicWebView with the merchantName and orgId extras it reads and exercises the links its
 * WebViewClient intercepts: balance pay, phone call and close. Links go straight to
 * shouldOverrideUrlLoading, and the resulting dialog, toasts, started intents and finishing state
 * are read through Robolectric shadows. The balance payment of order 721 is checked end to end
 * against the backend that each test resets first, while teardown waits for answers, logs out and
 * clears the session key.
 */
package com.drarilor.waimai_business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old PublicWebView (nothing starts it: the host does, with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class PublicWebViewTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
		// Clearing the session key as well as logging out keeps a key set in one test from
		// reaching the next.
		App.setSessionKey(null);
	}

	@Test
	public void publicWebViewOpensTheShopPageAndFollowsItsLinks() throws Exception {
		TestSupport.login("13800000001", "111111");
		PublicWebView page = Robolectric.buildActivity(PublicWebView.class,
				new Intent().putExtra("merchantName", "好味快餐").putExtra("orgId", "7")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.public_webview);
		// The loaded URL carries userId 1 of the logged-in merchant and both extras, with the
		// merchant name percent-encoded.
		assertEquals("http://shop.example/static/page/commodity.html?userId=1"
				+ "&merchantName=%E5%A5%BD%E5%91%B3%E5%BF%AB%E9%A4%90&orgId=7",
				shadowOf(web).getLastLoadedUrl());

		// the page asks for a balance payment: the pay dialog checks the password's length
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/static/page/pay.html"
				+ "?APPKEY=MERCHAN&orderId=GY1&origin=59&userId=1&merchantMoney=100&payType=balanceConfirmPay");
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the link's origin, 59, not its merchantMoney of 100.
		assertEquals("￥：59", ((TextView) pay.findViewById(R.id.balance_pay_value)).getText().toString());
		// With the password field empty the click only toasts, before any length check runs.
		pay.findViewById(R.id.balance_pay_btn).performClick();
		assertEquals("请输入付款密码", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.balance_pay_pass_et)).setText("1234");
		pay.findViewById(R.id.balance_pay_btn).performClick();
		assertEquals("付款密码是6位", ShadowToast.getTextOfLatestToast());
		// the close lies on the screen above the dialog's fields
		shadowOf(Looper.getMainLooper()).idle();
		// Running the main looper first lets the dialog lay out, since getGlobalVisibleRect
		// reports a visible area only for a laid-out view.
		assertTrue(pay.findViewById(R.id.balance_pay_cancle).getGlobalVisibleRect(new Rect()));
		pay.findViewById(R.id.balance_pay_cancle).performClick();
		assertFalse(pay.isShowing());

		// the page's phone link opens the dialer with its number; a key other than Back leaves the page open
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/x?APPKEY=TEL&tel=4000000000");
		// A TEL link starts an ACTION_DIAL intent whose data is a tel: URI built from the tel
		// parameter.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());

		// A CLOSE link finishes the activity without starting another screen, which the null next
		// intent confirms.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/x?APPKEY=CLOSE");
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** The page's balance payment of the unpaid purchase order 721 (124): a wrong pay password, then the right one. */
	@Test
	public void balancePaymentTakesThePayPassword() throws Exception {
		TestSupport.login("13800000001", "111111");
		PublicWebView page = Robolectric.buildActivity(PublicWebView.class,
				new Intent().putExtra("merchantName", "好味快餐").putExtra("orgId", "7")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.public_webview);
		// 654321 is refused and the order stays unpay until the right pay password 123456 is sent.
		assertEquals("付款失败", pay(web, "654321"));
		assertEquals("unpay", order721().get("orderState").getAsString());
		assertEquals("余额付款成功！", pay(web, "123456"));
		assertEquals("pay", order721().get("orderState").getAsString());
		// 1156.5 is the link's merchantMoney 1280.5 minus the order's origin 124.
		assertEquals(1156.5, TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject().get("money")
				.getAsDouble(), 0.001);
		// A successful payment sends the web view on to the order page for userId 1.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://shop.example/static/page/order.html?userId=1&"));
	}

	/** The page asks for the balance payment of order 721; the pay password typed into its dialog; the answer's toast. */
	private static String pay(WebView web, String password) throws InterruptedException {
		// Each call opens a new dialog from the same link, and getLatestAlertDialog returns that
		// newest one.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/static/page/pay.html"
				+ "?APPKEY=MERCHAN&orderId=721&origin=124&userId=1&merchantMoney=1280.5&payType=balanceConfirmPay");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.balance_pay_pass_et)).setText(password);
		dialog.findViewById(R.id.balance_pay_btn).performClick();
		// Waits until the latest toast is no longer the sending toast, so the returned text is the
		// one shown for the backend's answer.
		TestSupport.waitFor(() -> !"发送到付款".equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Unlike a null lookup, a missing order here fails the test at once with an AssertionError.
	 */
	private static com.google.gson.JsonObject order721() throws Exception {
		for (com.google.gson.JsonElement o : TestSupport.backend().getAsJsonArray("supplyOrders")) {
			if (o.getAsJsonObject().get("id").getAsInt() == 721) {
				return o.getAsJsonObject();
			}
		}
		throw new AssertionError("no order 721");
	}
}
