/*
 * Shows a form for adding a scanned product to a warehouse or editing an existing warehouse
 * product, then saves it to the server. onCreate reads the intent first, because intoFlag,
 * encodeId, warehouseId and goodsBean decide the title, the back behaviour and how the form is
 * filled. In add mode (intoFlag 0) the barcode is looked up over HTTP and the reply fills the
 * fields; in edit mode (intoFlag 1) the fields come from the passed GoodsDetailBean. The save
 * button validates the price and posts a JSON "datas" payload whose keys differ by mode, and a
 * successful post closes the screen.
 */
package com.drarilor.business.supply.products;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：添加或编辑商品
 */
public class CleanToAddOrEditProductsActivity extends BaseActivity {

	private Activity mContext;
	//key类型  0为添加，1为编辑
	private int intoFlag;
	// 条形码
	private String encodeId = "";
	/**
	 * Client used only for the barcode lookup; saving uses saveGoodsInfoHttp, so the two requests
	 * have separate clients.
	 */
	private BaseClient getGoodsInfoWithEcode = new BaseClient();
	/**
	 * Set only by resultGoodsInfo after a successful lookup; the add branch of saveGoodsInfoHttp
	 * reads its id, cost price and description.
	 */
	private CleanReturnGoodsInfoBean goodsInfo;
	// 商品图片
	private ImageView add_or_edit_product_iv;
	// 商品条形码
	private EditText add_or_edit_product_barcode;
	// 商品类型
	private EditText add_or_edit_product_type;
	// 商品名称
	private EditText add_or_edit_product_name;
	// 商品规格
	private EditText add_or_edit_product_rule;
	// 商品价格
	private EditText add_or_edit_product_price;
	//商品库存
	private EditText add_or_edit_product_count;
	// 商品描述
	private EditText add_or_edit_product_desc;
	// 添加商品
	private Button add_or_edit_product_save;
	// 商品信息布局
	private ScrollView activity_add_product_scrollview;
	private TextView activity_add_product_tv_error;
	private BaseClient saveGoodsInfoHttp = new BaseClient();
	/**
	 * Filled only in edit mode from the "goodsBean" serializable extra; initHttp reads it only
	 * when intoFlag is 1.
	 */
	private GoodsDetailBean goodsBean;
	/**
	 * In edit mode goodId and warehouseGoodId are copied from goodsBean; in add mode warehouseId
	 * comes from the intent instead.
	 */
	private String goodId="";
	private String warehouseGoodId="";
	private String warehouseId = "";
	private Gson gson = new Gson();
	/**
	 * Discard-changes dialog built in initView; back in edit mode shows it, and its confirm button
	 * finishes the activity.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置状态栏背景
		setTranslucentStatus();
		setContentView(R.layout.activity_clean_to_add_or_edit_product);
		// The calls below must run in this order: views are looked up in initView before
		// setListener binds the save button and before initHttp writes into the fields.
		mContext = this;
		getIntentData();
		initView();
		setListener();
		initHttp();
	}


	private void initHttp() {
		if(intoFlag == 0){
			getGoodsInfo();
		}else if(intoFlag == 1){
			// Edit mode needs no request; the id values saved below are what saveGoodsInfoHttp
			// sends back to identify the record.
			ImageLoaders.display(this, add_or_edit_product_iv, goodsBean.getImg(), R.drawable.upload_menu);
			add_or_edit_product_barcode.setText(goodsBean.getBarcode());
			add_or_edit_product_type.setText(goodsBean.getTypeName());
			add_or_edit_product_name.setText(goodsBean.getName());
			add_or_edit_product_rule.setText(goodsBean.getUnitName());
			add_or_edit_product_price.setText(goodsBean.getMarketPrice()+"");
			add_or_edit_product_count.setText(goodsBean.getInventory()+"");
			add_or_edit_product_desc.setText(goodsBean.getDescription());
			warehouseGoodId = goodsBean.getWarehouseGoodsId()+"";
			warehouseId = goodsBean.getWarehouseId()+"";
			goodId = goodsBean.getId()+"";
		}
		
	}


	/**
	 * 根据扫码结果查询商品信息
	 */
	private void getGoodsInfo() {
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("barcode", encodeId);
		nrp.put("userId", App.user.getUserId());
		Log.e("扫码获取商品信息参数", "encodeId=" + encodeId);
		getGoodsInfoWithEcode.httpRequest(this,HttpRequest.HttpMethod.GET, "http://shop-api.example/saleGoodsController.do?saleAddGoodsByBarcode",nrp,new Response() {

			@Override
			public void onSuccess(Object object) {
				Log.e("扫码获取商品信息==", object.toString());
				// The form and save button are shown here but hidden again if resultGoodsInfo
				// cannot parse the reply.
				activity_add_product_scrollview.setVisibility(View.VISIBLE);
				add_or_edit_product_save.setVisibility(View.VISIBLE);
				activity_add_product_tv_error.setVisibility(View.GONE);
				resultGoodsInfo(object);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.e("扫码获取商品信息错误==", strMsg);
				activity_add_product_scrollview.setVisibility(View.GONE);
				add_or_edit_product_save.setVisibility(View.GONE);
				activity_add_product_tv_error.setVisibility(View.VISIBLE);
			}
			
		});
	}

