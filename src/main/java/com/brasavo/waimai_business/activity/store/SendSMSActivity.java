/*
 * Composes and sends a bulk text message on behalf of the merchant. A title-bar send button
 * reaches onClick, which calls sendSMS unless a send is already in flight. sendSMS checks that
 * both fields are filled, shows a loading dialog, and posts the merchant id, title and content. A
 * live counter shows the content length as the user types.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

public class SendSMSActivity extends BaseActivity {
	private BaseClient client;
	/**
	 * True while a send request is outstanding, so a second tap on send is ignored and the same
	 * message cannot be posted twice.
	 */
	private boolean serverState;
	private EditText et_sMSTitle, et_sMSContent;
	private Dialog loadingDialog;
	private TextView sms_text_litmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendsms);
		initView();
	}
	
	public void initView(){
		serverState=false;
		client=new BaseClient();
		loadingDialog=DialogUtil.createLoadingDialog(this, "请稍等...");
		et_sMSTitle=(EditText)findViewById(R.id.sms_title);
		et_sMSContent=(EditText)findViewById(R.id.sms_content);
		sms_text_litmit=(TextView) findViewById(R.id.sms_text_litmit);
		//文字输入字数监听
		et_sMSContent.
		    addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Shows the current content length as the counter, updated on every change.
					sms_text_litmit.setText(s.length()+"");
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
		    });
		setLeftBtn("取消");
		// The send button routes to onClick with this activity as its listener.
		setRightBtn("发送", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_select_tv:
			if(!serverState){
				sendSMS();
			}
			break;
		}
	}
	
	private void sendSMS(){
		String sMSTitle=et_sMSTitle.getText().toString();
		String sMSContent=et_sMSContent.getText().toString();
		// The title is checked before the content, so an empty title is reported even when the
		// content is also empty.
		if(sMSTitle!=null&&!sMSTitle.equals("")){
			if(sMSContent!=null&&!sMSContent.equals("")){
				loadingDialog.show();
				// Set before the request and reset in both callbacks, so a failed send makes the
				// button usable again.
				serverState=true;
				BaseClient.NetRequestParams params = BaseClient.NetRequestParams.
						getNetRequestParams();
				params.put("merchantId", App.user.getMerchantId());
				params.put("title", sMSTitle);
				params.put("content", sMSContent);
				client.httpRequest(this,"http://backend.example/ci/merchantController.do?merchanTmassTexting", params,new Response(){
					@Override
					public void onSuccess(Object object) {
						loadingDialog.dismiss();
						serverState=false;
						Toast.makeText(
								SendSMSActivity.this, 
								"发送成功",Toast.LENGTH_SHORT).show();
						// Closes only on success; after a failure the screen stays open with the
						// typed text for another try.
						SendSMSActivity.this.finish();
					}
					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						loadingDialog.dismiss();
						serverState=false;
						Toast.makeText(
								SendSMSActivity.this, 
								"发送异常",Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Toast.makeText(
						this, 
						"请输入短信内容...",Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(
					this, 
					"请输入短信标题...",Toast.LENGTH_SHORT).show();
		}
	}
}
