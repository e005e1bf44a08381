/*
 * Checks that the orders fragment loads the logged-in supplier's two orders in hand and shows each
 * row's order number and state. The fragment is added directly to a bare FragmentActivity. setUp
 * resets the backend and logs the supplier in; tearDown waits for pending answers and logs out.
 */
package com.drarilor.business.supplierlist;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The supplier's orders tab that nothing starts (through HttpKit): the host shows it in a screen of its own. */
@RunWith(RobolectricTestRunner.class)
public class SupplyHaveFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000003", "333333");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	@Test
	public void listsTheSuppliersOrdersInHand() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// the list loads when it is shown after a change of the orders
		App.dataIsChange = true;
		// commitNow adds the fragment synchronously, so its views and static list fields exist
		// before the wait begins.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SupplyHaveFragment()).commitNow();
		waitFor(() -> SupplyHaveFragment.adapter.getCount() == 2);
		ListView list = SupplyHaveFragment.listView.getRefreshableView();
		assertEquals(2, SupplyHaveFragment.adapter.getCount());
		assertTrue(rowText(list, 0), rowText(list, 0).contains("GY201612150002") && rowText(list, 0).contains("配送中(已付款)"));
		assertTrue(rowText(list, 1), rowText(list, 1).contains("GY201612150001") && rowText(list, 1).contains("已接单(已付款)"));
	}
}
