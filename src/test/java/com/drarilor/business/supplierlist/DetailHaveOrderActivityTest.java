/*
 * Checks that the order detail screen fills its views from the stored order when it is started
 * directly with an order id, pay id and state in its intent. Each test resets the backend and logs
 * in a merchant first. Afterwards it waits for pending answers and logs out, so no session or data
 * carries into the next test.
 */
package com.drarilor.business.supplierlist;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.text;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order detail that nothing starts: the host starts it with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class DetailHaveOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000001", "111111");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	@Test
	public void showsTheStoredOrder() throws Exception {
		Intent intent = new Intent().putExtra("orderId", 502).putExtra("payId", "201612170002")
				.putExtra("orderState", "normal");
		DetailHaveOrderActivity detail = Robolectric.buildActivity(DetailHaveOrderActivity.class, intent).setup().get();
		// The screen fills its views only after an asynchronous answer arrives. The test polls
		// until the consignee text appears, because asserting straight after setup could read the
		// layout before the data is in it.
		waitFor(() -> text(detail, R.id.Consignee).equals("李四"));
		assertEquals("李四", text(detail, R.id.Consignee));
		assertEquals("好味快餐", text(detail, R.id.seller_name));
		assertEquals("42元", text(detail, R.id.vegetable_sum_money));
		assertEquals("201612170002", text(detail, R.id.order_number));
		assertEquals("快递服务", text(detail, R.id.orderType));
		// texts joins the text of every TextView under the menu layout. The dish name and the
		// quantity are therefore matched as substrings, wherever the rows place them.
		String menu = texts(detail.findViewById(R.id.layout_menu));
		assertTrue(menu, menu.contains("鸡腿饭") && menu.contains("2份 x"));
	}
}
