/*
 * Opens a photo-source dialog when the store picture area is tapped. The camera option launches
 * the system capture activity, which saves its image to temp.jpg in external storage and reports
 * back under CAMERA_REQUEST_CODE.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

import java.io.File;

public class StorePictureUploadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout store_pi_linear;
    private Context context;
    private Animation ani;

    // 相册、拍照
    private final static int ALBUM_REQUEST_CODE = 1;
    private final static int CAMERA_REQUEST_CODE = 2;

    // 裁剪
    private final static int CROP_REQUEST_CODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storephoto_upload_layout);
        context = this;
        initView();
    }

    @Override
    public void initView() {
        store_pi_linear = (LinearLayout) findViewById(R.id.store_pi_linear);
        store_pi_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, before the id check, and shown only for the store
        // picture area.
        Dialog dialog = PictureUploadDialog(context);
        switch (v.getId()) {
            case R.id.store_pi_linear:
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the dialog from the picture_select_dialog layout; tapping outside does not close it.
     */
    public Dialog PictureUploadDialog(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.picture_select_dialog, null);
        TextView paizhao = (TextView) view.findViewById(R.id.paizhao);
        TextView xiangce = (TextView) view.findViewById(R.id.xiangce);
        dialog.setCanceledOnTouchOutside(false);
        // The width uses integer math with the multiply first: a 1080 px wide screen gives
        // 1080*9/10 = 972 px, and the height fills the parent.
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 拍照结果保存到外部存储的临时文件 temp.jpg
                intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
                // The "output" key is the capture intent's output extra, so the camera writes the
                // full image to that file instead of returning a thumbnail; the request code
                // identifies this result.
                startActivityForResult(intent,CAMERA_REQUEST_CODE);

            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return dialog;

    }
}
