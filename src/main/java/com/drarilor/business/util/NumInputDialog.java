/*
 * A full-width number-entry dialog anchored to the bottom of the window, built around a
 * NumInputView keypad. The keypad's own listener copies each new value into the number TextView.
 * The OK button hands that text to the caller's listener, and cancel just dismisses.
 */
package com.drarilor.business.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.common.ToastUtil;

/**
 * 数量输入的对话框
 */
public class NumInputDialog extends Dialog implements View.OnClickListener {
	
	NumInputView numInputView;
	/**
	 * Called only from the OK button; the keypad itself reports to the internal listener built in
	 * the constructor.
	 */
	NumInputView.NumInputListener listener;	//实际用户的回调函数
	TextView tview;	//显示数字的textview
	View ok_btn,no_btn;	// 确定按钮、取消按钮
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param listener
	 * @param maxLength
	 *            : 输入的最大长度或数字
	 */
	public NumInputDialog(Context context, NumInputView.NumInputListener listener, int maxLength) {
		super(context, R.style.Dialog);
		this.listener = listener;
		// The anonymous listener reads the tview field when keys are pressed, so tview must be
		// assigned (below) before any input arrives.
		numInputView = new NumInputView(context, new NumInputView.NumInputListener(){
			@Override
			public boolean onClickNum(String txtNum) {
				tview.setText(txtNum);
				return true;
			}
			@Override
			public void onMax() {
				ToastUtil.showDebug(context, "购买数量不能超过 9999 哦!");
			}
		}, false, maxLength);
		// Display and keypad both start at "0" so they agree.
		numInputView.setValue("0");
		setContentView(numInputView.getView());
		tview = (TextView) numInputView.getView().findViewById(R.id.wni_num);
		no_btn = numInputView.getView().findViewById(R.id.wni_no);
		ok_btn = numInputView.getView().findViewById(R.id.wni_ok);
		no_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		tview.setText("0");
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底边
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Updates both the display and the keypad so further key presses continue from v.
	 */
	public void setTxtValue(String v) {
		tview.setText(v);
		numInputView.setValue(v);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.wni_no) {
			dismiss();
		} else {
			if (arg0.getId() == R.id.wni_ok) {
				// The dialog closes only when the caller's listener returns true; otherwise it
				// stays open so the value can be corrected.
				if (listener.onClickNum(tview.getText().toString())) {
					dismiss();
				}
			}
		}
	}
}
