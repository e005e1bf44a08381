/*
 * Lists the chain's stores page by page from the server and lets the user switch the current one.
 * onCreate builds the pull-to-refresh list and loads the first page. A pull down resets the start
 * and reloads, reaching the last row hands paging to ILstItemVisibleListener, and each response
 * goes to MyPullToRefreshView.notifyDataSetChange with the op that started it. A row click passes
 * the store to changeBussiness, which updates App.user's merchant id, saves it, raises
 * App.dataIsChange and finishes with the chosen id. The adapter marks the head store by comparing
 * ids with the saved headMerchantId, and the current store by comparing with App.getMerchantId.
 */
package com.brasavo.waimai_business.chain_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.bean.UnineBussinessBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 切换店铺: the stores of the chain (head store first). Picking one makes it the store the app
 * works on (App.user's merchantId, saved with the login) and returns RESULT_OK.
 */
public class UnineBussinessListActivity extends BaseActivity implements BaseInitData {

	/**
	 * This client sends the store-list request; one instance serves every page load.
	 */
	private BaseClient shopListBc = new BaseClient();
	private MyPullToRefreshView unine_bussiness_list;
	/**
	 * The empty, loading and error view bound to the list. initData shows it loading on a "down"
	 * load and in the error state on any failure.
	 */
	private EptyLayout layout;
	/**
	 * The adapter starts empty; rows arrive only through notifyDataSetChange in initData's success
	 * callback.
	 */
	private UnineBussinessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_unine_bussiness_list);
		initView();
		// The first load uses op "down", the same as a pull-to-refresh, so the loading view
		// appears.
		initData("down");
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("切换店铺");

		unine_bussiness_list = (MyPullToRefreshView) findViewById(R.id.unine_bussiness_list);
		adapter = new UnineBussinessAdapter(this, new ArrayList<UnineBussinessBean>());
		layout = new EptyLayout(this, unine_bussiness_list, this);
		unine_bussiness_list.setAdapter(adapter);
		unine_bussiness_list.addFooter();
		unine_bussiness_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the start makes the following "down" request begin from the first page
				// again.
				unine_bussiness_list.setStart(0);
				initData("down");
			}
		});
		unine_bussiness_list.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				// Fetching the next page when the bottom is reached is handed to
				// onLastItemVisible2 with this list.
				super.onLastItemVisible2(unine_bussiness_list);
			}
		});
		unine_bussiness_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition skips the list's header and footer rows (they give null).
				Object item = parent.getItemAtPosition(position);
				if (item instanceof UnineBussinessBean) {
					changeBussiness((UnineBussinessBean) item);
				}
			}
		});
	}

	@Override
	public void initData(final Object op) {
		// Only a "down" load shows the loading view; null or any other op skips it.
		if (op != null && op.toString().equals("down"))
			layout.showLoading();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The page number sent is the list's start for this op plus one.
		params.put("page", Integer.valueOf(unine_bussiness_list.getStart(op) + 1));
		// The page size comes from the list's getNum.
		params.put("rows", Integer.valueOf(unine_bussiness_list.getNum()));
		// Stores are requested for the head store's merchant id, not the current one, so the same
		// chain is listed whichever store is active.
		params.put("merchantId", App.getData("headMerchantId"));
		shopListBc.httpRequest(this, HttpRequest.HttpMethod.POST,
				"http://api.shop.example/merchantMultiAccoController.do?getALLStoresAccount", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							// JsonUtil.getRootList parses the response into store beans; a
							// JSONException shows the error state with the same op.
							List<UnineBussinessBean> listAdd = JsonUtil.getRootList((String) object,
									new TypeToken<List<UnineBussinessBean>>() {
									});
							unine_bussiness_list.notifyDataSetChange(op, listAdd, adapter, layout);
						} catch (JSONException e) {
							layout.showError(unine_bussiness_list, op);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// A network failure takes the same error path as a parse failure.
						layout.showError(unine_bussiness_list, op);
					}
				});
	}

	/**
	 * Makes the chosen store the current one and closes with RESULT_OK.
	 */
	private void changeBussiness(UnineBussinessBean bean) {
		int merchantId;
		try {
			// The bean's id is a string. If it is not a whole number, the method returns without
			// changing anything or closing the screen.
			merchantId = Integer.parseInt(bean.getId());
		} catch (NumberFormatException e) {
			return;
		}
		// The store is saved only when a user is logged in and the id differs. Picking the current
		// store skips the save but still closes with RESULT_OK.
		if (App.user != null && merchantId != App.getMerchantId()) {
			App.user.setMerchantId(merchantId);
			// App.user is written back under the key "user_a", so the stored login carries the new
			// merchant id.
			AppDataUtil.saveData("user_a", App.user);
			// Raised so that code reading App.dataIsChange can tell the merchant has changed.
			App.dataIsChange = true;
		}
		// The result carries the id as the original string, e.g. "25", not the parsed int.
		setResult(RESULT_OK, new Intent().putExtra("merchantId", bean.getId()));
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	/** Rows: store name (总店/分店), address, and a mark on the current store. */
	private static class UnineBussinessAdapter extends BaseGenericAdapter<UnineBussinessBean> {

		UnineBussinessAdapter(Context context, List<UnineBussinessBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// No holder is kept, so the three views are looked up on every call, whether the
				// row is recycled or not.
				convertView = mInflater.inflate(R.layout.adapter_unine_bussiness_list_item_layout, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.unine_bussiness_item_name);
			TextView address = (TextView) convertView.findViewById(R.id.unine_bussiness_item_address);
			TextView current = (TextView) convertView.findViewById(R.id.unine_bussiness_item_current);
			UnineBussinessBean bean = list.get(position);
			// A store counts as the head store when its id string equals the saved headMerchantId;
			// a null id always counts as a branch.
			boolean head = bean.getId() != null && bean.getId().equals(App.getData("headMerchantId"));
			name.setText(bean.getTitle() + (head ? "(总店)" : "(分店)"));
			address.setText(bean.getAddress());
			// The current mark compares ids as strings: App.getMerchantId() is turned into text,
			// so 25 matches "25" but not "025".
			current.setVisibility(String.valueOf(App.getMerchantId()).equals(bean.getId())
					? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
