package com.brasavo.waimai_business.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * The app's small dialogs, built in code. The prompt dialog (createTiDialog) gives its views the
 * ids dmb_content (message), dmb_left_btn and dmb_right_btn, which callers look up or test for.
 */
public class DialogUtil {

	/** A "please wait" dialog: a spinner and the message. Back cancels it, a touch outside does not. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = panel(context, LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(dp(context, 12), 0, 0, 0);
		layout.addView(tv);

		Dialog dialog = newDialog(context, layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Shows the image at url (a QR code); a tap closes it. */
	public static Dialog createImageDialog(Context context, String url) {
		final ImageView iv = new ImageView(context);
		int size = dp(context, 220);
		iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout layout = panel(context, LinearLayout.VERTICAL);
		layout.addView(iv);

		final Dialog dialog = newDialog(context, layout);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageLoaders.display(context, iv, url);
		return dialog;
	}

	/** A list of choices; the listener decides what a click does (and dismisses). */
	public static Dialog createListDialog(Context context, AdapterView.OnItemClickListener listener,
			BaseAdapter adapter) {
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		LinearLayout layout = panel(context, LinearLayout.VERTICAL);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return newDialog(context, layout);
	}

	/**
	 * A prompt with a "取消" button that closes it and an ok button: a click on ok closes the
	 * dialog and then runs ok.
	 */
	public static Dialog createTiDialog(Context context, String msg, final View.OnClickListener ok,
			String okText) {
		final Dialog[] holder = new Dialog[1];
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder[0].dismiss();
			}
		};
		View.OnClickListener okThenClose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder[0].dismiss();
				if (ok != null) {
					ok.onClick(v);
				}
			}
		};
		holder[0] = createTiDialog(context, null, msg, close, "取消", okThenClose, okText);
		return holder[0];
	}

	/**
	 * A prompt with an optional title (null: none), the message and two buttons whose clicks go to
	 * the given listeners as they are (the listener dismisses). A null left listener closes the
	 * dialog; with a null right listener and text the right button is hidden.
	 */
	public static Dialog createTiDialog(Context context, String title, String msg,
			View.OnClickListener left, String leftText, View.OnClickListener right, String rightText) {
		LinearLayout layout = panel(context, LinearLayout.VERTICAL);

		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			layout.addView(titleView, matchWidth());
		}

		TextView content = new TextView(context);
		content.setId(R.id.dmb_content);
		content.setText(msg);
		content.setTextSize(16);
		content.setTextColor(Color.DKGRAY);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, dp(context, 16), 0, dp(context, 16));
		layout.addView(content, matchWidth());

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button leftBtn = new Button(context);
		leftBtn.setId(R.id.dmb_left_btn);
		leftBtn.setText(leftText);
		buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button rightBtn = new Button(context);
		rightBtn.setId(R.id.dmb_right_btn);
		rightBtn.setText(rightText);
		buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, matchWidth());

		final Dialog dialog = newDialog(context, layout);
		if (left != null) {
			leftBtn.setOnClickListener(left);
		} else {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (right == null && rightText == null) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setOnClickListener(right);
		}
		return dialog;
	}

	private static Dialog newDialog(Context context, View content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return dialog;
	}

	/** White panel with padding. */
	private static LinearLayout panel(Context context, int orientation) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		layout.setBackgroundColor(Color.WHITE);
		int pad = dp(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		return layout;
	}

	private static LinearLayout.LayoutParams matchWidth() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static int dp(Context context, int value) {
		return DensityUtil.dip2px(context, value);
	}
}
