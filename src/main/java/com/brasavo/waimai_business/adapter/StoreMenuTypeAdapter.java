/*
 * Shows each menu category as a list row with its name, its goods count and a hidden strip of edit
 * actions. Every tappable view in a row gets its own OnItemClickListeners, which works out which
 * view was tapped by comparing it with the row's holder fields. Tapping a view opens a goods list,
 * the category details or the edit screen, or starts a delete. A delete goes from DialogTip
 * (confirmation dialog, kept in tipsDialog) to deleteMenuType (network request). On success it
 * removes the row from the shared list and redraws. What a tap on the count does depends on the
 * logged-in merchant's source value in App.user.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.business.merchant.goods.GoodsTypeDetailsActivity;
import com.drarilor.waimai_businesss.activity.menu.AddMenuTypeActivity;
import com.drarilor.waimai_businesss.activity.menu.StoreMenuTypeDetailsActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.StoreMenuTypeBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreMenuTypeAdapter extends BaseGenericAdapter{

	private Context context;
	/**
	 * The same list object that is passed to the base adapter; deleteMenuType removes rows from it
	 * directly before notifying.
	 */
	private List list;
	/**
	 * Holds the most recent confirmation dialog so the request callbacks in deleteMenuType can
	 * dismiss it; each DialogTip call replaces it.
	 */
	private Dialog tipsDialog;
	/**
	 * One client instance reused for every delete request from this adapter.
	 */
	private BaseClient client = new BaseClient();

	public StoreMenuTypeAdapter(Context context,List list) {
		super(context,list);
		this.context=context;
		this.list=list;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.layout_lv_store_menu_type_item, null);
			holder = new ViewHolder();
			holder.tv_storeMenuName=(TextView) convertView.findViewById(R.id.tv_storeMenuName);
			holder.tv_storeMenuCount=(TextView) convertView.findViewById(R.id.tv_storeMenuCount);
			holder.ll_storeMenuCount=(LinearLayout) convertView.findViewById(R.id.ll_storeMenuCount);
			holder.ll_setting=(LinearLayout) convertView.findViewById(R.id.ll_setting);
			holder.tv_updateMenuName=(TextView) convertView.findViewById(R.id.tv_updateMenuName);
			holder.tv_deleteMenu=(TextView) convertView.findViewById(R.id.tv_deleteMenu);
			holder.tv_menuDetails=(TextView) convertView.findViewById(R.id.tv_menuDetails);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) convertView.getTag();
		}
		// The list is raw, so each element is cast; every element must be a StoreMenuTypeBean.
		final StoreMenuTypeBean bean=(StoreMenuTypeBean) list.get(position);
		// Collapsed again on every bind because a recycled row may still have the strip open from
		// the item it showed before.
		holder.ll_setting.setVisibility(View.GONE);
		holder.tv_storeMenuName.setText(bean.getName());
		// The count gets a unit suffix, e.g. count_sum "5" shows as "5个商品".
		holder.tv_storeMenuCount.setText(bean.getCount_sum()+"个商品");
		// A new listener for each view, each carrying this bind's holder, bean and position;
		// onClick tells the views apart by reference.
		holder.ll_storeMenuCount.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_updateMenuName.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		holder.tv_storeMenuName.setOnClickListener(new OnItemClickListeners(holder,bean,position));
		return convertView;
	}
	
	public class OnItemClickListeners implements View.OnClickListener
	{
		private ViewHolder holder;
		private StoreMenuTypeBean bean;
		/**
		 * Position at bind time; after a confirmed delete this index is the one removed from the
		 * list.
		 */
		private int postion;
		
		public OnItemClickListeners(ViewHolder holder,StoreMenuTypeBean bean,int postion)
		{
			this.holder=holder;
			this.bean=bean;
			this.postion=postion;
		}

		@Override
		public void onClick(View v) {
			// Compared by reference against the holder of the row this listener was made for, so
			// only views of that row match.
			if(v==holder.ll_storeMenuCount)
			{
				// Merchant source "2" opens the category's goods list; any other value toggles the
				// edit strip in place.
				if(App.user.getMerchantSource().equals("2"))
				{
					//跳转到商品列表
					Intent intent=new Intent(context,StoreMenuTypeDetailsActivity.class);
					intent.putExtra("storeMenuName", bean.getName());
					intent.putExtra("typeId", bean.getId());
					context.startActivity(intent);
				}
				else
				{
					//点击时显示或隐藏编辑区域
					if(holder.ll_setting.getVisibility()==View.GONE)
					{
						holder.ll_setting.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.ll_setting.setVisibility(View.GONE);
					}
				}
			}
			else if(v==holder.tv_updateMenuName)
			{
				//修改菜品类型
				Intent intent=new Intent(context,AddMenuTypeActivity.class);
				intent.putExtra("menuName", bean.getName());
				// The edit screen also gets the category's lunch-box cost, so it can start out
				// filled in.
				intent.putExtra("money", bean.getCost_lunch_box());
				intent.putExtra("typeId", bean.getId());
				context.startActivity(intent);
			}
			else if(v==holder.tv_deleteMenu)
			{
				//删除分类
				DialogTip("您要删除该商品分类吗？", bean.getId(), bean.getCount_sum(), postion);
			}
			else if(v==holder.tv_menuDetails)
			{
				//跳转到分类的商品列表
				Intent intent=new Intent(context,StoreMenuTypeDetailsActivity.class);
				intent.putExtra("storeMenuName", bean.getName());
				intent.putExtra("typeId", bean.getId());
				context.startActivity(intent);
			}
			else if(holder.tv_storeMenuName==v)
			{
				//跳转到分类详情
				Intent intent=new Intent(context,GoodsTypeDetailsActivity.class);
				intent.putExtra("storeMenuName", bean.getName());
				intent.putExtra("typeId", bean.getId());
				context.startActivity(intent);
			}
		}
		
	}
	
	//删除分类
	public void deleteMenuType(String id,String countSum,final int postion)
	{
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());
		params.put("id", id);
		params.put("countSum", countSum);
		client.httpRequest(context,"http://merchant-api.example/ci/offerClassify.do?deleteDishes", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject=new JSONObject(object.toString());
					if(jsonObject.optBoolean("success")){
						tipsDialog.dismiss();
						ToastManager.makeToast(context, jsonObject.optString("msg"));
						// Removes by the index captured when the row was bound, then redraws the
						// list.
						list.remove(postion);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				tipsDialog.dismiss();
				ToastManager.makeToast(context, strMsg);
			}
		});
	}
	
	//提示删除的对话框
	public void DialogTip(String msg,final String id,final String count,final int postion)
	{
		tipsDialog=CustomDialog.tipsDialog(context, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMenuType(id, count, postion);
			}
		});
	}
	
	/**
	 * Row view cache stored as the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder
	{
		private TextView tv_storeMenuName;	//显示名字
		private TextView tv_storeMenuCount;	//个数
		private LinearLayout ll_storeMenuCount;	//个数
		
		private LinearLayout ll_setting;	//编辑按钮
		private TextView tv_updateMenuName;	//修改分类
		private TextView tv_deleteMenu;		//删除分类
		private TextView tv_menuDetails;	//菜品详情
	}
}
