/*
 * Scan-code login screen: on creation it reads the encodeId extra, loads the merchant's device
 * list and shows the device names in a pull-to-refresh list. deviceList holds the displayed names
 * and tagList holds the matching values, index by index. Tapping a device stores its value in
 * enStr and sends a login confirmation carrying the merchant id, a login link built from encodeId,
 * and that value. The server's message is then shown as a toast.
 */
package com.brasavo.waimai_business.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.DeviceListAdapter;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<String> deviceList = new ArrayList<String>();
	private Animation ani;
	private DisplayMetrics dm;
	private MyPullToRefreshView lv_deceiver; // 设备列表
	private TextView title_select_tv;
	private List<String> tagList = new ArrayList<String>();
	private DeviceListAdapter adapter;

	private BaseClient client;
	private String enStr;
	private String encodeId;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.operating);
		client = new BaseClient();
		context = this;
		// encodeId stays null when the screen starts without extras, and it is then appended as
		// the text "null" in the login link.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			encodeId = bundle.getString("encodeId");
		}
		title_select_tv = (TextView) findViewById(R.id.title_select_tv);
		lv_deceiver = (MyPullToRefreshView) findViewById(R.id.lv_deceiver);
		adapter = new DeviceListAdapter(this, deviceList);
		title_select_tv.setText("扫码登录");
		lv_deceiver.setAdapter(adapter);
		lv_deceiver.setOnItemClickListener(this);
		setLeftBtn("返回");
		getDeceiverList();

	}

	/** 获取设备 */
	public void getDeceiverList() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		// Requires App.user to be set, because the device list is fetched by its merchantSource.
		params.put("merchantSource", App.user.getMerchantSource());
		client.httpRequest(this, "http://api.shop.example/ci/merchantController.do?getMerchantDeviceList", params,
				new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// Both lists are cleared before parsing and again if parsing fails, so after
					// each reply they hold the same number of entries and never a partial list.
					deviceList.clear();
					tagList.clear();
					JSONObject json = new JSONObject(object.toString());
					JSONArray jarr = json.getJSONArray("obj");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						deviceList.add(jobj.getString("name"));
						tagList.add(jobj.getString("value"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					deviceList.clear();
					tagList.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
	}

	private void Login() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", Integer.valueOf(App.getMerchantId()));
		// content is the login link with encodeId appended, and versionType is the value of the
		// tapped device.
		params.put("content", "http://api.shop.example/ci/tvLoginController.do?login&id=" + encodeId);
		params.put("versionType", enStr);
		client.httpRequest(this, "http://api.shop.example/ci/tvLoginController.do?loginCofirm", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				String str = object.toString();
				try {
					JSONObject json = new JSONObject(str);
					// Success and failure both toast the server's msg; only the failure branch
					// falls back to "登录失败" when msg is absent. Network failures show nothing.
					if (json.optBoolean("success")) {
						Toast.makeText(OperatingActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OperatingActivity.this, json.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OperatingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is reduced by one before indexing tagList, so row 1 selects
		// tagList[0], and position 0 would give index -1 and throw.
		enStr = tagList.get(position - 1);// 版本类型
		Log.e("enStr", enStr);
		Login();
	}

}
