/*
 * Shows the user's balance history as a paged pull-to-refresh list grouped under month headings,
 * with a drop-down popup for filtering. initView wires the list, starts the first page load and
 * fetches the filter words; initPow builds the popup only when those arrive, so tapping the title
 * does nothing before then. Each load sends the current action filter and a page number.
 * resultBalanceDetailData flattens months into title and detail items. A filter click changes
 * action, resets lastMonthValue and reloads from the first page.
 */
package com.brasavo.waimai_business.account;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.base.ItemTypeModel;
import com.drarilor.waimai_business.bean.BalanceDetailBean;
import com.drarilor.waimai_business.bean.BalanceDetailSelectBean;
import com.drarilor.waimai_business.bean.BalanceDetailTitleBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细
 * 
 */
public class BalanceDetailListActivity extends BaseActivity implements BaseInitData,View.OnClickListener{
	@Bind(R.id.balance_detail_list_mptv) MyPullToRefreshView balance_detail_list_mptv;
	@Bind(R.id.pop_back) View pop_back;
	private PopupWindow sharePop;
	@Bind(R.id.share_parent) View share_parent;
	/**
	 * Every filter button from both groups, so a click can reset all of them before highlighting
	 * one; at most one button stays highlighted across both groups.
	 */
	private ArrayList<Button> buttonList = new ArrayList<Button>();
	private LinearLayout pop_balance_detail_select_add_ll;
	private Context mContext;
	private SelectItemClickListener sicl;
	private PopupWindow selectPw;
	private BalanceDetailListAdapter bdla;
	private EptyLayout emptyLayout;
	
	private List<ItemTypeModel> list=new ArrayList<ItemTypeModel>();
	
	private ArrayList<BalanceDetailSelectBean> data1 = new ArrayList<BalanceDetailSelectBean>();
	private ArrayList<BalanceDetailSelectBean> data2 = new ArrayList<BalanceDetailSelectBean>();
	private String action="all";
	
