/*
 * Shows the merchant's settlement cards in a pull-to-refresh list and hands a tapped card back to
 * the activity that opened this screen. initView builds an empty adapter and wires the pull and
 * tap listeners. It then puts the EptyLayout into its loading state and calls initData(null) for
 * the first load. initData requests the card list and passes the parsed cards, with the caller's
 * tag, to listView.notifyDataSetChange along with the adapter and layout. A parse error or a
 * network failure sends the same tag to layout.showError instead. The title's select button opens
 * AddDebitCardActivity.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.DebitCardAdapter;
import com.brasavo.waimai_business.domain.Bank;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/***
 * bank账户界面
 */
@SuppressWarnings("unused")
public class DebitCardActivity extends BaseActivity implements BaseInitData,
		View.OnClickListener {

	/**
	 * Starts with an empty list; rows arrive only through notifyDataSetChange after each response.
	 */
	private DebitCardAdapter adapter;

	private EptyLayout layout;
	private MyPullToRefreshView listView;

	private BaseClient client = new BaseClient();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_select_tv:

			Intent intent = new Intent(this, AddDebitCardActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setLeftTxt("余额");
		setCenterTxt("我的结算卡");
		listView = (MyPullToRefreshView) findViewById(R.id.listview);

		adapter = new DebitCardAdapter(this, new ArrayList<Bank>());
		listView.addFooter();
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "down" tag travels unchanged through initData to notifyDataSetChange or
				// showError, so a pull refresh is reported apart from the first load, which passes
				// null.
				initData("down");
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.err.println("----->"+position);
				// List positions run one ahead of adapter indexes, so tapping position 1 reads
				// adapter item 0.
				Bank entity = adapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("bank",entity);
				// The caller receives result code 100 and must read the card from the "bank"
				// extra.
				setResult(100,intent);
				ActivityManager.finishActivity(DebitCardActivity.this);
			}
		});

		// Built only after the list view exists, because it is given listView to manage the
		// loading and error states.
		layout = new EptyLayout(this, listView, this);
		layout.showLoading();

		initData(null);
	}

	@Override
	public void initData(final Object obj) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getMyBankcardList");
		params.put("userId", App.getUserId());
		// start and num are fixed, so the first load and every pull refresh send the same request.
		params.put("start", 0);
		params.put("num", 2);

		client.httpRequest(this,
				"http://api.server.example/controller.do?execute", params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							// Reads the "obj" array of the response into Bank objects; any
							// exception here goes to the catch and shows the error state with the
							// same tag.
							List<Bank> entity = JsonUtil
									.getList(
											object.toString(),
											"obj",
											new TypeToken<List<Bank>>() {
											});

							listView.notifyDataSetChange(obj, entity, adapter,
									layout);

						} catch (Exception e) {
							e.printStackTrace();
							layout.showError(listView, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(listView, obj);
					}
				});
	}

	@Override
	public int getContentViewId() {
		return R.layout.debit_card_activity;
	}
}
