/*
 * Screen for reordering the dishes of one menu type in a drag list. initView reads typeId and
 * storeMenuName from the launching intent, creates the client and gives all_list to a
 * DragListAdapter in menu mode. initData then requests the dish list and refills all_list when the
 * reply arrives. The 完成 button hands off to the adapter's updata.
 */
package com.drarilor.business.supply.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.widget.DragListAdapter;
import com.drarilor.waimai_business.widget.DragListView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.MenuBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货排序(商品)
 */
public class SortGoodsActivity extends BaseActivity implements BaseInitData {
	private DragListAdapter adapter = null;
	private DragListView dragListView;
	private ArrayList<MenuBean> all_list = new ArrayList<MenuBean>();
	private BaseClient client;
	private String typeId = "";
	private String storeMenuName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sort_goods_layout);
		// initView must run first, because it sets typeId, client and adapter, which initData and
		// its callback use.
		initView();
		initData(null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		typeId = intent.getStringExtra("typeId");
		storeMenuName = intent.getStringExtra("storeMenuName");
		client = new BaseClient();
		dragListView = (DragListView) findViewById(R.id.other_drag_list);
		adapter = new DragListAdapter(this, all_list, "menu", this);
		dragListView.setAdapter(adapter);
		setCenterBtn(storeMenuName);
		setLeftBtn("");
		setRightBtn("完成", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.updata();
					}
				});
	}

	@Override
	public void initData(Object obj) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());
		params.put("typeId", typeId);
		// Starts at offset 0 and asks for up to 999 dishes in one request.
		params.put("start", 0);
		params.put("num", 999);
		client.httpRequest(this,
				"http://api.example/ci/menupackage.do?dishesList",
				params, new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object
									.toString());
							// The dish array is read from the obj field of the reply and parsed by
							// Gson into MenuBean objects.
							String jsonString = jsonObject.optString("obj");
							List<MenuBean> list = GsonUtil.fromJson(
									jsonString,
									new TypeToken<List<MenuBean>>() {
									}.getType());
							// A null parse result leaves the list and its display as they are.
							// Otherwise the list is replaced in place, keeping the same object the
							// adapter was given, and the adapter redraws.
							if (list != null) {
								all_list.clear();
								all_list.addAll(list);
								adapter.notifyDataSetChanged();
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
}
