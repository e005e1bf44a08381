/*
 * Tests of the store's cashier screens, reached through the mine tab. Before each test the backend
 * is reset, the merchant logs in, and the cashier list is opened, which waits until the two seeded
 * cashiers are shown. The shared fields cashiers and list are set there and are used by edit.
 * Forms are filled with fill and the backend is checked through stored, whose array order matches
 * the list order.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.drarilor.business.store.MineTabTest.mineTab;
import static com.drarilor.business.store.MineTabTest.open;
import static com.drarilor.business.store.MineTabTest.rows;
import static com.drarilor.business.store.MineTabTest.storeShop;
import static com.drarilor.business.store.MineTabTest.text;
import static com.drarilor.business.store.MineTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store's cashiers: list, add with a photo, edit, delete, and their login records. */
@RunWith(RobolectricTestRunner.class)
public class CashiersTest {

	/**
	 * Both fields are set anew before each test.
	 */
	private SuperMarcketSalerManageActivity cashiers;
	private MyPullToRefreshView list;

	@Before
	public void openList() throws Exception {
		TestSupport.resetBackend();
		cashiers = open(storeShop(mineTab("13800000001", "111111")), R.id.ll_entry,
				SuperMarcketSalerManageActivity.class);
		list = (MyPullToRefreshView) cashiers.findViewById(R.id.sale_magag_mptrv);
		// The seed holds two cashiers, so the tests begin from exactly two rows.
		waitFor(() -> rows(list).size() == 2);
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * Every field is overwritten, so an edit form can be refilled for a second attempt.
	 */
	private static void fill(Activity a, String name, String idCard, String mobile, String password) {
		((EditText) a.findViewById(R.id.add_or_edit_name_et)).setText(name);
		((EditText) a.findViewById(R.id.add_or_edit_idcard_num_et)).setText(idCard);
		((EditText) a.findViewById(R.id.add_or_edit_phone_num_et)).setText(mobile);
		((EditText) a.findViewById(R.id.add_or_edit_login_pass_et)).setText(password);
	}

	private static JsonArray stored() throws Exception {
		return backend().getAsJsonArray("cashiers");
	}

	/** The form of the listed cashier at this index (a click on its row). */
	private AddOrEditSalerActivity edit(int index) {
		ListView lv = list.getRefreshableView();
		// The header views are skipped, so index 0 is the first cashier.
		int position = lv.getHeaderViewsCount() + index;
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// The form is built from the intent that the click started, so it gets that cashier's
		// extras.
		return Robolectric.buildActivity(AddOrEditSalerActivity.class, shadowOf(cashiers).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void addsWithAPhotoEditsAndDeletesACashier() throws Exception {
		assertEquals("王店长", text(rows(list).get(0), R.id.sale_list_item_name));
		AddOrEditSalerActivity add = open(cashiers, R.id.new_add_saler_bu, AddOrEditSalerActivity.class);
		// the photo: picked from the album (the host hands the picture in), cropped, uploaded
		add.findViewById(R.id.add_or_edit_saler_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// The album pick is the first activity started, and the crop comes after its result.
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivity();
		// The crop hands back a 30×30 bitmap under the "data" extra.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// The wait lasts until the upload helper's static image path is set.
		waitFor(() -> !"".equals(ImageUploadUtil.imagePath));

		fill(add, "赵收银", "110105198512030043", "13700000103", "654321");
		add.findViewById(R.id.add_or_edit_save_bu).performClick();
		waitFor(add::isFinishing);
		assertEquals("新增营业员成功", ShadowToast.getTextOfLatestToast());
		// The new cashier is appended after the two seeded ones.
		JsonObject added = stored().get(2).getAsJsonObject();
		assertEquals("赵收银", added.get("name").getAsString());
		assertEquals("http://images.example/" + ImageUploadUtil.imagePath, added.get("headImageUrl").getAsString());

		// back on the list, which reloads as it resumes
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(cashiers);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(cashiers);
		waitFor(() -> rows(list).size() == 3);
		// Index 1 is the second seeded cashier, the same entry as stored index 1.
		AddOrEditSalerActivity editing = edit(1);
		assertEquals("李小红", text(editing, R.id.add_or_edit_name_et));
		((EditText) editing.findViewById(R.id.add_or_edit_name_et)).setText("李晓红");
		editing.findViewById(R.id.add_or_edit_save_bu).performClick();
		waitFor(editing::isFinishing);
		assertEquals("编辑营业员成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李晓红", stored().get(1).getAsJsonObject().get("name").getAsString());

		// Index 2 is the cashier added above.
		AddOrEditSalerActivity deleting = edit(2);
		deleting.findViewById(R.id.add_or_edit_delete_bu).performClick();
		waitFor(deleting::isFinishing);
		assertEquals("删除营业员成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored().size());
	}

	@Test
	public void aWrongIdCardOrAMobileInUseIsRefused() throws Exception {
		AddOrEditSalerActivity editing = edit(1);
		fill(editing, "李小红", "440301199502021239", "13700000102", "123456");
		editing.findViewById(R.id.add_or_edit_save_bu).performClick();
		// The ID number is refused locally and at once, so no wait is needed.
		assertEquals("你输入的营业员身份证号有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		// the first cashier's mobile
		fill(editing, "李小红", "440301199502021238", "13700000101", "123456");
		editing.findViewById(R.id.add_or_edit_save_bu).performClick();
		waitFor(() -> "该手机号已是营业员账号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号已是营业员账号", ShadowToast.getTextOfLatestToast());
		assertFalse(editing.isFinishing());
		// After the refusal the stored mobile is unchanged.
		assertEquals("13700000102", stored().get(1).getAsJsonObject().get("mobile").getAsString());
	}

	@Test
	public void loginRecordsAreListedByDay() throws Exception {
		cashiers.findViewById(R.id.title_right).performClick();
		SalersWorkRecordActivity records = Robolectric.buildActivity(SalersWorkRecordActivity.class,
				shadowOf(cashiers).getNextStartedActivity()).setup().get();
		MyPullToRefreshView recordList = (MyPullToRefreshView) records.findViewById(R.id.sales_work_mptrv);
		// The five rows mix day headers with records: row 0 is a header, and the rows after it are
		// records.
		waitFor(() -> rows(recordList).size() == 5);
		assertEquals("2026-12-17", text(rows(recordList).get(0), R.id.salers_work_record_date));
		assertEquals("李小红", text(rows(recordList).get(1), R.id.sale_work_record_detail_name));
		assertEquals("退出", text(rows(recordList).get(3), R.id.sale_work_record_detail_op));
		assertTrue(text(rows(recordList).get(4), R.id.sale_work_record_detail_time).startsWith("2026-12-16 08:55"));

		// a reload that the backend refuses (no such merchant) ends on the error view with its retry button
		App.logout();
		records.initData("down");
		TestSupport.waitForAnswers();
		assertTrue(records.findViewById(R.id.buttonError).isShown());
		assertFalse(recordList.isShown());
	}
}
