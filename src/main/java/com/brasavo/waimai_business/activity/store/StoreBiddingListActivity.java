/*
 * Shows a paged, pull-to-refresh list of merchants, with the merchant's own bidding amount taken
 * from App.user. Pulling down resets the start to 0 and reloads with "down". Reaching the last
 * item goes through ILstItemVisibleListener. initData sends the page's start and row count, then
 * passes the parsed page to the list view together with EptyLayout, which shows the loading or
 * error state. The title button opens StoreBiddingActivity, and onResume refreshes the amount
 * after returning.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.BiddingListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.IndexStore;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class StoreBiddingListActivity extends BaseActivity implements
		BaseInitData {

	private BaseClient client;
	/**
	 * Replaced in onSuccess by each newly parsed page, which is then passed to notifyDataSetChange
	 * together with the adapter.
	 */
	private List<IndexStore> list;
	private MyPullToRefreshView listview;
	private BiddingListAdapter adapter;
	private TextView my_bidding_money;
	private EptyLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_bidding_list);
		setRightBtn("我要竞价",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreBiddingListActivity.this,StoreBiddingActivity.class));
			}
		});
		setLeftBtn("竞价列表");
		initView();
		// Runs after initView, which assigns listview.
		listview.addFooter();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the start first so the next request asks for the first page again.
				listview.setStart(0);
				initData("down");
			}
		});
		listview.setOnLastItemVisibleListener(new ILstItemVisibleListener(
				this) {
			@Override
			public void onLastItemVisible() {
				// Passes the list view to the base listener, which was built with this activity as
				// its BaseInitData.
				super.onLastItemVisible(listview);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the amount StoreBiddingActivity stored in App.user after a successful bid.
		my_bidding_money.setText(App.user.getBidding_money()+"");
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		my_bidding_money=(TextView)findViewById(R.id.my_bidding_money);
		listview = (MyPullToRefreshView) findViewById(R.id.bidding_listview);
		list=new ArrayList<IndexStore>();
		adapter=new BiddingListAdapter(this,list);
		listview.setAdapter(adapter);
		client = new BaseClient();
		// Given this activity as its BaseInitData, together with the list view it covers.
		layout=new EptyLayout(this, listview, this);
		// Shows the loading state before the first request.
		layout.showLoading();
		// The first load passes null, which differs from the "down" used by pull-to-refresh.
		initData(null);
	}

	@Override
	public void initData(final Object obj) {
		my_bidding_money.setText(App.user.getBidding_money()+"");
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("pt", "22,22");
		params.put("sortType", "geodist() asc");
		// The start comes from the list view and depends on whether obj is null, "down", or a
		// paging call.
		params.put("start", listview.getStart(obj));
		params.put("rows", listview.getNum());
		client.httpRequest(this, "http://shop-api.example/ci/partnerSoloController.do?getMerchantList", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							// The TypeToken keeps List<IndexStore> as the target type when Gson
							// parses the reply.
							list = JsonUtil.getCustomObj(object.toString(),
									new TypeToken<List<IndexStore>>() {
									});
							listview.notifyDataSetChange(obj, list, adapter,layout);
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error shows the same error state, with the same obj, as a
							// network failure.
							layout.showError(listview, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(listview, obj);
					}
				});
	}

}
