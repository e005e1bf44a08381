/*
 * Lists the signed-in user's supply delivery addresses in a pull-to-refresh list, loaded by one
 * HTTP request in getAddressList that asks for the whole list as a single page. initView builds
 * the adapter in UI_TYPE_INDEX mode and starts the first load, and the add button opens
 * EditAddressActivity. When the page is started with a "select_address" extra, tapping a row
 * returns that address as the "address" extra with RESULT_OK and closes the page. onResume reloads
 * the list only when the static update_address flag has been set.
 */
package com.drarilor.business.supply;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.SupplyAddress;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 供货商品收货地址页面
 * 
 * 
 */
public class SupplyAddressManagerActivity extends BaseActivity implements View.OnClickListener, BaseInitData {
	/**
	 * Read and reset in onResume; setting it to true makes the next resume reload the list once.
	 */
	public static boolean update_address = false;

	@Bind(R.id.ll_address_add)
	View ll_address_add;

	@Bind(R.id.supply_list)
	MyPullToRefreshView listview;

	List<SupplyAddress> addressList;
	SupplyAddressAdapter adapter;
	EptyLayout eptyLayout;

	int pageNum;
	/**
	 * Set to the clock time of the last successful load.
	 */
	long time = 0;

	BaseClient client;

	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_manager_address;
	}

	@Override
	public void finish() {
		// Leaving with no addresses in addressList, whether it is null or empty, sets
		// SubmitOrderActivity2.clear_address_bool.
		if (addressList == null || addressList.size() < 1) {
			SubmitOrderActivity2.clear_address_bool = true;
		}
		super.finish();
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setCenterTxt("我的收货地址");
		client = new BaseClient();
		addressList = new ArrayList<SupplyAddress>();
		adapter = new SupplyAddressAdapter(this, addressList, SupplyAddressAdapter.UI_TYPE_INDEX);
		listview.setAdapter(adapter);
		listview.addFooter();
		String select_address = getIntent().getStringExtra("select_address");
		// Any non-null value turns on picking mode; without the extra, rows can only be viewed and
		// edited.
		if (select_address != null) {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.e("devlog", "onItemClick-->" + position);
					// The position is shifted down by one before indexing, so list position 1 maps
					// to the first address.
					SupplyAddress address = addressList
							.get(position - 1);
					Intent myintent = new Intent();
					myintent.putExtra("address", address);
					setResult(RESULT_OK, myintent);
					ActivityManager.finishActivity(SupplyAddressManagerActivity.this);
				}
			});
		}
		eptyLayout = new EptyLayout(this, listview, this);
		// Shows the loading state before the first request; the result then reaches eptyLayout
		// through notifyDataSetChange.
		eptyLayout.showLoading();
		initData("down");
		ll_address_add.setOnClickListener(this);
		Log.e("devlog", "------------------------->");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_address_add:
			// Opens the editor with no "address" extra, unlike gotoEditAddress, which passes the
			// address to be edited.
			Intent intent = new Intent(this, EditAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData(Object obj) {
		String type = (String) obj;
		getAddressList(type);
	}

	private void getAddressList(final String loadingType) {
		Log.e("devlog", "getAddressList：" + "getAddressList:");
		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
		// The page number is one past listview.getStart for this loading type; because pageSize is
		// Integer.MAX_VALUE, every address comes back in one page.
		int pageNum = listview.getStart(loadingType) + 1;
		params2.put("userId", Integer.valueOf(App.getUserId()));
		params2.put("pageNum", Integer.valueOf(pageNum));
		params2.put("pageSize", Integer.valueOf(Integer.MAX_VALUE));

		client.otherHttpRequest("http://supply.example/addressController.do?getAddressPageList", params2, new Response() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// A failed request passes a null list to the same notifyDataSetChange call used on
				// success.
				listview.notifyDataSetChange(loadingType, null, adapter, eptyLayout);
			}

			@Override
			public void onSuccess(Object object) {
				try {
					Log.e("devlog", "getAddressList ：" + object);
					List<SupplyAddress> list = JsonUtil.getList((String) object, "list",
							new TypeToken<List<SupplyAddress>>() {
							});
					listview.notifyDataSetChange(loadingType, list, adapter, eptyLayout);
					time = System.currentTimeMillis();
					Log.e("devlog", "getAddressList数据：" + list.size());
				} catch (JSONException e) {
					e.printStackTrace();
					listview.notifyDataSetChange(loadingType, null, adapter, eptyLayout);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set it triggers exactly one
		// reload.
		if (update_address) {
			update_address = false;
			initData("down");
		}
	}
}
