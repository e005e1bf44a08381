/*
 * Drives the chain-head store screens under Robolectric against the backend that TestSupport
 * resets before each test. The head logs in through the MineTabTest helpers and starts from the
 * store shop screen. From there each test reaches the branch balance transfer, the transfer
 * records, the all-accounts list or the store switcher. Assertions read both the rendered rows and
 * the backend JSON, so each money check compares what a screen showed with the merchants' stored
 * balances. The @After waits for outstanding backend answers before App.logout runs.
 */
package com.brasavo.waimai_business.chain_business;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.drarilor.business.store.MineTabTest.handBack;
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

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.store.ChainStoreActivity;
import com.drarilor.business.store.StoreShopActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chain head (seeded storeType 1 account): its branches, moving their balances in, the records. */
@RunWith(RobolectricTestRunner.class)
public class ChainStoreTest {

	/**
	 * Store shop screen of the logged-in chain head, rebuilt by openShop before every test; each
	 * test starts its navigation from it.
	 */
	private StoreShopActivity shop;

	@Before
	public void openShop() throws Exception {
		// The backend is reset first so that the login and the balances below see the seeded data,
		// not changes left by an earlier test.
		TestSupport.resetBackend();
		shop = storeShop(mineTab("13800000002", "222222"));
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * Returns the rows only after the asynchronous load has produced exactly count of them, so
	 * index-based asserts on the result see loaded data.
	 */
	private static List<View> listed(android.app.Activity a, int id, int count) {
		MyPullToRefreshView list = (MyPullToRefreshView) a.findViewById(id);
		waitFor(() -> rows(list).size() == count);
		return rows(list);
	}

	/**
	 * Finds the merchant by a linear search on id in the backend JSON. An unknown id fails the
	 * test with an AssertionError instead of returning 0, so a wrong id cannot pass a zero-balance
	 * check.
	 */
	private static double money(int merchant) throws Exception {
		for (com.google.gson.JsonElement e : backend().getAsJsonArray("merchants")) {
			if (e.getAsJsonObject().get("id").getAsInt() == merchant) {
				return e.getAsJsonObject().get("money").getAsDouble();
			}
		}
		throw new AssertionError("no merchant " + merchant);
	}

	@Test
	public void branchBalancesMoveIntoTheHeadStore() throws Exception {
		ChainStoreActivity chain = open(shop, R.id.ll_linkstore, ChainStoreActivity.class);
		BranchShopsBalanceTransIntoActivity branches = open(chain, R.id.another_shop_balance_trans_into,
				BranchShopsBalanceTransIntoActivity.class);
		List<View> rows = listed(branches, R.id.all_orther_shop_balance_trans_into_list, 2);
		// The first branch shows 320.0; since the checked total below is 500.5, the other branch
		// holds 180.5.
		assertEquals("余额：320.0", text(rows.get(0), R.id.all_orther_shop_balance_trans_into_item_balance));
		// Select-all checks both branches, so the detail screen sums 320.0 + 180.5 = 500.5.
		branches.findViewById(R.id.all_orther_shop_balance_trans_into_all_check).performClick();
		BranchShopsBalanceTransIntoDetailActivity detail = open(branches,
				R.id.all_orther_shop_balance_trans_into_next, BranchShopsBalanceTransIntoDetailActivity.class);
		assertEquals("合计：500.5", text(detail, R.id.trans_money_add_up));

		detail.findViewById(R.id.trans_into_sendCheckNum).performClick();
		waitFor(() -> "验证码已成功发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = backend().getAsJsonObject("smsCodes").get("13800000002").getAsString();
		EditText codeField = (EditText) detail.findViewById(R.id.trans_into_check_num_et);
		// Picks a code that always differs from the stored one: 1111 if the real code is 0000,
		// otherwise 0000.
		codeField.setText(code.equals("0000") ? "1111" : "0000");
		detail.findViewById(R.id.trans_into_submit).performClick();
		assertEquals("您输入的验证码有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A rejected code must leave the head's money (merchant 1002) at its seeded 500.
		assertEquals(500, money(1002), 0.001);

		codeField.setText(code);
		detail.findViewById(R.id.trans_into_submit).performClick();
		waitFor(detail::isFinishing);
		// With the right code the head holds 500 + 500.5 = 1000.5, and both branches, 1003 and
		// 1013, are emptied.
		assertEquals(1000.5, money(1002), 0.001);
		assertEquals(0, money(1003), 0.001);
		assertEquals(0, money(1013), 0.001);
		// The detail screen starts the records screen as it finishes; the test builds that screen
		// from the started intent.
		TransIntoRecordActivity records = Robolectric.buildActivity(TransIntoRecordActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		List<View> moved = listed(records, R.id.trans_itno_record_mptrv, 4);
		assertTrue(text(moved.get(0), R.id.trans_into_list_item_money).startsWith("余额转入："));

		// every store's account now
		List<View> accounts = listed(open(chain, R.id.all_account_list, AllAccountRecordActivity.class),
				R.id.all_account_record_list, 3);
		// The head store is listed first and now shows the moved total of 1000.5.
		assertEquals("连锁总店(总店)", text(accounts.get(0), R.id.all_shop_balance_trans_into_item_shop_name));
		assertEquals("余额：1000.5", text(accounts.get(0), R.id.all_shop_balance_trans_into_item_balance));
	}

	@Test
	public void nothingIsMovedWithoutAChosenBranch() throws Exception {
		ChainStoreActivity chain = open(shop, R.id.ll_linkstore, ChainStoreActivity.class);
		BranchShopsBalanceTransIntoActivity branches = open(chain, R.id.another_shop_balance_trans_into,
				BranchShopsBalanceTransIntoActivity.class);
		listed(branches, R.id.all_orther_shop_balance_trans_into_list, 2);
		// Next is pressed without checking any branch.
		branches.findViewById(R.id.all_orther_shop_balance_trans_into_next).performClick();
		assertEquals("请选择您要转入的店铺",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.public_dialog_content));
		// No screen is started, and the cashflow list stays at its seeded 2 entries, so nothing
		// was moved.
		assertFalse(shadowOf(branches).peekNextStartedActivity() != null);
		JsonArray flows = backend().getAsJsonArray("merchantCashflows");
		assertEquals(2, flows.size());
	}

	@Test
	public void switchingToABranchShowsThatStore() throws Exception {
		UnineBussinessListActivity stores = open(shop, R.id.ass_changeshop, UnineBussinessListActivity.class);
		List<View> listedStores = listed(stores, R.id.unine_bussiness_list, 3);
		assertEquals("连锁分店一(分店)", text(listedStores.get(1), R.id.unine_bussiness_item_name));
		assertEquals(View.VISIBLE, listedStores.get(0).findViewById(R.id.unine_bussiness_item_current)
				.getVisibility());
		ListView lv = ((MyPullToRefreshView) stores.findViewById(R.id.unine_bussiness_list)).getRefreshableView();
		// Header rows shift adapter positions, so they are added first; the + 1 selects the second
		// store, the branch 1003.
		int position = lv.getHeaderViewsCount() + 1;
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// handBack hands the list screen's result to the shop screen. The merchant id then
		// switches to 1003 at once, while the shop name refreshes asynchronously, hence the
		// waitFor.
		handBack(shop, stores);
		assertEquals(1003, App.getMerchantId());
		waitFor(() -> "连锁分店一".equals(text(shop, R.id.bf_shopname)));
		assertEquals("连锁分店一", text(shop, R.id.bf_shopname));
	}
}
