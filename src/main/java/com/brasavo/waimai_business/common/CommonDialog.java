/*
 * Builds and shows a styled confirmation dialog from the common_dialog layout. Builder setters
 * record a title, a message, two button labels, optional text colors and a click listener.
 * create() inflates the layout, fills in the views, and sizes the window from the display of the
 * Activity that owns the context. Each button asks the listener whether to stay open before
 * dismissing. A null or empty message or button label is replaced with a fixed default string.
 */
package com.brasavo.waimai_business.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * A collection of common dialog encapsulation
 **/
public class CommonDialog extends Dialog {
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {

        private CharSequence Title, Message;
        /**
         * -1 is the "no color chosen" marker, so the layout's own color stays; because opaque
         * white as an ARGB int (0xFFFFFFFF) is also -1, passing that color is ignored too.
         */
        private int titleColor = -1, messageColor = -1, negativeButtonTextColor = -1, positiveButtonTextColor = -1;
        private CharSequence positiveButtonLeft, negativeButtonRight;
        /**
         * Shared by both button handlers; null means every button click dismisses the dialog.
         */
        OnCustomClickListener mActionListener;
        private Context context;

        /**
         * The context must be an Activity, because create() casts it to Activity to read the
         * display size.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleColor, CharSequence title) {
            this.titleColor = titleColor;
            this.Title = title;
            return this;
        }

        /**
         * Sets only the text; titleColor keeps whatever an earlier call set, or -1.
         */
        public Builder setTitle(String title) {
            this.Title = title;
            return this;
        }

        public Builder setMessage(int messageColor, CharSequence message) {
            this.messageColor = messageColor;
            this.Message = message;
            return this;
        }

        /**
         * Replaces only the text; any color from setMessage(int, CharSequence) stays in force.
         */
        public Builder setMesage(CharSequence message) {
            this.Message = message;
            return this;
        }

        public Builder addOnCustomClickListener(OnCustomClickListener actionListener) {
            this.mActionListener = actionListener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonTextColor, CharSequence positiveButtonLeft) {
            this.positiveButtonTextColor = positiveButtonTextColor;
            this.positiveButtonLeft = positiveButtonLeft;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonLeft) {
            this.positiveButtonLeft = positiveButtonLeft;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonTextColor, CharSequence negativeButtonRight) {
            this.negativeButtonTextColor = negativeButtonTextColor;
            this.negativeButtonRight = negativeButtonRight;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonRight) {
            this.negativeButtonRight = negativeButtonRight;
            return this;
        }

        /**
         * Convenience for create() followed by show(); the returned dialog lets the caller dismiss
         * it later.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Inflates a fresh layout on each call, but default texts are written back into the
         * builder fields, so a second create() reuses them as if the caller had set them.
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The themed constructor applies the DialogWindowTitle style to the window.
            final CommonDialog dialog = new CommonDialog(context, R.style.DialogWindowTitle);
            dialog.setCanceledOnTouchOutside(true);//Outside touch disappears
            View layout = inflater.inflate(R.layout.common_dialog, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.common_dialog_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.common_dialog_content);
            TextView tvPositive = (TextView) layout.findViewById(R.id.common_dialog_left);
            TextView tvNegative = (TextView) layout.findViewById(R.id.common_dialog_right);
            // An empty title hides the title view entirely; the default stored in Title is not
            // shown.
            if (isNull(Title)) {
                Title = "\u63d0\u793a";
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(Title);
                if (titleColor != -1) {
                    tvTitle.setTextColor(titleColor);
                }
            }
            if (isNull(Message)) {
                Message = "\u63d0\u793a\u4fe1\u606f\u4e0d\u660e\u786e!";
            }
            // The message is flattened with String.valueOf and parsed as HTML, so spans on a
            // passed CharSequence are dropped and tags such as <br> or <font> are rendered.
            tvMessage.setText(Html.fromHtml(String.valueOf(Message)));
            tvMessage.setVisibility(View.VISIBLE);
            if (messageColor != -1) {
                tvMessage.setTextColor(messageColor);
            }
            if (isNull(positiveButtonLeft)) {
                positiveButtonLeft = "\u786e\u5b9a";
            }
            tvPositive.setText(positiveButtonLeft);

            if (positiveButtonTextColor != -1) {
                tvPositive.setTextColor(positiveButtonTextColor);
            }
            // With a listener, a return of false dismisses and true leaves the dialog open;
            // without one, a click always dismisses.
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        if (!mActionListener.onPositiveButtonClick()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            if (isNull(negativeButtonRight)) {
                negativeButtonRight = "\u53d6\u6d88";
            }
            tvNegative.setText(negativeButtonRight);
            if (negativeButtonTextColor != -1) {
                tvNegative.setTextColor(negativeButtonTextColor);
            }
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        if (!mActionListener.onNegativeButtonClick()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(layout);
            //Dynamically set the width and height of the dialog box
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Throws ClassCastException if the builder was given a non-Activity context such as
            // the application context.
            WindowManager wm = ((Activity) context).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // Integer math truncates: a 1080 x 1920 display gives a width of 720 and a height of
            // 3840 / 9 = 426.
            lp.width = width * 2 / 3;
            if (Title != null && !"".equals(Title)) {
                lp.height = height * 2 / 9;
            } else {
                lp.height = height * 2 / 9;
            }
            dialogWindow.setAttributes(lp);
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * A non-String CharSequence such as a Spanned never equals "", so only null or an empty
         * String counts as missing.
         */
        private boolean isNull(CharSequence str) {
            return (str == null || "".equals(str));
        }

        /**
         * Button click callbacks; returning true keeps the dialog open
         */
        public interface OnCustomClickListener {
            /**
             * Called from the button's click handler; when this returns true nothing in this class
             * dismisses the dialog except a touch outside it.
             */
            boolean onPositiveButtonClick();

            boolean onNegativeButtonClick();
        }
    }
}
