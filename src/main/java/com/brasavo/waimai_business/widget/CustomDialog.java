/*
 * Static helpers that build and show the app's pop-up dialogs: bottom-anchored option lists, a
 * loading box, a message box, confirm dialogs and a refund reason picker. The list helpers fill a
 * Dialog the caller supplies. The others create their own Dialog from a style and layout and
 * return it. Every confirm variant goes through the private dialog method and stores its result in
 * one static builder field, which the built-in cancel handlers read to close the dialog.
 */
package com.brasavo.waimai_business.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Reason;
import com.brasavo.waimai_business.utils.CommonAdapter;
import com.brasavo.waimai_business.utils.DensityUtil;
import com.brasavo.waimai_business.widget.alertDialog.Effectstype;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;

/**
 * Pop up custom Dialog class
 */
public class CustomDialog {
    /**
     * The storetype popup option
     *
     * @param context
     * @param width    Layout dialog width
     * @param dialog
     * @param sData    The data source
     * @param callBack The callback interface
     */
    public static void selectTypeDialog(final Context context, int width, final Dialog dialog, String[] sData, final OnItemClickCallBack callBack) {

        // The caller owns the Dialog and chooses its style, and the same object is dismissed here
        // after a pick, so one Dialog can be reused for later calls.
        View layout = LayoutInflater.from(context).inflate(R.layout.select_store_type, null);
        dialog.show();
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The window width comes from the caller in pixels, so passing the screen width gives a
        // full-width sheet; MATCH_PARENT above only sizes the content inside that window.
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        // Bottom gravity plus the slide animation style makes the list rise from the bottom edge
        // like a sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.getWindow().setWindowAnimations(R.style.showDialogAnimation);

        ListView select_type_listview = (ListView) layout.findViewById(R.id.select_type_listview);

        // Each string in sData becomes one row using the item layout; an empty array gives an
        // empty sheet with no rows to pick.
        final ArrayAdapter<String> storeTypeAdapter = new ArrayAdapter<String>(context, R.layout.select_store_type_item, sData);
        select_type_listview.setAdapter(storeTypeAdapter);
        select_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
                // The picked text, not its index, is handed back, so callers match on the label;
                // the dialog closes only after the callback returns.
                String storeType = storeTypeAdapter.getItem(pI);
                callBack.onItemClick(storeType);
                dialog.dismiss();
            }
        });
    }

    /**
     * The apply club popup option
     *
     * @param context
     * @param width   Layout dialog width
     * @param dialog
     * @param sData   The data source
     */
    public static void selectApplyDialog(Context context, int width, Dialog dialog, String[] sData) {

        // Same window setup as selectTypeDialog, but no list or click handling is wired here, so
        // any behaviour must come from the inflated layout or the caller.
        View layout = LayoutInflater.from(context).inflate(R.layout.creategroup_select_apply, null);
        dialog.show();
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.getWindow().setWindowAnimations(R.style.showDialogAnimation);
    }

    /**
     * Receives the label of the row the user tapped in selectTypeDialog.
     */
    public interface OnItemClickCallBack {
        public void onItemClick(String name);
    }

    /**
     * Loading the Dialog
     *
     * @param activity
     */
    public static Dialog setLoading(Activity activity, String msg) {
        // Unlike the list helpers, this builds its own Dialog and does not show it; the caller
        // shows and dismisses the returned object.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The 180dp width is converted to pixels so the box keeps the same physical size on any
        // screen density, for example 360 px at a density of 2.
        dialog.setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, 180), LayoutParams.WRAP_CONTENT));
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        dialog.setContentView(view);
        LayoutParams lp = dialog.getWindow().getAttributes();
        // The 180dp width is set again on the window attributes, since the window, not the content
        // view, fixes how wide the dialog appears.
        lp.width = DensityUtil.dip2px(activity, 180);
        dialog.getWindow().setAttributes(lp);
        TextView textView = (TextView) view.findViewById(R.id.loading_tv);
        textView.setText(msg);
        // This listener replaces the one set above and returns true for every key, back included,
        // so the user cannot close the loading box from the keyboard; only code that calls dismiss
        // can.
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                } else {
                    return true;
                }

            }

        });
        return dialog;
    }

    /**
     * Popup option dialog
     *
     * @param activity
     */
    public static Dialog setDialog(Activity activity, String msg) {
        // Builds a message box and shows it at once, returning it so the caller can dismiss it
        // later.
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.creatdialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, 180), LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is the screen width less 200 pixels, for example 1080 - 200 = 880 px, so a
        // margin shows on both sides whatever the screen size.
        lp.width = dm.widthPixels - 200;
        dialog.getWindow().setAttributes(lp);
        TextView textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(msg);
        dialog.show();
        return dialog;
    }

    /**
     * Holds the builder from the latest tipsDialog call. It is shared by all of them, so the
     * default cancel handler always dismisses the most recently created builder.
     */
    private static NiftyDialogBuilder dialogBuilders = null;

    /**
     * tips dialog have no end
     *
     * @param context
     * @param msg
     * @param listener2
     * @return
     */
    public static NiftyDialogBuilder tipsDialog(final Context context, String msg, final OnClickListener listener2) {
        // The first button's handler only dismisses the dialog; listener2 runs for the second
        // button, and nothing here dismisses after it, so that listener must close the dialog
        // itself if needed.
        dialogBuilders = dialog(context, "提示", msg, "取消", "确定", new OnClickListener() {
            public void onClick(View v) {
                dialogBuilders.dismiss();
            }
        }, listener2);
        return dialogBuilders;
    }

    /**
     * tips dialog have no end
     *
     * @param context
     * @param msg
     * @param button2   Button text
     * @param listener2 Button callback
     * @return
     */
    public static NiftyDialogBuilder tipsDialog(final Context context, String msg, String button2, final OnClickListener listener2) {
        // Same as the variant above, but the caller sets the second button's label.
        dialogBuilders = dialog(context, "提示", msg, "取消", button2, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilders.dismiss();
            }
        }, listener2);
        return dialogBuilders;
    }

    /**
     * tips dialog have no end
     *
     * @param context
     * @param msg
     * @param listener1
     * @param listener2
     * @return
     */
    public static NiftyDialogBuilder tipsDialog(final Context context, String msg, final String button1, final String button2, final OnClickListener listener1, final OnClickListener listener2) {
        // Here the caller supplies both handlers, so neither button dismisses the dialog unless
        // its listener does.
        dialogBuilders = dialog(context, "提示", msg, button1, button2, listener1, listener2);
        return dialogBuilders;
    }

    /**
     * tips dialog have end
     *
     * @param context
     * @param title
     * @param msg
     * @param button1
     * @param button2
     * @param listener1
     * @param listener2
     */
    private static NiftyDialogBuilder dialog(Context context, String title, String msg, String button1,
                                             String button2, OnClickListener listener1, OnClickListener listener2) {
        // Applies the shared look, white panel, grey message, 300 ms slide from the bottom,
        // closing on an outside touch, then shows the dialog and returns the builder.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(title)
                .withTitle(null)
                .withMessage(msg)
                .withMessageColor("#999999")
                .withDialogColor("#FFFFFF")
                .isCancelableOnTouchOutside(true)
                .withDuration(300)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setButton1Click(listener1)
                .setButton2Click(listener2).show();

        return dialogBuilder;
    }

    /**
     * Refund cause dictionary selection popup menu
     *
     * @param activity
     * @param listener
     */
    public static Dialog refuseDialog(Activity activity, CommonAdapter<Reason> adapter, OnClickListener listener) {

        // The caller gets back an unshown Dialog and must call show; the adapter supplies the
        // reason rows and the listener handles the single button.
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.refund_reason, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width minus 60 pixels, for example 1080 - 60 = 1020 px, applied both
        // to the content and to the window below.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels - 60, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dm.widthPixels - 60;
        dialog.getWindow().setAttributes(lp);
        Button btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(listener);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Row clicks are not wired here; selection handling is left to the adapter or the caller.
        return dialog;
    }
}
