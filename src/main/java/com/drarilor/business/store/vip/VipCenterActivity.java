/*
 * Shows the merchant's member summary and links to three member screens. initView binds the views
 * and registers this activity as the click listener on three rows. It then calls loadData, which
 * posts the merchant id to the member-info endpoint and writes the returned count and balance into
 * two text views. onClick maps each row id to one of three activities: the member list, the
 * recharge records or the discount rule.
 */
package com.drarilor.business.store.vip;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG="VipCenterActivity";
	
	/**
	 * These are the three clickable rows, and their ids are the cases onClick switches on.
	 */
	private LinearLayout ll_vipFriends,ll_payNotes,ll_rule;
	private TextView tv_vipCount,tv_vipBalance;
	private BaseClient client;

    /**
     * 功能介绍：子类需要实现的抽象方法
     */
	@Override
	public int getContentViewId() {
		return R.layout.activity_vip_center;
	}

    /**
     * 功能介绍：点击事件逻辑处理函数
     * @param v
     */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_vipFriends:
			intent=new Intent(this, VipFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_payNotes:
			intent=new Intent(this, VipPayMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_rule:
			intent=new Intent(this, VipRuleActivity.class);
			startActivity(intent);
			break;
		}
	}


    /**
     * 功能介绍：初始化建立视图
     */
	@Override
	public void initView() {
		//沉浸式状态栏
		setTranslucentStatus();
		//设置标题
		setCenterTxt("会员中心");
		setLeftBack();
		setLeftTxt("店铺");
		// The client must exist before loadData, which runs at the end of this method.
		client=new BaseClient();
		
		ll_vipFriends=(LinearLayout) findViewById(R.id.ll_vipFriends);
		ll_payNotes=(LinearLayout) findViewById(R.id.ll_payNotes);
		ll_rule=(LinearLayout) findViewById(R.id.ll_rule);
		
		tv_vipCount=(TextView) findViewById(R.id.tv_vipCount);
		tv_vipBalance=(TextView) findViewById(R.id.tv_vipBalance);

        //初始化子视图监听器
		initListener();

        //加载数据
		loadData();
	}

	public void initListener() {
		ll_vipFriends.setOnClickListener(this);
		ll_payNotes.setOnClickListener(this);
		ll_rule.setOnClickListener(this);
	}
	
	private void loadData() {
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		// The request is asynchronous, so the two text views keep their layout values until
		// onSuccess fills them.
		client.httpRequest(this, "http://merchant.example/ci/merchantMemberController.do?getMemberInfo", params, new Response(){

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject root_obj=new JSONObject(object.toString());
					// The payload sits under "obj", and a missing key throws JSONException, which
					// the catch turns into a failure toast.
					JSONObject ele_obj=(JSONObject) root_obj.get("obj");
					Log.d(TAG, ele_obj.toString());
					// Units are appended to the raw strings, so quantity "12" and money "350.00"
					// show as "12人" and "350.00元".
					tv_vipCount.setText(ele_obj.getString("quantity")+"人");
					tv_vipBalance.setText(ele_obj.getString("money")+"元");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(VipCenterActivity.this, "会员信息加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			// A network failure leaves the views unchanged and shows no message.
			@Override
			public void onFailure(HttpException exception, String strMsg) {
			}
		});
	}


}
