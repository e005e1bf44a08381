/*
 * Shows past payout records in a paged pull-to-refresh list backed by TodayOutRecordListAdapter.
 * onCreate makes the adapter with an empty list, onCreateView attaches it and the refresh and
 * last-item listeners, and onViewCreated creates the empty layout before the first load. Each page
 * is fetched for the merchant, and every record is turned into a map of five fields for the
 * adapter. The Deal callbacks are empty.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.TodayOutRecordListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.Deal;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往日出账纪录
 * 
 */
public class HistoryOutRecordFragment extends BaseFragment implements
		BaseInitData, Deal {
	private MyPullToRefreshView out_record_mptrv;
	private TodayOutRecordListAdapter torla;
	private EptyLayout layout;
	private BaseClient client=new BaseClient();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter starts with no rows. Pages arrive later through notifyDataSetChange, and the
		// third argument 1 is passed through unchanged.
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
		torla=new TodayOutRecordListAdapter(getActivity(), list,1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_today_or_old_out_record_layout,null, false);
		out_record_mptrv=(MyPullToRefreshView) view.findViewById(R.id.out_record_mptrv);
		out_record_mptrv.setAdapter(torla);
		out_record_mptrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});
		out_record_mptrv.addFooter();
		// A pull-down resets the start to zero and reloads as a down request, which also shows the
		// loading state.
		out_record_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {out_record_mptrv.setStart(0);
				initData("down");
			}
		});
		
		out_record_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(out_record_mptrv);
			}
		});
		
		return view;
	}

	/**
	 * The empty layout must exist before initData runs, because initData calls layout.showLoading
	 * for down requests and its error path uses it too.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		layout=new EptyLayout(getActivity(),out_record_mptrv, this);
		initData("down");
	}

	@Override
	public void onClick(View v) {
		
		
	}

	/**
	 * Only a down request shows the loading overlay, so loads triggered from the last visible item
	 * keep the list on screen. The page number is the start for op plus one, and the page size
	 * comes from the list view. Any exception thrown while handling a reply is printed and
	 * otherwise ignored.
	 */
	@Override
	public void initData(final Object op) {
		if (op!=null&&op.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId",App.getMerchantId());
		params.put("pageNum",out_record_mptrv.getStart(op)+1);
		params.put("pageSize",out_record_mptrv.getNum());
		client.httpRequest(getActivity(), "http://api.example/flowController.do?selectFlowPayList", params ,new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					resultData(op,object);
				} catch (Exception e) {
					e.printStackTrace();
				}       
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(out_record_mptrv, op);
			}
		});
		
	}

	@Override
	public void onSuccess(Object object, int pos, boolean remove) {}
	
	/**
	 * Copies date, crowdsourcing, refund, timeId and sum from each record into a map. get throws
	 * when a key is missing, and then the whole page shows the error state instead of a partial
	 * list.
	 */
	protected void resultData(Object op,Object object) {
		JSONObject jsonObj;
		JSONArray objArray;
		ArrayList<HashMap<String, Object>> listAdd=new ArrayList<HashMap<String,Object>>();
		try {
			jsonObj=new JSONObject(object.toString());
			objArray=jsonObj.getJSONArray("obj");
			for (int i = 0; i < objArray.length(); i++) {
				HashMap<String, Object> hm=new HashMap<String, Object>();
				JSONObject jsonObj2=objArray.getJSONObject(i);
				hm.put("date", jsonObj2.get("date"));
				hm.put("crowdsourcing", jsonObj2.get("crowdsourcing"));
				hm.put("refund", jsonObj2.get("refund"));
				hm.put("timeId", jsonObj2.get("timeId"));
				hm.put("sum", jsonObj2.get("sum"));   //金额
				listAdd.add(hm);
			}
			out_record_mptrv.notifyDataSetChange(op, listAdd, torla, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(out_record_mptrv, op);
		}
	}
	
	@Override
	public void onFail(HttpException exception, String strMsg) {}

}
