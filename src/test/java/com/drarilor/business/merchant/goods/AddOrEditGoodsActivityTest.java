/*
 * Drives the goods tab's add and edit screen: new goods entered from a type's list or from a
 * scanned barcode, then edited. The photo comes from an album pick and a crop whose results are
 * fed back by hand, and saving goes to the backend. Stored goods are read back with
 * GoodsTypeDetailsActivityTest.goods, and the uploaded image is read back from the OSS sample
 * bucket. Views.GoodsTab holds the main screen and its goods fragment. tab.next builds the screen
 * the last click started, so the steps must follow the order in which the app starts its screens.
 */
package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.GoodsTypeDetailsActivityTest.goods;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.storage.OSSData;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Adding and editing goods: typed or scanned barcode, photo through the storage stand-in, stock. */
@RunWith(RobolectricTestRunner.class)
public class AddOrEditGoodsActivityTest {

	/**
	 * Main screen and goods fragment, rebuilt for each test after the backend reset.
	 */
	private Views.GoodsTab tab;

	@Before
	public void openGoodsTab() throws Exception {
		TestSupport.resetBackend();
		tab = new Views.GoodsTab();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The photo: from the album, cropped; the host hands both results in as the system would. */
	private static void pickPhoto(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.add_or_edit_goods_iv).performClick();
		// The dialog item with id camera leads to an ACTION_PICK, which the assert below checks.
		Views.dialog().findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A content URI stands as the picked image; the screen then asks for a crop, whose result
		// carries a 300×300 bitmap under data.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffcc6633);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload runs asynchronously, and its success toast marks the end.
		waitFor(() -> "商品图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("商品图片上传成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The goods screen of the type 主食, opened from the tab. */
	private GoodsTypeDetailsActivity goodsOfType() throws InterruptedException {
		row(tab.list, "主食").findViewById(R.id.tv_storeMenuName).performClick();
		GoodsTypeDetailsActivity details = tab.next(GoodsTypeDetailsActivity.class);
		// 主食 holds two seeded goods. Waiting for both rows and for outstanding answers means later
		// clicks act on a loaded list.
		waitFor(() -> rows(list(details)).size() == 2);
		TestSupport.waitForAnswers();
		return details;
	}

	private static ListView list(Activity details) {
		return ((MyPullToRefreshView) details.findViewById(R.id.lv_menu)).getRefreshableView();
	}

	@Test
	public void addsGoodsWithAPhotoToATypeAndEditsThem() throws Exception {
		GoodsTypeDetailsActivity details = goodsOfType();
		details.findViewById(R.id.tv_addMenu).performClick();
		AddOrEditGoodsActivity add = tab.next(details, AddOrEditGoodsActivity.class);
		assertEquals("主食", shown(add, R.id.add_or_edit_goods_type));
		pickPhoto(add);
		type(add, R.id.add_or_edit_goods_name, "叉烧饭");
		type(add, R.id.add_or_edit_goods_num, "6900000000099");
		type(add, R.id.add_or_edit_goods_sale_price, "20");
		type(add, R.id.add_or_edit_goods_into_price, "11");
		// Stock 15 plus 5 new gives the stored repertory of 20.
		type(add, R.id.add_or_edit_goods_count, "15");
		type(add, R.id.add_or_edit_goods_new_count, "5");
		add.findViewById(R.id.add_or_edit_goods_save).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		JsonObject saved = goods("叉烧饭");
		assertEquals(1, saved.get("typeId").getAsInt());
		assertEquals("6900000000099", saved.get("barcode").getAsString());
		assertEquals(20, saved.get("repertory").getAsInt());
		String image = saved.get("image").getAsString();
		// The stored image is a URL on the storage host; the rest of the URL is the object key,
		// which must read back non-empty from the sample bucket.
		assertTrue(image, image.startsWith("http://oss.shop-platform.example/merchants/"));
		String key = image.substring("http://oss.shop-platform.example/".length());
		assertTrue(new OSSData(ImageUploadUtil.sampleBucket, key).get().length > 0);

		// Calling onResume reloads the list, as returning to the screen would, now with 3 rows.
		details.onResume();
		waitFor(() -> rows(list(details)).size() == 3);
		View row = row(list(details), "叉烧饭");
		assertNotNull(text(row, "¥20"));

		// edit: its panel, its details button
		row.findViewById(R.id.adapter_goods_list_item_lly).performClick();
		row.findViewById(R.id.tv_menuDetails).performClick();
		AddOrEditGoodsActivity edit = tab.next(details, AddOrEditGoodsActivity.class);
		assertEquals("叉烧饭", shown(edit, R.id.add_or_edit_goods_name));
		assertEquals("6900000000099", shown(edit, R.id.add_or_edit_goods_num));
		// The count field now shows the stored 20.
		assertEquals("20", shown(edit, R.id.add_or_edit_goods_count));
		type(edit, R.id.add_or_edit_goods_sale_price, "21");
		type(edit, R.id.add_or_edit_goods_new_count, "3");
		edit.findViewById(R.id.add_or_edit_goods_save).performClick();
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		assertEquals("21", goods("叉烧饭").get("price").getAsString());
		// 20 + 3 new gives 23, and the image URL stays the same because no new photo was picked.
		assertEquals(23, goods("叉烧饭").get("repertory").getAsInt());
		assertEquals(image, goods("叉烧饭").get("image").getAsString());
	}

	@Test
	public void aNewGoodsNeedsAPhotoAndABarcodeOfItsOwn() throws Exception {
		GoodsTypeDetailsActivity details = goodsOfType();
		details.findViewById(R.id.tv_addMenu).performClick();
		AddOrEditGoodsActivity add = tab.next(details, AddOrEditGoodsActivity.class);
		type(add, R.id.add_or_edit_goods_name, "叉烧饭");
		type(add, R.id.add_or_edit_goods_num, "6900000000011");
		type(add, R.id.add_or_edit_goods_sale_price, "20");
		add.findViewById(R.id.add_or_edit_goods_save).performClick();
		// Saving without a photo is refused before any request is sent.
		assertEquals("请上传商品图片", ShadowToast.getTextOfLatestToast());

		pickPhoto(add);
		// With a photo attached, this barcode is refused as already in use; the screen stays open
		// and no goods named 叉烧饭 are stored.
		add.findViewById(R.id.add_or_edit_goods_save).performClick();
		waitFor(() -> "该条码的商品已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该条码的商品已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(goods("叉烧饭"));
	}

	/** The tab's scan button: the scanner's result comes back as the scan would hand it. */
	private void scan(String code) {
		tab.fragment.getView().findViewById(R.id.add_or_edit_tv).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(tab.main.get()).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(4, scanner.intent.getIntExtra("intoFlag", 0));
		// The scanner intent may also sit in the plain started-activities queue; it is removed
		// there so that the next tab.next sees only the screen the scan leads to.
		Intent started = shadowOf(tab.main.get()).peekNextStartedActivity();
		if (started != null && started.filterEquals(scanner.intent)) {
			shadowOf(tab.main.get()).getNextStartedActivity();
		}
		// The barcode comes back under cleanCode with result code 1.
		shadowOf(tab.main.get()).receiveResult(scanner.intent, 1, new Intent().putExtra("cleanCode", code));
	}

	@Test
	public void aScannedNewBarcodeOpensTheAddScreenWithIt() throws Exception {
		scan("6900000000088");
		waitFor(() -> shadowOf(tab.main.get()).peekNextStartedActivity() != null);
		AddOrEditGoodsActivity add = tab.next(AddOrEditGoodsActivity.class);
		assertEquals("6900000000088", shown(add, R.id.add_or_edit_goods_num));
		pickPhoto(add);
		type(add, R.id.add_or_edit_goods_name, "酸梅汤");
		type(add, R.id.add_or_edit_goods_sale_price, "5");
		// the type from the list of the merchant's types, once they have come
		waitFor(() -> ReflectionHelpers.getField(add, "bankListPop") != null);
		add.findViewById(R.id.add_or_edit_goods_type).performClick();
		ListView types = (ListView) Views.popup().findViewById(R.id.pop_bank_list_lv);
		// The merchant has 3 types, and picking 饮品 stores typeId 2.
		assertEquals(3, rows(types).size());
		row(types, "饮品").performClick();
		assertEquals("饮品", shown(add, R.id.add_or_edit_goods_type));
		add.findViewById(R.id.add_or_edit_goods_save).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		JsonObject saved = goods("酸梅汤");
		assertEquals("6900000000088", saved.get("barcode").getAsString());
		assertEquals(2, saved.get("typeId").getAsInt());
	}

	@Test
	public void aScannedBarcodeOfOwnGoodsOpensThemForEditing() throws Exception {
		// This barcode belongs to the seeded 鸡腿饭, so the screen opens filled in for editing
		// instead of empty.
		scan("6900000000012");
		waitFor(() -> shadowOf(tab.main.get()).peekNextStartedActivity() != null);
		AddOrEditGoodsActivity edit = tab.next(AddOrEditGoodsActivity.class);
		assertEquals("鸡腿饭", shown(edit, R.id.add_or_edit_goods_name));
		assertEquals("主食", shown(edit, R.id.add_or_edit_goods_type));
		assertEquals("40", shown(edit, R.id.add_or_edit_goods_count));
	}
}
