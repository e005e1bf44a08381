/*
 * Lets a merchant confirm a shipment by picking a logistics company from a wheel popup, typing a
 * tracking number and attaching photos, then submitting. Selected photos live in the static list
 * Bimp.tempSelectBitmap, which camera results here append to and which outlives this screen.
 * GridAdapter shows one cell per photo plus an add cell. Submitting uploads each photo with one
 * shared ImageCallBack, and once it holds as many URLs as photos it posts the order id, company,
 * number and joined URLs to the server. A successful report or a back press clears the shared
 * list.
 */
package com.drarilor.waimai_business.flash_sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 送到确认
 */
public class ConfirmGoodsActivity extends BaseActivity implements
		OnClickListener {

	private GridView gv_photos;
	/**
	 * Serves two roles: the request code for the camera capture and the message code the adapter's
	 * handler treats as a grid refresh.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	public static Bitmap bimap;
	private GridAdapter adapter;
	private LinearLayout ll_select;
	private PopupWindow window;
	private EditText mLogisticsOrder;
	private Button btnSubmitSend;
	// 实现联网的类
	private BaseClient client;
	/**
	 * Read from the "orderId" extra in onCreate. It is forwarded to the gallery and album screens
	 * and sent as "orderId" in the logistics report.
	 */
	private String orderId;
	private WheelView wva;
	private Context mContext;
	/**
	 * Company names shown in the wheel popup. The picked name is written into tv_name, and submit
	 * refuses to go on while that still reads the placeholder "请选择".
	 */
	private static final String[] PLANETS = new String[] { "德邦物流", "百世快递", "韵达快递",
			"顺丰快递", "EMS", "申通快递", "宅急送", "圆通速递", "中通快递", "速尔", "国通快递", "天天快递",
			"中铁物流", "其他" };
	private TextView tv_name;
	private final static int ALBUM_REQUEST_CODE = 1;// 图库选取图片标识
	private final static int CAMERA_REQUEST_CODE = 2;// 相机拍照标识
	private final static int CROP_REQUEST_CODE = 4;// 裁剪
	private Toast toast;
	private String urlPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Prefix joined to each uploaded image path in ImageCallBack.addImage to form the URL sent in
	 * the report.
	 */
	private String httpPath = "http://oss.merchant.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_confirm_goods);
		mContext = this;
		client = new BaseClient();
		initView();
		orderId = getIntent().getStringExtra("orderId");
		Log.e("--------------- order id ---------------",
				orderId + " *************************** ");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select:
			showPopwindow();
			break;
		case R.id.btnSubmitSend:
			// Submit checks in order that a company is chosen, the tracking number is non-empty
			// and at least one photo is selected. It stops with a toast at the first failure and
			// uploads only when all three pass.
			if (tv_name.getText().toString().equals("请选择")) {
				Toast.makeText(mContext, "请选择物流", Toast.LENGTH_SHORT).show();
				return;
			}

			if (mLogisticsOrder.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入快递单号", Toast.LENGTH_SHORT).show();
				return;
			}

			if (Bimp.tempSelectBitmap.size() <= 0) {
				Toast.makeText(mContext, "请选择照片", Toast.LENGTH_SHORT).show();
				return;
			}

			uploadImage();
			break;
		default:
			break;
		}
	}

	/**
	 * All uploads share one ImageCallBack whose count is set to the photo total before any upload
	 * starts, so addImage can tell when the last path arrives. If doUpload throws, a toast shows
	 * and later photos are not started.
	 */
	public void uploadImage() {
		ImageCallBack handler = new ImageCallBack();
		handler.count = Bimp.tempSelectBitmap.size();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			try {
				ImageUploadUtil.doUpload(Bimp.tempSelectBitmap.get(i)
						.getBitmap(), handler);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	public void initView() {
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		tv_name = (TextView) findViewById(R.id.tv_name);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		ll_select.setOnClickListener(this);

		gv_photos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the adapter's loading thread before the grid is attached; its refresh messages
		// reach the adapter through the handler.
		adapter.update();
		gv_photos.setAdapter(adapter);
		mLogisticsOrder = (EditText) findViewById(R.id.logistics_order);
		btnSubmitSend = (Button) findViewById(R.id.btnSubmitSend);
		btnSubmitSend.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One cell per selected photo plus the trailing add cell. For example, with 2 photos
			// the count is 3 and position 2 is the add cell.
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Item设置
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.item_image_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int pos = position;
			// A recycled view may have been hidden as the add cell at position 3, so visibility is
			// restored before binding.
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is compared with the list size at tap time. The add cell opens
					// the picture-source popup. A photo opens GalleryActivity with its index under
					// "ID", "position" set to "1" and the order id under "defineParams".
					if (pos == Bimp.tempSelectBitmap.size()) {
						showSystemPopwindow();
					} else {
						Intent intent = new Intent(ConfirmGoodsActivity.this,
								GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", pos);
						intent.putExtra("defineParams", orderId);
						startActivity(intent);
					}
				}
			});

			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_published_add));
				holder.delete.setVisibility(View.GONE);
				// With three photos the add cell at position 3 is hidden and loses its click
				// listener, so the grid offers no way to add a fourth.
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
					holder.delete.setVisibility(View.GONE);
					holder.image.setOnClickListener(null);
				}
			} else {

				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes by the captured position and refreshes. Later photos shift down
						// one index and are rebound with their new positions.
						Bimp.tempSelectBitmap.remove(pos);
						adapter.notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

		/**
		 * Created with the no-argument constructor while the adapter is built in initView, so it
		 * runs on the main thread. That lets notifyDataSetChanged be called from the loading
		 * thread's messages.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TAKE_PICTURE:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A background thread raises Bimp.max by one per pass, posting a refresh each time, until
		 * Bimp.max is at least the list size. It then posts one final refresh and ends. For
		 * example, with max 0 and 2 photos it posts at max 1, at max 2 and once more, three
		 * messages in all. If max already covers the list, it posts one.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = TAKE_PICTURE;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = TAKE_PICTURE;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView delete;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {

		// Asks the system crop action for a 1:1 crop scaled to 300 by 300, with the bitmap
		// returned in the result data under CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	protected void onRestart() {
		// Rebuilds the grid when the screen returns from another activity, such as the album or
		// gallery, so photo changes made there show up.
		adapter.update();
		super.onRestart();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Appends only on an OK result while fewer than nine photos are held. It saves the
			// camera's "data" thumbnail to a file named by the current millisecond time, then
			// wraps it in an ImageItem.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	/**
	 * Stores the popup in the window field, so closePopupWindow and the cancel row can dismiss it.
	 * The background 0xb0000000 is translucent black, and the popup is anchored at the bottom of
	 * ll_select's window.
	 */
	private void showSystemPopwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.layout_camera, null);
		LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
		LinearLayout takepictures = (LinearLayout) view
				.findViewById(R.id.takepictures);
		LinearLayout dialog_cancel = (LinearLayout) view
				.findViewById(R.id.dialog_cancel);
		camera.setOnClickListener(new cameraOnClickListener());
		takepictures.setOnClickListener(new cameraOnClickListener());
		dialog_cancel.setOnClickListener(new cameraOnClickListener());
		/** 拍照或从相册选择 **/
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		/** 设置弹入弹出动画 **/
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.ll_select), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * The "camera" row opens AlbumActivity with the order id, and the "takepictures" row starts
	 * the system camera for a TAKE_PICTURE result. Both close the popup first.
	 */
	public class cameraOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				closePopupWindow();
				Intent camera_intent = new Intent(ConfirmGoodsActivity.this,
						AlbumActivity.class);
				camera_intent.putExtra("orderId", orderId);
				startActivity(camera_intent);
				break;
			case R.id.takepictures:
				closePopupWindow();
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra("orderId", orderId);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
				break;
			case R.id.dialog_cancel:
				window.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The wheel popup is kept in a local variable, not the window field, so closePopupWindow never
	 * dismisses it. Each wheel selection is copied straight into tv_name.
	 */
	private void showPopwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater
				.inflate(R.layout.layout_popwindowlayout, null);
		wva = (WheelView) view.findViewById(R.id.widget_select_logistics);
		wva.setOffset(1);
		wva.setItems(Arrays.asList(PLANETS));
		wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				tv_name.setText(item);
			}
		});
		// 创建一个PopuWidow对象
		PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		window.setFocusable(true);
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		/** 设置弹入弹出动画 **/
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.ll_select), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * Collects full image URLs in arrival order. The report fires only when the list size equals
	 * count, which happens once because the list only grows.
	 */
	public class ImageCallBack {
		int count = 0;
		List<String> images = new ArrayList<String>();

		public void error() {

		}

		public void addImage(String path) {
			images.add(httpPath + path);
			Log.e("image ===================== ", httpPath + path);
			if (images.size() == count) {
				onSuccess();
			}
		}

		public void onSuccess() {
			// Joins every URL with a trailing ';'. For example, paths "a" and "b" give
			// httpPath+"a;"+httpPath+"b;".
			StringBuilder builder = new StringBuilder();
			for (String path : images) {
				builder.append(path + ";");
			}
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("orderId", orderId);
			// isNull keeps non-empty text. Both fields were already checked non-empty in onClick,
			// so the values normally pass through unchanged.
			params.put("logisticsName", isNull(tv_name.getText().toString()));
			params.put("logisticsNumber",
					isNull(mLogisticsOrder.getText().toString()));
			params.put("logisticsSnapshot", builder.toString());

			Log.e("orderId =========== ", orderId + "");
			Log.e("logisticsName =========== ", tv_name.getText().toString());
			Log.e("logisticsNumber =========== ", mLogisticsOrder.getText()
					.toString());
			Log.e("logisticsSnapshot =========== ", builder.toString());

			// 上报物流信息
			String getlogistical = "http://no1.merchant.example/ci/orderController.do?createLogisticsByMerchant";
			// On success the shared photo list is cleared and MainActivity opens. On failure the
			// error is only logged, so the selection stays for another submit.
			client.httpRequest(mContext, getlogistical, params, new Response() {
				@Override
				public void onSuccess(Object object) {
					Log.e("TAG", object.toString());
					Bimp.tempSelectBitmap.clear();
					Intent intent = new Intent(mContext, MainActivity.class);
					mContext.startActivity(intent);
				}

				@Override
				public void onFailure(HttpException exception, String strMsg) {
					Log.e("上报物流信息失败", strMsg);
				}
			});
		}

	}

	/**
	 * Returns the input unchanged unless it is null or empty, in which case it returns a fixed
	 * path string.
	 */
	private String isNull(String str) {
		if (str == null || "".equals(str)) {
			return "merchants/2016/0419/1461062378998.jpg";
		} else {
			return str;
		}
	}

	/**
	 * 关闭选择拍照时的PopupWindow
	 */
	private void closePopupWindow() {
		// Does nothing when the picture-source popup is absent or already hidden. The field is
		// nulled after dismissing.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}

	/**
	 * Clears the shared selection so photos picked here do not carry over to the next visit.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Bimp.tempSelectBitmap.clear();
	}
}
