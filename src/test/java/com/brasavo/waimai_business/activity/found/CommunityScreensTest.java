/*
 * Checks the community screens only through their views: FindFragment is hosted in a bare
 * FragmentActivity, and each screen a click opens is built from the intent the previous screen
 * started, so the flows from the find page to the group-type list and from CreateGroup to the
 * label picker follow the real intents. No backend or waiting is involved; each assertion runs
 * right after its click.
 */
package com.brasavo.waimai_business.activity.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The community screens (the host starts them). Their code stores nothing and sends nothing to a backend: what
 * they do is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

	@Test
	public void findPageSwitchesItsTwoListsAndOpensTheGroupTypes() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FindFragment find = new FindFragment();
		// commitNow attaches the fragment synchronously, so getView is non-null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
		ViewPager pager = (ViewPager) find.getView().findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());

		// The right radio button turns the pager to page 1, and setting page 0 on the pager
		// re-checks the left button, so buttons and pager follow each other in both directions.
		find.getView().findViewById(R.id.btn_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) find.getView().findViewById(R.id.btn_right)).isChecked());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) find.getView().findViewById(R.id.btn_left)).isChecked());
		assertTrue(!((RadioButton) find.getView().findViewById(R.id.btn_right)).isChecked());

		find.getView().findViewById(R.id.select_group).performClick();
		GroupType types = Robolectric.buildActivity(GroupType.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		// The group-type screen is expected to list 20 entries.
		assertEquals(20, ((ListView) types.findViewById(R.id.group_listview)).getAdapter().getCount());
	}

	private static int labels(CreateGroupLabel a) {
		return ((ViewGroup) a.findViewById(R.id.wordWrapView1)).getChildCount();
	}

	@Test
	public void aGroupKeepsAtMostFiveLabels() {
		CreateGroup group = Robolectric.buildActivity(CreateGroup.class).setup().get();
		group.findViewById(R.id.select_label).performClick();
		CreateGroupLabel a = Robolectric.buildActivity(CreateGroupLabel.class,
				shadowOf(group).getNextStartedActivity()).setup().get();
		EditText input = (EditText) a.findViewById(R.id.label_edittext);

		// An entry of only spaces is refused with a toast and adds no label, so the input is
		// trimmed before it counts.
		input.setText("  ");
		a.findViewById(R.id.label_button).performClick();
		assertEquals("请填写标签内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, labels(a));

		// a common label moves over, typed ones are added
		ViewGroup common = (ViewGroup) a.findViewById(R.id.commonWordWrapView);
		common.getChildAt(0).performClick();
		// Tapping a common label removes it from the common row; 4 left means the row started with
		// 5.
		assertEquals(4, common.getChildCount());
		for (String s : new String[] { "川菜", "夜宵", "外卖", "聚餐" }) {
			input.setText(s);
			a.findViewById(R.id.label_button).performClick();
		}
		// One moved label plus four typed ones reach the limit of 5; the sixth attempt is refused
		// with a toast and the count stays 5.
		assertEquals(5, labels(a));
		input.setText("甜品");
		a.findViewById(R.id.label_button).performClick();
		assertEquals("最多5个标签", ShadowToast.getTextOfLatestToast());
		assertEquals(5, labels(a));

		// a tap takes a label out again
		ViewGroup mine = (ViewGroup) a.findViewById(R.id.wordWrapView1);
		// Labels are kept in order of adding: the moved one at 0, then the typed ones, so removing
		// index 1 shifts the second typed label down into index 1.
		mine.getChildAt(1).performClick();
		assertEquals(4, labels(a));
		assertEquals("夜宵", ((TextView) mine.getChildAt(1).findViewById(R.id.mylabel_textview)).getText().toString());
	}
}
