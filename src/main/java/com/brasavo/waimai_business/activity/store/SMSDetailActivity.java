/*
 * Shows one message in detail. The time and content are read from the starting Intent's "time" and
 * "content" string extras and put into two text views, and the title is set last. An absent extra
 * leaves its view empty.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

public class SMSDetailActivity extends BaseActivity {
	private TextView tv_sMSTime,tv_sMSContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsdetail);
		initView();
	}
	@Override
	public void initView() {
		tv_sMSTime=(TextView) findViewById(R.id.smsdetail_time);
		tv_sMSContent=(TextView) findViewById(R.id.smsdetail_content);
		tv_sMSTime.setText(getIntent().getStringExtra("time"));
		tv_sMSContent.setText(getIntent().getStringExtra("content"));
		setLeftBtn("消息详情");
	}
	@Override
	public void onClick(View v) {
		
	}

}
