/*
 * Form for adding (intent extra intoFlag 0) or editing (intoFlag 1, with a serialized SalerBean) a
 * staff member of the current merchant. initView clears the shared static
 * ImageUploadUtil.imagePath, reads the intent, builds the role popup, and in edit mode fills the
 * fields from the bean. An avatar comes from the album or camera, passes through the system crop
 * screen and is handed to ImageUploadUtil.doUpload. checkSalersInfo then turns
 * ImageUploadUtil.imagePath into the image URL and validates the fields before saveSalersInfo
 * posts them. Save and delete both read the JSON "success" flag and close the screen when it is
 * true.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditSalerActivity extends BaseActivity implements BaseInitData,View.OnClickListener{

	private ImageView add_or_edit_saler_iv;
	private EditText add_or_edit_name_et;
	private EditText add_or_edit_idcard_num_et;
	private EditText add_or_edit_phone_num_et;
	private EditText add_or_edit_login_pass_et;
	
	private BaseClient addOrEditBc = new BaseClient();
	private BaseClient deleteSaleBc = new BaseClient();
	private Button add_or_edit_delete_bu;
	private Button add_or_edit_save_bu;
	private static final int ALBUM_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	/**
	 * Results from the crop step arrive under this code after an album pick or a camera shot.
	 */
	private static final int CROP_REQUEST_CODE = 4;
	private static final int PHOTO_RESOULT = 4;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private Context mContext;
	/**
	 * 0 means add and 1 means edit; any other value leaves saler null and sets no title.
	 */
	private int intoFlag;
	private String photo_url="http://images.example/";
	/**
	 * Same file the camera intent writes to, so the camera branch of onActivityResult can crop it.
	 */
	private String urlPath = Environment.getExternalStorageDirectory()+ "/temp.jpg";
	/**
	 * In edit mode this starts as the bean's existing URL and is replaced only when a new upload
	 * path exists.
	 */
	private String imgPath="";
	private SalerBean saler;
	private String name = "";
	private String idCardNum = "";
	private String phoneNum = "";
	private String loginPass = "";
	private PopupWindow typePop;
	private View pop_parent;
	private TextView add_or_edit_type_tv,power_tv1,power_tv2;
	/**
	 * 2 stands for 店长 and 1 for 营业员; sent to the server as cashierType.
	 */
	private int typeId;
	
	private void getIntentdata() {
		Intent intent = getIntent();
		intoFlag = intent.getIntExtra("intoFlag", 0);
		if(intoFlag != 0){
			if (intoFlag == 1) {
				// The bean is read only in edit mode, which is the mode that uses saler's id,
				// image and fields.
				saler = (SalerBean) intent.getSerializableExtra("saler");
				imgPath = saler.getHeadImageUrl();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == add_or_edit_saler_iv) {
			// 选择图片
			Dialog dialog = cameraDialog(this);
			dialog.show();
		}else if (v == add_or_edit_delete_bu) {
			// 删除员工
			deleteSaler();
		}else if (v == add_or_edit_save_bu) {
			// 保存员工信息
			if(checkSalersInfo()){
				saveSalersInfo();
			}
		}else if(v==add_or_edit_type_tv){
			// The same role label both opens and closes the popup at the bottom of pop_parent.
			if(typePop!=null){
				if(typePop.isShowing()){
					typePop.dismiss();
				}else{
					typePop.showAtLocation(pop_parent, Gravity.BOTTOM, 0, 0);
				}
			}
		}
	}
	/**
	 * 检测营业员信息
	 */
	private boolean checkSalersInfo() {
		boolean result = false;
		name = add_or_edit_name_et.getText().toString().trim();
		idCardNum = add_or_edit_idcard_num_et.getText().toString().trim();
		phoneNum = add_or_edit_phone_num_et.getText().toString().trim();
		loginPass = add_or_edit_login_pass_et.getText().toString().trim();
		// Add mode requires an uploaded avatar and returns before any field check; edit mode keeps
		// the old URL unless a new upload exists. Example: an imagePath of "a.jpg" yields
		// photo_url followed by "a.jpg".
		if (intoFlag == 0) {
			if ("".equals(ImageUploadUtil.imagePath)) {
				ToastUtil.show(this, "请上传营业员头像", true);
				return result;
			}else {
				imgPath = new StringBuilder(photo_url).append(ImageUploadUtil.imagePath).toString();
			}
		} else if (intoFlag == 1) {
			if (!"".equals(ImageUploadUtil.imagePath)) {
				imgPath = new StringBuilder(photo_url).append(ImageUploadUtil.imagePath).toString();
			}
		}
		// Checks run in order and only the first failure is toasted; a password such as "12345"
		// fails the six-character minimum.
		if ("".equalsIgnoreCase(name)) {
			ToastUtil.show(this, "请填写营业员姓名", true);
		} else if ("".equalsIgnoreCase(idCardNum)) {
			ToastUtil.show(this, "请填写营业员身份证号", true);
		} else if (!DataUtil.isIDCard(idCardNum)) {
			ToastUtil.show(this, "你输入的营业员身份证号有误，请重新输入！", true);
		} else if ("".equalsIgnoreCase(phoneNum)) {
			ToastUtil.show(this, "请填写营业员手机号", true);
		} else if (!DataUtil.isMobileNO(phoneNum)) {
			ToastUtil.show(this, "你输入的手机号码有误，请重新输入！", true);
		} else if ("".equalsIgnoreCase(loginPass)) {
			ToastUtil.show(this, "请填写营业员登录密码", true);
		}else if (loginPass.length()<6) {
			ToastUtil.show(this, "密码不能少于6位", true);
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * 保存营业员信息
	 */
	@SuppressWarnings("rawtypes")
	private void saveSalersInfo() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("headImageUrl", imgPath);
		// The id parameter is added only in edit mode; add mode posts without it.
		if (intoFlag == 1) {
			params.put("id", saler.getId());
		}
		params.put("name", name);
		params.put("mobile", phoneNum);
		params.put("password", loginPass);
		params.put("idCard", idCardNum);
		params.put("merchantId", App.getMerchantId());
		params.put("cashierType", typeId);
		addOrEditBc.httpRequest(this, HttpRequest.HttpMethod.POST,"https://api.example/ci/cashierController.do?saveOrUpdateCashier", params,new Response() {
					public void onSuccess(Object object) {
						try {
							JSONObject json = new JSONObject(object.toString());
							// A missing success field counts as false, and the server's msg
							// becomes the toast, with a fixed fallback text.
							if (json.optBoolean("success", false)) {
								if (intoFlag == 0) {
									ToastUtil.show(mContext, "新增营业员成功",true);
								}else if (intoFlag == 1) {
									ToastUtil.show(mContext, "编辑营业员成功",true);
								}
								finish();
							}else {
								ToastUtil.show(mContext, json.optString("msg","新增或编辑营业员失败"),true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						ToastUtil.show(mContext, strMsg,true);
					}
				});

	}
	/**
	 * 删除营业员信息
	 */
	@SuppressWarnings("rawtypes")
	private void deleteSaler() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The delete button is made visible only in edit mode, where saler has been read from the
		// intent.
		params.put("cashierId", saler.getId());
		deleteSaleBc.httpRequest(this, HttpRequest.HttpMethod.POST,"http://api.example/ci/cashierController.do?deleteCashier", params,new Response() {
					public void onSuccess(Object object) {
						try {
							JSONObject json = new JSONObject(object.toString());
							if (json.optBoolean("success", false)) {
								ToastUtil.show(mContext, "删除营业员成功", true);
								finish();
							}else {
								ToastUtil.show(mContext, json.optString("msg","删除营业员失败"), true);
							}
						} catch (JSONException e) {
							// Unlike save, a malformed reply here also shows the failure toast.
							e.printStackTrace();
							ToastUtil.show(mContext, "删除营业员失败", true);
						}
					};

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						ToastUtil.show(mContext, "删除营业员失败", true);
					}
				});
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		// Clears the static path so an upload left from an earlier screen is not reused for this
		// staff member.
		ImageUploadUtil.imagePath = "";
		mContext = this;
		getIntentdata();
		// Must follow mContext = this, because initTypePop inflates with mContext.
		initTypePop();
		add_or_edit_saler_iv = (ImageView) findViewById(R.id.add_or_edit_saler_iv);
		add_or_edit_name_et = (EditText) findViewById(R.id.add_or_edit_name_et);
		add_or_edit_idcard_num_et = (EditText) findViewById(R.id.add_or_edit_idcard_num_et);
		add_or_edit_phone_num_et = (EditText) findViewById(R.id.add_or_edit_phone_num_et);
		add_or_edit_login_pass_et = (EditText) findViewById(R.id.add_or_edit_login_pass_et);
		pop_parent = findViewById(R.id.pop_parent);
		add_or_edit_type_tv = (TextView) findViewById(R.id.add_or_edit_type_tv);
		
		add_or_edit_delete_bu = (Button) findViewById(R.id.add_or_edit_delete_bu);
		add_or_edit_save_bu = (Button) findViewById(R.id.add_or_edit_save_bu);
		
		add_or_edit_type_tv.setOnClickListener(this);
		
		add_or_edit_saler_iv.setOnClickListener(this);
		add_or_edit_delete_bu.setOnClickListener(this);
		add_or_edit_save_bu.setOnClickListener(this);
		
		// In add mode the default role follows the user's shop type: 1 gives 店长 (typeId 2), 2
		// gives 营业员 (typeId 1), and any other value leaves typeId at 0.
		if(intoFlag==0){
			if(App.user.getShopFromType()==1){//默认为店长
				add_or_edit_type_tv.setText("店长");
				typeId=2;
			}else if(App.user.getShopFromType()==2){//默认为营业员
				add_or_edit_type_tv.setText("营业员");
				typeId=1;
			}
		}
		setLeftBack();
		if (intoFlag == 0) {
			setCenterTxt("新增营业员");
		} else if (intoFlag == 1) {
			setCenterTxt("营业员编辑");
			ImageLoaders.display(this, add_or_edit_saler_iv,
					saler.getHeadImageUrl(), R.drawable.upload_image);
			add_or_edit_name_et.setText(saler.getName());
			add_or_edit_idcard_num_et.setText(saler.getIdCard());
			add_or_edit_phone_num_et.setText(saler.getMobile());
			// The stored password is loaded into the field, so saving without edits resends it and
			// passes the length check.
			add_or_edit_login_pass_et.setText(saler.getPassword());
			typeId=saler.getCashierType();
			if(typeId==1){
				add_or_edit_type_tv.setText("营业员");
			}else if(typeId==2){
				add_or_edit_type_tv.setText("店长");
			}
			add_or_edit_delete_bu.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initData(Object obj) {

	};
	
	private Dialog dialog;
	public Dialog cameraDialog(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The dialog is kept in a field so cameraOnClickListener can dismiss it; its width is 60%
		// of the screen, e.g. 1080 px gives 648 px.
		dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.layout_camera, null);
		LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
		LinearLayout takepictures = (LinearLayout) view
				.findViewById(R.id.takepictures);
		LinearLayout dialog_cancel = (LinearLayout) view
				.findViewById(R.id.dialog_cancel);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 6 / 10,
				ViewGroup.LayoutParams.MATCH_PARENT));
		camera.setOnClickListener(new cameraOnClickListener());
		takepictures.setOnClickListener(new cameraOnClickListener());
		dialog_cancel.setOnClickListener(new cameraOnClickListener());
		return dialog;
	}

	public class cameraOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.camera:
				// The picked image's URI comes back under ALBUM_REQUEST_CODE and is passed to
				// startCrop.
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, ALBUM_REQUEST_CODE);
				dialog.dismiss();
				break;
			case R.id.takepictures:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg on external storage, the same path held in
				// urlPath.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
						new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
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

	private void startCrop(Uri uri) {
		// Requests a square 1:1 crop scaled to 300x300 and returned as a bitmap in the "data"
		// extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case ALBUM_REQUEST_CODE:
			// The album branch tests only for non-null data; the camera branch tests RESULT_OK,
			// because its image is in the file rather than in data.
			if (data != null) {
				startCrop(data.getData());// 截图
			}
			break;
		case CAMERA_REQUEST_CODE:// 相机
			if (resultCode == RESULT_OK) {
				File picture = new File(urlPath);
				startCrop(Uri.fromFile(picture));
				Log.e("拍照", Uri.fromFile(picture)+"");
			}
			break;
		case CROP_REQUEST_CODE:// 截图成功
			if (data != null) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					try {
						// The preview changes only if doUpload does not throw; otherwise a failure
						// toast is shown instead.
						ImageUploadUtil.doUpload(photo);
						add_or_edit_saler_iv.setImageBitmap(photo);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.show(mContext, "头像上传失败", true);
					}

				}
			}

			break;
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_add_or_edit_saler_layout;
	}
	
	/**
	 * 初始化类别选择的popwindow
	 */
	private void initTypePop() {
		View popView=LayoutInflater.from(mContext).inflate(R.layout.pop_list_layout, null);
		typePop=new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		typePop.setBackgroundDrawable(new ColorDrawable(0));
		typePop.setOutsideTouchable(true);
		power_tv1=(TextView) popView.findViewById(R.id.power_tv1);
		power_tv2=(TextView) popView.findViewById(R.id.power_tv2);
		PowerSelectListener psl=new PowerSelectListener();
		power_tv1.setOnClickListener(psl);
		power_tv2.setOnClickListener(psl);
	}
	class PowerSelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// power_tv1 selects 店长 (2) and power_tv2 selects 营业员 (1); either choice dismisses the
			// popup.
			if(v==power_tv1){
				add_or_edit_type_tv.setText("店长");
				typeId=2;
			}else if(v==power_tv2){
				add_or_edit_type_tv.setText("营业员");
				typeId=1;
			}
			typePop.dismiss();
		}
		
	}
}
