/*
 * Shows a paged, pull-to-refresh list of supplier payment income for one day, starting with today,
 * in the same layout as the account record screen. initView builds the date strings and wires the
 * date wheel, refresh and paging listeners. initData posts the date, page and merchant id and
 * passes each parsed page straight to the list without header rows. The wheel only records a
 * pending date; onSearchClick commits it, retitles the screen and reloads from page one.
 */
package com.drarilor.business.suplierusercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TodayComeRecordActivity extends BaseActivity implements BaseInitData {
	private MyPullToRefreshView lv_today_account;
	private TodayComeRecordAdapter adapter;
	private  List<TodayComeRecordBean> data = new ArrayList<TodayComeRecordBean>();
	/**
	 * Replaced by each successful response, so it holds only the latest page. A "down" load clears
	 * it first.
	 */
	private   List<TodayComeRecordBean> listAdd = new ArrayList<TodayComeRecordBean>();
	private TextView title_center;
	private TextView img_back; //返回按钮
	private TextView img_change_date;
	private LinearLayout ll_date;
	private int year;
	private int month;
	private int day;
	private BaseClient client;
	@Bind(R.id.layout_date) View layout_date;
	private String today_Date;
	/**
	 * Has no initializer; initView sets it to today before any search can read it.
	 */
	private String wheelView_Date;
	/**
	 * Date sent with every request; it changes only on search.
	 */
	private String search_Date = "";
	private EptyLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the account record layout, so both screens share the same view ids.
		setContentView(R.layout.activity_today_account_record);
		setTranslucentStatus();
		initView();
		initData("down");
	}
	@Override
	public void onClick(View v) {
		if(v == img_back){
			finish();
		}else if(v==title_center){	
			if(layout_date.getVisibility() ==View.VISIBLE){
				layout_date.setVisibility(View.GONE);
			}else{
				layout_date.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
		lv_today_account = (MyPullToRefreshView)findViewById(R.id.lv_today_account);
		lv_today_account.addFooter();
		title_center = (TextView)findViewById(R.id.title_center);
		title_center.setOnClickListener(this);
		title_center.setText("今日");
		title_center.setVisibility(View.VISIBLE);
		adapter = new TodayComeRecordAdapter(this,data);
		lv_today_account.setAdapter(adapter);
		img_back = (TextView)findViewById(R.id.title_back);
		img_back.setVisibility(View.VISIBLE);
		img_change_date = (TextView)findViewById(R.id.title_center_left);
		img_change_date.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		ll_date = (LinearLayout)findViewById(R.id.ll_date);
		//获取年月日
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);//获取当前日期 
		Date mydate = new Date(); 
		mycalendar.setTime(mydate); 
		 year=mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年 
		 // Calendar.MONTH is zero-based, hence the +1.
		 month=mycalendar.get(Calendar.MONTH)+1;//获取Calendar对象中的月 
		 day=mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天  	 
		 // Pads to two digits, so month 3 becomes "03", matching the form onSearchClick compares.
		 search_Date = year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
		 today_Date = year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
		 layout = new EptyLayout(this, lv_today_account,this);
		 // The listener only stores the picked date; loading waits for search.
		 new DateWheelViewUtil(this,ll_date, 2015, year, month, day, new DateWheelViewUtil.OnDateChengeListener() {
			 @Override
			public void onDateChange(String date) {
				 wheelView_Date = date;
			}
		 });
		 // Lets a search without touching the wheel reload today.
		 wheelView_Date = today_Date;
		lv_today_account.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				OrderListAdapter.isUrgeTime = false;
				initData("down");
			}
			
		});

		lv_today_account.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){//拉到底部

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(lv_today_account);
			}

		});
	}

	@Override
	public void initData(Object obj) {
		// "down" reloads from page one. Any other value, including null, loads the next page.
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
			listAdd.clear();
		}
		client = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("date", search_Date);
		params.put("pageSize", 10);
		// Pages hold 10 records; the zero-based start from getStart becomes a one-based page
		// number.
		params.put("pageNum", lv_today_account.getStart(obj)+1);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this,"http://service.example/orderIncomeController.do?getSupplyPayIncomeList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject((String)object);
					// Only a response with success true reaches notifyDataSetChange. Otherwise the
					// error view is shown.
					if(json.optBoolean("success")){
						// Parses from the re-serialized JSON object rather than the raw response
						// string.
						listAdd = JsonUtil.getRootList(json.toString(), new TypeToken<List<TodayComeRecordBean>>(){});
						lv_today_account.notifyDataSetChange(obj, listAdd, adapter,layout);
					}else{
						layout.showError(lv_today_account, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Main", e.toString());
					// A parse failure shows the same error view as a network failure.
					layout.showError(lv_today_account, obj);
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(lv_today_account, obj);
			}
		});
	}
	
	
	@OnClick(R.id.bnt_cancel)
	public void onCancelClick(View view){
		layout_date.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.bnt_search)
	public void onSearchClick(View view){
		// Commits the wheel date; paging keeps using it until the next search.
		search_Date = wheelView_Date;
		if(search_Date.equals(today_Date)){
			title_center.setText("今日");
		}else{
			// The parts are parsed to ints to drop leading zeros, so "03" shows as 3. Two parts
			// give a year-and-month title, and other counts leave the title unchanged.
			String[] temp = search_Date.split("-");
			if(temp.length == 3){
				title_center.setText(temp[0]+"年"+Integer.parseInt(temp[1])+"月"+Integer.parseInt(temp[2])+"日");
			}else if(temp.length == 2){
				title_center.setText(temp[0]+"年"+Integer.parseInt(temp[1])+"月");
			}
		}
		initData("down");
		// The panel hides after the reload starts.
		layout_date.setVisibility(View.GONE);
	}
	@OnClick(R.id.title_center_left)
	public void onClickCenterLeft(View view){	
		if(layout_date.getVisibility() ==View.VISIBLE){
			layout_date.setVisibility(View.GONE);
		}else{
			layout_date.setVisibility(View.VISIBLE);
		}
	}
 
   
}
