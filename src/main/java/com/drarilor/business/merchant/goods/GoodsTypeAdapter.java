/*
 * Binds each ProductTypeBean to a category row that shows its name and "N个商品" count, with a
 * settings panel collapsed on every bind. Each clickable view in a row gets its own
 * OnItemClickListeners, which holds the row's holder, bean and position. Tapping the count area
 * opens a detail screen for merchant source "2" and toggles the settings panel otherwise. The
 * panel's buttons open the edit screen, the detail screen or a delete confirmation. Confirming
 * calls deleteMenuType; on server success it removes the row at the held position from the shared
 * list and refreshes the list.
 */
package com.drarilor.business.merchant.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.waimai_businesss.activity.menu.StoreMenuTypeDetailsActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 菜单
 * 
 */

public class GoodsTypeAdapter extends BaseGenericAdapter {
	private Context context;
	/**
	 * Kept as the caller's list object, so deleteMenuType removes rows directly from the list the
	 * caller passed in.
	 */
	private List list;
	private BaseClient client = new BaseClient();
	public GoodsTypeAdapter(Context context, List list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflates and looks up views only for a new row; a recycled view reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_lv_store_menu_type_item, null);
			holder = new ViewHolder();
			holder.tv_storeMenuName = (TextView) convertView
					.findViewById(R.id.tv_storeMenuName);
			holder.tv_storeMenuCount = (TextView) convertView
					.findViewById(R.id.tv_storeMenuCount);
			holder.ll_storeMenuCount = (LinearLayout) convertView
					.findViewById(R.id.ll_storeMenuCount);
			holder.ll_setting = (LinearLayout) convertView
					.findViewById(R.id.ll_setting);
			holder.tv_updateMenuName = (TextView) convertView
					.findViewById(R.id.tv_updateMenuName);
			holder.tv_deleteMenu = (TextView) convertView
					.findViewById(R.id.tv_deleteMenu);
			holder.tv_menuDetails = (TextView) convertView
					.findViewById(R.id.tv_menuDetails);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductTypeBean bean = (ProductTypeBean)list.get(position);
		holder.tv_storeMenuName.setText(bean.getName());
		// For example, a countSum of 5 shows as "5个商品".
		holder.tv_storeMenuCount.setText(new StringBuilder(String.valueOf(bean.getCountSum())).append("个商品").toString());
		// Collapsed on each bind, so a recycled view does not keep the expanded panel of the row
		// it showed before.
		holder.ll_setting.setVisibility(View.GONE);
		// New listeners are built on every bind, so each click uses the bean and position of the
		// row now shown.
		holder.ll_storeMenuCount.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_updateMenuName.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_storeMenuName.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		return convertView;
	}
	public class ViewHolder { // 类的目的就是一些东西保存起来，便于下次直接获取
		private TextView tv_storeMenuName;
		private TextView tv_storeMenuCount;
		private LinearLayout ll_storeMenuCount;
		private LinearLayout ll_setting;
		private TextView tv_updateMenuName;
		private TextView tv_deleteMenu;
		private TextView tv_menuDetails;
	}
	
	/**
	 * Holds the latest confirmation dialog; both delete callbacks dismiss whichever dialog this
	 * field refers to.
	 */
	private Dialog tipsDialog;//删除菜单类型默认Dialog
		
	public class OnItemClickListeners implements View.OnClickListener{
		private ViewHolder holder;
		private ProductTypeBean bean;
		private int postion;
		public OnItemClickListeners(ViewHolder holder,ProductTypeBean bean,int postion){
			this.holder=holder;
			this.bean=bean;
			this.postion=postion;
		}
		@Override
		public void onClick(View v) {
			if(v==holder.ll_storeMenuCount){
				// Merchant source "2" opens the detail screen, passing typeId as the raw id value;
				// every other source toggles the settings panel.
				if (App.user.getMerchantSource().equals("2")) {
					Intent intent = new Intent(context,StoreMenuTypeDetailsActivity.class);
					intent.putExtra("storeMenuName",bean.getName());
					intent.putExtra("typeId", bean.getId());
					context.startActivity(intent);
				}else {
					if(holder.ll_setting.getVisibility()==View.GONE){
						//如果设置布局为隐藏状态
						holder.ll_setting.setVisibility(View.VISIBLE);
					}else{
						//如果设置布局为显示状态
						holder.ll_setting.setVisibility(View.GONE);
					}
				}
			}else if(v==holder.tv_updateMenuName){
				Intent intent = new Intent(context,AddOrEditGoodsTypeActivity.class);
				intent.putExtra("menuName", bean.getName());
				// The lunch-box cost and id are sent as strings, for example an id of 12 becomes
				// "12".
				intent.putExtra("money", new StringBuilder(String.valueOf(bean.getCostLunchBox())).toString());
				intent.putExtra("typeId", new StringBuilder(String.valueOf(bean.getId())).toString());
				context.startActivity(intent);
			}else if(v==holder.tv_deleteMenu){
				// Only opens the confirmation; no request is sent until its button is clicked.
				DialogTip("您要删除该商品分类吗？", new StringBuilder(String.valueOf(bean.getId())).toString(),new StringBuilder(String.valueOf(bean.getCountSum())).toString(),postion);
			}else if(v==holder.tv_menuDetails){
				Intent intent = new Intent(context,GoodsTypeDetailsActivity.class);
				intent.putExtra("storeMenuName",bean.getName());
				intent.putExtra("typeId",new StringBuilder(String.valueOf(bean.getId())).toString());
				context.startActivity(intent);
			}else if(holder.tv_storeMenuName==v){
				Intent intent = new Intent(context,GoodsTypeDetailsActivity.class);
				intent.putExtra("storeMenuName",bean.getName());
				intent.putExtra("typeId",new StringBuilder(String.valueOf(bean.getId())).toString());
				context.startActivity(intent);
			}
		}
	}
	/**
	 * 网络请求数据。删除菜单类型<br>
	 */
	public void deleteMenuType(String id,String countSum,final int postion) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", Integer.valueOf(App.user.getMerchantId()));
		params.put("menuTypeId", id);
		client.httpRequest(context, "http://merchant.shop.example/menuTypeController.do?deleteMenuType", params, new Response() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						tipsDialog.dismiss();
						ToastManager.makeToast(context, strMsg);
					}
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							// When "success" is true, the dialog is dismissed and the row at the
							// held position is removed. Otherwise only the server message is
							// shown, and the confirmation dialog stays open.
							if (jsonObject.optBoolean("success")) {
								tipsDialog.dismiss();
								ToastManager.makeToast(context,jsonObject.optString("msg"));
								list.remove(postion);
								notifyDataSetChanged();
							}else {
								ToastManager.makeToast(context,jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除菜单分类确认弹出提示
	 */
	public void DialogTip(String msg,final String id,final String count,final int postion) {
		// Replaces the stored dialog reference. The click handler keeps id, count and position for
		// the delete request.
		tipsDialog = CustomDialog.tipsDialog(context, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMenuType(id, count,postion);
			}
		});
	}
	
}