	private void resultGoodsInfo(Object object) {
		JSONObject objJson;
		try {
			objJson = new JSONObject(object.toString());
			// Expects the product under obj.map, e.g. {"obj":{"map":{...}}}; a missing key throws
			// JSONException and switches to the error view.
			goodsInfo = gson.fromJson(objJson.getJSONObject("obj")
					.getJSONObject("map").toString(), CleanReturnGoodsInfoBean.class);
			ImageLoaders.display(this, add_or_edit_product_iv, goodsInfo.getImg(), R.drawable.upload_menu);
			add_or_edit_product_barcode.setText(goodsInfo.getBarcode());
			add_or_edit_product_type.setText(goodsInfo.getTypeName());
			add_or_edit_product_name.setText(goodsInfo.getName());
			add_or_edit_product_rule.setText(goodsInfo.getUnitName());
			add_or_edit_product_price.setText(goodsInfo.getMarketPrice() + "");
			// A newly added product starts with stock 0 rather than any stock value in the reply.
			add_or_edit_product_count.setText("0");
			add_or_edit_product_desc.setText(goodsInfo.getDescription());
		} catch (JSONException e) {
			e.printStackTrace();
			activity_add_product_scrollview.setVisibility(View.GONE);
			add_or_edit_product_save.setVisibility(View.GONE);
			activity_add_product_tv_error.setVisibility(View.VISIBLE);
		}
	}

