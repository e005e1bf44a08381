/*
 * Shows a paged, pull-to-refresh list of SMS notes in the "audit" state; tapping a row opens
 * SMSDetailActivity with that note's creation time and content. The adapter and its backing list
 * are made in onCreate. The list view and its listeners are set up in onCreateView. The EptyLayout
 * and the first request come in onViewCreated, once the list view exists. initData asks the server
 * for one page using the list view's start and num, then passes the parsed notes back to the list
 * view, or switches the layout to its error view.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.SMSListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.SMSListItem;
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
import org.json.JSONObject;

public class CheckingSMSFragment extends BaseFragment implements BaseInitData {

	private static final String TAG = "CheckingSMSFragment";
	private MyPullToRefreshView checkingListView;
	private EptyLayout layout;
	private BaseClient client;
	private SMSListAdapter sMSAdapter;
	/**
	 * Backing list handed to the adapter; row taps look up their note here by position.
	 */
	private List<SMSListItem> items;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  client = new BaseClient();
		  items = new ArrayList<SMSListItem>();
			// Made before the view is inflated, so onCreateView can attach it to the list view
			// right away.
			sMSAdapter = new SMSListAdapter(getActivity(),items);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View checkingView = inflater.inflate(R.layout.fragment_smslist, container, false);
		 checkingListView = (MyPullToRefreshView) checkingView.findViewById(R.id.sms_listview);
		 checkingListView.setAdapter(sMSAdapter);
		 checkingListView.addFooter();
		 
			checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent sMSDetailIntent = new Intent(getActivity(), SMSDetailActivity.class);
					// Subtracting one maps list position 1 to items index 0, so position 0 is not
					// an item row; a tap there would request index -1.
					sMSDetailIntent.putExtra("time", items.get(position -1 ).getCreation_time());
					sMSDetailIntent.putExtra("content", items.get(position - 1).getContent());
					startActivity(sMSDetailIntent);
				}
			});
		 
		
		 checkingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				}
			});
		 
		 // Reaching the last visible row lets ILstItemVisibleListener, given this fragment and the
		 // list view, ask for the next page.
		 checkingListView
			.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

				@Override
				public void onLastItemVisible() {
					super.onLastItemVisible(checkingListView);
				}
			});
		
		return checkingView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs checkingListView, which exists only after onCreateView, and must exist before
		// initData because the loading and error paths use it.
		layout = new EptyLayout(getActivity(), checkingListView,this);
		
		// The marker is the string "null", not a null reference, and not "down", so the loading
		// view is not shown for this first request.
		initData("null");
	}

	@Override
	public void initData(Object obj) {
		// A "down" marker shows the loading view before the request; a null marker or any other
		// marker skips it.
		if (obj != null && obj.toString().equals("down"))
			layout.showLoading();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getNoteByState");
		params.put("state", "audit");
		params.put("start", checkingListView.getStart(obj));
		params.put("num", checkingListView.getNum());
		client.httpRequest(getActivity(), "http://api.example/controller.do?execute", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							// Notes are nested under arrayAjaxJson.getNoteByState; a missing key
							// throws JSONException and switches to the error view.
							JSONObject objj = jsonObject.getJSONObject("arrayAjaxJson");
							String obb = objj.getJSONObject("getNoteByState").toString();
							List<SMSListItem> listAdd = JsonUtil.getRootList(obb, new TypeToken<List<SMSListItem>>(){});
							// The page goes to the list view with the original marker, the adapter
							// and the layout, even when it is empty.
							checkingListView.notifyDataSetChange(obj, listAdd, sMSAdapter, layout);
						} catch (JSONException e) {
							e.printStackTrace();
							layout.showError(checkingListView, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// A network failure shows the same error view as a parse failure, with the
						// same marker passed along.
						layout.showError(checkingListView, obj);
					}
				});
	}
}
