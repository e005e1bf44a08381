/*
 * Shows the head merchant's all-account screen: a cut-off date label and a pull-to-refresh list of
 * every store's balance, filled page by page from a POST request. initView must run before
 * initData, because initData reads paging values from the list view and reports through the
 * EptyLayout that initView builds. A pull-down resets the start to 0 and reloads with op "down",
 * and reaching the last item hands off to onLastItemVisible2 of ILstItemVisibleListener. Replies
 * are parsed into UnineBussinessBean objects and passed to the list view together with the adapter
 * and layout.
 */
package com.brasavo.waimai_business.chain_business;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.bean.UnineBussinessBean;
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

public class AllAccountRecordActivity extends BaseActivity implements
		BaseInitData {

	private TextView all_account_record_to_date;
	private BaseClient shopListBc = new BaseClient();
	private MyPullToRefreshView all_account_record_list;
	private EptyLayout layout;
	private AllAccountRecodeAdapter aara;
	private ArrayList<UnineBussinessBean> shopList = new ArrayList<UnineBussinessBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_all_account_record);
		initView();
		setListener();
		// initData relies on the list view and layout created in initView, so this order must
		// hold. The op "down" switches on the loading view.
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
		setCenterBtn("总账");

		all_account_record_to_date = (TextView) findViewById(R.id.all_account_record_to_date);
		// The date label is set once, at creation, from DateUtil.getNowData, and later reloads do
		// not update it.
		all_account_record_to_date.setText("截止"+DateUtil.getNowData());
		
		all_account_record_list = (MyPullToRefreshView) findViewById(R.id.all_account_record_list);
		// The adapter starts with an empty list, and data arrives through notifyDataSetChange in
		// ResolveData.
		ArrayList<UnineBussinessBean> list = new ArrayList<UnineBussinessBean>();
		aara = new AllAccountRecodeAdapter(this, list);
		layout = new EptyLayout(this, all_account_record_list,this);
		all_account_record_list.setAdapter(aara);
		all_account_record_list.addFooter();
		all_account_record_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Sets the paging start back to 0 before reloading, so a pull-down reload
						// begins from the start.
						all_account_record_list.setStart(0);
						initData("down");
					}
				});
		all_account_record_list.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(all_account_record_list);
			}
		});
	}

	@Override
	public void initData(final Object op) {
		// Only op "down" shows the loading view. Any other op, including null, loads without it.
		if (op != null && op.toString().equals("down")) 
			layout.showLoading();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// page is getStart(op) plus 1, so a start of 0 sends page 1. rows is the page size taken
		// from getNum.
		params.put("page",
				Integer.valueOf(all_account_record_list.getStart(op) + 1));
		params.put("rows", Integer.valueOf(all_account_record_list.getNum()));
		// merchantId is the stored headMerchantId, so the list covers the head merchant's stores.
		params.put("merchantId", App.getData("headMerchantId"));
		shopListBc.httpRequest(this, HttpRequest.HttpMethod.POST,
				"http://api.shop.example/merchantMultiAccoController.do?getALLStoresAccount", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						ResolveData(op, object);
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// When the request fails, the EptyLayout error state is shown for the
						// list, with op passed along.
						layout.showError(all_account_record_list, op);
					}
				});
	}

	private void ResolveData(final Object op, Object object) {
		try {
			// The reply body is cast to String and its root list is parsed into UnineBussinessBean
			// objects through the TypeToken. A JSONException leads to the same error view as a
			// network failure.
			List<UnineBussinessBean> listAdd = JsonUtil.getRootList(
					(String) object,
					new TypeToken<List<UnineBussinessBean>>() {
					});

			all_account_record_list.notifyDataSetChange(op, listAdd, aara,
					layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(all_account_record_list, op);
		}
	}

}
