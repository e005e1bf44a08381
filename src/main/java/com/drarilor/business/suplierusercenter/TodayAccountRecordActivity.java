/*
 * Shows a paged, pull-to-refresh list of supplier income for one day, starting with today.
 * initView builds the date strings and wires the date wheel, the refresh listener and the
 * last-item listener. initData sends the date, page and merchant id to the income endpoint and
 * flattens each returned day into one header row followed by that day's order rows. temp_title is
 * shared across pages, so a day split over two pages gets one header; a "down" load resets it. The
 * wheel only stores a pending date, and onSearchClick commits it, retitles the screen and reloads
 * from page one.
 */
package com.drarilor.business.suplierusercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.bean.Model;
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

public class TodayAccountRecordActivity extends BaseActivity implements BaseInitData{
	private MyPullToRefreshView lv_today_account;
	private RecordTodayAdapter adapter;
	/**
	 * Backing list handed to the adapter; it mixes header rows and order rows, since both are
	 * Model.
	 */
	private  List<Model> data = new ArrayList<Model>();
	private TextView title_center;
	private TextView img_back; //返回按钮
	private TextView img_change_date;
	private LinearLayout ll_date;
	private int year;
	private int month;
	private int day;
	private BaseClient client;
	@Bind(R.id.layout_date) View layout_date;
	/**
	 * Date the screen opened on, as yyyy-MM-dd. onSearchClick compares against it to decide
	 * whether the title reads today.
	 */
	private String today_Date;
	/**
	 * Date sent with every request. It changes only when search is pressed, so paging keeps
	 * loading the same day.
	 */
	private String search_Date = "";
	/**
	 * Last date picked on the wheel. It stays pending until search.
	 */
	private String wheelView_Date = "";
	private EptyLayout layout;
	/**
	 * Date of the last header row added. Null forces a header before the next record.
	 */
	private String temp_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_account_record);
		setTranslucentStatus();
		// initView must run before initData, which uses layout and lv_today_account.
		initView();
		initData("down");
	}
	@Override
	public void onClick(View v) {
		// Tapping the title toggles the date panel, the same as the title's left button.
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
		// Binds layout_date first, so it is set before any click handler can touch it.
		ButterKnife.bind(this);
		lv_today_account = (MyPullToRefreshView)findViewById(R.id.lv_today_account);
		lv_today_account.addFooter();
		title_center = (TextView)findViewById(R.id.title_center);
		title_center.setOnClickListener(this);
		title_center.setText("今日");
		title_center.setVisibility(View.VISIBLE);
		adapter = new RecordTodayAdapter(this,data);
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
		 // Calendar.MONTH counts from zero, hence the +1.
		 month=mycalendar.get(Calendar.MONTH)+1;//获取Calendar对象中的月 
		 day=mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天  
		 // Single digits get a leading zero: month 3 becomes "03", while 11 stays "11". The result
		 // therefore matches the zero-padded form compared in onSearchClick.
		 search_Date =year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
		 today_Date = year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
		 layout = new EptyLayout(this, lv_today_account,this);
		 // The listener only records the picked date; nothing loads until search is pressed.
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
				// Resets the static flag on OrderListAdapter before a full reload.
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
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so later resumes do not reload again.
		if(App.dataIsChange){
			App.dataIsChange = false;
			initData("down");
		}
	}
	
	@Override
	public void initData(Object obj) {
		// "down" means reload from page one: the loading view shows and the header tracking
		// resets. Any other value, null included, appends the next page and keeps temp_title.
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
			temp_title = null;
		}
		client = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("date", search_Date);
		params.put("pageSize", 10);
		// Pages hold 10 records; getStart gives a zero-based start that the +1 turns into the page
		// number.
		params.put("pageNum", lv_today_account.getStart(obj)+1);
		params.put("merchantId", App.getMerchantId());
		client.otherHttpRequest("http://service.example/orderIncomeController.do?getSupplyIncomeList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				// Starts empty, so if success is false or parsing throws, an empty list still
				// reaches notifyDataSetChange.
				List<Model> listAdd = new ArrayList<Model>();
				try {
					JSONObject json = new JSONObject((String)object);
					if(json.optBoolean("success")){
						List<TodayRecordBean> bean = JsonUtil.getRootList((String)object, new TypeToken<List<TodayRecordBean>>(){});
						for(int i = 0;i < bean.size();i++){
							TodayRecordBean modle = bean.get(i);
							// Records dated A, A, B become: header A, A's orders, A's orders,
							// header B, B's orders. A null date after a known date gets no header.
							// A null date while temp_title is null gets a header, and temp_title
							// stays null.
							if(temp_title == null || (modle.getDate()!=null&&!modle.getDate().equals(temp_title))){
								temp_title = modle.getDate();
								// The header carries the record's own date, weekday, money total
								// and order count.
								RecordTitileBean title = new RecordTitileBean(modle.getDate(),modle.getWeek(),modle.getSumMoney(),modle.getSumNum());
								listAdd.add(title);
							}
							listAdd.addAll(modle.getSupplyDayOrderIncomeList());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the list is updated even when the body could not be
				// parsed.
				lv_today_account.notifyDataSetChange(obj, listAdd,adapter,layout);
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
		// Commits the wheel date. Later page loads also use it.
		search_Date = wheelView_Date;
		if(search_Date.equals(today_Date)){
			title_center.setText("今日");
		}else{
			// The parts are parsed to ints to drop leading zeros, so "03" and "05" show as 3 and
			// 5. Two parts give a year-and-month title. Any other count leaves the title
			// unchanged, and a non-numeric part makes parseInt throw.
			String[] temp = search_Date.split("-");
			if(temp.length == 3){
				title_center.setText(temp[0]+"年"+Integer.parseInt(temp[1])+"月"+Integer.parseInt(temp[2])+"日");
			}else if(temp.length == 2){
				title_center.setText(temp[0]+"年"+Integer.parseInt(temp[1])+"月");
			}
		}
		initData("down");
		// The panel is hidden after the reload starts.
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
	
	/**
	 * Holder pairing a date string with one TodayRecordBean.
	 */
	public static class DayMenoy{
		public String date;
		public TodayRecordBean obj;
	}

	
}
