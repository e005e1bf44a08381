/*
 * Shows POS machine instalment plans in a grid, lets the user pick one, confirms it on a password
 * screen and then posts the purchase. initView sizes the header image and requests the plan list.
 * When that request succeeds, it builds buyList with one extra warning-only entry at the end,
 * attaches the grid adapter and only then wires the two buy buttons. A buy click finds the
 * selected plan and opens InputPasswdActivity for a result. When that result carries correct=true,
 * the selected plan is posted. A successful post marks the user as having bought, saves the user
 * and replaces this screen with BuyPosMotionResultActivity.
 */
package com.drarilor.business.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.store.bean.BuyPosMotionBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyPosMotionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Filled by the generated view binder. The two buy buttons only get click listeners once the
	 * plan list has loaded.
	 */
	@Bind(R.id.divice_buy_bu_iv) ImageView divice_buy_bu_iv;
	@Bind(R.id.pos_all_buy_bu_iv) ImageView pos_all_buy_bu_iv;
	@Bind(R.id.buy_pos_gv) GridView buy_pos_gv;
	@Bind(R.id.pos_all_buy_bg_iv) ImageView pos_all_buy_bg_iv;
	
	
	/**
	 * Server plans followed by one appended warning entry. Index 0 is the plan picked by the
	 * all-buy button and is never drawn in the grid. Stays null until the detail request succeeds.
	 */
	private ArrayList<BuyPosMotionBean> buyList;
	private BuyPosGridViewAdapter bpgva;
	/**
	 * Set by checkBuyPosData and read again after the password screen returns, both for the amount
	 * shown there and for the posted item.
	 */
	private BuyPosMotionBean selectBpmb;
	
	private Context mContext;

	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_buy_posmotion_layout;
	}

	@Override
	public void initView() {
		mContext = this;
		setLeftBack();
		setCenterTxt("POS机购买");
		setHeadImageParameter();
		// The request is asynchronous, so the buttons do nothing until it returns a non-null list.
		getBuyData();
	}
	
	 //设置头部图片参数
	private void setHeadImageParameter() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pos_all_buy_bg_iv.getLayoutParams();
		float width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Keeps a 640:680 width-to-height ratio at full screen width. For example, a
		// 1080-pixel-wide display gives 680*1080/640 = 1147.5, which is cast to 1147.
		float height = (680 * width)/640f;
		params.width = (int) (width);
		params.height = (int) (height);
		pos_all_buy_bg_iv.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// The all-buy button first selects entry 0, which clears any grid choice, and then
		// continues. The other button uses whichever grid cell is already selected.
		if(v == pos_all_buy_bu_iv){
			refreshUI(0);
			checkBuyPosData();
		}else if(v == divice_buy_bu_iv){
			checkBuyPosData();				
		}
	}
	
	private void checkBuyPosData(){
		selectBpmb = null;
		// refreshUI leaves at most one entry selected, so the first match is the only one.
		for(int i=0; i<buyList.size(); i++){
			if(buyList.get(i).isSelected()){
				selectBpmb = buyList.get(i);
				break;
			}
		}
		if(selectBpmb == null){
			Toast.makeText(mContext, "请选择分期购买方案", Toast.LENGTH_SHORT).show();
		}else{
			showInputPassDialog();
		}
	}
	
	private void postBuyPosMotionData(){
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		// The chosen plan is sent as a one-element JSON array.
		nrp.put("items", "[" + new Gson().toJson(selectBpmb) + "]");
		nrp.put("userId", App.getUserId());
		bc.httpRequest(mContext,HttpRequest.HttpMethod.GET, "http://pos-shop.example/ci/postBuyoutController.do?buyout", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// A missing or non-boolean success field counts as a failed purchase.
					if(new JSONObject(object.toString()).optBoolean("success", false)){
						// A failed save is only logged; the result screen still opens and the
						// in-memory flag stays set.
						App.user.setPosBuyed(true);
						try {
							AppDataUtil.saveData("user_a", App.user);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(BuyPosMotionActivity.this,BuyPosMotionResultActivity.class);
						intent.putExtra("title", "购买成功");
						startActivity(intent);
						// Finishing removes this screen, so Back from the result screen does not
						// return to the plan picker.
						finish();
					}else{
						Toast.makeText(mContext, "购买失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getBuyData(){
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("itemId", 1);
		nrp.put("userId", App.getUserId());
		bc.httpRequest(mContext,HttpRequest.HttpMethod.GET, "http://pos-shop.example/ci/postBuyoutController.do?buyoutDetail", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// A response without an obj object throws here, which lands in the catch below
					// and shows the load-failed toast.
					JSONObject obj = new JSONObject(object.toString()).getJSONObject("obj");
					ImageLoaders.display(mContext, pos_all_buy_bg_iv, obj.optString("image",""),R.drawable.pos_all_buy);
					buyList = (ArrayList<BuyPosMotionBean>) JsonUtil.getList(obj.toString(), "items", new TypeToken<List<BuyPosMotionBean>>(){});
					// A null list leaves the grid empty and the buttons without listeners.
					if(buyList != null){
						// trailing entry only carries the warning text shown in the last grid cell
						BuyPosMotionBean bpmb = new BuyPosMotionBean();
						// The warning text is stored in the image field, and the adapter shows it
						// as text in the last cell. The other setters give the shared bindings
						// non-null values, and the empty topic keeps the advice label hidden.
						bpmb.setImage(obj.optString("warnLine",""));
						bpmb.setItemId(1);
						bpmb.setMoney("0.00");
						bpmb.setPayName("");
						bpmb.setPayType("0");
						bpmb.setSelected(false);
						bpmb.setTopic("");
						bpmb.setUnit("");
						buyList.add(bpmb);
						bpgva = new BuyPosGridViewAdapter();
						buy_pos_gv.setAdapter(bpgva);
						setListener();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	
	protected void setListener() {
		pos_all_buy_bu_iv.setOnClickListener(this);
		divice_buy_bu_iv.setOnClickListener(this);	
	}
	
	/**
	 * itemId is an index into buyList, not a grid position; the grid shows position p from index
	 * p+1. Every entry is cleared before the chosen one is set, which keeps selection unique.
	 */
	protected void refreshUI(int itemId) {
		for(int i=0; i<buyList.size(); i++){
			buyList.get(i).setSelected(false);
		}
		buyList.get(itemId).setSelected(true);
		bpgva.notifyDataSetChanged();
	}


	class BuyPosGridViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The grid has one cell fewer than the list, because position p shows buyList[p+1].
			// For example, three plans plus the warning entry give size 4, so there are 3 cells
			// showing entries 1, 2 and 3, and the last cell is the warning.
			return buyList.size()-1;
		}
		@Override
		public Object getItem(int position) {
			return buyList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh ;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_buy_pos_gv_item_layout, null);
				vh.show_content_rl = (RelativeLayout) convertView.findViewById(R.id.show_content_rl);
				vh.buy_pos_item_ll = (LinearLayout) convertView.findViewById(R.id.buy_pos_item_ll);
				vh.buy_pos_item_month_price = (TextView) convertView.findViewById(R.id.buy_pos_item_month_price);
				vh.buy_pos_item_month_num = (TextView) convertView.findViewById(R.id.buy_pos_item_month_num);
				vh.buy_pos_item_month_advice = (TextView) convertView.findViewById(R.id.buy_pos_item_month_advice);
				vh.last_alert_tv = (TextView) convertView.findViewById(R.id.last_alert_tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			BuyPosMotionBean bpmb = buyList.get(position + 1);
			// The final list index is the warning entry, so its cell hides the plan content and
			// shows only the text.
			if(position + 1 == buyList.size() - 1){
				vh.show_content_rl.setVisibility(View.GONE);
				vh.last_alert_tv.setText(bpmb.getImage());
				vh.last_alert_tv.setVisibility(View.VISIBLE);
			}else{
				vh.show_content_rl.setVisibility(View.VISIBLE);
				vh.last_alert_tv.setVisibility(View.GONE);
			}
			// Recycled views keep their old state, so the background, visibility and texts are all
			// reset on every bind.
			if(bpmb.isSelected()){
				vh.buy_pos_item_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_pos_select));
			}else{
				vh.buy_pos_item_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_pos_un_select));
			}
			if(!"".equalsIgnoreCase(bpmb.getTopic())){
				vh.buy_pos_item_month_advice.setVisibility(View.VISIBLE);
			}else{
				vh.buy_pos_item_month_advice.setVisibility(View.GONE);
			}
			vh.buy_pos_item_month_num.setText("分期购买("+bpmb.getPayType()+"期)");
			vh.buy_pos_item_month_price.setText(bpmb.getMoney()+bpmb.getUnit());
			// The listener is replaced on each bind so it captures the current position. Taps on
			// the warning cell change nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position + 1 != buyList.size() - 1){
						refreshUI(position + 1);
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			RelativeLayout show_content_rl;
			LinearLayout buy_pos_item_ll;
			TextView buy_pos_item_month_num;
			TextView buy_pos_item_month_price;
			TextView buy_pos_item_month_advice;
			TextView last_alert_tv;
		}
	}
	
	private void showInputPassDialog(){
		Intent intent = new Intent(this,InputPasswdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("money", selectBpmb.getMoney());
        bundle.putString("type", "check");
        intent.putExtras(bundle);
        // Request code 100 is passed, but onActivityResult does not check it.
        startActivityForResult(intent, 100);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any returned intent is handled whatever its request or result code. Only correct=true
    	// triggers the purchase, and a missing extra reads as false.
    	if(data != null){
    		boolean correct = data.getExtras().getBoolean("correct");
        	if(correct){
        		postBuyPosMotionData();
        	}
    	}
    }

}
