/*
 * Shows the merchant's payment QR code and saves it to the phone as a JPEG. initView records the
 * screen metrics and clears ImageLoader's memory and disk caches. It then loads a 200 by 200 code
 * image from the server for the current merchant id, with the app logo as a placeholder.
 * getStoreCode is a second path that fetches a pay URL and draws the code locally, sized from the
 * metrics in dm, so initView must have run first. The save button copies whatever the image view
 * currently shows into a file.
 */
package com.brasavo.waimai_business.activity.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.CreateQRImage;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEncoderFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_store_code;
    private Button savaToPhone;
    private BaseClient client;
    private String url = "";
    private View view;
    private DisplayMetrics dm;
    private CreateQRImage cq;
    /**
     * The file is set on the first save and then reused, so later saves write to that same path
     * even if a different name is passed.
     */
    private BufferedOutputStream os = null;
    private File file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_encoder, null, false);
        initView();
        return view;
    }

    public void initView() {
        dm = new DisplayMetrics();
        cq = new CreateQRImage();
        this.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        client = new BaseClient();
        iv_store_code = (ImageView) view.findViewById(R.id.iv_store_code);
        savaToPhone = (Button) view.findViewById(R.id.savaToPhone);
        savaToPhone.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.iv_store_name)).setText("付款二维码");
        ((TextView) view.findViewById(R.id.iv_store_info)).setText("");
        ImageLoader loders = ImageLoader.getInstance();
        // Clearing both caches drops every image ImageLoader holds, so this code image is
        // downloaded again.
        loders.clearMemoryCache();
        loders.clearDiskCache();
        String imagePath = "http://waimai.example/twoDimensionalCodeController.do?getTwoDimensionalCode" + "&width=200&height=200" + "&type=merchant_scan_code_url&content=" + App.getMerchantId();
        ImageLoaders.display(getActivity(), iv_store_code, imagePath, R.drawable.app_logo);
    }

    public void getStoreCode() {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("type", "pay");
        client.httpRequest(getActivity(), "http://waimai.example/twoDimensionalCodeController.do?getTwoDimensionalCode", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject job = new JSONObject(object.toString());
                    JSONObject obj = job.getJSONObject("obj");
                    // The "obj" object is read before success is checked. A response without it
                    // throws JSONException, which is only logged.
                    if (job.optBoolean("success")) {
                        url = obj.optString("url");
                        Log.e("zhifu", url);
                        // The side is 40% of the screen height and is used for both width and
                        // height, e.g. 768 px on a display 1920 px tall.
                        iv_store_code.setImageBitmap(cq.createQRImage(url,
                                (int) (dm.heightPixels * 0.4),
                                (int) (dm.heightPixels * 0.4)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }


    public void saveToPhone(String photoName) {
        // The bitmap comes from the view's drawing cache, so it is the view as drawn, at the
        // view's size.
        iv_store_code.buildDrawingCache();
        Bitmap bitmap = iv_store_code.getDrawingCache();
        File fileDirectory = new File(Environment.getExternalStorageDirectory()
                + "/商户图片/");
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // mkdir creates only the last folder level and does nothing if the folder already
                // exists.
                fileDirectory.mkdir();
                if (file == null) {
                    file = new File(fileDirectory.getAbsoluteFile() + "/"
                            + photoName + ".jpg");
                }
                os = new BufferedOutputStream(new FileOutputStream(file));
            } else {
                // Without mounted external storage, the path is built under the fixed /sdcard
                // folder instead.
                if (file == null) {
                    file = new File("/sdcard/商户图片/" + photoName
                            + ".jpg");
                }
                os = new BufferedOutputStream(new FileOutputStream(file));
            }
            // The image is written as JPEG at quality 100. An IOException from opening or writing
            // the file shows the failure toast instead of the success toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            ToastManager.makeToast(getActivity(),
                    "已保存至手机!");
        } catch (IOException e) {
            ToastManager.makeToast(getActivity(),
                    "保存至手机失败!");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == savaToPhone) {

            // With this fixed name, the first save creates 付款二维码.jpg.
            saveToPhone("付款二维码");
        }


    }
}
