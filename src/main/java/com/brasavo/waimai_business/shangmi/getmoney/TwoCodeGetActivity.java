/*
 * Shows the merchant's collection QR code. The code image is loaded from a QR-generating URL whose
 * content is the merchant id, the shop name is shown with it, and the save button writes the
 * container layout to the device album.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.ImageUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TwoCodeGetActivity extends BaseActivity {

	private ImageView get_money_two_code_iv;
	private Button save_to_local_album_bu;
	private LinearLayout code_get_money_save_to_local_ll;
	private TextView code_get_money_shop_name_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_two_code_get_money_layout);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		if (v == save_to_local_album_bu) {
			// Saves the whole code_get_money_save_to_local_ll container rather than the bare image
			// view.
			ImageUitl.saveViewToLocalAlbum(TwoCodeGetActivity.this,code_get_money_save_to_local_ll);
		}
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("扫码收款");
		code_get_money_save_to_local_ll = (LinearLayout) findViewById(R.id.code_get_money_save_to_local_ll);
		get_money_two_code_iv = (ImageView) findViewById(R.id.get_money_two_code_iv);
		code_get_money_shop_name_tv = (TextView) findViewById(R.id.code_get_money_shop_name_tv);
		save_to_local_album_bu = (Button) findViewById(R.id.save_to_local_album_bu);
		save_to_local_album_bu.setOnClickListener(this);
		// ImageLoader.getInstance() returns the shared loader, so clearing its memory and disk
		// caches drops every cached image in the app. It also forces the code to be fetched again.
		final ImageLoader loders = ImageLoader.getInstance();
		loders.clearMemoryCache();
		loders.clearDiskCache();
		// The merchant id from App is appended as the code's content, with a fixed size of 200 by
		// 200.
		String url = "https://qrcode.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&type=merchant_scan_code_url&content="+App.getMerchantId();
		ImageLoaders.display(this,get_money_two_code_iv, url, R.drawable.app_logo);
		code_get_money_shop_name_tv.setText(App.user.getMerchantName());
	}

}
