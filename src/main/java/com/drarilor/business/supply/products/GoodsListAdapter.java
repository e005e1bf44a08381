/*
 * Displays the goods of one category as list rows showing image, name, price in yuan, stock with
 * unit and a listed or unlisted status. Tapping a row toggles its hidden settings bar. The bar's
 * buttons open the edit screen, flip the listing status through a server request and then have the
 * owning activity reload from the first page, or ask for confirmation before deleting the item and
 * removing it from the shared list on success. Each click listener captures the holder and bean of
 * the row it was bound to, and the delete listener also captures the row position. The most recent
 * confirmation dialog is kept in a field so the delete callback can dismiss it.
 */
package com.drarilor.business.supply.products;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter extends BaseGenericAdapter<GoodsDetailBean>{
	
	/**
	 * Set by DialogTip and dismissed by deleteMenu's success callback, so it always refers to the
	 * most recently opened confirmation dialog.
	 */
	private Dialog tipsDialog;
	private String typeId = "";
	private BaseClient client=new BaseClient();
	/**
	 * Owning screen, used after a status change to reload the list with initData("down").
	 */
	private GoodsListActivity activity;
	public GoodsListAdapter(Context context, ArrayList<GoodsDetailBean> list,String typeId,GoodsListActivity activity) {
		super(context, list);
		this.typeId = typeId;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no view to recycle, and caches its looked-up children
		// in a holder stored as the view's tag so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_goods_list_item_layout, null);
			holder = new ViewHolder();
			holder.iv_menuImg = (ImageView) convertView.findViewById(R.id.iv_menuImg);  
			holder.tv_menuName = (TextView) convertView.findViewById(R.id.tv_menuName);
			holder.tv_menuPrice = (TextView) convertView.findViewById(R.id.tv_menuPrice);
			holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);   
			holder.tv_menuStatus = (TextView) convertView.findViewById(R.id.tv_menuStatus);
			holder.tv_updateMenuStatus = (TextView) convertView.findViewById(R.id.tv_updateMenuStatus);
			holder.tv_menuDetails = (TextView) convertView.findViewById(R.id.tv_menuDetails);
			holder.tv_menuNum = (TextView) convertView.findViewById(R.id.tv_menuNum);
			holder.tv_deleteMenu = (TextView) convertView.findViewById(R.id.tv_deleteMenu);
			holder.ll_visibility = (LinearLayout) convertView.findViewById(R.id.ll_visibility);
			holder.adapter_goods_list_item_lly = (LinearLayout) convertView.findViewById(R.id.adapter_goods_list_item_lly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsDetailBean bean = list.get(position);
		// Hidden on every bind because a recycled view may still carry the bar expanded for
		// another row.
		holder.ll_setting.setVisibility(View.GONE);
		ImageLoaders.display(context, holder.iv_menuImg, bean.getImg(), R.drawable.logo);
		holder.tv_menuName.setText(bean.getName());
		holder.tv_menuPrice.setText(bean.getMarketPrice()+"元");
		// Stock is concatenated with the unit name without a separator, e.g. inventory 12 and unit
		// "kg" give "库存:12kg".
		holder.tv_menuNum.setText("库存:"+bean.getInventory()+bean.getUnitName());
		// Status 1 shows the listed label in blue and offers unlisting, and 0 does the reverse;
		// any other value keeps the texts and colour left from the view's previous row.
		if(bean.getStatus()==1){
			holder.tv_menuStatus.setText("已上架");
			holder.tv_menuStatus.setTextColor(context.getResources().getColor(R.color.blue_color));
			holder.tv_updateMenuStatus.setText("下架");
		}else if(bean.getStatus()==0){
			holder.tv_menuStatus.setText("已下架");
			holder.tv_menuStatus.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tv_updateMenuStatus.setText("上架");
		}
		// New listeners are built on every bind so they hold this row's bean rather than the bean
		// of the row the recycled view showed before.
		holder.adapter_goods_list_item_lly.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_updateMenuStatus.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder, bean,position));
		return convertView;
	}

	public class OnItemClickListeners implements View.OnClickListener{

		private ViewHolder holder;
		private GoodsDetailBean bean;
		/**
		 * Set only by the three-argument constructor and read only on the delete path; the other
		 * listeners leave it at 0.
		 */
		private int postion;
		public OnItemClickListeners(ViewHolder holder,GoodsDetailBean bean) {
			this.holder = holder;
			this.bean=bean;
		}
		public OnItemClickListeners(ViewHolder holder,GoodsDetailBean bean,int postion) {
			this.holder = holder;
			this.bean=bean;
			this.postion=postion;
		}
		
		@Override
		public void onClick(View v) {
			// Dispatches by comparing the clicked view's identity with the views in the holder, so
			// one listener class serves all four buttons.
			if(v == holder.adapter_goods_list_item_lly){
				if(holder.ll_setting.getVisibility()==View.GONE){   
					holder.ll_setting.setVisibility(View.VISIBLE);
				}else{
					holder.ll_setting.setVisibility(View.GONE);
				}
			}else if(v == holder.tv_updateMenuStatus){
				updateMenuStatusFunction(bean.getWarehouseGoodsId()+"");
			}
			else if(v == holder.tv_menuDetails){
				// Opens the edit screen with the bean serialized under "goodsBean" and an intoFlag
				// of 1.
				Intent intent=new Intent(context,CleanToAddOrEditProductsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("goodsBean", bean);
				intent.putExtras(bundle);
				intent.putExtra("intoFlag", 1);
				context.startActivity(intent);
			}else if(v == holder.tv_deleteMenu){
				// Deletion waits for confirmation; the position captured at bind time is carried
				// through to deleteMenu.
				DialogTip("您要删除该菜品吗？",bean.getWarehouseGoodsId()+"",postion);
			}
		}
	}
	//商品删除对话框
	public void DialogTip(String msg,final String id,final int postion){
		// The confirm button's listener runs deleteMenu with the id and position captured by this
		// call.
		tipsDialog = CustomDialog.tipsDialog(context, msg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMenu(id,postion);
					}
				});
		
	}
	//商品删除方法
	public void deleteMenu(String warehouseGoodId,final int postion){
		// Sends the merchant id together with the warehouse goods id.
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("warehouseGoodId", warehouseGoodId);
		Log.e("商品删除参数==", "warehouseGoodId="+warehouseGoodId);
		client.httpRequest(context, "http://api.example/saleGoodsController.do?saleDeleteGoods", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					Log.e("商品删除==", object.toString());
					JSONObject obj=new JSONObject(object.toString());
					// optBoolean yields false when "success" is absent, so a reply without it
					// takes the failure branch.
					if(obj.optBoolean("success")){
						// Dismissed only on success, so the dialog stays open after a rejected or
						// failed request.
						tipsDialog.dismiss();
						ToastManager.makeToast(context, obj.optString("msg"));
						// Removes by the captured index, e.g. deleting row 2 of 5 drops index 2
						// and the refresh moves rows 3 and 4 up.
						list.remove(postion);
						notifyDataSetChanged();
					}else{
						ToastManager.makeToast(context, obj.optString("msg", "删除失败"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// A network failure shows a generic failure toast and leaves the dialog open.
				ToastManager.makeToast(context, "删除失败");
			}
		});
	}
	//商品上下架请求方法
	public void updateMenuStatusFunction(String id){
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		// Only the goods id is sent; the server decides the new status.
		params.put("warehouseGoodId", id);
		Log.e("商品上下架参数==", "warehouseGoodId="+id);
		client.httpRequest(context, "http://api.example/saleGoodsController.do?saleChangeGoodsStatus", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					Log.e("商品上下架==", object.toString());
					JSONObject obj = new JSONObject(object.toString());
					// getBoolean and getString throw when the key is missing, so the reply is then
					// only logged by the catch block and no toast appears.
					if(obj.getBoolean("success")){
						ToastManager.makeToast(context, obj.getString("msg"));
						// Reloads the whole list instead of editing the bean, so the status label
						// shown afterwards comes from the server.
						activity.initData("down");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastManager.makeToast(context, "操作失败");
			}
		});
	}

	public class ViewHolder {
		private ImageView iv_menuImg;   
		private TextView tv_menuName,tv_menuPrice,tv_menuStatus,tv_updateMenuStatus,tv_menuDetails,tv_menuNum,tv_deleteMenu;
		private LinearLayout ll_setting,ll_visibility,adapter_goods_list_item_lly;   
	}

}
