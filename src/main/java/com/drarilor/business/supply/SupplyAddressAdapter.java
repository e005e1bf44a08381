/*
 * Shows SupplyAddress entries as list rows with the receiver's name, phone, address and a default
 * label, and reuses rows through a ViewHolder kept in each row's tag. In UI_TYPE_INDEX mode, each
 * row's edit area opens EditAddressActivity for that address through gotoEditAddress; in any other
 * mode the edit area is removed. Static helpers map an address type code to a label drawable and a
 * label colour.
 */
package com.drarilor.business.supply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarilor.business.supply.bean.SupplyAddress;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

/**
 * 地址适配器
 */
public class SupplyAddressAdapter extends BaseGenericAdapter<SupplyAddress> {
	/**
	 * UI类型(0:地址管理,2:选择我的地址)
	 */
	private int ui_type;

	public static final int UI_TYPE_INDEX = 0;

	public final static int UI_TYPE_MY_ADDRESS = 1;
	public final static int UI_TYPE_MY_CHECK_ADDRESS = 2;

	/**
	 * Code 3 is not matched by getAddressLabelStyle or getAddressLabelColor, so it falls to their
	 * default branches.
	 */
	public final static int ADDRESS_DEFAULT_TYPE_CODE = 3;// 默认地址标识符

	public SupplyAddressAdapter(Context context, List<SupplyAddress> list, int ui_type) {
		super(context, list);
		this.ui_type = ui_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its holder stored in the tag, while a recycled row gets its
		// holder back from the tag; all fields are then rebound below for the current position.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.widget_supply_address, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SupplyAddress addressBean = getItem(position);
		holder.tv_username.setText(addressBean.getReceiverName());
		holder.tv_userTel.setText(addressBean.getReceiverMobile());
		holder.tv_address.setText(addressBean.getReceiverAddress());

		// Only the exact string "Y" marks the default address; null or any other value hides the
		// label with INVISIBLE, which keeps its space.
		if (addressBean.getIsDefault() != null && addressBean.getIsDefault().equals("Y")) {
			holder.tv_default_address.setVisibility(View.VISIBLE);
		} else {
			holder.tv_default_address.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on each bind, so a recycled row edits the address it now shows
		// rather than an earlier one.
		if (ui_type == UI_TYPE_INDEX) {// 地址管理
			holder.ll_edit.setVisibility(View.VISIBLE);
			holder.ll_edit.setOnClickListener(new ChangeOnClickListener(holder, addressBean));
		} else {
			holder.ll_edit.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {

		@Bind(R.id.tv_userTel)
		TextView tv_userTel;

		@Bind(R.id.tv_default_address)
		View tv_default_address;

		@Bind(R.id.img_edit)
		ImageView img_edit;

		@Bind(R.id.tv_address)
		TextView tv_address;

		@Bind(R.id.tv_username)
		TextView tv_username;

		@Bind(R.id.ll_edit)
		View ll_edit;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * onClick casts the adapter's context to Activity, so in this mode the adapter has to be built
	 * with an Activity, as SupplyAddressManagerActivity does.
	 */
	class ChangeOnClickListener implements View.OnClickListener {

		private ViewHolder holder;

		private SupplyAddress address;

		ChangeOnClickListener(ViewHolder viewHolder, SupplyAddress address) {
			holder = viewHolder;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
			v.startAnimation(ani);
			gotoEditAddress(((Activity) context), address);

		}
	}

	/***
	 * 地址标签样式
	 * @param addressTypeCode
	 * @return
	 */
	public static int getAddressLabelStyle(int addressTypeCode) {
		// Codes 1 and 2 get their own drawable; every other code, including 3 and 4, gets the
		// default drawable.
		int style = 0;
		switch (addressTypeCode) {
		case 1:
			style = R.drawable.btn_address_label_blue;
			break;
		case 2:
			style = R.drawable.btn_address_label_red;
			break;
		default:
			style = R.drawable.btn_address_label_orange;
			break;
		}
		return style;
	}

	/***
	 * 地址标签颜色
	 * @param addressTypeCode
	 * @return
	 */
	public static int getAddressLabelColor(int addressTypeCode) {
		// Codes 1, 2 and 4 each get a fixed colour int; any other code, including 3, gets the
		// default.
		int color = 0;
		switch (addressTypeCode) {
		case 1:
			color = 0xff36b0e9;
			break;
		case 2:
			color = 0xfff04848;
			break;
		case 4:
			color = 0xfffda50e;
			break;
		default:
			color = 0xff000000;
			break;
		}
		return color;
	}

	/***
	 * 去编辑地址
	 * @param ad
	 */
	public static void gotoEditAddress(Activity activity, SupplyAddress ad) {
		Log.e("devlog", "编辑地址");
		// The address is stored as the "address" extra, so SupplyAddress must be Serializable or
		// Parcelable for putExtra to accept it. SupplyAddressManagerActivity uses the same key
		// when it returns a picked address.
		Intent myintent = new Intent();
		myintent.putExtra("address", ad);

		myintent.setClass(activity, EditAddressActivity.class);
		activity.startActivity(myintent);
	}

}
