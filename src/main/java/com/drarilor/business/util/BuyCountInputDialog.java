package com.drarilor.business.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Dialog for typing a purchase count: the NumInputDialog keypad with the stock shown above it.
 * The listener is asked on OK and keeps the dialog open by returning false.
 */
public class BuyCountInputDialog extends NumInputDialog {

	private final TextView stockView;

	public BuyCountInputDialog(Context context, NumInputView.NumInputListener listener, int maxLength) {
		super(context, listener, maxLength);
		stockView = new TextView(context);
		stockView.setGravity(Gravity.CENTER);
		stockView.setTextColor(0xFF999999);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		stockView.setPadding(padding, padding, padding, 0);
		((ViewGroup) numInputView.getView()).addView(stockView, 0);
	}

	/** Shows value as the count to edit and stock as the most that can be bought. */
	public void setTxtValue(String value, int stock) {
		setTxtValue(value);
		stockView.setText("库存：" + stock);
	}
}
