/*
 * Shows a list of provinces loaded from the server and passes a later selection result back to its
 * own caller. onCreate builds the loading dialog and then calls initData, which shows the dialog
 * and sends a "getProvinceList" request. On success the returned list of City objects is bound to
 * a SelectAreaAdapter, which also serves as the row-click listener. When an activity started for a
 * result from here returns result code 10010, its data is forwarded unchanged and this screen
 * closes.
 */
package com.brasavo.waimai_business.activity.phone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.SelectAreaAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.City;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class SelectAreaActivity extends BaseActivity implements
		OnClickListener, BaseInitData {
	private BaseClient http = new BaseClient();
	private ListView selectAreaList;
	private SelectAreaAdapter adapter;
	List<City> cities;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area);
		setLeftBtn("选择城市");
		selectAreaList = (ListView) findViewById(R.id.selectAreaList);
		// The dialog has to exist before initData runs, because initData shows it and both request
		// callbacks dismiss it.
		loading = CustomDialog.setLoading(this, "加载中...");
		initData(null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10010 is the code SelectAreaActivity2 sets when a city is picked. Forwarding it lets
		// this screen's caller receive the city extras directly, and finish() removes this step
		// from the back stack. Any other result code is ignored and the list stays open.
		if (resultCode == 10010) {
			setResult(10010, data);
			finish();
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Object object) {
		loading.show();
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("ids", "getProvinceList");
		http.httpRequest(this, "http://api.service.example/controller.do?execute",
				params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							// The list is read from the response under the "getProvinceList" key,
							// and the anonymous TypeToken carries the generic List<City> type. If
							// parsing throws, or cities comes back null so that size() throws, the
							// catch shows a "load failed" toast.
							cities = JsonUtil.getList(object.toString(),
									"getProvinceList",
									new TypeToken<List<City>>() {
									});
							System.out.println(cities.size());
							adapter = new SelectAreaAdapter(
									SelectAreaActivity.this, cities);
							selectAreaList.setAdapter(adapter);
							selectAreaList.setOnItemClickListener(adapter);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(SelectAreaActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
						// This runs after both the normal path and the caught-exception path, so
						// the dialog never stays up after a response arrives.
						loading.dismiss();
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// An HTTP failure only closes the dialog: no message is shown and the list
						// stays empty.
						loading.dismiss();
					}
				});
	}
}
