/*
 * Exercises the purchase delivery addresses across several screens. It covers the address manager
 * reached from the order submit screen, the add and edit screen with its map position and SMS
 * code, deletion, picking an address back into the order, and the purchase address chooser.
 * Results between screens are passed by hand with receiveResult, and the backend's JSON is read to
 * confirm stored fields. Before each test a location is set through system properties and the
 * statically kept located address is cleared. After each test the static cart and chosen address
 * are emptied and the account is logged out.
 */
package com.drarilor.business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supply.SupplyBrowseTest.itemList;
import static com.drarilor.business.supply.SupplyBrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.util.BaiduLocationManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 3: the delivery addresses from the order screen: list, add (map position, SMS code), edit, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class SupplyAddressTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
		// These properties feed the location the map screen shows, so the new address's latitude
		// can be asserted as 22.51.
		System.setProperty("stub.location.lat", "22.51");
		System.setProperty("stub.location.lng", "113.91");
		// the app keeps the last located address statically: one that an earlier test found (at 0, 0) is forgotten
		BaiduLocationManager.getNowAddress().copy(new LocationAddress());
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		// ShopCart and its supplyAddress are static and outlive a test, so they are emptied here.
		ShopCart.removeAll();
		ShopCart.supplyAddress = null;
		App.logout();
	}

	/**
	 * Returns the first stored address with this receiver name, or null; the deletion check relies
	 * on that null.
	 */
	static JsonObject address(String name) throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray("supplyAddresses")) {
			if (name.equals(e.getAsJsonObject().get("receiverName").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The address row of the list whose name is given. */
	static View addressRow(ListView list, String name) {
		// Rows are built fresh from the adapter. A row that is null or lacks the name view is
		// skipped, and a name not found fails the test with an AssertionError rather than
		// returning null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.tv_username);
			if (t != null && name.equals(t.getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no address " + name);
	}

	@Test
	public void addressesAreAddedEditedDeletedAndPickedForTheOrder() throws Exception {
		// cartToSubmit brings a cart to the submit screen, where address picking starts.
		SubmitOrderActivity2 submit = SupplyCartOrderTest.cartToSubmit();
		submit.findViewById(R.id.shou_address_layout).performClick();
		Intent pickIntent = shadowOf(submit).getNextStartedActivity();
		assertEquals(SupplyAddressManagerActivity.class.getName(), pickIntent.getComponent().getClassName());
		ActivityController<SupplyAddressManagerActivity> managerCtl =
				Robolectric.buildActivity(SupplyAddressManagerActivity.class, pickIntent).setup();
		SupplyAddressManagerActivity manager = managerCtl.get();
		ListView list = itemList(manager, R.id.supply_list);
		waitFor(() -> rows(list, R.id.tv_username).size() == 2);
		assertEquals(List.of("张店长", "李仓管"), rows(list, R.id.tv_username));

		// a new address, its position from the map screen
		manager.findViewById(R.id.ll_address_add).performClick();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		type(edit, R.id.user_name, "赵采购");
		type(edit, R.id.user_phone, "13700000009");
		type(edit, R.id.user_remark, "三楼");
		edit.findViewById(R.id.linearlayout_editAddress).performClick();
		Intent mapIntent = shadowOf(edit).getNextStartedActivity();
		assertEquals(BaiduAddressActivity.class.getName(), mapIntent.getComponent().getClassName());
		BaiduAddressActivity map = Robolectric.buildActivity(BaiduAddressActivity.class, mapIntent).setup().get();
		// The wait also requires the map screen to be open and showing the set latitude, so the
		// click below picks the located address and not an empty one.
		waitFor(() -> BaiduLocationManager.getNowAddress() != null && !map.isFinishing()
				&& ((TextView) map.findViewById(R.id.baidu_address_now)).getText().toString().contains("22.51"));
		map.findViewById(R.id.baidu_address_now).performClick();
		// Clicking the current address finishes the map screen with RESULT_OK, and its result
		// intent carries the position back to the edit screen.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(edit).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertTrue(((TextView) edit.findViewById(R.id.user_address)).getText().toString().contains("22.51"));

		// the SMS code: missing, wrong, then the one the backend sent
		edit.findViewById(R.id.btn_commit).performClick();
		// With no code typed, commit is refused on the screen before any save.
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.btn_code).performClick();
		// the screen compares the code of the backend's answer itself
		waitFor(() -> smsCode("13700000009") != null
				&& smsCode("13700000009").equals(ReflectionHelpers.getField(edit, "mobile_code")));
		// A wrong code is refused by comparing it with the mobile_code field that the send answer
		// filled in.
		type(edit, R.id.user_phone_code, "x");
		edit.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.user_phone_code, smsCode("13700000009"));
		((ToggleButton) edit.findViewById(R.id.tglBtn_isDefaultAddress)).setChecked(true);
		// With the code matching and the default toggle on, the add succeeds and the edit screen
		// finishes.
		edit.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());
		JsonObject added = address("赵采购");
		assertEquals("Y", added.get("isDefault").getAsString());
		assertEquals("22.51", added.get("latitude").getAsString());
		// Marking the new address as default clears the flag on the earlier default, so only one
		// address reads Y.
		assertEquals("N", address("张店长").get("isDefault").getAsString());

		// back on the list: reloaded, the new default first
		managerCtl.pause().resume();
		waitFor(() -> rows(list, R.id.tv_username).size() == 3);
		assertEquals(List.of("赵采购", "张店长", "李仓管"), rows(list, R.id.tv_username));

		// edit one: its phone unchanged, so no code needed
		addressRow(list, "李仓管").findViewById(R.id.ll_edit).performClick();
		EditAddressActivity change = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		// The edit screen is filled from the chosen row's data.
		assertEquals("仓库路5号", ((TextView) change.findViewById(R.id.user_address)).getText().toString());
		type(change, R.id.user_name, "李主管");
		change.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored phone stays as it was, although no code was given for this edit.
		assertEquals("13900000002", address("李主管").get("receiverMobile").getAsString());

		// delete it
		managerCtl.pause().resume();
		waitFor(() -> rows(list, R.id.tv_username).contains("李主管"));
		addressRow(list, "李主管").findViewById(R.id.ll_edit).performClick();
		EditAddressActivity del = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		del.findViewById(R.id.btn_del).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, address("李主管"));
		// The backend array also holds addresses this list does not show: three remain in it,
		// while the list reloads two.
		assertEquals(3, TestSupport.backend().getAsJsonArray("supplyAddresses").size());

		// pick one for the order
		managerCtl.pause().resume();
		waitFor(() -> rows(list, R.id.tv_username).size() == 2);
		// Picking a row finishes the manager with RESULT_OK, and that result is handed to the
		// submit screen by hand. The submit screen then shows the picked address, remark and
		// receiver.
		shadowOf(list).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		shadowOf(submit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
		assertTrue(((TextView) submit.findViewById(R.id.order_address)).getText().toString().startsWith("幸福路1号 一楼\n张店长"));
	}

	/**
	 * A failure to read the backend is rethrown rather than turned into null, so it is not
	 * mistaken for a code not yet sent.
	 */
	private static String smsCode(String phone) {
		JsonObject codes;
		try {
			codes = TestSupport.backend().getAsJsonObject("smsCodes");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return codes == null || !codes.has(phone) ? null : codes.get(phone).getAsString();
	}

	@Test
	public void editingTheDefaultKeepsItDefaultAndABadPhoneIsRefused() throws Exception {
		TestSupport.login("13800000001", "111111");
		// The manager is started directly, without the submit screen.
		SupplyAddressManagerActivity manager = Robolectric.buildActivity(SupplyAddressManagerActivity.class).setup().get();
		ListView list = itemList(manager, R.id.supply_list);
		waitFor(() -> rows(list, R.id.tv_username).size() == 2);
		// only the default is marked; each row shows its edit control
		View mark = addressRow(list, "张店长").findViewById(R.id.tv_default_address);
		assertTrue(mark.getVisibility() == View.VISIBLE && TestSupport.shows(mark, "默认"));
		// The other rows keep the mark's space but hide it: INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, addressRow(list, "李仓管").findViewById(R.id.tv_default_address).getVisibility());
		assertTrue(TestSupport.shows(addressRow(list, "李仓管").findViewById(R.id.ll_edit), "编辑"));
		addressRow(list, "张店长").findViewById(R.id.ll_edit).performClick();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		// the default address cannot be deleted
		assertEquals(View.GONE, edit.findViewById(R.id.btn_del).getVisibility());
		type(edit, R.id.user_remark, "二楼");
		edit.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The remark is stored as receiverDetailAddress, and editing the default leaves isDefault
		// at Y.
		assertEquals("二楼", address("张店长").get("receiverDetailAddress").getAsString());
		assertEquals("Y", address("张店长").get("isDefault").getAsString());

		// a new phone needs a code; the backend refuses to send one to a malformed number
		EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		// A five-digit number is sent for a code; the backend's refusal shows as a toast and no
		// code is stored under it.
		type(add, R.id.user_phone, "12345");
		add.findViewById(R.id.btn_code).performClick();
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, smsCode("12345"));
	}

	@Test
	public void aNewPhoneWithACodeNeverRequestedIsRefused() throws Exception {
		TestSupport.login("13800000001", "111111");
		EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		type(add, R.id.user_name, "赵采购");
		type(add, R.id.user_phone, "13700000009");
		type(add, R.id.user_remark, "三楼");
		// The map screen is not built. Its recorded start intent is answered directly with
		// address, latitude and longtitude extras, the keys the edit screen reads.
		add.findViewById(R.id.linearlayout_editAddress).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("address", "科技园").putExtra("latitude", "22.51").putExtra("longtitude", "113.91"));
		// a code typed without pressing the code button: no code was sent, so none can match
		type(add, R.id.user_phone_code, "123456");
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
		// Waiting for pending answers ensures no add request is still in flight before checking
		// that the address was not stored.
		TestSupport.waitForAnswers();
		assertEquals(null, address("赵采购"));
	}

	@Test
	public void purchaseAddressScreenPicksAStoredAddressForTheList() throws Exception {
		TestSupport.login("13800000001", "111111");
		// refresh_address is a static flag. It is cleared first so the assertion sees only the
		// value this screen sets, and cleared again at the end for later tests.
		SupplyActivity.refresh_address = false;
		// as SupplyActivity starts it for a store that buys by location
		AddressActivity choose = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra("city", "深圳").putExtra("address", "科技园")).setup().get();
		ListView mine = (ListView) choose.findViewById(R.id.lv_myaddress);
		waitFor(() -> rows(mine, R.id.tv_username).size() == 2);
		// The current address text is taken from the address extra.
		assertEquals("科技园", ((TextView) choose.findViewById(R.id.now_address_txt)).getText().toString());
		// Picking the second stored address sets the selected address statically, raises
		// SupplyActivity.refresh_address and finishes the chooser.
		shadowOf(mine).performItemClick(2);
		assertTrue(SupplyActivity.refresh_address);
		assertEquals("仓库路5号", BaiduLocationManager.getSelectAddress().getAddress());
		assertEquals("22.52", BaiduLocationManager.getSelectAddress().getLatitude());
		assertTrue(choose.isFinishing());
		SupplyActivity.refresh_address = false;
	}
}
