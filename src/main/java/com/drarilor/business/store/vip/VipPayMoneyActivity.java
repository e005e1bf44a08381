/*
 * Shows the merchant's member recharge records with a paged pull-to-refresh flow. initView wires
 * VipPayMoneyAdapter, the empty-state layout and the refresh and last-item listeners. It then
 * loads with the "down" tag, so the loading view appears at once. initData posts the merchant id,
 * page and rows to the recharge-records endpoint and parses the reply as VipPeopleBean items. It
 * passes those items with the tag to the list view, and any failure goes to the layout's error
 * state.
 */
package com.drarilor.business.store.vip;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.VipPeopleBean;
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

public class VipPayMoneyActivity extends BaseActivity implements BaseInitData {

	private BaseClient client;
	private MyPullToRefreshView listView;
	private VipPayMoneyAdapter adapter;
	/**
	 * Handed to the adapter; parsed records arrive through notifyDataSetChange rather than direct
	 * writes here.
	 */
	private List<String> all_list=new ArrayList<String>();
	private EptyLayout layout;

    /**
     * 功能介绍：子类需要实现的抽象函数
     */
	@Override
	public int getContentViewId() {
		return R.layout.activity_vip_pay_money;
	}

    /**
     * 功能介绍：初始化建立视图
     */
	@Override
	public void initView() {
		//沉浸式状态栏
		setTranslucentStatus();
		//设置标题
		setCenterTxt("会员充值记录");
		setLeftBack();
		setLeftTxt("会员中心");

        //初始化网络框架
		client=new BaseClient();

        //初始化内部控件
		listView=(MyPullToRefreshView) findViewById(R.id.listview);
		adapter=new VipPayMoneyAdapter(this, all_list);
		// The layout is built after the adapter here; both need only listView to exist.
		layout=new EptyLayout(this, listView, this);

        //设置适配器
		listView.setAdapter(adapter);
		//添加Footer视图
		listView.addFooter();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes a pull-down request page 0.
				listView.setStart(0);
				initData("down");
			}
		});
		listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){
		    public void onLastItemVisible() {
                super.onLastItemVisible(listView);
            }
        });

		// Unlike the member list, the first load passes "down", which shows the loading view.
		initData("down");
	}

	@Override
	public void initData(Object obj) {
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
		}
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		// The page value is whatever getStart returns for this tag, which is 0 after a refresh.
		if(listView.getStart(obj)==0){
			params.put("page", 0);
		}else{
			params.put("page", listView.getStart(obj));
		}
		params.put("rows", listView.getNum());
		client.httpRequest(this, "http://merchant.example/ci/merchantMemberController.do?getMemberChargeMoneyRecords", params, new Response(){

			@Override
			public void onSuccess(Object object) {
				try {
					// Records are parsed as VipPeopleBean, the type VipPayMoneyAdapter casts each
					// element to in getView.
					List<VipPeopleBean> list_add=JsonUtil.getRootList(
							(String) object,
							new TypeToken<List<VipPeopleBean>>(){});
					listView.notifyDataSetChange(obj, list_add, adapter, layout);
				} catch (Exception e) {
					// A parse or cast failure is handled the same way as onFailure.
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


}
