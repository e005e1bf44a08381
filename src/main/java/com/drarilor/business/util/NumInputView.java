package com.drarilor.business.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * Numeric keypad, built in code: a top bar with cancel (wni_no), the number (wni_num) and OK
 * (wni_ok), then the keys 0-9, an optional decimal point and delete. Each key press offers the new
 * value to the listener, which accepts it by returning true; a value longer than maxLength
 * characters goes to onMax instead.
 */
public class NumInputView implements View.OnClickListener {

	public interface NumInputListener {
		/** The value after a key press; return true to accept it. */
		boolean onClickNum(String txtNum);

		/** A key press would make the value longer than allowed. */
		void onMax();
	}

	private static final String KEY_DELETE = "删除";
	private static final String KEY_DOT = ".";

	private final Context context;
	private final NumInputListener listener;
	private final boolean hasDot;
	private final int maxLength;
	private final LinearLayout view;
	private String value = "0";

	/**
	 * @param hasDot    whether the keypad has a decimal point key
	 * @param maxLength the longest value, in characters
	 */
	public NumInputView(Context context, NumInputListener listener, boolean hasDot, int maxLength) {
		this.context = context;
		this.listener = listener;
		this.hasDot = hasDot;
		this.maxLength = maxLength;
		view = buildView();
	}

	public View getView() {
		return view;
	}

	/** The value the next key press starts from. */
	public void setValue(String value) {
		this.value = value == null || value.length() == 0 ? "0" : value;
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	private LinearLayout buildView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(newText(R.id.wni_no, "取消", 0xFF666666), new LinearLayout.LayoutParams(dp(72), dp(48)));
		TextView num = newText(R.id.wni_num, value, 0xFF333333);
		num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		bar.addView(num, new LinearLayout.LayoutParams(0, dp(48), 1));
		bar.addView(newText(R.id.wni_ok, "确定", 0xFF0288CE), new LinearLayout.LayoutParams(dp(72), dp(48)));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		String[][] rows = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" },
				{ hasDot ? KEY_DOT : "", "0", KEY_DELETE } };
		for (String[] keys : rows) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (String key : keys) {
				TextView keyView = newText(View.NO_ID, key, 0xFF333333);
				keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				keyView.setBackgroundColor(0xFFF5F5F5);
				if (key.length() > 0) {
					keyView.setTag(key);
					keyView.setOnClickListener(this);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(52), 1);
				lp.setMargins(1, 1, 1, 1);
				row.addView(keyView, lp);
			}
			root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return root;
	}

	private TextView newText(int id, String text, int color) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		String next;
		if (KEY_DELETE.equals(key)) {
			next = value.length() <= 1 ? "0" : value.substring(0, value.length() - 1);
		} else if (KEY_DOT.equals(key)) {
			if (value.contains(KEY_DOT)) {
				return;
			}
			next = value + KEY_DOT;
		} else {
			next = "0".equals(value) ? key : value + key;
		}
		if (next.length() > maxLength) {
			listener.onMax();
			return;
		}
		if (listener.onClickNum(next)) {
			value = next;
		}
	}
}
