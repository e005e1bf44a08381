/*
 * Static helpers that show the app's standard dialogs and report the user's choice through small
 * callback interfaces. Two showDialog variants fill public_dialog_layout with a title, content and
 * two buttons; the confirm button reports true and the cancel button reports false, then the
 * dialog closes. A password dialog calls back once the input reaches the view's password length.
 * An image-source dialog reports 0 or 1 for its two choices. Each helper builds a new dialog per
 * call and keeps no state between calls.
 */
package com.brasavo.waimai_business.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.ui.PasswordInputView;

public class PublicDialogUitl {
    /**
     * Popup prompt dialog
     *
     * @param context
     * @param title   Title
     * @param content Content
     */
    public static void showDialog(Context context, String title, String content, String cancleStr, String tureStr, final PublicDialogListener pdl) {
        // The result is delivered only through pdl; the dialog itself is not returned.
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        // Back key and outside touches are ignored, so the user can leave only through one of the
        // two buttons.
        ad.setCancelable(false);
        // show() must run before window.setContentView, because AlertDialog installs its own
        // layout when first shown and the custom layout then replaces it.
        ad.show();
        Window window = ad.getWindow();
        // Set dialog content
        window.setContentView(R.layout.public_dialog_layout);
        // find control
        TextView public_dialog_title = (TextView) window
                .findViewById(R.id.public_dialog_title);
        TextView public_dialog_content = (TextView) window
                .findViewById(R.id.public_dialog_content);
        TextView public_dialog_cancle = (TextView) window
                .findViewById(R.id.public_dialog_cancle);
        TextView public_dialog_true = (TextView) window
                .findViewById(R.id.public_dialog_true);
        // Set dialog content

        public_dialog_title.setText(title);
        public_dialog_content.setText(content);

        // Title and buttons become VISIBLE only when given non-empty text; otherwise they keep the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(title)) {
            public_dialog_title.setText(title);
            public_dialog_title.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(cancleStr)) {
            public_dialog_cancle.setText(cancleStr);
            public_dialog_cancle.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tureStr)) {
            public_dialog_true.setText(tureStr);
            public_dialog_true.setVisibility(View.VISIBLE);
        }
        public_dialog_true.setText(tureStr);
        // Add click to monitor cancel button
        public_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), so code in it still sees the dialog as
                // showing.
                if (pdl != null) {
                    pdl.DialogOption(false);
                }
                ad.dismiss();
            }
        });
        // Add click to monitor confirm button
        public_dialog_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdl != null) {
                    pdl.DialogOption(true);
                }
                ad.dismiss();
            }
        });

    }

    /**
     * Same dialog as the other overload, except that content is parsed as HTML and cancelAble
     * decides whether Back and outside touches may close it without calling pdl.
     */
    public static void showDialog(Context context, String title, String content, String cancleStr, String tureStr, final PublicDialogListener pdl, boolean cancerAble) {

        LayoutInflater inflater = LayoutInflater.from(context);

        final AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(cancerAble);
        ad.show();
        Window window = ad.getWindow();
        // Set dialog content
        window.setContentView(R.layout.public_dialog_layout);
        // find control
        TextView public_dialog_title = (TextView) window
                .findViewById(R.id.public_dialog_title);
        TextView public_dialog_content = (TextView) window
                .findViewById(R.id.public_dialog_content);
        TextView public_dialog_cancle = (TextView) window
                .findViewById(R.id.public_dialog_cancle);
        TextView public_dialog_true = (TextView) window
                .findViewById(R.id.public_dialog_true);
        // Set dialog content

        public_dialog_title.setText(title);
        // Html.fromHtml renders tags in content, such as <font color=...> or <br>, as styled text.
        public_dialog_content.setText(Html.fromHtml(content));

        if (!TextUtils.isEmpty(title)) {
            public_dialog_title.setText(title);
            public_dialog_title.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(cancleStr)) {
            public_dialog_cancle.setText(cancleStr);
            public_dialog_cancle.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tureStr)) {
            public_dialog_true.setText(tureStr);
            public_dialog_true.setVisibility(View.VISIBLE);
        }
        public_dialog_true.setText(tureStr);
        // Add click to monitor cancel button
        public_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdl != null) {
                    pdl.DialogOption(false);
                }
                ad.dismiss();
            }
        });
        // Add click to monitor confirm button
        public_dialog_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdl != null) {
                    pdl.DialogOption(true);
                }
                ad.dismiss();
            }
        });

    }

    //Dialog button click callback interface
    public interface PublicDialogListener {
        /**
         * Receives true from the confirm button and false from the cancel button.
         */
        void DialogOption(boolean select);
    }

    /**
     * Pop up the password input dialog box
     *
     * @param mContext
     */
    public static void showPassWordInputDialog(Context mContext, String payValue, final InputPassCallBack ipcb) {
        // If any argument is null, nothing is shown and no callback ever fires.
        if (mContext != null && payValue != null && ipcb != null) {
            final AlertDialog ad = new AlertDialog.Builder(mContext).create();
            ad.setCancelable(false);
            ad.show();
            Window window = ad.getWindow();
            // Set dialog content
            window.setContentView(R.layout.dialog_input_pass_layout);
            // find control
            TextView balance_pay_value = (TextView) window
                    .findViewById(R.id.balance_pay_value);
            // The amount is shown exactly as passed, after a fixed currency prefix.
            balance_pay_value.setText("￥：" + payValue);
            final PasswordInputView dialog_input_pass_piv = (PasswordInputView) window
                    .findViewById(R.id.dialog_input_pass_piv);
            dialog_input_pass_piv.setFocusable(true);
            dialog_input_pass_piv.setFocusableInTouchMode(true);
            // AlertDialog windows start with these flags set, which keeps the soft keyboard from
            // serving an input inside; clearing them lets the password view take typed input.
            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks for the keyboard to open as soon as the dialog gets focus, so the user can type
            // at once.
            ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ImageView balance_pay_cancle = (ImageView) window
                    .findViewById(R.id.balance_pay_cancle);
            Button balance_pay_btn = (Button) window.findViewById(R.id.balance_pay_btn);
            // Close dialog listener
            balance_pay_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing this way dismisses without calling ipcb, so the caller gets no
                    // notice of the cancel.
                    ad.dismiss();
                }
            });
            dialog_input_pass_piv.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String inputPass = dialog_input_pass_piv.getText().toString().trim();
                    // The callback fires as soon as the trimmed text reaches exactly
                    // getPasswordLength(); for a length of 6 it fires on the sixth character, and
                    // no confirm button tap is needed.
                    if (inputPass.length() == dialog_input_pass_piv.getPasswordLength()) {
                        ipcb.inputPassFinish(inputPass);
                        ad.dismiss();
                    }
                }
            });
            ad.show();
        }
    }

    //Password input completed callback interface
    public interface InputPassCallBack {
        /**
         * Receives the trimmed input, whose length equals the password view's required length.
         */
        void inputPassFinish(String inputPass);
    }

    /**
     * Shows the dialog for choosing how to get an image
     *
     * @param mContext
     */
    public static void showSelectImageMethodDialog(Context mContext, final GetImageMethodListener getImageMethodListener) {
        // Screen metrics are read only to size the dialog width.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.layout_camera, null);
        LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
        LinearLayout takepictures = (LinearLayout) view.findViewById(R.id.takepictures);
        LinearLayout dialog_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
        // Outside touches do not close it, but the Back key still can, since the Dialog stays
        // cancelable and no callback fires then.
        dialog.setCanceledOnTouchOutside(false);
        // The content is 60% of the screen width in pixels, truncated: a 1080-pixel-wide screen
        // gives 648.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 6 / 10, LinearLayout.LayoutParams.MATCH_PARENT));
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getImageMethodListener != null) {
                    // Id 0 means the camera item, matching the order documented on
                    // GetImageMethodListener.
                    getImageMethodListener.selectMethodId(0);
                }
                dialog.dismiss();
            }
        });
        takepictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getImageMethodListener != null) {
                    getImageMethodListener.selectMethodId(1);
                }

                dialog.dismiss();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not told.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Image source selection callback: 0 for the camera item, 1 for the takepictures item
    public interface GetImageMethodListener {
        void selectMethodId(int id);
    }
}
