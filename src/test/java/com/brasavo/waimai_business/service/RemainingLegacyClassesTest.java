package com.brasavo.waimai_business.service;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.CommonDialog;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;
import com.brasavo.waimai_business.widget.WheelView.DatePickerPopWindow;
import com.drarilor.business.util.NumInputDialog;
import com.drarilor.business.util.NumInputView;
import com.drarilor.waimai_business.webview.PublicWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The session-key service and the dialogs, pop-up and web page that nothing in the program starts. */
@RunWith(RobolectricTestRunner.class)
public class RemainingLegacyClassesTest {

	private Activity activity;

	@Before
	public void host() throws Exception {
		TestSupport.resetBackend();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void logout() {
		App.logout();
		App.setSessionKey(null);
	}

	@Test
	public void sessionKeyServiceFetchesTheKeyThatBaseClientSends() throws Exception {
		App.setSessionKey(null);
		Robolectric.buildService(GetSessionKeyService.class).create().startCommand(0, 1);
		waitFor(() -> App.getSessionKey() != null);
		String key = App.getSessionKey();
		assertTrue(backend().getAsJsonArray("sessionKeys").toString().contains("\"" + key + "\""));

		// a request through BaseClient carries it: the backend answers it without renewing the key
		TestSupport.login("13800000001", "111111");
		assertEquals(key, App.getSessionKey());
		assertEquals(1, backend().getAsJsonArray("sessionKeys").size());
	}

	@Test
	public void commonDialogShowsItsTextsAndItsListenerDecidesWhetherItCloses() {
		List<String> clicks = new ArrayList<String>();
		boolean[] keepOpen = { true };
		CommonDialog d = new CommonDialog.Builder(activity).setTitle("提示").setMesage("<b>确定删除?</b>")
				.setPositiveButton("删除").addOnCustomClickListener(new CommonDialog.Builder.OnCustomClickListener() {
					@Override
					public boolean onPositiveButtonClick() {
						clicks.add("positive");
						return keepOpen[0];
					}

					@Override
					public boolean onNegativeButtonClick() {
						clicks.add("negative");
						return false;
					}
				}).show();
		assertEquals("确定删除?", ((TextView) d.findViewById(R.id.common_dialog_content)).getText().toString());
		assertEquals("删除", ((TextView) d.findViewById(R.id.common_dialog_left)).getText().toString());
		assertEquals("取消", ((TextView) d.findViewById(R.id.common_dialog_right)).getText().toString());
		d.findViewById(R.id.common_dialog_left).performClick();
		assertTrue(d.isShowing());
		keepOpen[0] = false;
		d.findViewById(R.id.common_dialog_left).performClick();
		assertFalse(d.isShowing());
		assertEquals(2, clicks.size());

		CommonDialog empty = new CommonDialog.Builder(activity).show();
		assertEquals(View.GONE, empty.findViewById(R.id.common_dialog_title).getVisibility());
		assertEquals("确定", ((TextView) empty.findViewById(R.id.common_dialog_left)).getText().toString());
	}

	private static View key(View root, String key) {
		if (key.equals(root.getTag())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View f = key(((ViewGroup) root).getChildAt(i), key);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void numInputDialogHandsTheTypedNumberToItsCaller() {
		List<String> given = new ArrayList<String>();
		NumInputDialog d = new NumInputDialog(activity, new NumInputView.NumInputListener() {
			@Override
			public boolean onClickNum(String txtNum) {
				given.add(txtNum);
				return Integer.parseInt(txtNum) <= 50;
			}

			@Override
			public void onMax() {
			}
		}, 2);
		d.show();
		View root = d.findViewById(R.id.wni_num).getRootView();
		key(root, "7").performClick();
		key(root, "5").performClick();
		key(root, "1").performClick(); // a third digit is over the length of 2
		assertEquals("75", ((TextView) d.findViewById(R.id.wni_num)).getText().toString());
		d.findViewById(R.id.wni_ok).performClick();
		assertTrue(d.isShowing()); // the caller refuses 75
		d.setTxtValue("1");
		key(root, "2").performClick();
		d.findViewById(R.id.wni_ok).performClick();
		assertEquals("12", given.get(given.size() - 1));
		assertFalse(d.isShowing());
	}

	/** A tap on a wheel the given number of rows below its middle (the wheel steps there and settles). */
	private static void tapRows(Operation wheel, int visible, int rows) {
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		int row = wheel.getHeight() / visible;
		float y = wheel.getHeight() / 2f + rows * row;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void datePickerBroadcastsTheChosenTimesAndChecksTheirOrder() throws Exception {
		List<String> heard = new ArrayList<String>();
		IntentFilter f = new IntentFilter("STARTTIMECHANGE");
		f.addAction("ENDTIMECHANGE");
		f.addAction("TIMECONFIRM");
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				heard.add(i.getAction() + " " + (i.hasExtra("starttime") ? i.getStringExtra("starttime")
						: i.hasExtra("endtime") ? i.getStringExtra("endtime") : ""));
			}
		}, f);
		DatePickerPopWindow p = new DatePickerPopWindow(activity, "20261217083000");
		View v = p.getContentView();
		Operation hour = (Operation) v.findViewById(R.id.time);
		Operation minute = (Operation) v.findViewById(R.id.min);
		Operation endHour = (Operation) v.findViewById(R.id.time2);
		assertEquals(8, hour.getCurrentItem());
		assertEquals(30, minute.getCurrentItem());

		v.findViewById(R.id.ll_confirm).performClick();
		assertEquals("Tip:请选择开始时间!!!", ShadowToast.getTextOfLatestToast());
		tapRows(hour, 7, 1);
		tapRows(endHour, 5, 2); // 02:00, before 09:30
		waitFor(() -> heard.size() >= 2);
		assertEquals("STARTTIMECHANGE 09:30", heard.get(0));
		assertEquals("ENDTIMECHANGE 02:00", heard.get(1));
		v.findViewById(R.id.ll_confirm).performClick();
		assertEquals("Tip:结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < 3; i++) {
			tapRows(endHour, 5, 3); // 11:00
		}
		v.findViewById(R.id.ll_confirm).performClick();
		waitFor(() -> heard.contains("TIMECONFIRM "));
		assertEquals("ENDTIMECHANGE 11:00", heard.get(heard.size() - 2));
	}

	@Test
	public void publicWebViewOpensTheShopPageAndFollowsItsLinks() throws Exception {
		TestSupport.login("13800000001", "111111");
		PublicWebView page = Robolectric.buildActivity(PublicWebView.class,
				new Intent().putExtra("merchantName", "好味快餐").putExtra("orgId", "7")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.public_webview);
		assertEquals("http://shop.example/static/page/commodity.html?userId=1&merchantName=好味快餐&orgId=7",
				shadowOf(web).getLastLoadedUrl());

		// the page asks for a balance payment: the pay dialog checks the password's length
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/static/page/pay.html"
				+ "?APPKEY=MERCHAN&orderId=GY1&origin=59&userId=1&merchantMoney=100&payType=balanceConfirmPay");
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("￥：59", ((TextView) pay.findViewById(R.id.balance_pay_value)).getText().toString());
		pay.findViewById(R.id.balance_pay_btn).performClick();
		assertEquals("请输入付款密码", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.balance_pay_pass_et)).setText("1234");
		pay.findViewById(R.id.balance_pay_btn).performClick();
		assertEquals("付款密码是6位", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.balance_pay_cancle).performClick();
		assertFalse(pay.isShowing());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/x?APPKEY=CLOSE");
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
