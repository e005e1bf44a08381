/*
 * Posting screen that only sets its layout and title and adds an "添加图片" right button whose clicks
 * reach the empty onClick.
 */
package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

public class PostingActivity extends BaseActivity{
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.posting_activity);
			setLeftBtn("发帖");
			setRightBtn("添加图片",this);
		}
		@Override
		public void initView() {
		}

		@Override
		public void onClick(View v) {
		}

}
