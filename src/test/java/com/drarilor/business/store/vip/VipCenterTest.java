/*
 * Opens the VIP centre from the store screen under Robolectric and checks its totals, the member
 * list, the recharge list and the member rule against the seeded backend. The set-up resets the
 * backend, logs in, opens the centre, and waits until the member count ends in 人 before any test
 * reads it. The tear-down drains outstanding answers and then logs out. Lists are read through
 * listed, which waits for an exact row count before returning the rows.
 */
package com.drarilor.business.store.vip;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.idleFor;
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

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The VIP centre from the store screen: members, recharges and the members' rule. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterTest {

	/**
	 * Centre screen opened fresh for each test, with its count already filled in by the time a
	 * test begins.
	 */
	private VipCenterActivity centre;

	@Before
	public void openCentre() throws Exception {
		TestSupport.resetBackend();
		centre = open(storeShop(mineTab("13800000001", "111111")), R.id.ll_vip, VipCenterActivity.class);
		waitFor(() -> text(centre, R.id.tv_vipCount).endsWith("人"));
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * Waits in waitFor until the pull-to-refresh list holds exactly count rows, then reads the
	 * rows once more to return them.
	 */
	private static List<View> listed(android.app.Activity a, int count) {
		MyPullToRefreshView list = (MyPullToRefreshView) a.findViewById(R.id.listview);
		waitFor(() -> rows(list).size() == count);
		return rows(list);
	}

	@Test
	public void membersRechargesAndRuleShowWhatTheBackendHolds() throws Exception {
		// Totals come straight from the seeded members, before any list screen is opened.
		assertEquals("2人", text(centre, R.id.tv_vipCount));
		assertEquals("178.50元", text(centre, R.id.tv_vipBalance));

		// Two members are expected, with the first row being the member whose phone is
		// 13900000002.
		List<View> members = listed(open(centre, R.id.ll_vipFriends, VipFriendsActivity.class), 2);
		assertEquals("13900000002", text(members.get(0), R.id.tv_vipName));
		assertEquals("会员余额：¥ 58.50", text(members.get(0), R.id.tv_vipMoney));

		// Three recharges are expected, with the newest-listed one showing +50.00 and a member
		// balance of 120.00.
		List<View> charges = listed(open(centre, R.id.ll_payNotes, VipPayMoneyActivity.class), 3);
		assertEquals("+50.00", text(charges.get(0), R.id.tv_vipBalance));
		assertEquals("会员余额：¥ 120.00", text(charges.get(0), R.id.tv_vipMoney));

		VipRuleActivity rule = open(centre, R.id.ll_rule, VipRuleActivity.class);
		// The rule screen loads asynchronously, and 9.5 is the seeded discount it must show first.
		waitFor(() -> "9.5".equals(text(rule, R.id.et_discount)));
		((EditText) rule.findViewById(R.id.et_discount)).setText("8.8");
		// title_right is the save action, and the screen finishing is taken as the sign that the
		// save was accepted.
		rule.findViewById(R.id.title_right).performClick();
		waitFor(rule::isFinishing);
		JsonObject saved = backend().getAsJsonArray("memberRules").get(0).getAsJsonObject();
		assertEquals("8.8", saved.get("merchant_discount").getAsString());
		// The untouched min_recharge is checked too, so a save that dropped or altered it fails
		// here.
		assertEquals("50", saved.get("min_recharge").getAsString());
	}

	/**
	 * An empty discount and one of 12 are each refused, and the seeded 9.5 must survive both.
	 */
	@Test
	public void aDiscountLeftEmptyOrOutOfRangeIsNotSaved() throws Exception {
		VipRuleActivity rule = open(centre, R.id.ll_rule, VipRuleActivity.class);
		waitFor(() -> "9.5".equals(text(rule, R.id.et_discount)));
		((EditText) rule.findViewById(R.id.et_discount)).setText("");
		// The empty-field toast is read straight after the click.
		rule.findViewById(R.id.title_right).performClick();
		assertEquals("折扣不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) rule.findViewById(R.id.et_discount)).setText("12");
		rule.findViewById(R.id.title_right).performClick();
		// The range toast is awaited rather than read at once after the click.
		waitFor(() -> "折扣须是0.1到10之间的数".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("折扣须是0.1到10之间的数", ShadowToast.getTextOfLatestToast());
		// Idling 200 ms lets any late save or close happen before the two checks below.
		idleFor(200);
		assertFalse(rule.isFinishing());
		assertTrue(backend().getAsJsonArray("memberRules").get(0).getAsJsonObject().get("merchant_discount")
				.getAsString().equals("9.5"));
	}
}
