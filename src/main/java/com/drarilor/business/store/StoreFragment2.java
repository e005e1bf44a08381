package com.drarilor.business.store;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseFragment;
import com.drarilor.business.store.bean.Model;
import com.drarilor.business.store.bean.TheDayIncomeContentVo;
import com.drarilor.business.store.bean.TheDayTitle;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.AccountBalanceActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment2 extends BaseFragment implements View.OnClickListener, BaseInitData {
	protected List<IncomeType> payTypeList;
	protected List<IncomeType> incomeTypeList;
	protected List<IncomeType> incomeStateList;
	protected List<IncomeType> cashierIdList;
	private BaseClient client = new BaseClient();
	@Bind(R.id.fsn_userimg_layout)
	View fsn_userimg_layout;
	@Bind(R.id.fsn_yuer)
	TextView fsn_yuer;
	@Bind(R.id.root)
	ViewGroup root;
	@Bind(R.id.fsn_yue)
	TextView fsn_yue;
	@Bind(R.id.fsn_day_layout)
	View fsn_day_layout;
	@Bind(R.id.title_right_left_rv)
	RelativeLayout rv_news;
	@Bind(R.id.fsn_yuer_layout)
	View fsn_yuer_layout;
	@Bind(R.id.fsn_yue_layout)
	View fsn_yue_layout;
	@Bind(R.id.fsn_day)
	TextView fsn_day;
	@Bind(R.id.red_dot)
	TextView red_dot;
	@Bind(R.id.fsn_shao_layout)
	View fsn_shao_layout;
	@Bind(R.id.income_select_tv)
	TextView tv_select;
	@Bind(R.id.lv_today_account)
	MyPullToRefreshView lv_today_account;
	@Bind(R.id.fsn_userimg)
	RoundedImageView fsn_userimg;
	private String title = null;
	private ArrayList<Model> data = new ArrayList<Model>();
	private InComeAdapter adapter;
	private EptyLayout layout;
	private static final int SELECT_REQUEST_CODE = 1;
	private static final int BASE_REQUESR_CODE = 0;
	private StoreIndexObj storeObj;
	private boolean isHaveNews = false;
	private String temp_dayTime;// 记录每天时间显示

	private ScreenVeiw screenVeiw;
	private PopupWindow popupWindow;
	private ImageView popup_back;
	private TextView popup_right;
	private LinearLayout ll;
	private FrameLayout.LayoutParams flParams;

	private int startX;
	private int startY;
	// 用来存储imagebutton临时的坐标
	private int tempX, tempY;
	private int buttonTop;
	private int buttonLeft;
	private int buttonBottom;
	private int buttonRight;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_store_new2;
	}

	@Override
	public void initView() {
		title = MainActivity.merchant_name;
		super.setCenterTxt(title);
		super.setRightListener(this);
		setRightIco(R.drawable.icon_setting);
		setRightLeftIco(R.drawable.icon_message);
		layout = new EptyLayout(getActivity(), lv_today_account, this);
		layout.setEmptyViewImageVisable(View.GONE);
		layout.setEmptyButtonClickable(false);
		layout.setEmptyButtonString("暂无数据");
		fsn_yue_layout.setOnClickListener(this);
		fsn_day_layout.setOnClickListener(this);
		fsn_userimg_layout.setOnClickListener(this);
		fsn_shao_layout.setOnClickListener(this);
		fsn_yuer_layout.setOnClickListener(this);
		adapter = new InComeAdapter(getActivity(), data);
		rv_news.setOnClickListener(this);
		initPopupWindow();
		flParams = (android.widget.FrameLayout.LayoutParams) tv_select.getLayoutParams();
		lv_today_account.addFooter();
		lv_today_account.setAdapter(adapter);
		lv_today_account.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				OrderListAdapter.isUrgeTime = false;
				initInfoData();
				initData("down");
				initRedDot();
			}
		});
		lv_today_account.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(lv_today_account);
			}
		});
		tv_select.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取移动时的X，Y坐标
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: //按下
							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							tempX=startX;
							tempY=startY;
							break;
						case MotionEvent.ACTION_MOVE://滑动
							int i = (int) event.getRawX();
							int j = (int) event.getRawY();
							int minusX = i - startX ;
							int minusY = j - startY ;
							int l = tv_select.getLeft();
							int r = tv_select.getRight();
							int t = tv_select.getTop();
							int b = tv_select.getBottom();
							// 移动后imagebutton的位置
							buttonLeft = l + minusX ;
							buttonTop = t + minusY ;
							buttonRight = r + minusX ;
							buttonBottom = b + minusY ;
							//移动的时候触发
							if (buttonLeft > 0 && buttonTop > 0 && buttonRight < (root.getWidth() + 0) && buttonBottom < (root.getHeight()+0)) {
								tv_select.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
								// 告诉父布局，自己的位置发生了变化
								root.invalidate();
								flParams.leftMargin = buttonLeft;
								flParams.topMargin = buttonTop;
							}
							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_UP://抬起
							break;
					}
				return false;
			}
		});
	}

	@Override
	protected void onVisible() {
		showBuyPosMotionDialog();
		title = MainActivity.merchant_name;
		super.setCenterTxt(title);
		cashierId = null;
		payType = null;
		incomeState = null;
		incomeType = null;
		initInfoData();
		initData("down");
		initRedDot();
		if (buttonLeft == 0) {
			flParams.leftMargin = root.getWidth() - tv_select.getWidth() - 10;
			flParams.topMargin = (root.getHeight() - tv_select.getHeight()) / 2;
		}
		tv_select.setLayoutParams(flParams);
	}

	private void showBuyPosMotionDialog() {
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("merchantId", App.getMerchantId());
		bc.httpRequest(getActivity(), HttpRequest.HttpMethod.GET, "http://no1.platform.example/ci/postBuyoutController.do?alertMsg", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObj = new JSONObject(object.toString());
					if("success".equalsIgnoreCase(jsonObj.optString("obj", ""))){
						PublicDialogUitl.showDialog(getActivity(), "POS购买须知", jsonObj.optString("msg", ""), "忽略", "前往购买", new PublicDialogUitl.PublicDialogListener() {
							@Override
							public void DialogOption(boolean option) {
								if (option) {
									startActivity(new Intent(getActivity(), BuyPosMotionActivity.class));
								}
							}
						}, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.show(getActivity(), strMsg, false);
			}
		});
	}

	public void refreshData(StoreIndexObj obj) {
		storeObj = obj;
		try {
			try {
				fsn_yuer.setText(DataUtil.getTwo(Double.parseDouble(obj.getMoney())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(obj.getLogo_url()))
				ImageLoaders.display(getActivity(), fsn_userimg, obj.getLogo_url(), R.drawable.img_store_default);
			fsn_day.setText(DataUtil.getTwo(Double.parseDouble(obj.getToday_income())));
			fsn_yue.setText(DataUtil.getTwo(Double.parseDouble(obj.getMonth_income())));
			setCenterTxt(obj.getTitle());
			title = obj.getTitle();
			MainActivity.merchant_name = title;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initInfoData() {
		String url = "http://merchant-center.platform.example/merchantController.do?getMyMerchant";
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		client.otherHttpRequest(url, params, new Response() {
			@Override
			public void onSuccess(Object object) {
				Log.i("object", object.toString());
				try {
					JSONObject json = new JSONObject((String) object);
					StoreIndexObj obj = JsonUtil.getObj(json, "obj", new TypeToken<StoreIndexObj>() {
					});
					if (obj == null) {
						ToastUtil.showDebug(getActivity(), "网络错误，无法找到商家信息，请重新登录");
					} else {
						refreshData(obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.e("storeDebug", "onFailure");
				ToastUtil.show(getActivity(), strMsg, false);
			}
		});
	}

	public void initRedDot() {

		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("userId", App.getUserId());

		client.otherHttpRequest("http://merchant-center.platform.example/messageController.do?hasNotRead", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						Log.i("object", object.toString());
						try {
							JSONObject json = new JSONObject((String) object);
							isHaveNews = json.optBoolean("obj");
							updateRedDot();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						ToastUtil.show(getActivity(), strMsg, false);
					}
				});
	}

	private void updateRedDot() {
		if (isHaveNews) {
			red_dot.setVisibility(View.VISIBLE);
		} else {
			red_dot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fsn_yuer_layout:
			startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
			break;
		case R.id.fsn_shao_layout:
			Intent intent = new Intent();
			// 控件跳转至二维码扫描界面
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			startActivity(intent);
			break;
		case R.id.fsn_userimg_layout:
			if (storeObj == null) {
				Log.e("storeDebug", "storeObj is null");
			} else {
				Intent intent1 = new Intent(getActivity(), StoreShopActivity.class);
				intent1.putExtra("url", storeObj.getLogo_url());
				intent1.putExtra("name", title);
				intent1.putExtra("type", storeObj.getKindName());
				startActivity(intent1);
			}
			break;
		case R.id.fsn_day_layout:
			startActivity(new Intent(getActivity(), InComeActivity.class).putExtra("flag", 0));
			break;
		case R.id.fsn_yue_layout:
			startActivity(new Intent(getActivity(), InComeActivity.class).putExtra("flag", 1));
			break;
		case R.id.title_right_left_rv:
			red_dot.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), NewsActivity.class));
			break;
		case R.id.title_right: // 设置
			Intent intent1 = new Intent(getActivity(), SetingActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData(Object obj) {
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();
			OrderListAdapter.isUrgeTime = false;
			lv_today_account.setStart(0);
			temp_dayTime = null;
		}

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("pageSize", lv_today_account.getNum());
		params.put("pageNo", lv_today_account.getStart(obj) + 1);
		params.put("merchantId", App.getMerchantId());
		String TAG = "Log";
		String main = "Main";
		Log.e(TAG, "--------------------------------");
		Log.i(main, "MerchantId-->" + App.getMerchantId());
		if (cashierId != null && !cashierId.equals("all")) {
			params.put("cashierId", cashierId);
			Log.e(TAG, "PARAMS-->cashierId-->" + cashierId);
		} else {
			cashierId = null;
		}
		if (payType != null && !payType.equals("all")) {
			params.put("payType", payType);
			Log.e(TAG, "PARAMS-->payType-->" + payType);
		} else {
			payType = null;
		}
		if (incomeState != null && !incomeState.equals("all")) {
			params.put("incomeState", incomeState);
			Log.e(TAG, "PARAMS-->incomeState-->" + incomeState);
		} else {
			incomeState = null;
		}
		if (incomeType != null && !incomeType.equals("all")) {
			params.put("incomeType", incomeType);
			Log.e(TAG, "PARAMS-->incomeType-->" + incomeType);
		} else {
			incomeType = null;
		}
		Log.e(TAG, "--------------------------------");
		client.otherHttpRequest("http://merchant-center.platform.example/incomeController.do?getTotalIncome", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						List<Model> addList = new ArrayList<Model>();
						try {
							JSONObject json = new JSONObject((String) object);
							if (json.optBoolean("success")) {
								List<TheDayIncomeContentVo> list = JsonUtil.getRootList((String) object,
										new TypeToken<List<TheDayIncomeContentVo>>() {
										});
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.DATE, -1);
								String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
								String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
								for (int i = 0; i < list.size(); i++) {
									TheDayIncomeContentVo t = list.get(i);

									if (temp_dayTime == null || (temp_dayTime != null && t.getDayTime() != null
											&& !t.getDayTime().trim().equals(temp_dayTime.trim()))) {
										temp_dayTime = t.getDayTime();
										if (t.getDayTime().trim().equals(yesterday.trim())) {
											t.setDayTime("昨日");
										} else if (t.getDayTime().trim().equals(today.trim())) {
											t.setDayTime("今日");
										}
										TheDayTitle theDayTitle = new TheDayTitle(t.getDayTime(), t.getTheDayIncome(),
												t.getTheDayNum());
										addList.add(theDayTitle);
									}
									addList.addAll(t.getList());
								}
							}
							lv_today_account.notifyDataSetChange(obj, addList, adapter, layout);
						} catch (Exception e) {
							e.printStackTrace();
							layout.showError(lv_today_account, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(lv_today_account, obj);
					}
				});
		if (payType == null)
			getSelectData();
	}

	public void getSelectData() {

		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
		params2.put("merchantId", App.getMerchantId());
		client.otherHttpRequest("http://merchant-center.platform.example/incomeController.do?getSiftingWords", params2,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject json1 = new JSONObject((String) object);
							if (json1.optString("state").equals("success")) {
								payTypeList = JsonUtil.getRootList(json1.getJSONObject("obj").toString(), "payType",
										new TypeToken<List<IncomeType>>() {
										});
								incomeTypeList = JsonUtil.getRootList(json1.getJSONObject("obj").toString(),
										"incomeType", new TypeToken<List<IncomeType>>() {
										});
								incomeStateList = JsonUtil.getRootList(json1.getJSONObject("obj").toString(),
										"incomeState", new TypeToken<List<IncomeType>>() {
										});
								cashierIdList = JsonUtil.getRootList(json1.getJSONObject("obj").toString(),
										"shopAssistant", new TypeToken<List<IncomeType>>() {
										});
								screenVeiw = new ScreenVeiw(ll, payTypeList, incomeTypeList, incomeStateList,
										cashierIdList, getActivity(), "StoreFragment2");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}
				});
	}

	public static String cashierId = null;

	public static String payType = null;

	public static String incomeState = null;

	public static String incomeType = null;

	@Override
	public void onResume() {
		super.onResume();
		cashierId = null;
		payType = null;
		incomeState = null;
		incomeType = null;
		initInfoData();
		initData("down");
		initRedDot();
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@OnClick(R.id.income_select_tv)
	public void onSelectListener(View v) {
		int x = 0;
		if ((tempX - startX) > 0) {
			x = tempX - startX;
		} else {
			x = startX - tempX;
		}
		int y = 0;
		if ((tempY - startY) > 0) {
			y = tempY - startY;
		} else {
			y = startY - tempY;
		}
		if (x < 5 && y < 5) {
			if (payTypeList != null && payTypeList.size() >= 1) {
				screenVeiw.updateSelect();
				popupWindow.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				temp_dayTime = null;
			} else {
				getSelectData();
				ToastUtil.showToast(getActivity(), "请重试...");
			}
		}
	}

	class IncomeType {
		String key;
		String value;

		public IncomeType(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	private void initPopupWindow() {
		LinearLayout popupWinLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.activity_screen, null);
		popup_right = (TextView) popupWinLayout.findViewById(R.id.title_right_txt);
		popup_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenVeiw.serarch();
				initData("down");
				popupWindow.dismiss();
			}
		});
		popup_back = (ImageView) popupWinLayout.findViewById(R.id.title_left_img);
		popup_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				screenVeiw.updateSelect();
			}
		});
		ll = (LinearLayout) popupWinLayout.findViewById(R.id.ll);
		popupWindow = new PopupWindow(popupWinLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
