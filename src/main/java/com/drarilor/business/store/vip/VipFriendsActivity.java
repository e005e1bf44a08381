/*
 * Lists the merchant's members in a pull-to-refresh list that loads page by page. initView wires
 * the adapter over all_list, an empty-state layout, a refresh listener and a last-item listener.
 * It then fetches the first page with a null tag. initData turns the tag into paging parameters
 * and posts them to the member-list endpoint. It hands the parsed beans, the same tag, the adapter
 * and the layout to the list view's notifyDataSetChange, which updates the visible state.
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

public class VipFriendsActivity extends BaseActivity implements BaseInitData{

	private MyPullToRefreshView listView;
	private VipFriendsAdapter adapter;
	/**
	 * Handed to the adapter at construction; fetched pages reach the screen through
	 * notifyDataSetChange, not through direct writes in this class.
	 */
	private List<VipPeopleBean> all_list=new ArrayList<VipPeopleBean>();
	private EptyLayout layout;
	private BaseClient client;

    /**
     * 功能介绍：子类需要实现的抽象函数
     */
	@Override
	public int getContentViewId() {
		return R.layout.layout_vip_friends;
	}


    /**
     * 功能介绍：初始化建立视图
     */
	@Override
	public void initView() {
		//沉浸式状态栏
		setTranslucentStatus();
		//设置标题
		setLeftBack();
		setLeftTxt("会员中心");
		setCenterTxt("会员列表");

        //初始化网络框架
		client=new BaseClient();

        //初始化实例
		listView=(MyPullToRefreshView) findViewById(R.id.listview);
		layout=new EptyLayout(this, listView, this);
		adapter=new VipFriendsAdapter(this, all_list);
		listView.setAdapter(adapter);
		listView.addFooter();

        //添加listview监听下拉刷新监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets the start offset to 0 before reloading, so the "down" request
				// asks for the first page.
				listView.setStart(0);
				initData("down");
			}
		});

        //设置加载更多事件监听器
		listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){
		    public void onLastItemVisible() {
                super.onLastItemVisible2(listView);
            }
        });
		// The first load passes null, so no loading view appears, unlike a pull-down refresh.
		initData(null);
	}
	
	
	@Override
	public void initData(Object obj) {
        //根据状态来决定显示那个布局
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
		}

		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());

        //参数的封装
		if(listView.getStart(obj)==0){
			params.put("page", 0);			
		}else{
			params.put("page", listView.getStart(obj));
		}
		// rows is the page size reported by the list view.
		params.put("rows", listView.getNum());
		client.httpRequest(this, "http://merchant.example/ci/merchantMemberController.do?getMemberList", params, new Response(){

			@Override
			public void onSuccess(Object object) {
				try {
					List<VipPeopleBean> list_add=JsonUtil.getRootList(
							(String) object, 
							new TypeToken<List<VipPeopleBean>>(){});
					// obj is captured from initData, so the result is applied in the same mode the
					// request started with.
					listView.notifyDataSetChange(obj, list_add, adapter, layout);
				} catch (Exception e) {
					// Any parse failure, including a response that is not a String at the cast,
					// shows the error state just as onFailure does.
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
