/*
 * Lists the head merchant's balance-transfer records, requesting them page by page from the
 * server. A "down" load shows the loading state and starts from the first page, either on open or
 * on pull-to-refresh. Reaching the last row asks ILstItemVisibleListener to load the next page.
 * Each reply is parsed into TransIntoRecordBean items and handed to
 * MyPullToRefreshView.notifyDataSetChange. That call merges them into the adapter and updates the
 * EptyLayout state.
 */
package com.brasavo.waimai_business.chain_business;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.bean.TransIntoRecordBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DateUtil;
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

public class TransIntoRecordActivity extends BaseActivity implements BaseInitData{

	private TextView trans_itno_record_to_date;
	private MyPullToRefreshView trans_itno_record_mptrv;
	private BaseClient shopListBc = new BaseClient();
	private ArrayList<TransIntoRecordBean> shopList = new ArrayList<TransIntoRecordBean>();
	private TransIntoRecordAdapter aara;
	private EptyLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		// The content view is set here, before initView, because initView looks up views in that
		// layout.
		setContentView(R.layout.activity_trans_into_record);
		initView();
		setListener();
		initData("down");
	}

	private void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("转入记录");
		trans_itno_record_to_date = (TextView) findViewById(R.id.trans_itno_record_to_date);
		trans_itno_record_to_date.setText("截止日期："+DateUtil.getNowData());
		trans_itno_record_mptrv = (MyPullToRefreshView) findViewById(R.id.trans_itno_record_mptrv);
		ArrayList<TransIntoRecordBean> list = new ArrayList<TransIntoRecordBean>();
		// The adapter starts empty, and rows only arrive through notifyDataSetChange after a
		// request returns.
		aara = new TransIntoRecordAdapter(TransIntoRecordActivity.this, list);
		// EptyLayout receives this activity as BaseInitData, so its error state can call initData
		// again.
		layout = new EptyLayout(this, trans_itno_record_mptrv, this);
		trans_itno_record_mptrv.setAdapter(aara);
		trans_itno_record_mptrv.addFooter();
		trans_itno_record_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh resets the start position to 0 before a "down" load, so the
				// first page is requested again.
				trans_itno_record_mptrv.setStart(0);
				initData("down");
			}
		});
		// 加载更多
		trans_itno_record_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible(){
				super.onLastItemVisible2(trans_itno_record_mptrv);
			}
		});
	}

	@Override
	public void initData(Object op) {
		// Only a "down" load shows the full loading state, while loads of further pages keep the
		// current rows visible.
		if (op != null && op.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The server's page number is one more than the start value the list reports for this op,
		// so a start of 0 requests page 1.
		params.put("page", trans_itno_record_mptrv.getStart(op) + 1);
		params.put("rows", trans_itno_record_mptrv.getNum());
		params.put("merchantId", App.getData("headMerchantId"));
		shopListBc.httpRequest(this, HttpRequest.HttpMethod.POST, "http://api.example/merchantMultiAccoController.do?getMerchantCashflow", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				// Passes op through so that notifyDataSetChange can tell a refresh from a
				// load-more.
				ResolveData(op,object);
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(trans_itno_record_mptrv,op);
			}
		});
	}
	
	private void ResolveData(Object op,Object object){
		try {
			// The reply is cast to String and its root list is parsed with a Gson TypeToken. A
			// JSONException shows the error state for this op instead of updating the list.
			List<TransIntoRecordBean> listAdd = JsonUtil.getRootList((String) object,new TypeToken<List<TransIntoRecordBean>>(){});
			trans_itno_record_mptrv.notifyDataSetChange(op, listAdd, aara, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(trans_itno_record_mptrv,op);
		}
	}
}
