/*
 * Lets the user add a delivery address, or edit or delete an existing one, through BaseClient
 * requests. initView picks the mode from the intent's "address" extra and fills the form when
 * editing. It also registers listeners that keep the isDefault and sex strings in step with the
 * toggle and the radio group. A commit runs checkAddress, which validates the form, may require an
 * SMS code fetched earlier by getMobileCode, and builds both the request parameters and a
 * save_address copy. newAddress or updateAddress posts them, and addressOk handles the JSON reply;
 * the location picker's result fills the coordinates and address text.
 */
package com.drarilor.business.supply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.SupplyAddress;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.linearlayout_editAddress)
	View linearlayout_editAddress;
	@Bind(R.id.tglBtn_isDefaultAddress)
	ToggleButton tglBtn_isDefaultAddress;
	@Bind(R.id.user_address)
	TextView user_address;
	@Bind(R.id.user_name)
	EditText user_name;
	@Bind(R.id.user_phone)
	EditText user_phone;
	@Bind(R.id.user_phone_code)
	EditText user_phone_code;	
	@Bind(R.id.user_remark)
	EditText user_remark;
	@Bind(R.id.btn_commit) 
	Button btn_commit;
	@Bind(R.id.btn_code)
	Button btn_code;
	@Bind(R.id.btn_del)
	Button btn_del;
	@Bind(R.id.sex_group)
	RadioGroup sex_group;
	@Bind(R.id.man)
	RadioButton sex_man;
	@Bind(R.id.woman)
	RadioButton sex_woman;
	
	/**
	 * Sent as the isDefault parameter, "Y" or "N". The toggle's listener keeps it current, and
	 * initView sets it directly when loading a default address.
	 */
	String isDefault = "N";
	String sex = "0";	//0:男, 1:女
	/**
	 * Written on load and by the picker result; it is read only to fill user_address in
	 * onActivityResult.
	 */
	String address_name = null;
	/**
	 * The code the server returned for the last successful sendPhoneCode request. It is null until
	 * then, and checkAddress rejects any typed code while it is null.
	 */
	String mobile_code;
	/**
	 * Phone of the loaded address. It stays null when adding, which makes checkAddress always
	 * demand a verification code.
	 */
	String old_mobile;
	/**
	 * Coordinates are kept as strings, filled from the loaded address or the picker; checkAddress
	 * replaces blank values with "0.0".
	 */
	String longitude;
	String latitude;
	/**
	 * Holds the values of the last successful validation, so the payment flow can return the saved
	 * address with its new id.
	 */
	private SupplyAddress save_address = new SupplyAddress();
	
	boolean payJumpThis;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_edit_address;
	}
	
	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		
		// Only the presence of the extra matters; its value is not read.
		if(getIntent().getStringExtra("payto") != null)
			payJumpThis = true;
		
		// A non-null parcel means edit mode. The same field later decides between update and
		// create on commit.
		address = (SupplyAddress)getIntent().getParcelableExtra("address");
		if(address != null)
		{
			try
			{
				old_mobile = address.getReceiverMobile();
				user_name.setText(address.getReceiverName());
				user_phone.setText(address.getReceiverMobile());
				user_address.setText(address.getReceiverAddress());
				user_remark.setText(address.getReceiverDetailAddress());
				
				longitude = address.getLongitude();
				latitude = address.getLatitude();
				address_name = address.getReceiverDetailAddress();
				
				setCenterTxt("修改地址");
				
				//是否为默认地址 Y:是  N:否
				if(address.getIsDefault() != null && "Y".equals(address.getIsDefault()))
				{
					//不能删除
					btn_del.setVisibility(View.GONE);
					tglBtn_isDefaultAddress.setChecked(true);
					// Set by hand because the toggle's change listener is registered further down,
					// so the setChecked above does not reach it.
					isDefault = "Y";
				}
				else
				{
					//非默认地址
					btn_del.setText("删除");
					// Only a non-default address gets this listener, so delAddress can only be
					// reached for those.
					btn_del.setOnClickListener(this);
					tglBtn_isDefaultAddress.setChecked(false);
				}
				
				//默认是男，如果是女从跟随
				if(address.getReceiverSex() != null)
				{
					if(address.getReceiverSex().equals("0"))
					{
						// The radio group listener is not attached yet, so sex is set by hand. Any
						// value other than "0" counts as "1", and a null sex leaves "0" without
						// checking a button here.
						sex = "0";
						sex_man.setChecked(true);
					}
					else
					{
						sex = "1";
						sex_woman.setChecked(true);
					}
					Log.e("devlog","getReceiverSex sex="+sex);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			btn_del.setVisibility(View.GONE);
			setCenterTxt("新增地址");
		}
		
		linearlayout_editAddress.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		
		// Registered after the form is filled, so only later user changes reach it.
		tglBtn_isDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if(isChecked) {
					isDefault = "Y";
				} else {
					isDefault = "N";
				}
			}
		});
		
		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as -1 when the group is cleared, leaves sex unchanged.
				switch(checkedId)
				{
					case R.id.man:
						sex="0";
					break;
					case R.id.woman:
						sex="1";
					break;
					}
				Log.e("devlog","sex="+sex);
				}
		});
		
		btn_code.setOnClickListener(this);
		
		client = new BaseClient();
	}
	
	@Override
	public void onClick(View v) {
		int click_id = v.getId();
		switch (click_id) {
		case R.id.btn_code:
			getMobileCode();
			break;
		case R.id.linearlayout_editAddress:
			Intent intent = new Intent(EditAddressActivity.this, BaiduAddressActivity.class);
			// This is the only request started here. onActivityResult does not check the request
			// code and reacts to any RESULT_OK.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_del:
			delAddress();
			break;
		case R.id.btn_commit:
			
			Log.e("devlog","----->btn_commit "+address);
			// No loaded address means create; otherwise the loaded record is updated.
			if(address == null)
				newAddress();
			else
				updateAddress();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a toast for the first failing check and returns null, or returns filled parameters.
	 * Checks run in order: name, phone, address text, detail text, then the SMS code. A code is
	 * needed when adding, or when editing with a phone that differs from old_mobile. Example:
	 * editing with the same phone needs no code, but changing one digit needs a typed code equal
	 * to mobile_code.
	 */
	private BaseClient.NetRequestParams checkAddress()
	{
		BaseClient.NetRequestParams params = null;
		
		String name = user_name.getText().toString().trim();
		String phone = user_phone.getText().toString().trim();
		// This local shadows the address field; here it holds the address view's text.
		String address = user_address.getText().toString().trim();
		String remark = user_remark.getText().toString().trim();
		String code = user_phone_code.getText().toString().trim();
		
		if(name.equals(""))
			ToastUtil.show(EditAddressActivity.this, "用户名不能为空!", true);
		else if(phone.equals(""))
			ToastUtil.show(EditAddressActivity.this, "手机号码不能为空!", true);
		else if(address.equals(""))
			ToastUtil.show(EditAddressActivity.this, "地址不能为空!", true);
		else if(remark.equals(""))
			ToastUtil.show(EditAddressActivity.this, "详细信息不能为空!", true);
		else
		{
			//如果手机发生改变则进行检测，不然需要收验证码
			if(old_mobile != null)
			{
				if(!old_mobile.equals(phone))
				{
					//需要验证码
					if(code.equals(""))
					{
						ToastUtil.show(EditAddressActivity.this, "请输入验证码!", true);
						return params;
					}
					//比较生成的验证码吻合
					if(mobile_code == null || !mobile_code.equals(code))
					{
						ToastUtil.show(EditAddressActivity.this, "验证码不正确!", true);
						return params;
					}
				}
			}
			else
			{
				//需要验证码
				if(code.equals(""))
				{
					ToastUtil.show(EditAddressActivity.this, "请输入验证码!", true);
					return params;
				}
				//比较生成的验证码吻合
				if(mobile_code == null || !mobile_code.equals(code))
				{
					ToastUtil.show(EditAddressActivity.this, "验证码不正确!", true);
					return params;
				}
			}
			
			params = BaseClient.NetRequestParams.getNetRequestParams();
			// Blank coordinates become "0.0". The fields themselves are overwritten, so later
			// commits reuse that value.
			if(latitude == null || latitude.length() < 1)
				latitude = "0.0";
			if(longitude == null || longitude.length() < 1)
				longitude = "0.0";
			params.put("isDefault", isDefault);
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("receiverAddress", address);
			params.put("receiverDetailAddress", remark);
			params.put("receiverMobile", phone);
			params.put("receiverName", name);
			params.put("receiverSex", sex);
			params.put("userId", App.getUserId());
			
			// Location, phone, name and both address lines are copied; addressOk adds the id from
			// the server's reply.
			save_address.setLatitude(latitude);
			save_address.setLongitude(longitude);
			save_address.setReceiverMobile(phone);
			save_address.setReceiverName(name);
			save_address.setReceiverAddress(address);
			save_address.setReceiverDetailAddress(remark);
			Log.e("devlog","receiverName="+name+", , sex="+sex);
		}
		
		return params;
	}
	
	BaseClient client;
	//新建地址
	private void newAddress()
	{
		Log.e("devlog","newAddress");
		// Nothing is sent when validation returns null; a reply goes to addressOk.
		BaseClient.NetRequestParams params = checkAddress();
		if(params != null)
		{
			client.otherHttpRequest("http://api.example/addressController.do?createAddress", 
					params, new Response(){
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.show(EditAddressActivity.this, "添加地址失败!", false);
				}
		
				@Override
				public void onSuccess(Object object) {
					addressOk("添加", object, true);
				}
			});
		}
	}
	
	//更新地址
	private void updateAddress()
	{
		Log.e("devlog","updateAddress");
		BaseClient.NetRequestParams params = checkAddress();
		if(params != null)
		{
			// The loaded address's id is what sets this request apart from a create. address is
			// non-null here because onClick only calls this in edit mode.
			params.put("id", address.getId());
			client.otherHttpRequest("http://api.example/addressController.do?updateAddress", 
					params, new Response(){
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.show(EditAddressActivity.this, "更新地址失败!", false);
				}
		
				@Override
				public void onSuccess(Object object) {
					addressOk("更新", object, false);
				}
			});
		}
	}
	
	Handler handler = new Handler();
	/**
	 * Countdown tick run on the handler once a second. getMobileCode sets time to 59 and schedules
	 * the first tick, and each tick decrements and reposts itself. Example: one second in, the
	 * label shows 58s. After 59 ticks time reaches 0, and the button gets back its colour, enabled
	 * state and label with no further post.
	 */
	Runnable runnable = new Runnable() {  
		  
        @Override  
        public void run() {  
            // handler自带方法实现定时器  
            time--;
            if(time == 0) {
            	btn_code.setBackgroundResource(R.color.blue_color);
               	btn_code.setEnabled(true);
               	btn_code.setText("获取验证码");
            	handler.removeCallbacks(runnable);
            } else {
            	btn_code.setText(time+"s后重新发送");
            	handler.postDelayed(this, 1000); 
            }
        }  
    };  
	
	int time;
    @Override
    protected void onDestroy() {
    	// Drops any pending tick so it does not touch the button after the activity is destroyed.
    	handler.removeCallbacks(runnable);
        super.onDestroy();
    }
    //获取验证码
	private void getMobileCode()
	{
		String phone = user_phone.getText().toString().trim();
		// An empty phone only shows a toast; neither the countdown nor the request starts.
		if(phone != null && phone.length() >= 1)
		{  
			//禁用按钮并开始倒计时
           	btn_code.setBackgroundResource(R.color.line_color);
           	// A disabled button cannot be clicked again to schedule a second countdown while one
           	// is running.
           	btn_code.setEnabled(false);
            time = 59;
            btn_code.setText(time+"s后重新发送");
            try {  
            	// The countdown starts before the request is sent and runs whatever the request's
            	// outcome.
            	handler.postDelayed(runnable, 1000); //开始计时器  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
            
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("phone", phone);
			client.otherHttpRequest("http://api.example/orderController.do?sendPhoneCode", 
					params, new Response(){
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.show(EditAddressActivity.this, "获取验证码失败!", false);
				}
		
				@Override
				public void onSuccess(Object object) {
					try {
						Log.e("devlog"," .......... getMobileCode");
						JSONObject json = new JSONObject((String)object);			
					    String msg = json.optString("msg");	 
						// success must be the string "true". The msg then carries the code itself
						// and is kept for checkAddress; otherwise msg is shown to the user.
						if("true".equals(json.optString("success")) )
						{		
							mobile_code = msg;
						} 
						else 
						{
							ToastUtil.show(EditAddressActivity.this, msg, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			ToastUtil.show(EditAddressActivity.this, "请输入手机号码!", true);
		}
	}
	
	/**
	 * Parses the server's reply to a create or update; title only goes into messages. On success
	 * it raises SupplyAddressManagerActivity.update_address, shows msg, and in the payment flow
	 * returns save_address with the id taken from obj. It then calls
	 * ActivityManager.finishActivity for this class. A reply that is not JSON lands in the catch
	 * with a generic failure toast.
	 */
	private void addressOk(String title, Object result, boolean newadd)
	{
        try
        {
			Log.e("devlog"," .......... "+title+", "+result);
			JSONObject json = new JSONObject((String)result);
	        String success = json.optString("success");
	        String msg = json.optString("msg");
	        if("true".equals(success))
	        {
	        	SupplyAddressManagerActivity.update_address = true;
	        	ToastUtil.showToast(EditAddressActivity.this, msg);
	        	if(payJumpThis)
	        	{
	        		String obj = json.optString("obj");
		        	// A missing or empty obj skips setting the result, so the caller gets no
		        	// address back.
		        	if(obj != null && obj.length() > 0)
		        	{
		        		save_address.setId(Integer.parseInt(obj));
		        		Intent myintent = new Intent();
						myintent.putExtra("address", save_address);
						this.setResult(RESULT_OK, myintent);
		        	}
	        	}
	        	ActivityManager.finishActivity(EditAddressActivity.class);
	        }
	        else
	        {
	        	if(msg != null)
	        		ToastUtil.showToast(EditAddressActivity.this, msg);
	        	else
	        		ToastUtil.showToast(EditAddressActivity.this, title+"地址失败，未知原因1");
	        }
        } catch (JSONException e) {
        	ToastUtil.showToast(EditAddressActivity.this, title+"地址失败，未知原因2！");
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the loaded address by its id, and does nothing in add mode. On success it raises the
	 * same refresh flag as a save and calls ActivityManager.finishActivity; when success is not
	 * "true" the server's msg is shown.
	 */
	private void delAddress()
	{
		if(address != null)
		{
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("id", address.getId());
			client.otherHttpRequest("http://api.example/addressController.do?deleteAddress", 
					params, new Response(){
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.show(EditAddressActivity.this, "删除地址失败!", false);
				}
		
				@Override
				public void onSuccess(Object object) {
					try {
						Log.e("devlog"," .......... deleteAddress "+object);
						JSONObject json = new JSONObject((String)object);			
					    String msg = json.optString("msg");	 
						if("true".equals(json.optString("success")) )
						{		
							SupplyAddressManagerActivity.update_address = true;
							ToastUtil.showToast(EditAddressActivity.this, msg);
							ActivityManager.finishActivity(EditAddressActivity.class);
						} 
						else 
						{
							ToastUtil.show(EditAddressActivity.this, msg, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	SupplyAddress address;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Bundle bundle;
		switch (resultCode) {
		case RESULT_OK:
			bundle = data.getExtras();
			if(bundle != null) {
				// The key is read as "longtitude" and must match the extra name the sender uses. A
				// missing key yields null, which checkAddress later turns into "0.0".
				longitude = bundle.getString("longtitude");
				latitude = bundle.getString("latitude");
				// This local shadows the address field, so the loaded parcel and edit mode are
				// kept.
				String address = bundle.getString("address");
				address_name = address;
				user_address.setText(address_name);
				
				Log.e("devlog", "传回来了：baidu_longitude="+longitude+",baidu_latitude="+latitude+",baidu_address_name="+address_name);
			}
			break;
		default:
			break;
		}
	}
	
	//关闭输入法
	@Override
	public void finish()
	{
		// peekDecorView returns null when the window has no decor yet. Otherwise the soft keyboard
		// is hidden before the activity closes.
		View view = getWindow().peekDecorView();
		if(view != null)
		{    
			InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
		super.finish();
	}
}
