/*
 * Standalone screen with the same content as IncomeFragment: a pager over RequestFragment and
 * AccountFragment with the two income totals above, plus a back button that closes the activity.
 * onCreate sets the layout and then calls initView, which binds the views, fills the pager and
 * ends by calling initData to fetch the totals once. The totals are written only from the request
 * callbacks.
 */
package com.brasavo.waimai_business.activity.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.TopTabView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeMoneyActivity extends BaseActivity {
	private TopTabView tabView;
	private ArrayList<Fragment> fragments;
	private ArrayList<String> strings;
	private TextView tv_preAccount;
	private TextView tv_realAccount;
	private BaseClient client = new BaseClient();
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.fragment_income);
		// Must follow setContentView; before it, the findViewById calls in initView find nothing.
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		tabView = (TopTabView) findViewById(R.id.order_tab_viewpager);
		tv_preAccount = (TextView) findViewById(R.id.tv_preaccount);
		tv_realAccount = (TextView) findViewById(R.id.tv_realaccount);
		back = (ImageView) findViewById(R.id.back);

		// RequestFragment goes in first, and the labels below follow the same order, one per
		// fragment.
		fragments = new ArrayList<Fragment>();
		Fragment accountFragment = new AccountFragment();
		Fragment requestFragment = new RequestFragment();
		fragments.add(requestFragment);
		fragments.add(accountFragment);

		strings = new ArrayList<String>();
		strings.add("请求中");
		strings.add("已到账");

		// With only two pages, a limit of 2 keeps both fragments alive, so swiping does not
		// destroy their views and repeat their initial loads.
		tabView.getViewPager().setOffscreenPageLimit(2);
		tabView.setTabHeight(48);
		tabView.addItemsView(strings,fragments);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Totals load once per onCreate; this class has no other trigger for a reload.
		initData();
	}

	public void initData() {
		BaseClient.NetRequestParams requestParams = BaseClient.NetRequestParams
				.getNetRequestParams();
		requestParams.put("ids", "getMerchantIncome");
		requestParams.put("merchant_id", App.getMerchantId());
		client.httpRequest(IncomeMoneyActivity.this,"http://api.example/controller.do?execute",
				requestParams, new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							// Reads the first element of obj under getMerchantIncome; an empty obj
							// array throws JSONException and lands in the catch.
							String origin = new JSONObject(object.toString()).getJSONObject("arrayAjaxJson").getJSONObject("getMerchantIncome")
									.getJSONArray("obj").getJSONObject(0).optString("origin");
							String money = new JSONObject(object.toString()).getJSONObject("arrayAjaxJson").getJSONObject("getMerchantIncome")
									.getJSONArray("obj").getJSONObject(0).optString("money");
							// An absent key gives "" and a JSON null gives the text "null"; both
							// show as 0, e.g. origin null with money "8" displays ￥0 and ￥8.
							if (origin.equals("") || origin.equals("null")) {
								origin = "0";
							}
							if (money.equals("") || money.equals("null")) {
								money = "0";
							}
							Log.d("TAG", "Value of origin is ....." + origin + " money is ....." + money);
							tv_preAccount.setText("订单收入：￥"+origin);
							tv_realAccount.setText("实际收入：￥"+money);
						} catch (JSONException e) {
							// A parse error shows the currency sign with no amount, the same as
							// the failure callback.
							tv_preAccount.setText("订单收入：￥");
							tv_realAccount.setText("实际收入：￥");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
										  String strMsg) {
						tv_preAccount.setText("订单收入：￥");
						tv_realAccount.setText("实际收入：￥");
					}

				}
		);
	}
}
