/*
 * Renders one recharge record per row from VipPeopleBean items. getView inflates a fresh row for
 * every position rather than reusing convertView. It then fills the avatar, name, charged amount,
 * time and remaining balance from the bean at that position.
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

public class VipPayMoneyAdapter extends BaseGenericAdapter {

	
	public VipPayMoneyAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// 每次都重新创建条目视图
		if (true){
			holder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.layout_vip_pay_money_item, null);
			holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_vipName=(TextView) convertView.findViewById(R.id.tv_vipName);
			holder.tv_vipBalance=(TextView) convertView.findViewById(R.id.tv_vipBalance);
			holder.tv_vipTime=(TextView) convertView.findViewById(R.id.tv_vipTime);
			holder.tv_vipMoney=(TextView) convertView.findViewById(R.id.tv_vipMoney);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every list element must be a VipPeopleBean, or this cast throws ClassCastException.
		VipPeopleBean bean=(VipPeopleBean) list.get(position);
		// The avatar loads from the bean's photo URL, with icon_vip_default as the placeholder.
		ImageLoaders.display(context,holder.iv_pic, bean.getPhotoUrl(), R.drawable.icon_vip_default);		
		holder.tv_vipName.setText(bean.getUserName());
		// The charged amount gets a plus prefix, so 50 shows as "+50".
		holder.tv_vipBalance.setText("+"+bean.getCharge_money());
		holder.tv_vipTime.setText(""+bean.getUpdate_time());
		// A null balance is shown as zero, "会员余额：¥ 0"; otherwise the value follows the "¥ "
		// prefix.
		if (bean.getMoney()!=null)
		{
			holder.tv_vipMoney.setText("会员余额："+"¥ "+bean.getMoney());
		}else{
			holder.tv_vipMoney.setText("会员余额："+"¥ "+0);
		}

		return convertView;
	}
	
	private class ViewHolder{
		private ImageView iv_pic;
		private TextView tv_vipName,tv_vipBalance,tv_vipTime,tv_vipMoney;
	}

}
