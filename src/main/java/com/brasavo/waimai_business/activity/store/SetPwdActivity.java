/*
 * Lets a merchant enter a verification code, the login password and a new password twice, then
 * submit them with the title bar's save button. onCreate registers the save listener and looks up
 * the four inputs. The listener runs RestSetPwd, which checks every field and sends one HTTP
 * request only when all checks pass.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity{
	/**
	 * edit_pwd and edit_pwds must hold the same trimmed text before any request is sent.
	 */
	private EditText edit_check_code,edit_loginpwd,edit_pwd,edit_pwds;
	private BaseClient client;
	/**
	 * Holds this activity; toasts and the save button's animation both use it.
	 */
	private Context context;
	private Button btn_check_code;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		client=new BaseClient();
		setLeftBtn("");
		setCenterBtn("设置密码");
		setRightBtn("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation ani= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
				v.startAnimation(ani);
				RestSetPwd();
			}
		});
		context=this;
		btn_check_code=(Button)findViewById(R.id.btn_check_code);
		edit_check_code=(EditText)findViewById(R.id.edit_check_code);
		edit_loginpwd=(EditText)findViewById(R.id.edit_loginpwd);
		edit_pwd=(EditText)findViewById(R.id.edit_pwd);
		edit_pwds=(EditText)findViewById(R.id.edit_pwds);
	}
	/**
	 * 设置新密码
	 */
	@SuppressWarnings("static-access")
	private void RestSetPwd()
	{
		// The checks do not return early, so each failing field shows its own toast. For example,
		// an empty code plus mismatched passwords gives two toasts, and fg ends false.
		Boolean fg=true;
		if(edit_check_code.getText().toString().trim().length()==0)
		{
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			fg=false;
		}
		if(edit_loginpwd.getText().toString().trim().length()==0)
		{
			Toast.makeText(context, "请输入登录密码", Toast.LENGTH_SHORT).show();
			fg=false;
		}
		if(edit_pwds.getText().toString().trim().length()==0)
		{
			Toast.makeText(context, "请输入再次输入新密码", Toast.LENGTH_SHORT).show();
			fg=false;
		}
		if(edit_pwd.getText().toString().trim().length()==0)
		{
			Toast.makeText(context, "请输入次输入新密码", Toast.LENGTH_SHORT).show();
			fg=false;
		}
		// Compares the trimmed text, so "abc " and "abc" count as equal. Two empty fields also
		// pass this check, but the emptiness checks above have already cleared fg.
		if(!edit_pwd.getText().toString().trim().equals(edit_pwds.getText().toString().trim()))
		{
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
			fg=false;
		}
		if(fg)
		{
			
		// The params object comes from the static factory, not from the constructor.
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("id", App.user.getMerchantId());
		params.put("id",edit_check_code.getText().toString());
		params.put("id", edit_loginpwd.getText().toString());
		params.put("id", edit_pwds.getText().toString());
		// The reply is parsed as JSON inside a try block, so a body that is not JSON is only
		// logged.
		client.httpRequest(context, "https://shop-api.example/ci/merchantOrderController.do?getCrowdsourcingTypeList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
		}
	}

	/**
	 * Left empty because onCreate already looks up the views.
	 */
	@Override
	public void initView() 
	{
		
	}

	/**
	 * Left empty because the save button has its own listener, set in onCreate.
	 */
	@Override
	public void onClick(View v) 
	{
		
	}


}
