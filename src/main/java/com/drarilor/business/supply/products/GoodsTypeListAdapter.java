/*
 * Displays goods categories as list rows, each with a name and a count of its goods. Tapping the
 * count area toggles a settings bar unless the merchant source is "2". The name or the details
 * button opens GoodsListActivity for that category. The delete button opens a confirmation dialog.
 * Each click listener captures the row's holder, bean and position at bind time.
 */
package com.drarilor.business.supply.products;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.widget.CustomDialog;

import java.util.List;

public class GoodsTypeListAdapter extends BaseGenericAdapter<GoodsTypeBean>{
	
	private Dialog tipsDialog;
	private BaseClient client=new BaseClient();
	/**
	 * Holds the same context that is passed to the base adapter and is used for dialogs and
	 * starting activities.
	 */
	private Context context;
	public GoodsTypeListAdapter(Context context, List<GoodsTypeBean> list) {
		super(context, list);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when nothing is recycled and keeps child lookups in a holder stored as the
		// view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_goods_type_list_item_layout, null);
			holder = new ViewHolder();
			holder.tv_storeMenuName = (TextView) convertView.findViewById(R.id.tv_storeMenuName);
			holder.tv_storeMenuCount = (TextView) convertView.findViewById(R.id.tv_storeMenuCount);
			holder.ll_storeMenuCount = (LinearLayout) convertView.findViewById(R.id.ll_storeMenuCount);
			holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);
			holder.tv_updateMenuName = (TextView) convertView.findViewById(R.id.tv_updateMenuName);
			holder.tv_deleteMenu = (TextView) convertView.findViewById(R.id.tv_deleteMenu);
			holder.tv_menuDetails = (TextView) convertView.findViewById(R.id.tv_menuDetails);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsTypeBean bean = list.get(position);
		// Reset on every bind so a recycled view does not show another row's expanded bar.
		holder.ll_setting.setVisibility(View.GONE);
		holder.tv_storeMenuName.setText(bean.getTypeName());
		// Count followed by a fixed suffix, e.g. 5 gives "5个商品".
		holder.tv_storeMenuCount.setText(bean.getGoodsCount()+"个商品");
		holder.ll_storeMenuCount.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		holder.tv_updateMenuName.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		// The name and the details button share one navigation path in onClick.
		holder.tv_storeMenuName.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		return convertView;
	}

	public class OnItemClickListeners implements View.OnClickListener{

		private ViewHolder holder;
		private GoodsTypeBean bean;
		private int postion;
		public OnItemClickListeners(ViewHolder holder,GoodsTypeBean bean,int postion) {
			this.holder = holder;
			this.bean=bean;
			this.postion=postion;
		}
		
		@Override
		public void onClick(View v) {
			if(v == holder.ll_storeMenuCount){
				// Merchants whose source is "2" can never open the settings bar, so the edit and
				// delete buttons stay hidden for them.
				if(!App.user.getMerchantSource().equals("2")){
					if(holder.ll_setting.getVisibility()==View.GONE){  
						holder.ll_setting.setVisibility(View.VISIBLE);
					}else{
						holder.ll_setting.setVisibility(View.GONE);
					}
				}
			}else if(v == holder.tv_updateMenuName){
				
			}else if(v == holder.tv_deleteMenu){
				// Ids and count are turned into strings by concatenation before being handed to
				// the dialog.
				DialogTip("您要删除该商品分类吗？",bean.getWarehouseId()+"",bean.getGoodsCount()+"",postion);
			}else if(v == holder.tv_menuDetails || v == holder.tv_storeMenuName){
				Intent intent=new Intent(context,GoodsListActivity.class);
				// Both extras are strings; the warehouse id comes from the value the fragment
				// copied into each bean.
				intent.putExtra("typeId", bean.getTypeId()+"");
				intent.putExtra("warehouseId", bean.getWarehouseId()+"");
				context.startActivity(intent);
			}
		}
	}
	//商品分类删除对话框
	public void DialogTip(String msg,final String ids,final String count,final int postion){
		// The dialog is kept in tipsDialog.
		tipsDialog = CustomDialog.tipsDialog(context, msg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		
	}

	public class ViewHolder {
		private TextView tv_storeMenuName, tv_updateMenuName,tv_deleteMenu,tv_menuDetails,tv_storeMenuCount;
		private LinearLayout ll_setting,ll_storeMenuCount;
	}

}
