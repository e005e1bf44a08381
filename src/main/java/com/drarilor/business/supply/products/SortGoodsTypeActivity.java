/*
 * Screen for reordering the merchant's dish categories in a drag list. initView creates the client
 * and a DragListAdapter in menuType mode over all_list. initData requests the category list and
 * refills all_list from the reply. The 完成 button hands off to the adapter's updata.
 */
package com.drarilor.business.supply.products;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.widget.DragListAdapter;
import com.drarilor.waimai_business.widget.DragListView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.StoreMenuTypeBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortGoodsTypeActivity extends BaseActivity implements
		BaseInitData {

	private BaseClient client;
	private DragListAdapter adapter = null;
	private DragListView dragListView;
	private ArrayList<StoreMenuTypeBean> all_list = new ArrayList<StoreMenuTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sort_goods_type_layout);
		initView();
		// Order matters: initData uses client, and its callback uses adapter, and both are created
		// in initView.
		initData(null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setCenterBtn("菜品");
		setLeftBtn("");
		// The listener reads adapter only when clicked, so it works even though adapter is
		// assigned a few lines later.
		setRightBtn("完成", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.updata();
					}
				});
		client = new BaseClient();
		dragListView = (DragListView) findViewById(R.id.other_drag_list);
		adapter = new DragListAdapter(this, all_list, "menuType", this);
		dragListView.setAdapter(adapter);
	}

	@Override
	public void initData(Object obj) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		// Unlike the dish screen, no start offset is sent here; up to 999 categories are asked
		// for.
		params.put("num", 999);
		client.httpRequest(this, "http://api.example/ci/offerClassify.do?list",
				params, new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object
									.toString());
							String jsonString = jsonObject.optString("obj");
							List<StoreMenuTypeBean> list = GsonUtil
									.fromJson(
											jsonString,
											new TypeToken<List<StoreMenuTypeBean>>() {
											}.getType());
							// On a null parse result the list is left unchanged. Otherwise it is
							// replaced in place and the adapter redraws.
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
