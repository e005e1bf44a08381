/*
 * Shows the store's QR code and saves it as a JPEG. initView clears Universal Image Loader's
 * memory and disk caches, then loads the code image from a server URL built from the merchant id.
 * The save button copies the ImageView's drawing cache into a file on external storage.
 * getStoreCode is another way to show the code: it asks the server for a URL and renders it
 * locally with CreateQRImage at a size taken from the screen metrics.
 */
package com.brasavo.waimai_business.activity.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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

public class ShopEncoderFragment extends Fragment implements View.OnClickListener{
	private ImageView iv_store_code;
	private View view;
	/**
	 * Each save opens a new stream here and closes it after compressing.
	 */
	private BufferedOutputStream os = null;
	private BaseClient client;
	private CreateQRImage cq;
	/**
	 * Holds the last URL returned to getStoreCode; that URL is also encoded into the displayed
	 * bitmap.
	 */
	private String url="";
	/**
	 * Filled in initView; getStoreCode takes the QR bitmap's size from heightPixels.
	 */
	private DisplayMetrics dm;
	/**
	 * Created on the first save and reused after that, so later saves overwrite the same file even
	 * when photoName differs.
	 */
	private File file;
	private Button savaToPhone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_encoder, null, false);
		initView();
		return view;
	}

	public void initView() {
		dm=new DisplayMetrics();
		cq=new CreateQRImage();
		// Needs the fragment to be attached, which holds during onCreateView.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		client = new BaseClient();
		iv_store_code = (ImageView) view.findViewById(R.id.iv_store_code);
		savaToPhone=(Button)view.findViewById(R.id.savaToPhone);
		savaToPhone.setOnClickListener(this);
		((TextView) view.findViewById(R.id.iv_store_name)).setText("店铺二维码");
		((TextView) view.findViewById(R.id.iv_store_info)).setText("保存二维码到相册，可以打印成传单，让更多人快速找到您的餐厅");
		ImageLoader loders= ImageLoader.getInstance();
		// Clearing both caches makes the display below fetch the code from the server instead of
		// reusing a stored copy. These caches belong to the shared singleton, so other images are
		// cleared too.
		loders.clearMemoryCache();
		loders.clearDiskCache();
		// Requests a 200 by 200 code with the merchant id as its content.
		String uri="http://shop-api.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&type=merchant&content="+App.getMerchantId();
		ImageLoaders.display(getActivity(), iv_store_code, uri, R.drawable.app_logo);
		
	}

	@SuppressWarnings("deprecation")
	public void getStoreCode() {
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("type", "");
		client.httpRequest(getActivity(), "http://shop-api.example/ci/merchantController.do?getTwoDimensionalCodeUrl", params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json=new JSONObject(object.toString());
					JSONObject obj=json.getJSONObject("obj");
					// obj is read before success is checked, so a reply without "obj" throws
					// JSONException and is only logged.
					if(json.optBoolean("success"))
					{
						url=obj.optString("url");
						// The bitmap is a square, 40% of the screen height on each side. For
						// example, heightPixels 1920 gives 768 by 768.
						iv_store_code.setImageBitmap(cq.createQRImage(url, (int)(dm.heightPixels*0.4),(int)(dm.heightPixels*0.4)));	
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

	@Override
	public void onClick(View v) {
		if(v==savaToPhone)
		{
			//保存二维码到相册
			saveToPhone("店铺二维码");
		}
		
	}



	/**
	 * Saves what the ImageView is showing now, not a fresh download.
	 */
	public void saveToPhone(String photoName) {
		iv_store_code.buildDrawingCache();
		Bitmap bitmap = iv_store_code.getDrawingCache();
		File file_dir = new File(Environment
				.getExternalStorageDirectory() + "/示例商家/");
		try {
			// When storage is mounted, mkdir creates a single directory level. The other branch
			// uses a hard-coded /sdcard path and creates no directory first.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 创建文件夹
				file_dir.mkdir();
				if (file == null) {
					file = new File(
							file_dir.getAbsoluteFile() + "/" + photoName + ".jpg");
				}
				os = new BufferedOutputStream(new FileOutputStream(file));
			} else {
				if (file == null) {
					file = new File("/sdcard/示例商家/" + photoName + ".jpg");
				}
				os = new BufferedOutputStream(new FileOutputStream(file));
			}
			// Writes at full JPEG quality, 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.close();
			ToastManager.makeToast(getActivity(), "已保存至手机!");
		} catch (IOException e) {
			ToastManager.makeToast(getActivity(), "保存至手机失败!");
			e.printStackTrace();
		} 
	}
}
