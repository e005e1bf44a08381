/*
 * Lists messages in the pass state, loaded page by page from the server into a pull-to-refresh
 * list. The adapter is built over items in onCreate and attached in onCreateView. onViewCreated
 * then creates the empty/error layout and starts the first load. initData sends the request with
 * the paging values the list view supplies. It hands the parsed rows, adapter and layout back to
 * the list view, or shows the error view on failure. Tapping a row opens SMSDetailActivity with
 * that message's time and content.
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

public class SendedSMSFragment extends BaseFragment implements
		BaseInitData {
	private EptyLayout layout;
	private BaseClient client;
	private List<SMSListItem> items;
	private SMSListAdapter sMSAdapter;
	private MyPullToRefreshView sendedListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new BaseClient();
		items = new ArrayList<SMSListItem>();
		// The adapter is built once over items, so rows shown later come from that same list
		// object.
		sMSAdapter = new SMSListAdapter(getActivity(), items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View sendedView = inflater.inflate(R.layout.fragment_smslist,
				container, false);
		sendedListView = (MyPullToRefreshView) sendedView
				.findViewById(R.id.sms_listview);
		sendedListView.setAdapter(sMSAdapter);
		sendedListView.addFooter();

		sendedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent sMSDetailIntent = new Intent(getActivity(),
						SMSDetailActivity.class);
				// Positions are offset by one: the first data row arrives as position 1 and maps
				// to items.get(0).
				sMSDetailIntent.putExtra("time",
						items.get(position - 1).getCreation_time());
				sMSDetailIntent.putExtra("content",
						items.get(position - 1).getContent());
				startActivity(sMSDetailIntent);
			}
		});
		sendedListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		// Reaching the last row is passed to ILstItemVisibleListener, built with this fragment as
		// its BaseInitData, along with the list view.
		sendedListView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(sendedListView);
			}
		});
		return sendedView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout wraps the list and holds this fragment, and it must exist before initData,
		// which uses it on every branch.
		layout = new EptyLayout(getActivity(), sendedListView, this);
		// Passes the text "null", not a null reference; it is not "down", so no loading view is
		// shown for this first load.
		initData("null");
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initData(final Object obj) {
		// obj is a mode tag passed unchanged to getStart, notifyDataSetChange and showError; here
		// only "down" is checked, to show the loading view before the request.
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getNoteByState");
		params.put("state", "pass");
		params.put("start", sendedListView.getStart(obj));
		params.put("num", sendedListView.getNum());
		client.httpRequest(getActivity(), "http://backend.example/controller.do?execute", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject json = new JSONObject(object.toString());
							// The rows sit under arrayAjaxJson.getNoteByState; that object is
							// turned back into text for JsonUtil.getRootList to parse into
							// SMSListItem entries.
							JSONObject js = json.getJSONObject("arrayAjaxJson");
							String result = js.getJSONObject("getNoteByState")
									.toString();
							List<SMSListItem> listAdd = JsonUtil
									.getRootList(result,
											new TypeToken<List<SMSListItem>>() {
											});
							// Gives the new rows, adapter and layout to the list view, which
							// applies them according to the obj mode.
							sendedListView.notifyDataSetChange(obj, listAdd,
									sMSAdapter, layout);
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply is shown the same way as a network failure.
							layout.showError(sendedListView, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						layout.showError(sendedListView, obj);
					}
				});
	}
}
