/*
 * Form for creating a group, with three clickable rows. Two rows open picker dialogs from
 * CustomDialog, both filled from sData and both using one shared Dialog. The third row opens
 * CreateGroupLabel. The activity registers itself as the click listener and passes itself as the
 * item callback to the type picker only.
 */
package com.brasavo.waimai_business.activity.found;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.widget.CustomDialog;

public class CreateGroup extends BaseActivity implements CustomDialog.OnItemClickCallBack {
	private LinearLayout select_type,select_apply,select_label;
	Dialog dialog;
	/**
	 * The option strings passed to both pickers.
	 */
	private String[] sData = {"旅游", "放假", "美食", "电影","购物","旅游", "放假", "美食", "电影","购物" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creategroup);
		setLeftBtn("创建小组");
		setRightBtn("提交", this);
		// Created once and reused by both pickers, styled with R.style.Dialog.
		dialog = new Dialog(this, R.style.Dialog);
		select_type = (LinearLayout) findViewById(R.id.select_type);
		select_apply = (LinearLayout) findViewById(R.id.select_apply);
		select_label = (LinearLayout) findViewById(R.id.select_label);
		select_type.setOnClickListener(this);
		select_apply.setOnClickListener(this);
		select_label.setOnClickListener(this);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_type:
			// Only the type picker gets this as its OnItemClickCallBack; the apply picker is
			// called without one.
			CustomDialog.selectTypeDialog(this, -1, dialog, sData, this);
			break;
		case R.id.select_apply:
			CustomDialog.selectApplyDialog(this, -1, dialog, sData);
			break;
		case R.id.select_label:
			startActivity(new Intent(this,CreateGroupLabel.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(String storeType) {
		
	}

}
