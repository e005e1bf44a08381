package com.brasavo.waimai_business.widget.alertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * A message dialog set up fluently: optional title, message, and up to two buttons (a button shows
 * once its text is set). Built in code; shown with the chosen entrance effect.
 */
public class NiftyDialogBuilder extends Dialog {

	private final LinearLayout panel;
	private final TextView titleView;
	private final TextView messageView;
	private final Button button1;
	private final Button button2;
	private final GradientDrawable background;
	private Effectstype effect;
	private int duration = 300;

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(6 * density);
		panel.setBackgroundDrawable(background);
		panel.setMinimumWidth((int) (280 * density));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xFF333333);
		titleView.setPadding(pad, pad, pad, 0);
		titleView.setVisibility(View.GONE);
		panel.addView(titleView);

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(0xFF666666);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
		panel.addView(messageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
		button1 = newButton(context, buttons);
		button2 = newButton(context, buttons);
		button2.setId(R.id.button2);
		panel.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(panel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private static Button newButton(Context context, LinearLayout row) {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** A new dialog for context. */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	/** The title; null hides it. */
	public NiftyDialogBuilder withTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	/** Message colour as "#RRGGBB". */
	public NiftyDialogBuilder withMessageColor(String color) {
		messageView.setTextColor(Color.parseColor(color));
		return this;
	}

	/** Background colour of the dialog as "#RRGGBB". */
	public NiftyDialogBuilder withDialogColor(String color) {
		background.setColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** Length of the entrance effect in milliseconds. */
	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		this.effect = effect;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		super.show();
		if (effect == Effectstype.SlideBottom) {
			TranslateAnimation slide = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
			slide.setDuration(duration);
			panel.startAnimation(slide);
		}
	}
}
