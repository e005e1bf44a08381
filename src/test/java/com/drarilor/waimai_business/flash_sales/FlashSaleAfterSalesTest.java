/*
 * Exercises the flash-sale after-sales screens against the test backend after logging in a store.
 * Bimp's static selected-photo list and max are shared by the photo grid, album and gallery
 * screens. They are cleared before and after each test so photos never carry over between tests.
 * Detail screens are opened with state and orderId extras through details. The shipping test
 * drives ConfirmGoodsActivity in order: it checks each validation toast, adds photos by camera and
 * by album, removes one in the gallery, re-adds it, and submits. Then it checks the stored
 * logistics and the uploaded files.
 */
package com.drarilor.waimai_business.flash_sales;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Flash-sale after-sales screens (the host starts them with the order's extras), as the store of 13800000004. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleAfterSalesTest {

	@Before
	public void login() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000004", "444444");
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	/**
	 * A linear scan of the backend's orders by id. It returns null when none matches.
	 */
	private static JsonObject order(int id) throws Exception {
		for (com.google.gson.JsonElement o : backend().getAsJsonArray("orders")) {
			if (o.getAsJsonObject().get("id").getAsInt() == id) {
				return o.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The refund reason text being non-empty is taken as the sign that the details answer has
	 * arrived.
	 */
	private static RefundGoodsDetailsActivity details(String state, String orderId) throws Exception {
		RefundGoodsDetailsActivity a = Robolectric.buildActivity(RefundGoodsDetailsActivity.class,
				new Intent().putExtra("state", state).putExtra("orderId", orderId)).setup().get();
		waitFor(() -> text(a, R.id.tv_refundReason).length() > 0);
		return a;
	}

	private static int photos(Activity a) {
		return ((GridView) a.findViewById(R.id.gv_photo)).getAdapter().getCount();
	}

	@Test
	public void detailsShowTheStoredRefundAndReturnLogistics() throws Exception {
		// State "1" shows the refund request: its reason, amount and two photos.
		RefundGoodsDetailsActivity refund = details("1", "601");
		assertEquals("买家申请退款", text(refund, R.id.tv_goods_states));
		assertEquals("商品破损", text(refund, R.id.tv_refundReason));
		assertEquals("39.9", text(refund, R.id.tv_refundMoney));
		assertEquals(2, photos(refund));

		// State "2" reuses the same text views for the courier name and number, hides the money
		// row, and shows the return photos.
		RefundGoodsDetailsActivity goods = details("2", "602");
		assertEquals("顺丰快递", text(goods, R.id.tv_goods_states));
		assertEquals("SF1000000001", text(goods, R.id.tv_refundReason));
		assertEquals(View.GONE, goods.findViewById(R.id.ll_money).getVisibility());
		assertEquals(1, photos(goods));
	}

	@Test
	public void agreeingRefundsTheOrderOnce() throws Exception {
		AgreeRefundMoneyActivity a = Robolectric.buildActivity(AgreeRefundMoneyActivity.class,
				new Intent().putExtra("state", "1").putExtra("orderId", "601")).setup().get();
		waitFor(() -> text(a, R.id.tv_content).length() > 0);
		assertEquals("同意退款以后39.9元将退回买家账号", text(a, R.id.tv_content));

		// The first agree refunds order 601, setting rstate to berefund and state to cancel. Order
		// 602 keeps its pending request.
		a.findViewById(R.id.tv_agreeMoney).performClick();
		waitFor(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		assertEquals("berefund", order(601).get("rstate").getAsString());
		assertEquals("cancel", order(601).get("state").getAsString());
		assertEquals("askrefund", order(602).get("rstate").getAsString());
		assertEquals("已退款", text(details("1", "601"), R.id.tv_goods_states));

		// Clears earlier toasts so the reading that follows comes only from the second click.
		ShadowToast.reset();
		// A second agree on the same order is refused because it has no pending refund left.
		a.findViewById(R.id.tv_agreeMoney).performClick();
		waitFor(() -> "该订单没有待处理的退款申请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该订单没有待处理的退款申请", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the last window view in WindowManagerGlobal's list that contains id, such as a popup
	 * opened over the activity. It returns null if there is none.
	 */
	private static View window(int id) {
		View found = null;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(id) != null) {
				found = v;
			}
		}
		return found;
	}

	/**
	 * A depth-first search for a TextView whose text equals text exactly.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The grid's add cell (after the photos), then the camera / album choice; the screen goes to the back. */
	private static void addPhotoBy(ActivityController<ConfirmGoodsActivity> c, int choice) throws InterruptedException {
		GridView grid = (GridView) c.get().findViewById(R.id.gv_photos);
		// the grid takes the photos in once its adapter's loading thread tells it (its own count, not the adapter's)
		waitFor(() -> grid.getCount() == Bimp.tempSelectBitmap.size() + 1);
		// populateItems lays out the grid's children so getChildAt works without a real layout
		// pass.
		shadowOf(grid).populateItems();
		// The last child is the add cell. Clicking it opens the camera/album popup.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_grida_image).performClick();
		// The popup is found by its takepictures view. choice is either that view or the album
		// view.
		window(R.id.takepictures).findViewById(choice).performClick();
		// Pausing and stopping stands for the screen going to the back while the camera or album
		// is open. Callers bring it back with restart and resume.
		c.pause().stop();
	}

	/**
	 * Validation toasts are read right after the click, without waiting. The result is null if the
	 * click showed none.
	 */
	private static String submit(ConfirmGoodsActivity a) throws InterruptedException {
		ShadowToast.reset();
		a.findViewById(R.id.btnSubmitSend).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shippingStoresCourierNumberAndUploadedPhotos() throws Exception {
		ActivityController<ConfirmGoodsActivity> c = Robolectric.buildActivity(ConfirmGoodsActivity.class,
				new Intent().putExtra("orderId", "601")).setup();
		ConfirmGoodsActivity a = c.get();
		// The checks run in order: logistics first, then the courier number, then photos.
		assertEquals("请选择物流", submit(a));

		a.findViewById(R.id.ll_select).performClick();
		findText(window(R.id.widget_select_logistics), "韵达快递").performClick();
		assertEquals("韵达快递", text(a, R.id.tv_name));
		assertEquals("请输入快递单号", submit(a));
		((EditText) a.findViewById(R.id.logistics_order)).setText("YD2026121700001");
		assertEquals("请选择照片", submit(a));

		// a photo from the camera (the host answers as the camera app)
		addPhotoBy(c, R.id.takepictures);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Answers the way a camera app does, with the thumbnail bitmap in the "data" extra.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		c.restart().resume();
		assertEquals(1, Bimp.tempSelectBitmap.size());

		// a photo from the album (a picker app that returns a picture file)
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registers a picker app for the GET_CONTENT image intent, so the album screen finds an
		// activity that can resolve it.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.example.gallery";
		picker.activityInfo.name = "com.example.gallery.Pick";
		Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(get, picker);
		addPhotoBy(c, R.id.camera);
		Intent toAlbum = shadowOf(a).getNextStartedActivity();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
		Intent pick = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker returns a file URI. The album screen takes it in and finishes.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(album.isFinishing());
		c.restart().resume();
		assertEquals(2, Bimp.tempSelectBitmap.size());

		// the gallery shows the first photo and can take it out; the camera adds it again
		c.pause().stop();
		// GalleryActivity with ID 0 shows the first photo, and its title button takes it out, so
		// the count drops from 2 to 1.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				new Intent().putExtra("ID", 0)).setup().get();
		gallery.findViewById(R.id.title_select_tv).performClick();
		assertTrue(gallery.isFinishing());
		c.restart().resume();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		addPhotoBy(c, R.id.takepictures);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", shot));
		c.restart().resume();
		assertEquals(2, Bimp.tempSelectBitmap.size());

		a.findViewById(R.id.btnSubmitSend).performClick();
		// The submit waits on the backend upload and save, so the test waits until the main
		// screen's intent has been recorded.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		JsonObject shipped = order(601);
		assertEquals("delivery", shipped.get("state").getAsString());
		assertEquals("韵达快递", shipped.get("logistics_name").getAsString());
		assertEquals("YD2026121700001", shipped.get("logistics_number").getAsString());
		JsonArray snaps = shipped.getAsJsonArray("logistics_snapshot");
		assertEquals(2, snaps.size());
		for (com.google.gson.JsonElement s : snaps) {
			String url = s.getAsString();
			// Each snapshot URL must start with the store's prefix. Its file lies under the
			// stub.oss.dir property, or else tmp/oss, plus "qidianimg/" and the rest of the URL.
			// For example, .../merchants/x.jpg maps to <dir>/qidianimg/merchants/x.jpg, which must
			// be non-empty.
			assertTrue(url, url.startsWith("http://oss.merchant.example/merchants/"));
			File stored = new File(System.getProperty("stub.oss.dir", System.getProperty("java.io.tmpdir") + "/oss"),
					"qidianimg/" + url.substring("http://oss.merchant.example/".length()));
			assertTrue(stored.getPath(), stored.length() > 0);
		}
		// The detail screen for state "2" now reads the courier number and both photos back from
		// the order.
		RefundGoodsDetailsActivity goods = details("2", "601");
		assertEquals("YD2026121700001", text(goods, R.id.tv_refundReason));
		assertEquals(2, photos(goods));
	}
}
