/*
 * Lets the merchant view and save the member discount rule. initView adds a "保存" title action
 * routed to onClick, then calls getData. getData fetches the current rule, keeps min_recharge in
 * the money field and fills the discount box. Saving runs onClick, then checkInfo, then confirm. A
 * non-empty trimmed discount is posted with the stored money, merchant id and user id, and the
 * screen closes when the server reports success.
 */
package com.drarilor.business.store.vip;

import android.view.View;
import android.widget.EditText;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员折扣规则设置类
 */
public class VipRuleActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set only from getData's response and sent back unchanged by confirm; the screen has no field
	 * for editing it.
	 */
	private String money;
	private String discount;
	private EditText et_discount;
	private BaseClient client;

    /**
     * 功能介绍：子类需要实现的抽象函数
     */
	@Override
	public int getContentViewId() {
		return R.layout.activity_vip_rule;
	}


    /**
     * 功能介绍：点击事件逻辑处理函数
     * @param v
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's right button is handled; other ids fall to the empty default.
		case R.id.title_right:
			checkInfo();
			break;
		default:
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
		setCenterTxt("设置会员规则");
		setLeftBack();
		setLeftTxt("会员中心");
		setRightTxt("保存");
		setRightListener(this);
		client=new BaseClient();
		et_discount=(EditText) findViewById(R.id.et_discount);

        //加载数据
		getData();
	}
	
	/**
	 * 功能：检查数据是否正确以及时候提交完成
	 */
	public void checkInfo(){
		// The text is trimmed, so input of only spaces becomes "" and shows the empty-discount
		// toast.
		discount=et_discount.getText().toString().trim();
		if(discount.length()>0){
			confirm(money,discount);
		}else{
			ToastUtil.showToast(this, "折扣不能为空!");
		}
	}
	
	/**
	 * 功能：提交数据设置活动规则
	 * @param money
	 * @param discount
	 */
	private void confirm(String money,String discount){
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("userId", App.user.getUserId());
		params.put("money", money);
		params.put("discount", discount);
		client.httpRequest(this, "http://merchant.example/ci/merchantMemberController.do?createOrUpdateMemberRule", params, new Response(){

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj=new JSONObject(object.toString());
					// optBoolean yields false when "success" is missing, so such a reply shows the
					// message instead of closing.
					if(obj.optBoolean("success")){
						finish();
					}else{
						// A missing "msg" throws JSONException here, and the catch only prints the
						// stack trace.
						ToastUtil.showDebug(VipRuleActivity.this, obj.get("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
			}
		});
	}
	
	/**
	 * 功能：获取原设置的折扣规则
	 */
	public void getData(){
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://merchant.example/ci/merchantMemberController.do?getMemberRule", params, new Response(){

			@Override
			public void onSuccess(Object object) {
				JSONObject obj;
				try {
					obj = new JSONObject(object.toString());
					// getJSONObject throws if "obj" is absent or not an object, in which case
					// neither money nor the text field changes.
					JSONObject ele=obj.getJSONObject("obj");
					money=ele.getString("min_recharge");
					et_discount.setText(ele.getString("merchant_discount"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
			}
		});
	}
}
