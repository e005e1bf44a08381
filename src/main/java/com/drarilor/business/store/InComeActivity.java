/*
 * Shows the merchant's income records for a date range as a paged, pull-to-refresh list, with a
 * header row for each day, plus a wheel date picker and a popup filter panel. onCreate reads the
 * flag extra to pick a today or this-month range, initView builds the views and that range, and
 * initData posts the range, paging and four static filter values, then turns each returned day
 * into a TheDayTitle row followed by its records. The filter options come from a separate request
 * in getSelectData, which builds the ScreenVeiw inside the popup. Confirming the popup, pressing
 * search or pulling down all reload from the first page with the "down" marker.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.bean.Model;
import com.drarilor.business.store.bean.TheDayIncomeContentVo;
import com.drarilor.business.store.bean.TheDayTitle;
import com.drarilor.business.suplierusercenter.DateWheelViewUtil;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InComeActivity extends BaseActivity implements BaseInitData {
	private MyPullToRefreshView lv_today_account;
	private InComeAdapter adapter;
	/**
	 * Backing list given to InComeAdapter; the rows built in initData are Models that mix
	 * TheDayTitle header rows with record rows.
	 */
	ArrayList<Model> data = new ArrayList<Model>();
	private TextView img_back;
	private TextView title_center;
	private TextView img_change_date;
	private EptyLayout layout;
	private BaseClient client;
	private TextView popup_right;
	private ImageView popup_back;

	private static final int BASE_REQUESR_CODE = 0;

	protected PopupWindow popupWindow;
	/**
	 * The four option lists stay null until getSelectData succeeds; initData and onScreenClick
	 * treat a null or empty payTypeList as "options not loaded yet".
	 */
	protected List<StoreFragment2.IncomeType> payTypeList;

	protected List<StoreFragment2.IncomeType> incomeTypeList;

	protected List<StoreFragment2.IncomeType> incomeStateList;

	protected List<StoreFragment2.IncomeType> cashierIdList;

	/**
	 * Created in getSelectData together with the option lists, on the ll container inside the
	 * popup.
	 */
	protected ScreenVeiw screenVeiw;

	private LinearLayout ll;
	@Bind(R.id.layout_date)
	View layout_date;
	LinearLayout ll_date;
	private int year;
	private int month;
	private int day;
	private String today_Date;
	/**
	 * Always holds "start=end" as produced by formalDate, because initData splits it on "=" and
	 * reads both halves.
	 */
	private String search_Date = "";
	/**
	 * Last value reported by the picker; onSearchClick treats three dash-separated parts as a
	 * single day and two parts as a month.
	 */
	private String wheelView_Date = "";
	@Bind(R.id.title_select_tv)
	TextView title_select_tv;
	/**
	 * Static, so the chosen filters outlast this activity instance; null or "all" means no filter,
	 * and initData turns "all" into null.
	 */
	public static String cashierId = null;
	public static String payType = null;
	public static String incomeState = null;
	public static String incomeType = null;
	@Bind(R.id.root)
	View root;
	private final static int SELECT_REQUEST_CODE = 1;
	/**
	 * Its pattern must match the yyyy-MM-dd strings built in initView, because formalDate both
	 * parses and formats with it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private int flag = 0;// 0:今日 其他:本月

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_account_record);
		setTranslucentStatus();
		Intent intent = getIntent();
		// With no intent or no extra, flag stays 0 and the screen opens on today.
		if (intent != null) {
			flag = intent.getIntExtra("flag", 0);
		}
		// initView must come first: initData reads search_Date, layout and lv_today_account, which
		// are all set there.
		initView();
		initData("down");
	}

	@Override
	public void onClick(View v) {
		// Both title_center and img_change_date were given this activity as their listener in
		// initView; either one toggles the date panel.
		if (v == img_back) {
			finish();
		} else if (v == title_center || v == img_change_date) {
			if (layout_date.getVisibility() == View.VISIBLE) {
				layout_date.setVisibility(View.GONE);
			} else {
				layout_date.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Persists across pages, so a day that continues from one page into the next gets only one
	 * header; a "down" load resets it.
	 */
	private String temp_dayTime;// 当前分组的日期，用于插入日期标题

	@Override
	public void initView() {
		// Binding first makes title_select_tv, layout_date and root non-null before the lines
		// below use them.
		ButterKnife.bind(this);
		initPopupWindow();
		lv_today_account = (MyPullToRefreshView) findViewById(R.id.lv_today_account);
		lv_today_account.addFooter();
		title_center = (TextView) findViewById(R.id.title_center);
		title_center.setOnClickListener(this);
		title_select_tv.setText("筛选");
		title_select_tv.setTextSize(16);
		title_center.setVisibility(View.VISIBLE);
		adapter = new InComeAdapter(this, data);
		lv_today_account.setAdapter(adapter);
		img_back = (TextView) findViewById(R.id.title_back);
		img_back.setVisibility(View.VISIBLE);
		img_change_date = (TextView) findViewById(R.id.title_center_left);
		img_change_date.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		img_change_date.setOnClickListener(this);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		layout = new EptyLayout(this, lv_today_account, this);
		// 获取当前日期
		Calendar mycalendar = Calendar.getInstance(java.util.Locale.CHINA);
		final Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH) + 1;// 因为系统获取的月份从0开始,因此要加1
		day = mycalendar.get(Calendar.DATE);
		// Zero padding keeps the yyyy-MM-dd shape that sdf parses, so month 3 becomes "03" and day
		// 7 becomes "07".
		today_Date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);// 当天日期
		// flag 0 queries the single current day; any other value queries the whole current month.
		if (flag == 0) {
			search_Date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);// 当天日期
			search_Date = formalDate(search_Date);
			title_center.setText("今日");
		} else {
			search_Date = year + "-" + (month < 10 ? "0" + month : month);// 当月月份
			search_Date = formalDate(search_Date);
			title_center.setText("本月");
		}
		// The picker starts on today's date; its listener only records the choice, and nothing
		// reloads until bnt_search is pressed.
		new DateWheelViewUtil(this, ll_date, 2015, year, month, day, new DateWheelViewUtil.OnDateChengeListener() {
			@Override
			public void onDateChange(String date) {
				wheelView_Date = date;
			}
		});
		// Starts as today even in month mode, so pressing search without touching the picker
		// switches to a one-day range.
		wheelView_Date = today_Date;
		lv_today_account.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				OrderListAdapter.isUrgeTime = false;
				initData("down");
			}
		});
		// When the bottom row shows, the list is handed to the listener's onLastItemVisible2.
		lv_today_account.setOnLastItemVisibleListener(new ILstItemVisibleListener(InComeActivity.this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(lv_today_account);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one change made elsewhere triggers exactly one
		// reload here.
		if (App.dataIsChange) {
			App.dataIsChange = false;
			initData("down");
		}
	}

	@Override
	public void initData(Object obj) {
		// "down" marks a fresh load: it drops the grouping state, shows the loading view and
		// resets the start to 0; any other obj continues paging.
		if (obj != null && obj.toString().equals("down")) {
			temp_dayTime = null;
			layout.showLoading();
			OrderListAdapter.isUrgeTime = false;//改变订单状态之后将为false，不显示紧急时间
			lv_today_account.setStart(0);
		}
		client = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("startTime", search_Date.split("=")[0]);
		params.put("endTime", search_Date.split("=")[1]);
		params.put("pageSize", 10);
		// Pages hold 10 rows; the page number is the list's start value for obj plus one.
		params.put("pageNo", lv_today_account.getStart(obj) + 1);
		Log.e("Log", "...................................");
		Log.i("Main", "MerchantId-->" + App.getMerchantId());
		// A filter other than null or "all" is sent; "all" is reset to null, so later loads skip
		// that filter without comparing strings again.
		if (cashierId != null && !cashierId.equals("all")) {
			params.put("cashierId", cashierId);
			Log.e("Log", "PARAMS-->cashierId-->" + cashierId);
		} else {
			cashierId = null;
		}
		if (payType != null && !payType.equals("all")) {
			params.put("payType", payType);
			Log.e("Log", "PARAMS-->payType-->" + payType);
		} else {
			payType = null;
		}
		if (incomeState != null && !incomeState.equals("all")) {
			params.put("incomeState", incomeState);
			Log.e("Log", "PARAMS-->incomeState-->" + incomeState);
		} else {
			incomeState = null;
		}
		if (incomeType != null && !incomeType.equals("all")) {
			params.put("incomeType", incomeType);
			Log.e("Log", "PARAMS-->incomeType-->" + incomeType);
		} else {
			incomeType = null;
		}

		Log.e("Log", "...................................");
		client.otherHttpRequest("http://merchant-center.example/incomeController.do?getTotalIncome", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject json = new JSONObject((String) object);
							List<Model> addList = new ArrayList<Model>();

							// If success is false, addList stays empty but is still passed to
							// notifyDataSetChange below.
							if (json.optBoolean("success")) {
								List<TheDayIncomeContentVo> list = JsonUtil
										.getRootList((String) object,
												new TypeToken<List<TheDayIncomeContentVo>>() {
												});
								for (int i = 0; i < list.size(); i++) {
									TheDayIncomeContentVo t = list.get(i);
									// A header is added for the first day after a reset and
									// whenever the day changes. For example, groups for days A, A,
									// B give header A, A's records, A's records, header B, B's
									// records; a group with a null dayTime never starts a header
									// once one exists.
									if (temp_dayTime == null || (temp_dayTime != null && t.getDayTime() != null && !t.getDayTime().equals(temp_dayTime))) {
										temp_dayTime = t.getDayTime();
										TheDayTitle theDayTitle = new TheDayTitle(t.getDayTime(),
												t.getTheDayIncome(), t.getTheDayNum());
										addList.add(theDayTitle);
									}
									addList.addAll(t.getList());
								}


							}
							// obj goes along so the list can tell a fresh load from an appended
							// page.
							lv_today_account.notifyDataSetChange(obj, addList,
									adapter, layout);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("Main", "fail-->" + e.toString());
							layout.showError(lv_today_account, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(lv_today_account, obj);
					}

				});
		// Filter options load together with the first data request, and again on each later load
		// until they arrive.
		if (payTypeList == null) {
			getSelectData();
		}
	}

	@OnClick(R.id.bnt_cancel)
	public void onCancelClick(View view) {
		layout_date.setVisibility(View.GONE);

	}

	@OnClick(R.id.title_select_tv)
	public void onScreenClick(View view) {
		// The popup opens only once options exist; otherwise it asks for them again and tells the
		// user to retry.
		if (payTypeList != null && payTypeList.size() >= 1) {
			// 弹出筛选菜单
			popupWindow.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			layout_date.setVisibility(View.GONE);
		} else {
			getSelectData();
			ToastUtil.showToast(this, "请重试...");
		}
	}

	@OnClick(R.id.bnt_search)
	public void onSearchClick(View view) {
		// Besides reloading, this sets the title: the date equal to today shows the today label,
		// the current year-month shows the month label, and anything else shows year, month and
		// day with leading zeros removed by parseInt, so "03" shows as 3.
		search_Date = formalDate(wheelView_Date);
		String[]today_temp=today_Date.split("-");
		if(wheelView_Date.equals(today_Date)){
			title_center.setText("今日");
		}else if(wheelView_Date.equals(today_temp[0]+"-"+today_temp[1])){
			title_center.setText("本月");
		}else{
			String[] temp = wheelView_Date.split("-");
			if (temp.length == 3) {
				title_center.setText(temp[0] + "年" + Integer.parseInt(temp[1]) + "月" + Integer.parseInt(temp[2]) + "日");
			} else if (temp.length == 2) {
				title_center.setText(temp[0] + "年" + Integer.parseInt(temp[1]) + "月");
			}
		}
		initData("down");
		layout_date.setVisibility(View.GONE);

	}

	@OnClick(R.id.title_center_left)
	public void onClickCenterLeft(View view) {
		if (layout_date.getVisibility() == View.VISIBLE) {
			layout_date.setVisibility(View.GONE);
		} else {
			layout_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built once; its ll container stays empty until getSelectData creates the ScreenVeiw inside
	 * it.
	 */
	private void initPopupWindow() {
		// 外部加载的view
		LinearLayout popupWinLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_screen, null);

		popup_right = (TextView) popupWinLayout.findViewById(R.id.title_right_txt);
		// 按筛选条件查询并关闭窗口
		popup_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection is applied before initData reads the static filter fields, then
				// the popup closes.
				screenVeiw.serarch();
				initData("down");
				// 隐藏窗口
				popupWindow.dismiss();
			}
		});
		popup_back = (ImageView) popupWinLayout.findViewById(R.id.title_left_img);
		// 为关闭窗口绑定事件
		popup_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏窗口
				popupWindow.dismiss();
				// Closing without confirming only calls updateSelect and does not reload.
				screenVeiw.updateSelect();
			}
		});
		ll = (LinearLayout) popupWinLayout.findViewById(R.id.ll);
		popupWindow = new PopupWindow(popupWinLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Turns a day or a month into "start=end". A day D gives "D=" followed by the next day. A
	 * month value "yyyy-MM" becomes "yyyy-MM-01=" followed by the first day of the next month;
	 * Calendar.add carries month 12 into January of the next year.
	 */
	private String formalDate(String selectedDate) {
		Date date1 = null;
		Calendar calendar = Calendar.getInstance();
		if (selectedDate.split("-").length == 2) {//如果月份选择器
			selectedDate += "-01";// 月的第一天 例2015-09-01～2015-10-01
			Date date;
			try {
				date = sdf.parse(selectedDate);
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);// 月的最后一天的后面一天
				date1 = new Date(calendar.getTimeInMillis());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Date date = sdf.parse(selectedDate);
				calendar.setTime(date);
				calendar.add(Calendar.DATE, 1);// 选定日期的后面一天
				date1 = new Date(calendar.getTimeInMillis());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return selectedDate + "=" + sdf.format(date1);
	}

	/**
	 * 从服务器拉取筛选数据
	 */
	public void getSelectData() {
		// Uses the client field, which initData assigns first; every caller runs after initData
		// has run at least once.
		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
		params2.put("merchantId", App.getMerchantId());
		client.otherHttpRequest("http://merchant-center.example/incomeController.do?getSiftingWords", params2,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject json1 = new JSONObject((String) object);
							// Success is read here from the "state" string, while the income
							// request checks a "success" boolean.
							if (json1.optString("state").equals("success")) {
								payTypeList = JsonUtil
										.getRootList(json1.getJSONObject("obj").toString(), "payType",
												new TypeToken<List<StoreFragment2.IncomeType>>() {
												});
								incomeTypeList = JsonUtil
										.getRootList(json1.getJSONObject("obj").toString(), "incomeType",
												new TypeToken<List<StoreFragment2.IncomeType>>() {
												});
								incomeStateList = JsonUtil
										.getRootList(json1.getJSONObject("obj").toString(), "incomeState",
												new TypeToken<List<StoreFragment2.IncomeType>>() {
												});
								cashierIdList = JsonUtil
										.getRootList(json1.getJSONObject("obj").toString(),
												"shopAssistant",
												new TypeToken<List<StoreFragment2.IncomeType>>() {
												});
								screenVeiw = new ScreenVeiw(ll, payTypeList, incomeTypeList, incomeStateList,
										cashierIdList, InComeActivity.this, "InComeActivity");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored; the lists stay null, so the next load or filter tap
					// asks again.
					@Override
					public void onFailure(HttpException exception, String strMsg) {

					}

				});
	}


	/**
	 * With the popup open, back closes it and calls updateSelect, like the popup's own back
	 * button, instead of leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					screenVeiw.updateSelect();
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
