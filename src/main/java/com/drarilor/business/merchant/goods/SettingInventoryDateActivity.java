/*
 * Screen where a merchant views and changes the stocktake interval in days. initView starts
 * getDate, which fetches the stored value, writes it into the input field and keeps it in
 * temp_date as the baseline for unsaved changes. The save button goes through onClick, which
 * checks that the entry lies between 1 and 365 and then sends it; a success flag in the reply
 * closes the screen. The back image and the system back key both go through isSave, which asks for
 * confirmation whenever the trimmed field text differs from temp_date.
 */
package com.drarilor.business.merchant.goods;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingInventoryDateActivity extends BaseActivity implements View.OnClickListener {

	BaseClient client = new BaseClient();
	/**
	 * Every save click overwrites this before validation, so the initial 3 never reaches the
	 * request.
	 */
	private int stocktakeCycle = 3;
	/**
	 * Baseline for isSave; it stays empty until getDate succeeds, so before then any non-blank
	 * entry counts as unsaved.
	 */
	private String temp_date = "";
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save){
			try {
				// The text is trimmed, so " 30 " parses as 30; "abc" or an empty field throws and
				// reaches the catch, which shows the input-error toast.
				stocktakeCycle = Integer.parseInt(editText.getText().toString().trim());
				// Example: "0" and "400" both parse but fail here, which shows the range message
				// and sends nothing.
				if (stocktakeCycle<=0 || stocktakeCycle>365) {
					ToastUtil.showToast(this,"请输入1~365之间的正整数");
					return;
				}
			} catch (Exception e) {
				ToastUtil.show(this,"输入有误！",false);
				return;
			}

			final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("merchantId", App.getMerchantId());
			params.put("stocktakeCycle", stocktakeCycle);
			client.otherHttpRequest("http://api.shop.example/merchantController.do?setMerchantStocktakeCycle", params, new Response() {
				@Override
				public void onSuccess(Object object) {
					ToastUtil.showToast(SettingInventoryDateActivity.this,object.toString());
					try {
						JSONObject json = new JSONObject(object.toString());
						boolean success = json.optBoolean("success");
						if (success) {
							ToastUtil.show(SettingInventoryDateActivity.this,"操作成功！",true);
							finish();
						} else {
							ToastUtil.show(SettingInventoryDateActivity.this,"操作失败！",true);
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.show(SettingInventoryDateActivity.this,"操作失败！",true);
					}
				}
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.show(SettingInventoryDateActivity.this,"操作失败！",true);
				}
			});
		}
	}

	//获取服务器的盘点间隔时间
	public void getDate() {
		final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		client.postHttpRequest("http://api.shop.example/merchantController.do?getMerchantStocktakeCycle", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					boolean success = json.optBoolean("success");
					if (success) {
						// optInt gives 0 if stockCycle is absent; a missing "obj" throws, is
						// caught below and leaves the field as it was.
						String date = json.getJSONObject("obj").optInt("stockCycle")+"";
						editText.setText(date);
						Editable etext = editText.getText();
						// Puts the cursor after the last digit, at position 2 for "15".
						Selection.setSelection(etext, date.length());
						temp_date = date;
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

	@Bind(R.id.editText)
	EditText editText;
	@Bind(R.id.btn_save)
	View btn_save;
	@Bind(R.id.title_left_img)
	View title_left_img;
	@Override
	public void initView() {
		getDate();
		setTranslucentStatus();
		title_left_img.setVisibility(View.VISIBLE);
		setCenterTxt("设置");
		editText.setText("");
		btn_save.setOnClickListener(this);
	}
	@Override
	public int getContentViewId() {
		return R.layout.activity_setting_inventory_date;
	}

	@OnClick(R.id.title_left_img)
	public void backClick() {
		isSave();
	}
	@Override
	public void onBackPressed() {
		isSave();
	};
	public void isSave () {
		// Example: the loaded value is "7" and the user typed "10", so the dialog appears; "7 "
		// matches after trimming and closes the screen directly.
		if (!editText.getText().toString().trim().equals(temp_date)) {
			PublicDialogUitl.showDialog(this, "温馨提示", "商品盘点库存尚未保存，是否放弃？", "取消", "确定", new PublicDialogUitl.PublicDialogListener() {
				@Override
				public void DialogOption(boolean option) {
					if (option) {
						finish();
					}
				}
			});
		} else {
			finish();
		}
	}
}
