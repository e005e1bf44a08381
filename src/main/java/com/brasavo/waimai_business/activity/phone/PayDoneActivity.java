/*
 * Confirmation screen after a phone order: lists each ordered dish with its count and price and
 * shows the customer's name, phone and address from the launching intent. The header back button,
 * the confirm button and the back key all go to MainActivity through backToIndex.
 */
package com.brasavo.waimai_business.activity.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.widget.MenuData;

import java.util.List;

public class PayDoneActivity extends BaseActivity {
	private TextView tv_userrealname, tv_userphones, tv_useraddress,is_ok;
	private LinearLayout food_list;
	private List<Item> selectItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_done);
		initView();
	}

	@Override
	public void initView() {

		tv_userrealname = (TextView) this.findViewById(R.id.tv_userrealname);
		tv_userphones = (TextView) this.findViewById(R.id.tv_userphones);
		tv_useraddress = (TextView) this.findViewById(R.id.tv_useraddress);
		food_list = (LinearLayout) this.findViewById(R.id.food_list);
		is_ok = (TextView)this.findViewById(R.id.is_ok);
		//这里是标题头的点击事件
		setLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backToIndex();

			}
		});
		is_ok.setOnClickListener(this);
		// Needs the "selectItems" extra that ClientInfo puts in; the name, phone and address
		// extras are shown as given.
		selectItems = (List<Item>) getIntent().getExtras().getSerializable("selectItems");
		for(int i=0;i<selectItems.size();i++){
			//这里是对获取到的订单list显示
			MenuData data = new MenuData(PayDoneActivity.this);
			// Each row shows the dish name, a count such as "2份 x " and a unit price such as
			// "15元".
			data.addItem(selectItems.get(i).menuDetail.getName(), selectItems.get(i).num + "份 x ", selectItems.get(i).menuDetail.getPrice() + "元");
			food_list.addView(data);
		}
		tv_userrealname.setText(getIntent().getStringExtra("name"));
		tv_userphones.setText(getIntent().getStringExtra("phone"));
		tv_useraddress.setText(getIntent().getStringExtra("address"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_ok:
			backToIndex();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true; every other key goes to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToIndex();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void backToIndex() {
		Intent intent = new Intent(PayDoneActivity.this, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
		// removed and it comes to the front, so the order screens are not left behind.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