	private void saveGoodsInfoHttp() {
		JSONObject datas = new JSONObject();
		try {
			if(intoFlag == 0){
				// In add mode cost price and description come from the looked-up goods, not from
				// the description field; warehouseGoodId is sent empty.
				datas.put("costPrice", goodsInfo.getCostPrice() + "");
				datas.put("desc", goodsInfo.getDescription());
				datas.put("inventory", add_or_edit_product_count.getText()
						.toString().trim());
				datas.put("marketPrice", add_or_edit_product_price.getText()
						.toString().trim());
				datas.put("goodId", goodsInfo.getId()+"");
				datas.put("warehouseGoodId", "");
				datas.put("warehouseId", warehouseId);
			}else{
				datas.put("desc", add_or_edit_product_desc.getText()
						.toString().trim());
				datas.put("inventory", add_or_edit_product_count.getText()
						.toString().trim());
				datas.put("marketPrice", add_or_edit_product_price.getText()
						.toString().trim());
				datas.put("goodId", goodId);
				datas.put("warehouseGoodId", warehouseGoodId);
				datas.put("warehouseId", warehouseId);
				// Only edits send overwriteInventory "1", alongside the inventory typed by the
				// user.
				datas.put("overwriteInventory", "1");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, the user is told and no request is sent.
			Toast.makeText(mContext,"保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("添加供应商商品参数==", datas.toString());
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		// The whole payload travels as one string parameter named "datas".
		nrp.put("datas", datas.toString());
		saveGoodsInfoHttp.httpRequest(this,HttpRequest.HttpMethod.POST,"http://shop-api.example/saleGoodsController.do?saleSaveOrUpdateGoods",nrp,new Response() {

			@Override
			public void onSuccess(Object object) {
				Log.e("添加供应商商品==", object.toString());
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// Shows the server's msg text; the screen is finished below even when msg
					// cannot be read.
					ToastUtil.show(CleanToAddOrEditProductsActivity.this.mContext, jsonObject.getString("msg"),true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.e("添加供应商商品错误==", strMsg.toString());
				ToastUtil.show(CleanToAddOrEditProductsActivity.this.mContext, strMsg.toString(),true);
			}
			
		});
	}

	private void setListener() {
		add_or_edit_product_save.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		//传入1为编辑，0为添加
		intoFlag = intent.getIntExtra("intoFlag", 0);
		if(intoFlag == 0){
			encodeId = intent.getStringExtra("encodeId");
			warehouseId = intent.getStringExtra("warehouseId");
		}else if(intoFlag == 1){
			goodsBean = (GoodsDetailBean) intent.getSerializableExtra("goodsBean");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		if (v == add_or_edit_product_save) {
			// Nothing is sent unless the price check passes.
			if (checkAddGoodsInfo()){
				saveGoodsInfoHttp();
			}
		}
	}

	private boolean checkAddGoodsInfo() {
		boolean result = false;
		try {
			// Examples: "" or "abc" give the enter-price toast (the latter through
			// NumberFormatException), "0" or "-3" give the must-be-positive toast, "12.5" returns
			// true.
			if ("".equalsIgnoreCase(add_or_edit_product_price.getText().toString().trim())) {
				ToastUtil.show(mContext, "请输入商品单价", true);
			} else if (Double.parseDouble(add_or_edit_product_price.getText().toString().trim()) <= 0) {
				ToastUtil.show(mContext, "商品单价必须大于零", true);
			} else {
				result = true;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show(mContext, "请输入商品单价", true);
		}
		return result;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is consumed here (true is returned); in edit mode it asks for confirmation, in add
        // mode it closes straight away. Other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	if(intoFlag == 1){
        		dialog.show();
        	}else{
        		finish();
        	}
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
	
	@Override
	public void initView() {
		// The title-bar back button mirrors the hardware back key handling in onKeyDown.
		setLeftBtn("",new View.OnClickListener() {
					public void onClick(View v) {
						if(intoFlag == 1){
			        		dialog.show();
			        	}else{
			        		finish();
			        	}
					}
				});
		if(intoFlag == 0){
			setCenterBtn("添加商品");
		}else if(intoFlag == 1){
			setCenterBtn("编辑商品");
		}
		dialog = DialogUtil.createTiDialog(this, "如果放弃编辑，商品信息将不会保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "确定");
		activity_add_product_scrollview = (ScrollView) findViewById(R.id.activity_add_product_scrollview);
		activity_add_product_tv_error = (TextView) findViewById(R.id.activity_add_product_tv_error);
		add_or_edit_product_iv = (ImageView) findViewById(R.id.add_or_edit_product_iv);
		add_or_edit_product_barcode = (EditText) findViewById(R.id.add_or_edit_product_barcode);
		add_or_edit_product_type = (EditText) findViewById(R.id.add_or_edit_product_type);
		add_or_edit_product_name = (EditText) findViewById(R.id.add_or_edit_product_name);
		add_or_edit_product_rule = (EditText) findViewById(R.id.add_or_edit_product_rule);
		add_or_edit_product_price = (EditText) findViewById(R.id.add_or_edit_product_price);
		add_or_edit_product_count = (EditText) findViewById(R.id.add_or_edit_product_count);
		add_or_edit_product_desc = (EditText) findViewById(R.id.add_or_edit_product_desc);
		add_or_edit_product_save = (Button) findViewById(R.id.add_or_edit_product_save);
	}
}
