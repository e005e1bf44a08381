/*
 * Opens SearchGoodsActivity from the goods tab's search text. searchFor types a word, runs the
 * main looper past the half-second wait and lets the answers in. One test finds goods by part of a
 * name and by a full barcode. The other checks that a word with no match hides the list and
 * empties its adapter.
 */
package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Searching the merchant's goods by name or barcode from the goods tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest {

	private SearchGoodsActivity search;
	private ListView list;

	@Before
	public void openSearch() throws Exception {
		TestSupport.resetBackend();
		Views.GoodsTab tab = new Views.GoodsTab();
		tab.fragment.getView().findViewById(R.id.goods_search_tv).performClick();
		search = tab.next(SearchGoodsActivity.class);
		// The inner ListView that the search results fill.
		list = ((MyPullToRefreshView) search.findViewById(R.id.lv_main)).getRefreshableView();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** Types the word; the screen searches once the typing has stopped for half a second. */
	private void searchFor(String word) throws InterruptedException {
		((EditText) search.findViewById(R.id.search_goods_et)).setText(word);
		// Runs the main looper 500 ms ahead so the delayed search fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The search request's answer is let in before the test reads rows.
		TestSupport.waitForAnswers();
	}

	@Test
	public void findsGoodsByNameAndByBarcode() throws Exception {
		// 饭 is in two goods names, each row showing its price.
		searchFor("饭");
		waitFor(() -> rows(list).size() == 2);
		assertEquals(2, rows(list).size());
		assertNotNull(text(row(list, "牛肉饭"), "¥22"));
		assertNotNull(row(list, "鸡腿饭"));

		// A full barcode finds one goods, shown with its off-shelf state.
		searchFor("6900000000013");
		waitFor(() -> rows(list).size() == 1);
		assertEquals(1, rows(list).size());
		assertNotNull(text(row(list, "柠檬茶"), "已下架"));
	}

	@Test
	public void aWordThatMatchesNothingShowsNoGoods() throws Exception {
		searchFor("饭");
		waitFor(() -> rows(list).size() == 2);
		// A first search fills the list, so the empty case is seen replacing rows rather than an
		// untouched list.
		searchFor("披萨");
		// the list gives way to the empty view
		waitFor(() -> search.findViewById(R.id.lv_main).getVisibility() == View.GONE
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);
		// The wrapped adapter counts only goods rows, zero here.
		assertEquals(View.GONE, search.findViewById(R.id.lv_main).getVisibility());
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}
}
