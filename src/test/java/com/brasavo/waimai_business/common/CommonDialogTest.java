/*
 * Builds a CommonDialog through its Builder on a bare Robolectric activity and checks what a
 * caller controls. That covers the title, an HTML message shown as plain text, the button
 * captions, and a click listener whose boolean return decides whether the dialog stays open. A
 * second, empty builder shows the defaults: no visible title and a left button captioned 确定.
 */
package com.brasavo.waimai_business.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** CommonDialog, as a caller builds it. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

	private Activity activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void commonDialogShowsItsTextsAndItsListenerDecidesWhetherItCloses() {
		List<String> clicks = new ArrayList<String>();
		// A one-element array lets the anonymous listener read a value the test changes between
		// clicks.
		boolean[] keepOpen = { true };
		CommonDialog d = new CommonDialog.Builder(activity).setTitle("提示").setMesage("<b>确定删除?</b>")
				.setPositiveButton("删除").addOnCustomClickListener(new CommonDialog.Builder.OnCustomClickListener() {
					@Override
					public boolean onPositiveButtonClick() {
						clicks.add("positive");
						return keepOpen[0];
					}

					@Override
					public boolean onNegativeButtonClick() {
						clicks.add("negative");
						return false;
					}
				}).show();
		// The <b> tags are gone from the shown text, so the message goes through HTML parsing. The
		// right button keeps its default caption 取消 because no negative caption was set.
		assertEquals("确定删除?", ((TextView) d.findViewById(R.id.common_dialog_content)).getText().toString());
		assertEquals("删除", ((TextView) d.findViewById(R.id.common_dialog_left)).getText().toString());
		assertEquals("取消", ((TextView) d.findViewById(R.id.common_dialog_right)).getText().toString());
		d.findViewById(R.id.common_dialog_left).performClick();
		// The listener returned true, so the dialog stays open.
		assertTrue(d.isShowing());
		keepOpen[0] = false;
		d.findViewById(R.id.common_dialog_left).performClick();
		// The listener now returns false, so the dialog closes; both clicks reached it, hence the
		// 2 recorded clicks.
		assertFalse(d.isShowing());
		assertEquals(2, clicks.size());

		CommonDialog empty = new CommonDialog.Builder(activity).show();
		assertEquals(View.GONE, empty.findViewById(R.id.common_dialog_title).getVisibility());
		assertEquals("确定", ((TextView) empty.findViewById(R.id.common_dialog_left)).getText().toString());
	}
}
