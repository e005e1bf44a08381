/*
 * Lists a merchant's supermarket cashiers with pull-to-refresh and load-more, and opens the add or
 * edit screen for them. Data is loaded in onResume rather than initView, so the list is fetched
 * again each time the screen returns to the foreground, including after the add or edit screen
 * closes. initData posts the merchant id and paging values, resultData turns the response's
 * results array into SalerBean objects, and a row tap passes the chosen bean to
 * AddOrEditSalerActivity.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperMarcketSalerManageActivity extends BaseActivity implements BaseInitData,  AdapterView.OnItemClickListener, View.OnClickListener {

	private Button new_add_saler_bu;
	private SaleListAdapter sla;
	private BaseClient salersBc = new BaseClient();
	private MyPullToRefreshView sale_magag_mptrv;
	private EptyLayout layout;


	@Override
	protected void onResume() {
		super.onResume();
		initData("down");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// intoFlag 0 opens AddOrEditSalerActivity with no saler, for creating one; onItemClick
		// sends 1 together with the chosen bean.
		case R.id.new_add_saler_bu:
			startActivity(new Intent(this, AddOrEditSalerActivity.class).putExtra("intoFlag", 0));
			break;
		// title_right is the right title text that setRightListener attaches to this listener;
		// tapping it opens the attendance record screen.
		case R.id.title_right:
			startActivity(new Intent(this, SalersWorkRecordActivity.class));
			break;
		}
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setLeftTxt("店铺");
		setCenterTxt("超市营业员管理");
		setRightTxt("记录");
		setRightListener(this);
		sale_magag_mptrv = (MyPullToRefreshView) findViewById(R.id.sale_magag_mptrv);
		sla = new SaleListAdapter(this, new ArrayList<SalerBean>());
		sale_magag_mptrv.setAdapter(sla);
		new_add_saler_bu = (Button) findViewById(R.id.new_add_saler_bu);
		new_add_saler_bu.setOnClickListener(this);
		layout = new EptyLayout(this, sale_magag_mptrv, this);
		sale_magag_mptrv.setAdapter(sla);
		sale_magag_mptrv.setOnItemClickListener(this);
		sale_magag_mptrv.addFooter();
		sale_magag_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				sale_magag_mptrv.setStart(0);
				initData("down");
			}
		});
		sale_magag_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(sale_magag_mptrv);
			}
		});

	}

	@Override
	public void initData(Object obj) {
		// Only a "down" load shows the loading state before the request is sent.
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("merchantId", App.getMerchantId());
		nrp.put("pageNo", sale_magag_mptrv.getStart(obj));
		// Here the page size comes from the list view's getNum rather than a fixed number, unlike
		// the attendance screen.
		nrp.put("pageSize", sale_magag_mptrv.getNum());
		salersBc.httpRequest(this, HttpRequest.HttpMethod.POST, "http://api.example/ci/cashierController.do?getCashiers", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				resultData(obj, object.toString());
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(sale_magag_mptrv, obj);
			}
		});

	}

	protected void resultData(Object obj, String string) {
		try {
			JSONObject json = new JSONObject(string);
			// Throws JSONException if the response has no "obj" object; the results array inside
			// it is then deserialized by Gson through the TypeToken into SalerBean objects.
			json = json.getJSONObject("obj");
			ArrayList<SalerBean> listAdd = JsonUtil.getList(json.toString(), "results", new TypeToken<ArrayList<SalerBean>>() {});

			sale_magag_mptrv.notifyDataSetChange(obj, listAdd, sla, layout);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, AddOrEditSalerActivity.class);
		Bundle bundle = new Bundle();
		// Subtracting one maps the clicked list position to the adapter list, so position 1 reads
		// the first saler; the cast requires SalerBean to be Serializable, otherwise a
		// ClassCastException is thrown.
		bundle.putSerializable("saler", (Serializable) sla.getList().get(position - 1));
		intent.putExtra("intoFlag", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_supermarket_saler_magage;
	}
}
