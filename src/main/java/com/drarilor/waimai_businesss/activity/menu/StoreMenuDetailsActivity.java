/*
 * Adds a new dish to a menu category or edits an existing one. initView reads typeId and id from
 * the intent, and when id is present selectMenuInfo fetches the dish so the handler can fill the
 * form on the main thread. Tapping the image opens a dialog that chooses album or camera, the
 * result is sent to the system crop screen, and the cropped bitmap is uploaded through
 * ImageUploadUtil. checkMenuInfo validates the form and then calls confirm, which picks the add or
 * update endpoint. The static ImageUploadUtil.imagePath is shared state, cleared on a fresh start
 * and after a successful save.
 */
package com.drarilor.waimai_businesss.activity.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑商品
 *
 */
public class StoreMenuDetailsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_menuImg;
	private TextView tv_confirm,tv_menuContentCount;
	private EditText et_menuName,et_menuPrice,et_menuCount,et_menuContent;
	private String id,typeId;
	private BaseClient client;
	/**
	 * Prefix placed before ImageUploadUtil.imagePath when confirm sends a newly uploaded image.
	 */
	private String photo_url="http://oss.shop.example/";
	/**
	 * File the camera writes its photo to; the camera branch of onActivityResult reads it back
	 * from here to start cropping.
	 */
	private String urlPath = Environment.getExternalStorageDirectory() + "/temp.jpg";// 图片在手机上的路径
	private static final int ALBUM_REQUEST_CODE = 1;// 相册选取照片的请求标识码
	private static final String IMAGE_UNSPECIFIED = "image/*";// 图片类型
	private static final int CAMERA_REQUEST_CODE = 2;// 相机拍照的请求标识码
	private static final int CROP_REQUEST_CODE = 4;// 裁剪图片的请求标识码
	/**
	 * Server image of the dish being edited, set by the handler; confirm sends it unchanged when
	 * no new image was uploaded, and it stays empty for a new dish.
	 */
	private String imgPath="";

	/**
	 * Request code that onActivityResult uses to recognise the crop result started by startCrop.
	 */
	private static final int PHOTO_RESOULT= 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_store_menu);
		// A fresh start drops any upload path left by an earlier screen, so it is not attached to
		// this dish. On recreation the path is kept, so an image cropped before the restart is
		// still used.
		if(savedInstanceState==null){
			ImageUploadUtil.imagePath="";
		}
		initView();
	}
	@Override
	public void onClick(View v) {
		if(v==iv_menuImg){
			Dialog dialog=cameraDialog(this);
			dialog.show();
		}else if(v==tv_confirm){
			checkMenuInfo();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String json=msg.obj.toString();
			try {
				JSONObject jsonObject=new JSONObject(json);
				JSONObject elementObj=jsonObject.getJSONObject("obj");
				imgPath=elementObj.optString("image");
				ImageLoaders.display(StoreMenuDetailsActivity.this, iv_menuImg, imgPath, R.drawable.icon_upload);
				et_menuName.setText(elementObj.optString("name"));
				et_menuPrice.setText(elementObj.optString("price")+"");
				et_menuCount.setText(elementObj.optString("today_repertory")+"");
				et_menuContent.setText(elementObj.optString("intro")+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	 /**
	  * Loads the dish for this merchant and id. Only responses with success true reach the
	  * handler. A network failure closes the screen, since there is nothing to edit.
	  */
	 public void selectMenuInfo(){
			BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
			params.put("merchantId",App.getMerchantId());
			params.put("id",id);
			client.httpRequest(this, "http://api.shop.example/ci/menupackage.do?selectDishpo", params, new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						JSONObject jsonObject=new JSONObject(object.toString());
		    			if (jsonObject.optBoolean("success")) {
		    				Message msg=Message.obtain();
		    				msg.obj=jsonObject.toString();
		    				handler.sendMessage(msg);
		    			} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.showDebug(StoreMenuDetailsActivity.this, strMsg);
					StoreMenuDetailsActivity.this.finish();
				}
			});
	 }
		/**
		 * Checks fields in order and stops at the first failure with a toast. The name must be 1
		 * to 15 characters after trimming, with no emoji. The description may be at most 100
		 * characters.
		 */
		public void checkMenuInfo(){
			String str_menuName=et_menuName.getText().toString().trim();
			String str_menuPrice=et_menuPrice.getText().toString().trim();
			String str_menuCount=et_menuCount.getText().toString().trim();
			String str_menuContent=et_menuContent.getText().toString().trim();
			if("".equals(str_menuName)||str_menuName.length()>15){
				ToastUtil.showDebug(this, "商品名称不能为空，且15字以内");
				return;
			}
			if(DataUtil.containsEmoji(str_menuName)){
				ToastUtil.showDebug(this, "商品名称不能含有表情");
				return;
			}
			if("".equals(str_menuPrice)){
				ToastUtil.showDebug(this, "商品单价不能为空");
				return;
			}
			if("".equals(str_menuCount)){
				// An empty stock field is sent as 1000 and is not rejected.
				str_menuCount="1000";
			}else{
				if(!StringUtil.isNumeric(str_menuCount)){
					ToastUtil.showDebug(this, "请填写0-9的数字");
					return;
				}
			}
			if(str_menuContent.length()>100){
				ToastUtil.showDebug(this, "描述在100字以内");
				return;
			}
			// The price passes if either check accepts it, so it is rejected only when both fail.
			if(!StringUtil.isNumeric(str_menuPrice)&&!StringUtil.isNumber(str_menuPrice)){
				ToastUtil.showDebug(this, "请填写正确的价格");
				return;
			}
			confirm(str_menuName, str_menuPrice, typeId, str_menuContent ,str_menuCount);
		}
	 /**
	  * Sends the dish with fixed sort, group and isMenu values. The add endpoint is the default,
	  * and a non-empty id switches it to update.
	  */
	 public void confirm(String name, String price, String typeId,
				String intro, String todayRepertory) {
			BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
			params.put("merchantId", App.getMerchantId());
			params.put("merchantSource", App.user.getMerchantSource());
			params.put("name",name);
			params.put("price",price);
			params.put("typeId",typeId);
			params.put("intro",intro);
			params.put("todayRepertory",todayRepertory);
			params.put("menuSort", 1);
			params.put("menuGroupId", "");
			params.put("menuGroupName", "");
			params.put("isMenu", 0);
			String url="/ci/menupackage.do?addishes";
			// With no new upload the existing server image is kept; otherwise the prefix is joined
			// with the uploaded path.
			if("".equals(ImageUploadUtil.imagePath)){
				params.put("image", imgPath);
			}else{
				params.put("image",photo_url+ImageUploadUtil.imagePath);
			}
			// Presence of an id decides between update and add; the id comes from the intent.
			if(id!=null&&!"".equals(id)){
				params.put("id", id);
				url="/ci/menupackage.do?updateDishes";
			}
			client.httpRequest(this, "http://api.shop.example"+url, params, new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						JSONObject jsonObject=new JSONObject(object.toString());
						if(jsonObject.optBoolean("success")){
							// The shared upload path is cleared only after a successful save, so a
							// failed save can be retried with the same uploaded image.
							ImageUploadUtil.imagePath="";
							ToastUtil.showDebug(StoreMenuDetailsActivity.this, jsonObject.optString("msg"));
							StoreMenuDetailsActivity.this.finish();
						}else{
							// On a failed save the screen stays open and shows the server message.
							ToastUtil.showDebug(StoreMenuDetailsActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.showDebug(StoreMenuDetailsActivity.this, strMsg);
				}
			});
		}
	@Override
	public void initView() {
		setCenterBtn("编辑商品");
		setLeftBtn("");
		client=new BaseClient();
		et_menuName=(EditText) findViewById(R.id.et_menuName);
		et_menuPrice=(EditText) findViewById(R.id.et_menuPrice);
		et_menuCount=(EditText) findViewById(R.id.et_menuCount);
		et_menuContent=(EditText) findViewById(R.id.et_menuContent);
		iv_menuImg=(ImageView) findViewById(R.id.iv_menuImg);
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_menuContentCount=(TextView) findViewById(R.id.tv_menuContentCount);
		// Shows the live description length next to the field, matching the 100-character limit in
		// checkMenuInfo.
		et_menuContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				tv_menuContentCount.setText(s.length()+"");
			}
		});
		iv_menuImg.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		Intent intent=getIntent();
		typeId=intent.getStringExtra("typeId");
		id=intent.getStringExtra("id");
		// Only edit mode fetches existing data; add mode, opened with just typeId, starts with an
		// empty form.
		if(id!=null){
			selectMenuInfo();
		}
	}
	private Dialog dialog;
	/**
	 * The dialog is stored in a field so cameraOnClickListener can dismiss it. Its width is 6/10
	 * of the screen, for example 1080 px gives 1080*6/10 = 648 px.
	 */
	public Dialog cameraDialog(Context mContext) {
		final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.layout_camera, null);
		LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
		LinearLayout takepictures = (LinearLayout) view.findViewById(R.id.takepictures);
		LinearLayout dialog_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 6 / 10, ViewGroup.LayoutParams.FILL_PARENT));
		camera.setOnClickListener(new cameraOnClickListener());
		takepictures.setOnClickListener(new cameraOnClickListener());
		dialog_cancel.setOnClickListener(new cameraOnClickListener());
		return dialog;
	}
	/**
	 * The album option starts a pick for ALBUM_REQUEST_CODE, and the camera option tells the
	 * camera to write to temp.jpg and starts CAMERA_REQUEST_CODE. Each option dismisses the
	 * dialog, including cancel.
	 */
	public class cameraOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.camera:
				intent=new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ALBUM_REQUEST_CODE);
				dialog.dismiss();
				break;
			case R.id.takepictures:
					intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
					startActivityForResult(intent, CAMERA_REQUEST_CODE);
				dialog.dismiss();
				break;
			case R.id.dialog_cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Requests a square crop with aspect 1:1, scaled to 300x300. return-data makes the crop screen
	 * put the bitmap in the result extras under "data", where onActivityResult reads it.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ALBUM_REQUEST_CODE:
				// The album branch checks only that data is present, because the picked image's
				// Uri comes in the intent.
				if (data != null){
					startCrop(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera branch checks RESULT_OK instead of data, because the photo is in the
				// file given as EXTRA_OUTPUT, not in the result intent.
				if (resultCode == RESULT_OK){
					File picture = new File(urlPath);
					startCrop(Uri.fromFile(picture));
					Log.e("拍照", Uri.fromFile(picture)+"");
				}
				break;
			case PHOTO_RESOULT:
				if (data != null){
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if(photo!=null){
								try{
									// The upload runs before the preview, so if doUpload throws,
									// the old image stays on screen.
									ImageUploadUtil.doUpload(photo);
									iv_menuImg.setImageBitmap(photo);
								}catch(Exception e){
									e.printStackTrace();
								}
						}
					}
				}
				break;
			default:
				break;
		}
	}
}
