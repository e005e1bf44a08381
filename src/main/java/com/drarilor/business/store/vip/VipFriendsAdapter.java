/*
 * Binds the shop's members to list rows: photo, name, balance and last update time, using the list
 * and inflater from BaseGenericAdapter.
 */
package com.drarilor.business.store.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.domain.VipPeopleBean;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

/**
 * The shop's members (VipFriendsActivity): photo, name, balance and last change.
 */
public class VipFriendsAdapter extends BaseGenericAdapter<VipPeopleBean> {

	public VipFriendsAdapter(Context context, List<VipPeopleBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. Its views are looked up once and
		// cached in a ViewHolder stored as the view's tag. Recycled rows read the holder back and
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_vip_friend_item, viewGroup, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_vipName = (TextView) convertView.findViewById(R.id.tv_vipName);
			holder.tv_vipMoney = (TextView) convertView.findViewById(R.id.tv_vipMoney);
			holder.tv_vipTime = (TextView) convertView.findViewById(R.id.tv_vipTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipPeopleBean bean = list.get(position);
		ImageLoaders.display(context, holder.iv_pic, bean.getPhotoUrl(), R.drawable.icon_vip_default);
		holder.tv_vipName.setText(bean.getUserName());
		// A null balance shows as 0, giving 会员余额：¥ 0. Any other value is shown exactly as the bean
		// holds it.
		holder.tv_vipMoney.setText("会员余额：" + "¥ " + (bean.getMoney() != null ? bean.getMoney() : "0"));
		// setText is called even when the time is null, using "". A recycled row therefore never
		// keeps the previous member's time.
		holder.tv_vipTime.setText(bean.getUpdate_time() != null ? bean.getUpdate_time() : "");
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_vipName, tv_vipMoney, tv_vipTime;
	}
}
