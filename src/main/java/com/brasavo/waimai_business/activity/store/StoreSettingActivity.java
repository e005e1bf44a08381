/*
 * A store settings screen that fetches and shows the merchant's type and print code on start. It
 * opens the device setup screen and shows the print code that screen returns, and it lets the user
 * pick a new store type from a server list. The type list is fetched only on the first tap of the
 * type row. When the loading dialog closes the selection dialog opens, and a choice is sent as an
 * update whose failure restores the previous label. hanlder always refers to the latest of these
 * requests.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.SetDeviceActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.Type;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreSettingActivity extends BaseActivity implements CustomDialog.OnItemClickCallBack{

	private LinearLayout setDeivceBtn, setStoreTypeBtn;
	private Dialog loadDialog;
	/**
	 * Reused for every type selection dialog.
	 */
	Dialog dialog;
	private TextView type, printNum;
	/**
	 * Types from the last non-empty list reply; onItemClick uses it to map a chosen name back to
	 * its id.
	 */
	private List<Type> all_list = new ArrayList<Type>();
	private HttpHandler<String> hanlder;
	private BaseClient client = new BaseClient();
	/**
	 * Type names in reply order; null until the list loads, after which taps open the selector
	 * without a new request. An empty reply leaves a zero-length array, so the list is not fetched
	 * again.
	 */
	private String[] sData;
	/**
	 * The label shown before the latest choice, restored if the update fails.
	 */
	private CharSequence savedType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.store_setting);
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("设置");
		setDeivceBtn = (LinearLayout) findViewById(R.id.setDeivceBtn);
		setStoreTypeBtn = (LinearLayout) findViewById(R.id.setStoreTypeBtn);
		type = (TextView) findViewById(R.id.type);
		printNum = (TextView) findViewById(R.id.printNum);
		setDeivceBtn.setOnClickListener(this);
		setStoreTypeBtn.setOnClickListener(this);
		loadDialog = CustomDialog.setLoading(this, "加载中...");
		dialog = new Dialog(this, R.style.Dialog);
		// initData assigns hanlder here, before the dismiss listener below can run, so the
		// listener's isCancelled check has a handler to read.
		initData(null);
		// 类型加载完关闭加载框后，若请求未取消则弹出类型选择框
		loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogs) {
				// The loader is dismissed on success, failure and error alike; the selector opens
				// only when names have loaded.
				if (!hanlder.isCancelled() && sData != null) {
					CustomDialog.selectTypeDialog(StoreSettingActivity.this, -1, dialog, sData, StoreSettingActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setDeivceBtn:
				// Sends the shown print code as the printCode extra; onActivityResult reads the
				// same key back.
				startActivityForResult(new Intent(StoreSettingActivity.this, SetDeviceActivity.class).putExtra("printCode", printNum
						.getText()), 0);
				break;
			case R.id.setStoreTypeBtn:
				
				// Uses the cached names if present; otherwise it shows the loader and fetches the
				// type list.
				if (sData != null) {
					CustomDialog.selectTypeDialog(StoreSettingActivity.this, -1, dialog, sData, StoreSettingActivity.this);
				}else {
					loadDialog.show();
					final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
					params.put("ids", "getAllMerchantType");
					hanlder = client.httpRequest(StoreSettingActivity.this, "http://host-a.example/controller.do?execute", params,
							new Response() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									loadDialog.dismiss();
									Toast.makeText(StoreSettingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(Object object) {
									try {
										List<Type> lists = JsonUtil.getList((String) object,
												"getAllMerchantType",
												new TypeToken<List<Type>>() {
												});
										if (lists != null) {
											if(lists.size() > 0){
												Log.e("信息", object.toString());
												all_list.clear();
												all_list
														.addAll(lists);
											}
										}
										// If JsonUtil returns null, lists.size() throws here, the
										// catch dismisses the loader and sData stays null, so the
										// next tap fetches again.
										sData = new String[lists.size()];
										for (int i = 0; i < lists.size()
												; i++) {
											sData[i] = lists.get(i)
													.getName();
										}
										
										loadDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
										loadDialog.dismiss();
									}
								}
							});
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with RESULT_OK replaces the shown print code, whatever the request code.
		if (RESULT_OK == resultCode) {
			String printCode = data.getStringExtra("printCode");
			printNum.setText(printCode);
		}
	}

	/**
	 * Fetches the merchant's type and print code; obj is not read. A missing key shows as the text
	 * "null", since null + "" gives "null".
	 */
	public void initData(Object obj) {
		final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getMyMerchantPrintCode");
		params.put("merchantId", App.getMerchantId());
		hanlder = client.httpRequest(StoreSettingActivity.this, "http://host-a.example/controller.do?execute",
				params, new Response() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(StoreSettingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						try {
							Map<String, Object> keys = JsonUtil
									.getValues((String)object, "getMyMerchantPrintCode");
							type.setText(keys.get("type") + "");
							printNum.setText(keys.get("print_code") + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(String storeType) {
		savedType = type.getText();
		type.setText(storeType);
		for (int i = 0; i < all_list.size(); i++) {
			Type type = all_list.get(i);
			if (type.getName().equals(storeType)) {
				updateMerchantType(type.getId());
				break;
			}
		}
	}
	
	/**
	 * Sends the type id as groupId; success only logs and keeps the new label, while failure puts
	 * savedType back.
	 */
	private void updateMerchantType(String storeType) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "updateMerchantType");
		params.put("merchantId", App.user.getMerchantId());
		params.put("groupId", storeType);
		hanlder = client.httpRequest(StoreSettingActivity.this, "http://host-a.example/controller.do?execute", params,
				new Response() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						type.setText(savedType);
						Toast.makeText(StoreSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object arg0) {
						Log.d(TAG, "here is the updateMerchanttype judge .....");
					}
				});
	}
	
}
