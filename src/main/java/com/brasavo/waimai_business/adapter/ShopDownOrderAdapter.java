/*
 * Renders OrderPageBean orders as cards with labelled remark, goods, address, phone, customer, pay
 * id and time, plus a status label and two buttons whose visibility depends on the order state.
 * Each bind attaches fresh listeners that capture the row position. The contact button places a
 * call to the courier's mobile. The cancel button posts a cancel request with the merchant id from
 * App.user and the order id. On a successful reply it marks the item "cancel" in place and calls
 * notifyDataSetChanged, so the row redraws with both buttons hidden.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.OrderPageBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONObject;

public class ShopDownOrderAdapter extends BaseGenericAdapter<OrderPageBean> {
	public ShopDownOrderAdapter(Context context, List<OrderPageBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_down_order_items, null);
			viewHolder.tv_remarks=(TextView)convertView.findViewById(R.id.tv_remarks);
			viewHolder.tv_body=(TextView)convertView.findViewById(R.id.tv_body);
			viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
			viewHolder.tv_tel=(TextView)convertView.findViewById(R.id.tv_tel);
			viewHolder.tv_clint=(TextView)convertView.findViewById(R.id.tv_clint);
			viewHolder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			viewHolder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
			viewHolder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.btn_contact=(Button)convertView.findViewById(R.id.btn_contact);
			viewHolder.btn_cancel=(Button)convertView.findViewById(R.id.btn_cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_remarks.setText("备    注："+list.get(position).getRemark());
		viewHolder.tv_body.setText("货    物："+list.get(position).getType());
		viewHolder.tv_address.setText("地    址："+list.get(position).getAddress());
		viewHolder.tv_tel.setText("电    话："+list.get(position).getMobile());
		viewHolder.tv_clint.setText("客    户："+list.get(position).getRealname());
		viewHolder.tv_order_num.setText("订单号："+list.get(position).getPayId());
		viewHolder.tv_time.setText("时   间："+list.get(position).getCreateTime());
		// Both buttons are made visible first because rows are recycled; the state branches below
		// then hide whichever buttons a given state does not allow.
		viewHolder.btn_cancel.setVisibility(View.VISIBLE);
		viewHolder.btn_contact.setVisibility(View.VISIBLE);
		// The "accept" state splits on whether a courier id is set. With one, the order shows as
		// taken. Without one, it shows as waiting and the contact button is hidden, since there is
		// no courier to call.
		if(list.get(position).getState()!=null&&list.get(position).getState().equals("accept")){
			if(list.get(position).getCourierId()!=null&&list.get(position).getCourierId().length()>0) {
				viewHolder.tv_state.setText("已接单");
			}else{
				viewHolder.tv_state.setText("待接单");
				viewHolder.btn_contact.setVisibility(View.GONE);
			}
		}else{
			// Putting the constant first keeps a null state from throwing here. Null and any
			// unlisted state fall through to the final "processing" label with both buttons shown.
			if("delivery".equals(list.get(position).getState())){
				viewHolder.btn_cancel.setVisibility(View.GONE);
				viewHolder.tv_state.setText("配送中");
			}else if("cancel".equals(list.get(position).getState())){
				viewHolder.btn_contact.setVisibility(View.GONE);
				viewHolder.btn_cancel.setVisibility(View.GONE);
				viewHolder.tv_state.setText("已取消");
			}else if("confirm".equals(list.get(position).getState())){
				viewHolder.tv_state.setText("已完成");
				viewHolder.btn_contact.setVisibility(View.GONE);
				viewHolder.btn_cancel.setVisibility(View.GONE);
			}else{
				viewHolder.tv_state.setText("处理中");
			}
		}
		viewHolder.tv_num.setText("#"+list.get(position).getOrderNum());
		// New listeners are made on every bind so a recycled row's buttons always act on the
		// position it currently shows.
		viewHolder.btn_contact.setOnClickListener(new OnContactClickListener(viewHolder,position));
		viewHolder.btn_cancel.setOnClickListener(new OnCancelClickListener(viewHolder,position));
		
		return convertView;
    }
	
	private class ViewHolder {
		TextView tv_num;
		TextView tv_remarks;
		TextView tv_time;
		TextView tv_body;
		TextView tv_address;
		TextView tv_tel;
		TextView tv_clint;
		TextView tv_order_num;
		TextView tv_state;
		Button btn_cancel;
		Button btn_contact;
	}
	 /**
	  * onClick works from pos alone and reads the order from the adapter list at click time.
	  */
	 class OnCancelClickListener implements View.OnClickListener{
			public ViewHolder holder;
			 public int pos;
			 public  OnCancelClickListener(ViewHolder h,int pos){
				 this.holder=h;
				 this.pos=pos;
			 }
				
			public void onClick(View v) {
				// The alpha_action animation gives press feedback before the request goes out.
				Animation ani= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
				v.startAnimation(ani);
				BaseClient.NetRequestParams params2=BaseClient.NetRequestParams.getNetRequestParams();
				params2.put("merchantId", App.user.getMerchantId());
				params2.put("orderId",list.get(pos).getId());
				BaseClient client=new BaseClient();
				client.httpRequest(context,"http://api.example/ci/orderController.do?cancelCrowdsourcingOrder", params2, new Response() {
					
					@Override
					public void onSuccess(Object obj) {
						try {
							// The reply is parsed as JSON. Its msg is toasted whatever the
							// outcome, and only success true changes local state.
							JSONObject json=new JSONObject(obj.toString());
							Toast.makeText(context,json.optString("msg"), Toast.LENGTH_SHORT).show();
							if(json.optBoolean("success"))
							{
								// The item is updated locally instead of reloading the list, so
								// the row switches at once to the "cancel" branch of getView,
								// which hides both buttons.
								list.get(pos).setState("cancel");
								notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
			}
	 }
	 class OnContactClickListener implements View.OnClickListener{
			public ViewHolder holder;
			 public int pos;
			 public  OnContactClickListener(ViewHolder h,int pos){
				 this.holder=h;
				 this.pos=pos;
			 }
				
			public void onClick(View v) {
				Animation ani= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
				v.startAnimation(ani);
				// The raw ACTION_CALL string dials the number directly instead of opening the
				// dialer, which requires the CALL_PHONE permission to be granted.
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL", Uri.parse("tel:"
								+ list.get(pos).getCourierMobile()));
				context.startActivity(phoneIntent);
			}
	 }
}
