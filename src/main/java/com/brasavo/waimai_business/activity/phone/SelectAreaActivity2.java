/*
 * Lists the cities of one province and returns the one picked to the activity that started this
 * screen. initView reads the province id and name from the launching intent, registers the
 * row-click handler and then calls initData. initData requests "getCityListByProvinceId" for that
 * id and, on success, binds the parsed City list to a SelectAreaAdapter. Tapping a row sets result
 * code 10010 with cityId, provinceName and cityName, then finishes.
 */
package com.brasavo.waimai_business.activity.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class SelectAreaActivity2 extends BaseActivity implements
		OnClickListener, BaseInitData {
	private BaseClient http = new BaseClient();
	private ListView selectAreaList;
	private SelectAreaAdapter adapter;
	private List<City> cities;
	private int provinceId;
	private String provinceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area);
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setLeftBtn("选择城市");
		// If the "id" extra is missing this is 0, and 0 is still sent as provinceId.
		provinceId = getIntent().getIntExtra("id", 0);
		provinceName = getIntent().getStringExtra("provinceName");
		selectAreaList = (ListView) findViewById(R.id.selectAreaList);
		// The listener is registered before any data arrives. This is workable because rows exist
		// only after setAdapter, and setAdapter runs after cities is assigned, so a click always
		// finds cities populated.
		selectAreaList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// getId() returns a String here, so Integer.parseInt throws NumberFormatException
				// inside the click handler if the id is not a decimal integer.
				data.putExtra("cityId", Integer.parseInt(cities.get(position).getId()));
				data.putExtra("provinceName", provinceName);
				data.putExtra("cityName", cities.get(position).getName());
				// SelectAreaActivity checks for this same code 10010 in onActivityResult and
				// forwards the data.
				setResult(10010, data);
				finish();
			}
		});

		initData(null);
	}

	@Override
	public void initData(Object object) {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("ids", "getCityListByProvinceId");
		params.put("provinceId", provinceId);
		http.httpRequest(this, "http://api.service.example/controller.do?execute",
				params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							// The same key names the request and the JSON field that holds the
							// list. Any parse exception is caught and shown as a "load failed"
							// toast, and the list stays empty.
							cities = JsonUtil
									.getList(object.toString(),
											"getCityListByProvinceId",
											new TypeToken<List<City>>() {
											});
							adapter = new SelectAreaAdapter(
									SelectAreaActivity2.this, cities);
							selectAreaList.setAdapter(adapter);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(SelectAreaActivity2.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					// A network failure is silently ignored and the list stays empty.
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}
				});

	}
}
