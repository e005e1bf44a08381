/*
 * Drives the POS purchase through Robolectric: openOffer logs in on the mine tab, confirms the
 * backend's reminder dialog and waits for the plan grid, then each test picks a plan and a pay
 * password through choosePlan. The MineTabTest helpers next, open and handBack follow the order in
 * which screens start one another for a result. The backend's JSON rows, read through row(), are
 * checked against the screens. A password the backend accepts marks the user as having bought,
 * takes the first instalment from the balance and lists the remaining repayments; a refused one
 * leaves the checked rows unchanged.
 */
package com.drarilor.business.store;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.drarilor.business.store.MineTabTest.confirmDialog;
import static com.drarilor.business.store.MineTabTest.handBack;
import static com.drarilor.business.store.MineTabTest.mineTab;
import static com.drarilor.business.store.MineTabTest.next;
import static com.drarilor.business.store.MineTabTest.open;
import static com.drarilor.business.store.MineTabTest.text;
import static com.drarilor.business.store.MineTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying the POS machine: the reminder on the mine tab, a plan, the pay password, the result, the instalments. */
@RunWith(RobolectricTestRunner.class)
public class BuyPosTest {

	/**
	 * Set by openOffer once the grid's adapter is in; choosePlan reads the grid from it.
	 */
	private BuyPosMotionActivity buy;

	@Before
	public void openOffer() throws Exception {
		TestSupport.resetBackend();
		MainActivity main = mineTab("13800000001", "111111");
		// the reminder that the backend sends while no POS is bought
		TestSupport.waitForDialog("收银POS机限时分期购买，首期即可拿机");
		// The text is read again from the latest dialog, so the assert fails if another dialog
		// came up after the one waited for.
		assertEquals("收银POS机限时分期购买，首期即可拿机",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.public_dialog_content));
		// Confirming the dialog is what starts BuyPosMotionActivity; next waits for that start and
		// builds the screen.
		confirmDialog();
		buy = next(main, BuyPosMotionActivity.class);
		// Without this wait choosePlan could read a grid whose plans have not arrived yet.
		waitFor(() -> ((GridView) buy.findViewById(R.id.buy_pos_gv)).getAdapter() != null);
	}

	@After
	public void logout() throws Exception {
		// Lets pending backend answers land before App.logout clears the session.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** Chooses the grid's plan at this position and asks for the pay password. */
	private InputPasswdActivity choosePlan(int position, String payPassword) throws Exception {
		GridView grid = (GridView) buy.findViewById(R.id.buy_pos_gv);
		// Position 1 is checked to be the 24-instalment plan whichever position is clicked, which
		// fixes the grid's order; position 0 is then the 12-instalment plan the first test
		// expects.
		assertEquals("分期购买(24期)", text(grid.getAdapter().getView(1, null, grid), R.id.buy_pos_item_month_num));
		grid.getAdapter().getView(position, null, grid).performClick();
		InputPasswdActivity pass = open(buy, R.id.divice_buy_bu_iv, InputPasswdActivity.class);
		((EditText) ((ViewGroup) pass.findViewById(R.id.gpv_normal)).getChildAt(0)).setText(payPassword);
		pass.findViewById(R.id.bt_ok).performClick();
		return pass;
	}

	private static JsonObject row(String table, int index) throws Exception {
		return backend().getAsJsonArray(table).get(index).getAsJsonObject();
	}

	@Test
	public void buysOnInstalmentsAndShowsTheResultAndTheRepayments() throws Exception {
		// Plan 0 with the accepted password; handBack gives the password screen's result to the
		// plan screen, which then starts the result screen.
		InputPasswdActivity pass = choosePlan(0, "123456");
		handBack(buy, pass);
		BuyPosMotionResultActivity result = next(buy, BuyPosMotionResultActivity.class);
		// The amount is empty until the backend answers.
		waitFor(() -> !"".equals(text(result, R.id.buy_money)));
		// The 2136.00 total is 12 instalments of 178.00 (12 × 178 = 2136), the same 178 taken from
		// the balance and listed per repayment.
		assertEquals("2136.00", text(result, R.id.buy_money));
		assertEquals("分期购买(12期)", text(result, R.id.buy_type));
		assertEquals("POS机将在3个工作日内寄出", text(result, R.id.buy_info));
		assertTrue(App.user.isPosBuyed());
		assertTrue(row("users", 0).get("posBuyed").getAsBoolean());
		// the first instalment is paid from the balance
		assertEquals(1280.5 - 178, row("merchants", 0).get("money").getAsDouble(), 0.001);

		result.findViewById(R.id.title_right).performClick();
		BuyPosRepaymentAccount repayments = next(result, BuyPosRepaymentAccount.class);
		ListView lv = (ListView) repayments.findViewById(R.id.buy_pos_repayment_lv);
		waitFor(() -> lv.getAdapter() != null);
		// Eleven rows: the first of twelve instalments is already paid, so the list starts at
		// 2/12.
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("第2/12期", text(lv.getAdapter().getView(0, null, lv), R.id.repayment_count_tv));
		assertEquals("178.00", text(lv.getAdapter().getView(0, null, lv), R.id.repayment_money));
	}

	@Test
	public void aWrongPayPasswordBuysNothing() throws Exception {
		InputPasswdActivity pass = choosePlan(1, "654321");
		View dialog = TestSupport.waitForDialog("密码输入错误噢\n是否马上找回付款密码？").getWindow().getDecorView();
		assertTrue(TestSupport.shows(dialog, "密码输入错误噢\n是否马上找回付款密码？"));
		// On refusal the password screen stays open, so nothing is handed back.
		assertFalse(pass.isFinishing());
		assertFalse(row("users", 0).get("posBuyed").getAsBoolean());
		// The repayments table may be absent when nothing was bought, and absence counts as zero
		// rows.
		assertEquals(0, backend().has("posRepayments") ? backend().getAsJsonArray("posRepayments").size() : 0);
		assertEquals(1280.5, row("merchants", 0).get("money").getAsDouble(), 0.001);
	}
}
