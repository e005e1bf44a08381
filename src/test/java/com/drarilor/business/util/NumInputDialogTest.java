/*
 * Checks NumInputDialog with a listener that records every number it is given and accepts only
 * values up to 50, and with a length limit of 2. Keys are found by their view tags in the dialog's
 * window. Pressing ok with a refused number leaves the dialog open; an accepted one closes it.
 */
package com.drarilor.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** NumInputDialog, as a caller (the purchase cart's count dialog) uses it. */
@RunWith(RobolectricTestRunner.class)
public class NumInputDialogTest {

	private Activity activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A depth-first search for the first view whose tag equals key. It returns null when none has
	 * it.
	 */
	private static View key(View root, String key) {
		if (key.equals(root.getTag())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View f = key(((ViewGroup) root).getChildAt(i), key);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void numInputDialogHandsTheTypedNumberToItsCaller() {
		List<String> given = new ArrayList<String>();
		NumInputDialog d = new NumInputDialog(activity, new NumInputView.NumInputListener() {
			@Override
			public boolean onClickNum(String txtNum) {
				given.add(txtNum);
				// Returning false refuses the number. parseInt would throw on text that is not a
				// number.
				return Integer.parseInt(txtNum) <= 50;
			}

			@Override
			public void onMax() {
			}
		}, 2);
		d.show();
		View root = d.findViewById(R.id.wni_num).getRootView();
		key(root, "7").performClick();
		key(root, "5").performClick();
		// The third digit is dropped, so the shown text stays "75".
		key(root, "1").performClick(); // a third digit is over the length of 2
		assertEquals("75", ((TextView) d.findViewById(R.id.wni_num)).getText().toString());
		d.findViewById(R.id.wni_ok).performClick();
		assertTrue(d.isShowing()); // the caller refuses 75
		// setTxtValue replaces the shown text. Typing 2 after it gives "12", which the listener
		// accepts because 12 is at most 50.
		d.setTxtValue("1");
		key(root, "2").performClick();
		d.findViewById(R.id.wni_ok).performClick();
		assertEquals("12", given.get(given.size() - 1));
		assertFalse(d.isShowing());
	}
}