	/**
	 * The last month heading emitted, kept across page loads so a month split over two pages gets
	 * one heading; it must be cleared whenever the list restarts from the first page.
	 */
	private String lastMonthValue="";
	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_balance_detail_list_layout;
	}

	@Override
	public void initView() {
		mContext=this;
		sicl = new SelectItemClickListener();
		setLeftBack();
		setCenterTxt("余额明细");
		setCenterRightImg(R.drawable.image_down);
		// Opens the filter popup under title_right and shows the pop_back backdrop. While selectPw
		// is null, because the filter words have not loaded or their request failed, the tap does
		// nothing.
		setCenterTxt(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectPw != null) {
					setCenterRightImg(R.drawable.image_up);
					pop_back.setVisibility(View.VISIBLE);
					selectPw.showAsDropDown(findViewById(R.id.title_right));
				}
			}
		});
		emptyLayout=new EptyLayout(this, balance_detail_list_mptv, this);
		
		bdla = new BalanceDetailListAdapter(this, list);
		balance_detail_list_mptv.setAdapter(bdla);
		balance_detail_list_mptv.addFooter();
		// Restarts paging at zero and clears lastMonthValue so the first month of the new first
		// page gets its heading again.
		balance_detail_list_mptv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				balance_detail_list_mptv.setStart(0);
				lastMonthValue="";
				initData("down");
			}
		});
		
		balance_detail_list_mptv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(balance_detail_list_mptv);
			}
		});
		
		initData("down");
		
		getSelectData();
	}

	/**
	 * Builds the focusable filter popup after the filter words have arrived. Any dismissal hides
	 * the backdrop and restores the down arrow. A group with no items adds no rows.
	 */
	private void initPow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_balance_detail_list_select_layout, null);
		pop_balance_detail_select_add_ll = (LinearLayout) contentView
				.findViewById(R.id.pop_balance_detail_select_add_ll);
		selectPw = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		selectPw.setTouchable(true);
		selectPw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				pop_back.setVisibility(View.GONE);
				setCenterRightImg(R.drawable.image_down);
			}
		});

		addView("收支", data1);
		addView("类型", data2);
		// 要为popWindow设置一个背景才有效
		selectPw.setBackgroundDrawable(new ColorDrawable(00000000));
	}

	
	/**
	 * Requests one page of ten records for the current action. The page number is the list view's
	 * start for op plus one. Success goes to resultBalanceDetailData and failure to the error
	 * state for op.
	 */
	@Override
	public void initData(Object op) {
		BaseClient detailBc=new BaseClient();
		BaseClient.NetRequestParams nrp=BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("action",action);
		nrp.put("pageNum",balance_detail_list_mptv.getStart(op)+1);
		nrp.put("pageSize",10);
		nrp.put("userId",App.getUserId());
		detailBc.otherHttpRequest(HttpRequest.HttpMethod.GET, "http://api.example/flowController.do?getFlowDetailList",nrp,new Response() {
			@Override
			public void onSuccess(Object object) {
				resultBalanceDetailData(object,op);
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				emptyLayout.showError(balance_detail_list_mptv, op);
			}
		});
	}
	
	/**
	 * The reply's obj holds income and type arrays, which become data1 and data2 before initPow
	 * runs. On a JSON error or a failed request, no popup is built.
	 */
	private void getSelectData() {
		BaseClient detailBc=new BaseClient();
		BaseClient.NetRequestParams nrp=BaseClient.NetRequestParams.getNetRequestParams();
		detailBc.otherHttpRequest(HttpRequest.HttpMethod.GET, "http://api.example/flowController.do?getFlowSiftingWords", nrp, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				JSONObject selectJson;
				Log.i("select", object.toString());
				try {
					selectJson = new JSONObject(object.toString());
					data1 = (ArrayList<BalanceDetailSelectBean>) JsonUtil.getRootList(selectJson.getJSONObject("obj").toString(),"income", new TypeToken<List<BalanceDetailSelectBean>>() {});
					data2 = (ArrayList<BalanceDetailSelectBean>) JsonUtil.getRootList(selectJson.getJSONObject("obj").toString(),"type", new TypeToken<List<BalanceDetailSelectBean>>() {});
					initPow();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
	
	/**
	 * Emits a title item whenever a month differs from lastMonthValue, then one BalanceDetailBean
	 * per entry in that month's list. For example, if the previous page ended in month A and this
	 * reply holds A and B, only a B title is added. A JSON error anywhere shows the error state,
	 * and nothing from the reply is added.
	 */
	private void resultBalanceDetailData(Object object,Object op) {
		List<ItemTypeModel> listAdd=new ArrayList<ItemTypeModel>();
		try {
			JSONArray monthArray=new JSONObject(object.toString()).getJSONArray("obj");
			for(int i=0;i<monthArray.length();i++){
				JSONObject monthJson=monthArray.getJSONObject(i);
				String currentMonthValue=monthJson.optString("monthTime", "");
				// A month without monthTime reads as empty, which equals the reset value, so right
				// after a reset it gets no heading.
				if(!currentMonthValue.equalsIgnoreCase(lastMonthValue)){
					BalanceDetailTitleBean tb=new BalanceDetailTitleBean();
					tb.setDate(monthJson.optString("monthTime", ""));
					listAdd.add(tb);
					lastMonthValue=monthJson.optString("monthTime", "");
				}
				JSONArray detailArray=monthJson.getJSONArray("list");
				for (int j = 0; j < detailArray.length(); j++) {
					Gson gson = new Gson();
					BalanceDetailBean db = gson.fromJson(detailArray.getString(j)
							.toString(),BalanceDetailBean.class);
					listAdd.add(db);
				}
			}
			balance_detail_list_mptv.notifyDataSetChange(op, listAdd, bdla, emptyLayout);
		} catch (JSONException e) {
			e.printStackTrace();
			emptyLayout.showError(balance_detail_list_mptv, op);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Lays out one group as rows of three buttons, each row inflated from item_screen, and only
	 * the first row shows the title. Each button shows the item's value and is tagged with its
	 * key. A row is added when its third slot fills or when the last item is placed. For example,
	 * with 5 items, row one is added at item 2 and row two at item 4. An item keyed all starts
	 * highlighted.
	 */
	public void addView(String title, List<BalanceDetailSelectBean> items) {
		if (items.size() == 0) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.item_screen,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText(title);
		Button bnt1, bnt2, bnt3;
		for (int i = 0; i < items.size(); i++) {
			if (i % 3 == 0) {
				if (i == 0) {
					bnt1 = (Button) view.findViewById(R.id.first);
					bnt1.setText(items.get(i).getValue());
					if (items.get(i).getKey().equalsIgnoreCase("all")) {
						bnt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange));
						bnt1.setTextColor(getResources().getColor(R.color.white));						
					}
					buttonList.add(bnt1);
					bnt1.setTag(items.get(i).getKey());
					bnt1.setOnClickListener(sicl);
					if (i == items.size() - 1) {
						pop_balance_detail_select_add_ll.addView(view);
					}
				} else {
					view = LayoutInflater.from(this).inflate(
							R.layout.item_screen, null);
					view.findViewById(R.id.title).setVisibility(View.GONE);
					bnt1 = (Button) view.findViewById(R.id.first);
					bnt1.setText(items.get(i).getValue());
					if (items.get(i).getKey().equalsIgnoreCase("all")) {
						bnt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange));
						bnt1.setTextColor(getResources().getColor(R.color.white));
					}
					buttonList.add(bnt1);
					bnt1.setTag(items.get(i).getKey());
					bnt1.setOnClickListener(sicl);
					if (i == items.size() - 1) {
						pop_balance_detail_select_add_ll.addView(view);
					}
				}
			} else if (i % 3 == 1) {
				bnt2 = (Button) view.findViewById(R.id.seccond);
				bnt2.setText(items.get(i).getValue());
				buttonList.add(bnt2);
				bnt2.setTag(items.get(i).getKey());
				bnt2.setOnClickListener(sicl);
				if (i == items.size() - 1) {
					pop_balance_detail_select_add_ll.addView(view);
				}
			} else if (i % 3 == 2) {
				bnt3 = (Button) view.findViewById(R.id.third);
				bnt3.setText(items.get(i).getValue());
				buttonList.add(bnt3);
				bnt3.setOnClickListener(sicl);
				bnt3.setTag(items.get(i).getKey());
				pop_balance_detail_select_add_ll.addView(view);
			}
		}
		// view is now the last row. Its unused slots lose their background and get integer tags;
		// they are not in buttonList and get no listener here.
		bnt2 = (Button) view.findViewById(R.id.seccond);
		bnt3 = (Button) view.findViewById(R.id.third);
		if (items.size() % 3 == 1) {
			bnt2.setBackgroundDrawable(null);
			bnt3.setBackgroundDrawable(null);
			bnt2.setTag(items.size());
			bnt3.setTag((items.size() + 1));
		} else if (items.size() % 3 == 2) {
			bnt3.setBackgroundDrawable(null);
			bnt3.setTag(items.size());
		}
	}
	
	/**
	 * Turns every button white and the clicked one orange, then makes its tag the new action. Both
	 * groups share one action, so a pick in one group replaces a pick in the other.
	 */
	class SelectItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Button selectButton = (Button) v;
			
			for (int i = 0; i < buttonList.size(); i++) {
				buttonList.get(i).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_white));
				buttonList.get(i).setTextColor(
						getResources().getColor(R.color.font_color_66));
			}

			selectButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_orange));
			selectButton.setTextColor(getResources().getColor(R.color.white));

			pop_back.setVisibility(View.GONE);
			action=(String) selectButton.getTag();
			selectPw.dismiss();			
			// Cleared so the reloaded first page starts with a month heading.
			lastMonthValue="";
			if("all".equalsIgnoreCase(action)){
				setCenterTxt("余额明细");
			}else {
				setCenterTxt(selectButton.getText().toString().trim());
			}			
			initData("down");
		}
		
	}
}
