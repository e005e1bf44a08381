/*
 * Creates or edits one goods record for the current merchant and posts it to the server as a
 * single JSON string. The "intoFlag" intent extra (0 to 3) chooses how the form is prefilled and
 * whether instockType is 1 (create) or 2 (edit). The three popup pickers write their choice
 * straight into fields such as typeId, goodsIsUpOrDown and goodsIsOnOrOutLine, which saveGoodsData
 * reads later. checkSaveData must run before saveGoodsData, because it copies the text boxes into
 * the remaining fields. A photo goes from the album or camera through a crop activity to an upload
 * callback, which hands the stored path back through uploadImageHandler.
 */
package com.drarilor.business.merchant.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.PublicDialogUitl.GetImageMethodListener;
import com.brasavo.waimai_business.common.PublicDialogUitl.PublicDialogListener;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditGoodsActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.add_or_edit_goods_sale_price)
	EditText add_or_edit_goods_sale_price;
	@Bind(R.id.add_or_edit_goods_name)
	EditText add_or_edit_goods_name;
	@Bind(R.id.add_or_edit_goods_into_price)
	EditText add_or_edit_goods_into_price;
	@Bind(R.id.add_or_edit_goods_new_count)
	EditText add_or_edit_goods_new_count;
	@Bind(R.id.add_or_edit_goods_type)
	TextView add_or_edit_goods_type;
	@Bind(R.id.add_or_edit_goods_save)
	Button add_or_edit_goods_save;
	@Bind(R.id.add_or_edit_goods_num)
	EditText add_or_edit_goods_num;
	@Bind(R.id.add_or_edit_goods_upOrDown)
	TextView add_or_edit_goods_upOrDown;
	@Bind(R.id.add_or_edit_goods_count_ll)
	LinearLayout add_or_edit_goods_count_ll;
	@Bind(R.id.add_or_edit_goods_num_ll)
	LinearLayout add_or_edit_goods_num_ll;
	@Bind(R.id.add_or_edit_goods_parent)
	RelativeLayout add_or_edit_goods_parent;
	@Bind(R.id.add_or_edit_goods_iv)
	ImageView add_or_edit_goods_iv;
	@Bind(R.id.add_or_edit_goods_onOrOutLine)
	TextView add_or_edit_goods_onOrOutLine;
	@Bind(R.id.add_or_edit_goods_subscribe)
	EditText add_or_edit_goods_subscribe;
	@Bind(R.id.back_view)
	View back_view;
	@Bind(R.id.add_or_edit_goods_count)
	EditText add_or_edit_goods_count;
	
	
	/**
	 * Both loading dialogs are created in initView. saveDialog covers the save request and
	 * uploadDialog covers the image upload; each is dismissed in both callbacks of its request.
	 */
	private Dialog saveDialog;
	private Dialog uploadDialog;
	/**
	 * Stays null until the category list request succeeds. onClick treats null as "categories not
	 * loaded yet".
	 */
	private PopupWindow bankListPop;
	private PopupWindow upOrDownPop;
	private PopupWindow onOrOutLinePop;
	
	/**
	 * Set by the success callback of getGoodsTypeData. GoodsTypeAdapter reads it on every call, so
	 * the adapter is only created after it is set.
	 */
	private ArrayList<ProductTypeBean> goodTypeLits;
	/** 商品类别数据加载失败 */
	private boolean typeLoadFailed;
	private Context mContext;
	/**
	 * Holds the launching intent after getIntentData, but onClick later replaces it with the album
	 * or camera intent. setListener and refreshView read extras from it, so they must run, as
	 * initView makes them, before any image pick.
	 */
	private Intent intent = null;
	
	/** 用于标记跳转过来的类型 */
	private int intoFlag = 0;
	/**用于判断创建商品还是编辑*/
	private int instockType = 1;
	
	
	/** 图片尽头地址 */
	private String photo_url = "http://oss.shop-platform.example/";
	/** 上传图片的地址 */
	private String upLoadImagePath = "";

	/**
	 * 图片储存路径
	 */
	private String urlPath = Environment.getExternalStorageDirectory() + "/" + "temp.jpg";
	
	/** 选择相册的返回码 */
	private static final int ALBUM_REQUEST_CODE = 1;
	/** 选择相机的返回码 */
	private static final int CAMERA_REQUEST_CODE = 2;
	/** 照片的截取框 */
	private static final int PHOTO_RESOULT = 4;
	/** 照片的截取框 */
	private static final int CROP_REQUEST_CODE = 4;
	/** 相册/类型 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/** 当前添加的图片Bitmap */
	private Bitmap currentImageBitmap;
	/** 判断更新图片 */
	private boolean isUpdataImage;
	
	/** 商品图片储存地址 */
	private String menuImg;
	
	/**商品ID*/
	private String menuId = "";
	/**商品条形码*/
	private String goodsNum = "";
	/**商品名称*/
	private String goodsName = "";
	/**商品进价*/
	private String goodsInPrice = "";
	/**商品售价*/
	private String goodsSalePrice = "";
	/**商品库存*/
	private String repertory = "";
	/**增加数量*/
	private String goodsNewCount = "";
	/**是否上下架   商品状态 Y--上架 N--下架*/
	private String goodsIsUpOrDown = "Y";
	/**是否线上线下  1线上   2线下       3线上线下支持*/
	private int goodsIsOnOrOutLine = 3;
	/**商品描述*/
	private String goodsDescribe = "";
	
	/**商品品类ID*/
	private String typeId = "";
	
	/**
	 * Set only by refreshView, that is for intoFlag 2 and 3.
	 */
	private ProductBean editPb;

	/**
	 * Besides returning the layout id, it switches on the translucent status bar.
	 */
	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_merchant_add_or_edit_goods_layout;
	}

	/**
	 * Order matters here. The dialogs are built first, and getIntentData must set intoFlag and
	 * intent before the back-button branch and setListener read them. The shelf and online popups
	 * are built at once; the category popup waits for the network reply.
	 */
	@Override
	public void initView() {
		mContext = this;
		uploadDialog = DialogUtil.createLoadingDialog(AddOrEditGoodsActivity.this, "正在上传商品图片,请稍后...");
		saveDialog = DialogUtil.createLoadingDialog(AddOrEditGoodsActivity.this, "保存中,请稍后...");
		getIntentData();
		// In edit mode (flag 3), the toolbar back icon asks for confirmation instead of closing at
		// once. The screen finishes only when the dialog reports a true option.
		if (intoFlag == 3) {
			setLeftIco(R.drawable.back);
			setLeftListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PublicDialogUitl.showDialog(mContext, "温馨提示", "编辑信息尚未保存，是否放弃？", "取消", "确定", new PublicDialogListener() {
								@Override
								public void DialogOption(boolean option) {
									if (option) {
										ActivityManager.finishActivity((Activity) mContext);
									}
								}
							}, false);

				}
			});
		} else {
			setLeftBack();
		}
		setListener();
		createUpOrDownDialog();
		createOnOrOutLineDialog();
		// Fires the category request. Its success callback builds bankListPop; its failure
		// callback sets typeLoadFailed so that a later tap on the category field retries.
		getGoodsTypeData();
	}

	/**
	 * 获取上一页面穿来的数据
	 */
	private void getIntentData() {
		// A missing "intoFlag" extra yields 0, which the setListener branch then treats as a
		// scanned new barcode.
		intent = getIntent();
		if (intent != null) {
			intoFlag = intent.getIntExtra("intoFlag", 0);
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		add_or_edit_goods_iv.setOnClickListener(this);
		add_or_edit_goods_type.setOnClickListener(this);
		add_or_edit_goods_upOrDown.setOnClickListener(this);
		add_or_edit_goods_onOrOutLine.setOnClickListener(this);
		add_or_edit_goods_save.setOnClickListener(this);
		// Flag 0: the barcode comes from the "encode" extra and the screen stays in create mode.
		// The flag values are distinct, so at most one of the following branches also runs.
		if(intoFlag==0){
			goodsNum = intent.getStringExtra("encode");
			add_or_edit_goods_num.setText(goodsNum);
			instockType = 1;
			setCenterTxt("新增商品");
		}
		// Flag 1: the category is preset from the "typeId" and "typeName" extras. The barcode row
		// is made editable and shown on a white background.
		if (intoFlag == 1) {
			// 点击添加商品过来的
			setCenterTxt("新增商品");
			instockType = 1;
			typeId = intent.getStringExtra("typeId");
			add_or_edit_goods_type.setText(intent.getStringExtra("typeName"));
			add_or_edit_goods_num_ll.setBackgroundColor(getResources().getColor(R.color.white));
			add_or_edit_goods_num.setFocusable(true);
			add_or_edit_goods_num.setFocusableInTouchMode(true);

		} else if (intoFlag == 2) {
			// 点击扫描商品过来的
			setCenterTxt("新增商品");
			instockType = 1;
			// Flag 2 copies the product details from editPb but stays in create mode. menuId
			// remains "" and the category must still be chosen.
			refreshView();
		} else if (intoFlag == 3) {
			// 点击编辑商品过来的
			setCenterTxt("编辑商品");
			// instockType 2 is sent to the server as the edit marker, together with the menuId
			// taken in refreshView.
			instockType = 2;
			refreshView();
		}
	}

	/**
	 * 初始化显示页面
	 */
	private void refreshView() {
		// The caller must supply an "editPb" ProductBean extra. Without it editPb is null and the
		// next line throws.
		editPb = (ProductBean) intent.getSerializableExtra("editPb");
		// Keeping the bean's image URL means an edit without a new photo saves the old one.
		// checkSaveData replaces menuImg only for flags 0 and 1 or after a new upload.
		menuImg = editPb.getMenuImg();
		ImageLoaders.display(mContext, add_or_edit_goods_iv, menuImg);
		add_or_edit_goods_num.setText(editPb.getBarcode());
		add_or_edit_goods_name.setText(editPb.getName());
		// The stock box shows "0" for a copied product. Only edit mode, just below, fills in the
		// real stock.
		add_or_edit_goods_count.setText("0");
		// Only edit mode keeps the record's id, category and stock. Flag 2 leaves typeId as "", so
		// checkSaveData demands a category.
		if(intoFlag==3){
			menuId = editPb.getMenuId() + "";
			typeId = editPb.getTypeId();
			add_or_edit_goods_type.setText(editPb.getTypeName());
			add_or_edit_goods_count.setText(editPb.getRepertory() + "");
		}
		add_or_edit_goods_into_price.setText(editPb.getStockPrice());
		add_or_edit_goods_sale_price.setText(editPb.getPrice());
		add_or_edit_goods_subscribe.setText(editPb.getIntro());

		// The raw display value is kept for saving. Only "Y" or "N", in either case, updates the
		// label; any other value leaves the label as it was.
		goodsIsUpOrDown = editPb.getDisplay();
		if ("Y".equalsIgnoreCase(editPb.getDisplay())) {
			add_or_edit_goods_upOrDown.setText("上架");
		} else if ("N".equalsIgnoreCase(editPb.getDisplay())) {
			add_or_edit_goods_upOrDown.setText("下架");
		}
		// Codes 1, 2 and 3 map to online only, offline only and both. Any other code clears the
		// label to "" but is still saved as given.
		goodsIsOnOrOutLine = editPb.getIsonline();
		String onOrOutStr = "";
		if (goodsIsOnOrOutLine == 1) {
			onOrOutStr = "只支持线上";
		} else if (goodsIsOnOrOutLine == 2) {
			onOrOutStr = "只支持线下";
		} else if (goodsIsOnOrOutLine == 3) {
			onOrOutStr = "同时支持线上线下";
		}
		add_or_edit_goods_onOrOutLine.setText(onOrOutStr);

	}

	/**
	 * Dispatches by view identity. Each bound control that needs a click reaches exactly one
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		if (v == add_or_edit_goods_iv) {
			// 选择更换图片
			 PublicDialogUitl.showSelectImageMethodDialog(this, new GetImageMethodListener() {
					@Override
					public void selectMethodId(int select) {
						// 0 picks from the album and 1 uses the camera; any other value does
						// nothing. Both results come back through onActivityResult.
						if (select == 0) {
							intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
							startActivityForResult(intent, ALBUM_REQUEST_CODE);
						} else if (select == 1) {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to temp.jpg on external storage,
							// the same path as urlPath, which the camera branch of
							// onActivityResult reads back.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, CAMERA_REQUEST_CODE);
						}
					}
					
				});
		} else if (v == add_or_edit_goods_type) {
			// 选择品类
			if (bankListPop == null) {
				// A null popup means the list has not arrived yet. typeLoadFailed is cleared
				// before retrying, so repeated taps while a retry is in flight send no extra
				// requests.
				Toast.makeText(AddOrEditGoodsActivity.this, "正在加载商品类别数据，请稍后再试", Toast.LENGTH_SHORT).show();
				if (typeLoadFailed) {
					typeLoadFailed = false;
					getGoodsTypeData();
				}
			} else {
				if (bankListPop.isShowing()) {
					bankListPop.dismiss();
				} else {
					// back_view acts as a backdrop while a popup is open. Each popup's dismiss
					// listener hides it again, so every way of closing a popup restores the
					// screen.
					back_view.setVisibility(View.VISIBLE);
					bankListPop.showAtLocation(add_or_edit_goods_parent, Gravity.BOTTOM, 0, 0);
					bankListPop.showAsDropDown(add_or_edit_goods_type);
				}
			}

		} else if (v == add_or_edit_goods_upOrDown) {
			// 选择上下架
			if (upOrDownPop == null) {
				// upOrDownPop is built in initView before any click can arrive, so this branch
				// normally reaches the else case.
				Toast.makeText(AddOrEditGoodsActivity.this, "正在加载银行数据，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (upOrDownPop.isShowing()) {
					upOrDownPop.dismiss();
				} else {
					back_view.setVisibility(View.VISIBLE);
					upOrDownPop.showAtLocation(add_or_edit_goods_parent, Gravity.BOTTOM, 0, 0);
				}
			}
		} else if (v == add_or_edit_goods_onOrOutLine) {
			// 选择 线上线下
			if (onOrOutLinePop == null) {
				Toast.makeText(AddOrEditGoodsActivity.this, "正在加载银行数据，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (onOrOutLinePop.isShowing()) {
					onOrOutLinePop.dismiss();
				} else {
					back_view.setVisibility(View.VISIBLE);
					onOrOutLinePop.showAtLocation(add_or_edit_goods_parent, Gravity.BOTTOM, 0, 0);
				}
			}
		} else if (v == add_or_edit_goods_save) {
			// 保存按钮
			if (checkSaveData()) {
				// Saving runs only when validation passes. The validation also fills the fields
				// that the request sends.
				saveGoodsData();
			}
		}
	}

	/**
	 * 保存时的数据校验
	 */
	private boolean checkSaveData() {
		// Copies every text box into its field and shows a toast for the first failed rule only.
		// It returns true when the image rule, name, category and sale price all pass.
		boolean result = false;
		goodsNum = add_or_edit_goods_num.getText().toString().trim();
		goodsName = add_or_edit_goods_name.getText().toString().trim();
		goodsInPrice = add_or_edit_goods_into_price.getText().toString().trim();
		goodsSalePrice = add_or_edit_goods_sale_price.getText().toString().trim();
		goodsNewCount = add_or_edit_goods_new_count.getText().toString().trim();
		repertory = add_or_edit_goods_count.getText().toString().trim();
		goodsDescribe = add_or_edit_goods_subscribe.getText().toString().trim();
		
		// For new items (flags 0 and 1), or after a new upload, menuImg is rebuilt as photo_url
		// plus the uploaded path. For example, a path "a/b.jpg" gives photo_url + "a/b.jpg". With
		// no upload the path is "" and saving stops.
		if(intoFlag==0 || intoFlag==1||isUpdataImage){
			menuImg = photo_url + upLoadImagePath;
			if("".equals(upLoadImagePath)){
				ToastUtil.show(AddOrEditGoodsActivity.this, "请上传商品图片", true);
				return result;
			}
		}
		

		if (intoFlag == 1) {
			if ("".equalsIgnoreCase(goodsNum)) {
			}
		}
		// Checks run in a fixed order: name, category, then sale price. The purchase price,
		// barcode and description may be empty.
		if ("".equalsIgnoreCase(goodsName)) {
			ToastUtil.show(AddOrEditGoodsActivity.this, "请输入商品名称", true);
		} else if ("".equalsIgnoreCase(typeId)) {
			ToastUtil.show(AddOrEditGoodsActivity.this, "请选择商品类别", true);
		} else if ("".equalsIgnoreCase(goodsSalePrice)) {
			ToastUtil.show(AddOrEditGoodsActivity.this, "请输入商品售价", true);
		}  else {
			
			// An empty "add quantity" box is sent as "0" rather than as an empty string.
			if("".equalsIgnoreCase(goodsNewCount)){
				goodsNewCount = "0";
			}
			if(!"".equalsIgnoreCase(goodsSalePrice)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 保存数据
	 */
	private void saveGoodsData(){
		// Builds the whole record as one JSON object. Strings are sent as typed; only instockType
		// and isonline are numbers.
		BaseClient saveBc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		JSONObject saveObj = new JSONObject();
		try {
			// addRepertory is the quantity being added, while repertory is the current stock box.
			// For a new item the stock box holds "0" unless the user changed it.
			saveObj.put("addRepertory", goodsNewCount);
			saveObj.put("barcode", goodsNum);
			saveObj.put("display", goodsIsUpOrDown);
			saveObj.put("instockType", instockType);
			saveObj.put("intro", goodsDescribe);
			saveObj.put("isonline", goodsIsOnOrOutLine);
			saveObj.put("menuId", menuId);
			saveObj.put("menuImg", menuImg);
			saveObj.put("merchantId", App.getMerchantId());
			saveObj.put("name", goodsName);
			saveObj.put("price", goodsSalePrice);
			saveObj.put("repertory", repertory);
			saveObj.put("stockPrice", goodsInPrice);
			saveObj.put("typeId", typeId);
			
			// The server receives the entire record as one "data" form parameter holding the
			// serialized object.
			nrp.put("data",  saveObj.toString());
			Log.i("data=", saveObj.toString());
			// The dialog is shown just before the request, and both callbacks dismiss it. If
			// building the JSON throws, no request is sent and the dialog never appears.
			saveDialog.show();
			saveBc.otherHttpRequest(HttpRequest.HttpMethod.POST, 
	 				   "http://merchant-center.shop-platform.example/menuController.do?createOrUpdateMenu", nrp,
					new Response() {
						
						@Override
						public void onSuccess(Object object) {
							saveDialog.dismiss();
							try {
								// The screen closes only when the reply has "success" set to true.
								// A missing flag counts as failure, and the reply's "msg" is shown
								// if present, else a default text.
								JSONObject resultObj = new JSONObject(object.toString());
								if (resultObj.optBoolean("success", false)) {
									Toast.makeText(mContext, resultObj.optString("msg", "保存成功"), Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(mContext, resultObj.optString("msg", "保存失败"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// An unparsable reply shows no toast, but the dialog is already
								// dismissed, so the user can try again.
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(HttpException exception, String strMsg) {
							// Transport failures show the library's message and leave the form
							// unchanged, ready to resend.
							saveDialog.dismiss();
							Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
						}
					});
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取商品类别数据
	 */
	private void getGoodsTypeData() {
		// Requests the categories as page 1 with page size 999, so up to 999 come back in one
		// reply. The "obj" array is parsed into goodTypeLits before the popup is built.
		BaseClient getTypeBc = new BaseClient();
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		params.put("pageNum", 1);
		params.put("pageSize", 999);
		getTypeBc.httpRequest(AddOrEditGoodsActivity.this, 
                  "http://merchant-center.shop-platform.example/menuTypeController.do?getMenuTypeListByMerchantId", params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonobj = new JSONObject(object.toString());
							goodTypeLits = (ArrayList<ProductTypeBean>) GsonUtil.fromJson(jsonobj.getString("obj"), new TypeToken<List<ProductTypeBean>>() {}.getType());
							// Must follow the assignment above, because the adapter created inside
							// reads goodTypeLits.
							createBankListPop();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// Marks the failure so that the next tap on the category field starts a
						// new request.
						typeLoadFailed = true;
						Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();

					}
				});
	}
	/**
	 * 创建选择品类Dialog
	 */
	private void createBankListPop() {
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_bank_list_layout, null);
		// Full width and focusable. A background drawable is set so that touches outside the popup
		// can dismiss it.
		bankListPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		bankListPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		bankListPop.setOutsideTouchable(true);
		bankListPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		bankListPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				back_view.setVisibility(View.GONE);
			}
		});
		// Closing through the cancel button still runs the dismiss listener, which hides
		// back_view.
		popView.findViewById(R.id.pop_bank_list_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bankListPop.dismiss();
			}
		});
		// Each row click sets typeId and the label, then closes the popup.
		ListView banlListLv = (ListView) popView.findViewById(R.id.pop_bank_list_lv);
		GoodsTypeAdapter ba = new GoodsTypeAdapter();
		banlListLv.setAdapter(ba);
	}

	/**
	 * 创建选上下架Dialog
	 */
	private void createUpOrDownDialog() {
		// Built with the same settings as the category popup. Its two choices write "Y" or "N",
		// the same values refreshView reads from display.
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_goods_upordown_select_layout, null);
		upOrDownPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		upOrDownPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		upOrDownPop.setOutsideTouchable(true);
		upOrDownPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		upOrDownPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				back_view.setVisibility(View.GONE);
			}
		});
		TextView pop_goods_upordown_select_up = (TextView) popView.findViewById(R.id.pop_goods_upordown_select_up);
		TextView pop_goods_upordown_select_down = (TextView) popView.findViewById(R.id.pop_goods_upordown_select_down);

		pop_goods_upordown_select_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_or_edit_goods_upOrDown.setText("上架");
				goodsIsUpOrDown = "Y";
				upOrDownPop.dismiss();
			}
		});
		pop_goods_upordown_select_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_or_edit_goods_upOrDown.setText("下架");
				goodsIsUpOrDown = "N";
				upOrDownPop.dismiss();
			}
		});

	}

	/**
	 * 创建线上线下选择
	 */
	private void createOnOrOutLineDialog() {
		// The three choices write codes 3, 2 and 1, the same codes refreshView maps from isonline.
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_goods_onoroutline_select_layout, null);
		onOrOutLinePop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		onOrOutLinePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		onOrOutLinePop.setOutsideTouchable(true);
		onOrOutLinePop.setAnimationStyle(R.style.mypopwindow_anim_style);
		onOrOutLinePop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				back_view.setVisibility(View.GONE);
			}
		});
		TextView pop_goods_on_or_out_line_select_up_and_out = (TextView) popView.findViewById(R.id.pop_goods_on_or_out_line_select_up_and_out);
		TextView pop_goods_on_or_out_line_select_out = (TextView) popView.findViewById(R.id.pop_goods_on_or_out_line_select_out);
		TextView pop_goods_on_or_out_line_select_up = (TextView) popView.findViewById(R.id.pop_goods_on_or_out_line_select_up);
		pop_goods_on_or_out_line_select_up_and_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_or_edit_goods_onOrOutLine.setText("同时支持线上线下");
				goodsIsOnOrOutLine = 3;
				onOrOutLinePop.dismiss();
			}
		});
		pop_goods_on_or_out_line_select_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_or_edit_goods_onOrOutLine.setText("只支持线下");
				goodsIsOnOrOutLine = 2;
				onOrOutLinePop.dismiss();
			}
		});
		pop_goods_on_or_out_line_select_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_or_edit_goods_onOrOutLine.setText("只支持线上");
				goodsIsOnOrOutLine = 1;
				onOrOutLinePop.dismiss();
			}
		});

	}

	/**
	 * 品类列表
	 */
	class GoodsTypeAdapter extends BaseAdapter {
		/**
		 * Reads goodTypeLits live rather than a copy, so the list must be set before the adapter
		 * is attached.
		 */
		@Override
		public int getCount() {
			return goodTypeLits.size();
		}

		@Override
		public Object getItem(int position) {
			return goodTypeLits.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; the category's own id is read only on click.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when there is none to reuse, and caches its text view in a tag
			// so recycled rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bank_list_item, null);
				vh.adapter_bank_list_tv = (TextView) convertView.findViewById(R.id.adapter_bank_list_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.adapter_bank_list_tv.setText(goodTypeLits.get(position).getName());
			// The listener is set again on every call, because a recycled row may now show a
			// different position. The final position captured here picks the category on click.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductTypeBean bb = goodTypeLits.get(position);
					typeId = bb.getId()+"";
					add_or_edit_goods_type.setText(bb.getName());
					bankListPop.dismiss();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView adapter_bank_list_tv;
		}
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch views. what 0 is an upload result: arg1 0 means failure and arg1 1 means
	 * success, with the toast text in obj.
	 */
	private Handler uploadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) {
					// 上传图片失败
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 1) {
					// 上传图片成功
					isUpdataImage = true;
					// The preview changes only after a successful upload. isUpdataImage makes
					// checkSaveData use the new path even in flags 2 and 3.
					add_or_edit_goods_iv.setImageBitmap(currentImageBitmap);
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	// 选相册/拍照
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// The image flow runs album or camera, then crop, then upload. Each step starts the next
		// from this method.
		switch (requestCode) {
		case ALBUM_REQUEST_CODE:
			// 相册数据
			if (data != null) {
				// A null result, such as the user backing out, simply ends the flow.
				startCrop(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			// With EXTRA_OUTPUT set, the camera returns no image data, so success is judged by the
			// result code and the image is read from urlPath.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			File picture = new File(urlPath);

			startCrop(Uri.fromFile(picture));
			Log.e("拍照", Uri.fromFile(picture) + "");

			break;
		case CROP_REQUEST_CODE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop was asked for return-data, so the 300 by 300 bitmap comes back in
					// the "data" extra.
					currentImageBitmap = extras.getParcelable("data");
					if (currentImageBitmap != null) {
						try {
							// The dialog is shown before the upload and dismissed in both
							// callbacks. The callbacks send a message to uploadImageHandler
							// instead of changing views themselves.
							uploadDialog.show();
							ImageUploadUtil.upLoadImage(currentImageBitmap, new SaveCallback() {
								@Override
								public void onProgress(String arg0, int arg1, int arg2) {
								}

								@Override
								public void onFailure(String arg0, OSSException arg1) {
									uploadDialog.dismiss();
									Message failMsg = Message.obtain();
									failMsg.what = 0;
									failMsg.arg1 = 0;
									failMsg.obj = "商品图片上传失败,请重新上传!";
									uploadImageHandler.sendMessage(failMsg);
								}

								@Override
								public void onSuccess(String imagePath) {
									uploadDialog.dismiss();
									Message failMsg = Message.obtain();
									failMsg.what = 0;
									failMsg.arg1 = 1;
									failMsg.obj = "商品图片上传成功!";
									// The path is stored before the message is sent, so it is
									// already set when the handler marks the upload as done.
									upLoadImagePath= imagePath;
									uploadImageHandler.sendMessage(failMsg);
								}
							});
						} catch (Exception e) {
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

	/**
	 * 开始截取
	 */
	private void startCrop(Uri uri) {
		// Asks for a square crop (aspect 1:1) scaled to 300 by 300. return-data makes the crop
		// activity return the bitmap in the result extras rather than write a file.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back shows the same discard prompt as the toolbar icon. super is not
		// called, so the default Back handling does not close the screen; only the dialog can.
		if(intoFlag ==3 && keyCode ==KeyEvent.KEYCODE_BACK){
			PublicDialogUitl.showDialog(mContext, "温馨提示", "编辑信息尚未保存，是否放弃？", "取消", "确定", new PublicDialogListener() {
				@Override
				public void DialogOption(boolean option) {
					if(option){
						ActivityManager.finishActivity((Activity) mContext);
					}
				}
			}, false);
			return false;
		}
		// Other keys, and Back outside edit mode, keep the default behaviour.
		return super.onKeyDown(keyCode, event);
	}
}
