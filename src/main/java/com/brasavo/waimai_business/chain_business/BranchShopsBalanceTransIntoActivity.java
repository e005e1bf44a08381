/*
 * Lists the head merchant's branch stores with their balances, lets the user tick several of them,
 * and passes the ticked ones to BranchShopsBalanceTransIntoDetailActivity as a serializable list.
 * The list is reloaded from a POST request on every onResume and on pull-down, and further pages
 * are requested through the last-item listener. Each row's selection is stored in its
 * UnineBussinessBean. The select-all box writes it into every bean, while the adapter writes
 * single ticks and calls back through the static setAllSelectCheckState to keep select-all in
 * step. That static CheckBox field is shared with the adapter and is cleared in onDestroy.
 */
package com.brasavo.waimai_business.chain_business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.bean.UnineBussinessBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BranchShopsBalanceTransIntoActivity extends BaseActivity implements
		BaseInitData {
	/**
	 * 点击转入下一步到 选中的转入
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE = 2;
	
	/**
	 * Static so the adapter can reach it through setAllSelectCheckState without a reference to
	 * this activity. It holds the checkbox of whichever instance ran initView most recently.
	 */
	private static CheckBox all_orther_shop_balance_trans_into_all_check;
	private TextView check_trans_into_record;
	private MyPullToRefreshView all_orther_shop_balance_trans_into_list;
	private Button all_orther_shop_balance_trans_into_next;
	private BranchShopsBalanceTransIntoAdapter aosbtia;
	private BaseClient shopListBc = new BaseClient();
	private ArrayList<UnineBussinessBean> shopList = new ArrayList<UnineBussinessBean>();
	private EptyLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();// 侵入式状态栏
		// initView also sets the content view, so it must run before setListener, which uses the
		// views that initView finds.
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list with op "down" each time the
		// screen returns to the front, for example after the detail or record screen closes.
		initData("down");
	}

	private void testData() {
		ArrayList<UnineBussinessBean> testList = new ArrayList<UnineBussinessBean>();
		for (int i = 0; i < 50; i++) {
			testList.add(new UnineBussinessBean(i, "店铺地址" + i, i, "店铺名称" + i));
		}
		all_orther_shop_balance_trans_into_list.notifyDataSetChange("down",
				testList, aosbtia, layout);
	}

	private void setListener() {
		check_trans_into_record.setOnClickListener(this);
		all_orther_shop_balance_trans_into_next.setOnClickListener(this);

		all_orther_shop_balance_trans_into_all_check
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// isChecked is read inside the click listener, after the box has already
						// toggled, so the new state is applied to every item.
						changeAllSelectState(all_orther_shop_balance_trans_into_all_check
								.isChecked());
					}
				});
	}

	/**
	 * Writes the state into every bean of the adapter's own list, sets that list back and redraws.
	 * getList must return an ArrayList for the cast to hold, and an empty list only triggers a
	 * redraw.
	 */
	private void changeAllSelectState(boolean selectState) {
		ArrayList<UnineBussinessBean> oldList = (ArrayList<UnineBussinessBean>) aosbtia
				.getList();
		for (int i = 0; i < oldList.size(); i++) {
			oldList.get(i).setSelectState(selectState);
		}
		aosbtia.setList(oldList);
		aosbtia.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by identity: the record link opens TransIntoRecordActivity, and the
		// next button runs nextStap.
		if (v == check_trans_into_record) {
			startActivity(new Intent(this, TransIntoRecordActivity.class));
		} else if (v == all_orther_shop_balance_trans_into_next) {
			nextStap();
		}
	}

	/**
	 * Collects the beans whose select state is true, in list order. If none are ticked, a dialog
	 * asks the user to choose a shop and nothing is started. Otherwise the list is sent under the
	 * key transList to the detail screen, which is started for a result with REQUEST_CODE 1.
	 */
	private void nextStap() {
		ArrayList<UnineBussinessBean> AllList = (ArrayList<UnineBussinessBean>) aosbtia
				.getList();
		ArrayList<UnineBussinessBean> transList = new ArrayList<UnineBussinessBean>();
		for (int i = 0; i < AllList.size(); i++) {
			UnineBussinessBean ubb = AllList.get(i);
			if (ubb.getSelectState()) {
				transList.add(ubb);
			}
		}
		if (transList.size() == 0) {
			PublicDialogUitl.showDialog(this, "温馨提示", "请选择您要转入的店铺", null, "确定",
					null);
		}else {
			Intent intent = new Intent(this, BranchShopsBalanceTransIntoDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("transList", transList);
			intent.putExtras(b);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	/**
	 * Called by the adapter after a single tick changes. initView must have run first, because the
	 * field is null before it and after onDestroy.
	 */
	public static void setAllSelectCheckState(boolean selectState){
		all_orther_shop_balance_trans_into_all_check.setChecked(selectState);
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static only if it still points at this activity's own checkbox, so a
		// newer instance that has already replaced it keeps its reference.
		if (all_orther_shop_balance_trans_into_all_check == findViewById(R.id.all_orther_shop_balance_trans_into_all_check)) {
			all_orther_shop_balance_trans_into_all_check = null;
		}
		super.onDestroy();
	}
	@Override
	public void initView() {
		// The content view is set here rather than in onCreate, so the findViewById calls below
		// must come after it.
		setContentView(R.layout.activity_branch_shops_balance_trans_into);
		setLeftBtn("");
		setCenterBtn("分店余额转入");

		all_orther_shop_balance_trans_into_all_check = (CheckBox) findViewById(R.id.all_orther_shop_balance_trans_into_all_check);

		check_trans_into_record = (TextView) findViewById(R.id.check_trans_into_record);

		all_orther_shop_balance_trans_into_next = (Button) findViewById(R.id.all_orther_shop_balance_trans_into_next);

		all_orther_shop_balance_trans_into_list = (MyPullToRefreshView) findViewById(R.id.all_orther_shop_balance_trans_into_list);
		// The adapter starts empty, and rows arrive through ResolveData.
		ArrayList<UnineBussinessBean> list = new ArrayList<UnineBussinessBean>();
		aosbtia = new BranchShopsBalanceTransIntoAdapter(this, list);
		layout = new EptyLayout(this, all_orther_shop_balance_trans_into_list,
				this);
		all_orther_shop_balance_trans_into_list.setAdapter(aosbtia);
		all_orther_shop_balance_trans_into_list.addFooter();
		all_orther_shop_balance_trans_into_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Sets the start back to 0 so the pull-down reload begins from the start.
						all_orther_shop_balance_trans_into_list.setStart(0);
						initData("down");
					}
				});
		all_orther_shop_balance_trans_into_list
				.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
					@Override
					public void onLastItemVisible() {
						super.onLastItemVisible2(all_orther_shop_balance_trans_into_list);
					}
				});
	}

	@Override
	public void initData(final Object op) {
		// Only op "down" shows the loading view. Other ops, including null, load without it.
		if (op != null && op.toString().equals("down"))
			layout.showLoading();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// page is getStart(op) plus 1, so a start of 0 asks for page 1. rows is the page size from
		// getNum.
		params.put("page",
				Integer.valueOf(all_orther_shop_balance_trans_into_list.getStart(op) + 1));
		params.put("rows", Integer.valueOf(all_orther_shop_balance_trans_into_list.getNum()));
		// merchantId is the stored headMerchantId, so the request asks for the branch stores under
		// the head merchant.
		params.put("merchantId", App.getData("headMerchantId"));
		shopListBc.httpRequest(this, HttpRequest.HttpMethod.POST,
				"http://api.shop.example/merchantMultiAccoController.do?getBranchStores", params, new Response() {
					@Override
					public void onSuccess(Object object) {
						ResolveData(op, object);
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(all_orther_shop_balance_trans_into_list,
								op);
					}
				});
	}

	private void ResolveData(final Object op, Object object) {
		try {
			// The String reply is parsed into UnineBussinessBean objects. A JSONException shows
			// the same error view as a network failure.
			List<UnineBussinessBean> listAdd = JsonUtil.getRootList(
					(String) object,
					new TypeToken<List<UnineBussinessBean>>() {
					});

			all_orther_shop_balance_trans_into_list.notifyDataSetChange(op,
					listAdd, aosbtia, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(all_orther_shop_balance_trans_into_list, op);
		}
	}
}
