/*
 * Lists the current user's withdrawal records in a paged pull-to-refresh list. onCreate sets up
 * the client, an adapter over an empty list and the views, then loads the first page with a null
 * marker. Pulling down resets start to 0 and reloads with "down", and reaching the last row asks
 * ILstItemVisibleListener for more. Each reply's "obj" array goes to the list view; an empty
 * result shows the empty view only if no record has loaded yet.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.CashRecordAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.DrawalsRecords;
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

import org.json.JSONException;

public class CashRecordActivity extends BaseActivity implements BaseInitData {
	private MyPullToRefreshView listView;
	private CashRecordAdapter mAdapter;
	/**
	 * Stays true until some response returns at least one record, and decides whether an empty
	 * page shows the empty view.
	 */
	private boolean isFirstLoading = true;
	private BaseClient client;
	EptyLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new BaseClient();
		setTranslucentStatus();
		setContentView(R.layout.listview);
		
		listView = (MyPullToRefreshView) findViewById(R.id.listView);
		
		List<DrawalsRecords> list = new ArrayList<DrawalsRecords>();
		mAdapter = new CashRecordAdapter(this, list);
		listView.setAdapter(mAdapter);
		initView();
		// Called after initView because the response callbacks use layout, which initView creates.
		initData(null);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void initView() {
		setLeftBtn("提现记录");
		listView.addFooter();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Start goes back to 0 before reloading, so the refresh asks for the first records
				// again.
				listView.setStart(0);
				initData("down");
			}
		});

		listView
				.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

					@Override
					public void onLastItemVisible() {
						super.onLastItemVisible(listView);
					}
				});

		layout = new EptyLayout(this, listView,this);
		// The loading view is shown once, here; the pull-down path does not call it again.
		layout.showLoading();
	}

	@Override
	public void initData(Object obj) {

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getwithdrawalsByUserId");
		params.put("userId", App.getUserId());
		// Both start and num come from the list view, and start is computed from the obj marker.
		params.put("start", listView.getStart(obj));
		params.put("num", listView.getNum());
		client.httpRequest(this,
				"http://api.example/controller.do?execute", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						Log.i("object", object.toString());
						try {
							List<DrawalsRecords> listAdd = JsonUtil.getList(
									object.toString(), "obj",
									new TypeToken<List<DrawalsRecords>>() {
									});
							// A null or empty page after records have loaded leaves the list as it
							// is. Example: if the first reply has 0 rows, the empty view is shown;
							// if the first has 10 and a later one has 0, nothing changes.
							if (listAdd != null && !listAdd.isEmpty()) {
								isFirstLoading = false;
								listView.notifyDataSetChange(obj, listAdd,
										mAdapter, layout);
							} else if (isFirstLoading) {
								layout.showEmpty();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse failures and network failures end in the same error view, with
							// obj passed along.
							layout.showError(listView, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(listView, obj);
					}
				});
	}
}
