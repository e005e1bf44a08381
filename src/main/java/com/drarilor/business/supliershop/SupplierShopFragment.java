/*
 * Shows the shop's basic settings and opens an editor for each. getMerchantInfo fetches the
 * merchant record, parses its obj field into the shared bean, and posts what 1 to the handler. The
 * handler fills the status, address, range, phone and device-code views, and only then attaches
 * the row click listeners. Each row launches its editor with the bean's current value as an extra.
 * onActivityResult reloads after request code 0 and, for the device screen, copies the returned
 * code into bean and its label.
 */
package com.drarilor.business.supliershop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.SetDeviceActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.domain.StoreInfoBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商页面(店铺基本信息设置)
 * 
 */
public class SupplierShopFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener {
	public static final int CHANGE_BUSSINESS_REQUEST_CODE = 1;
	private PullToRefreshScrollView pull_storeinfo;
	private LinearLayout operating_status;
	private LinearLayout store_call_phones;
	private LinearLayout send_distance;
	private LinearLayout ll_deivce;
	private TextView store_open_time;
	private TextView isOpen;
	private TextView distance_price;
	private TextView distributionFee;
	private TextView store_address;
	private TextView store_phone;
	private TextView tv_deivce;
	private BaseClient client = new BaseClient();

	private View view;
	private StoreInfoBean bean;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the network callback assigns
	 * bean before sending what 1, so the handler reads a populated bean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
				if (msg.what == 1) {
					if (bean.getDisplay().equals("Y")) { //判断营业状态
						isOpen.setText("按时营业");
						isOpen.setBackgroundResource(R.drawable.shop_open_border);
					} else if (bean.getDisplay().equals("N")) {
						isOpen.setText("临时歇业");
						isOpen.setBackgroundResource(R.drawable.shop_close_border);
					} else if (bean.getDisplay().equals("S")) {
						isOpen.setText("冻结门店");
						isOpen.setBackgroundResource(R.drawable.shop_close_border);
					}
					// A merchant source of "2" hides the device-code row; any other value shows
					// it.
					if(App.user.getMerchantSource().equals("2")){
						ll_deivce.setVisibility(View.GONE);
					}else
					{
						ll_deivce.setVisibility(View.VISIBLE);
					}
					store_address.setText(bean.getAddress()); // 店铺地址
					// The raw scope string gets a kilometre suffix, e.g. "5" displays as "5公里".
					distance_price.setText(bean.getDeliveryScope() + "公里"); // 配送距离
					store_phone.setText(bean.getMobile()); //店铺电话
					tv_deivce.setText(bean.getPrintCode()); //设备码
					// Listeners are attached only after bean is loaded, so no row can open an
					// editor while bean is still null; each later load sets the same listeners
					// again.
					initListener();
				}
		}

	};

	public void initView() {
		store_phone = (TextView) view.findViewById(R.id.store_phone);
		pull_storeinfo = (PullToRefreshScrollView) view.findViewById(R.id.pull_storeinfo);
		store_open_time = (TextView) view.findViewById(R.id.store_open_time);
		isOpen = (TextView) view.findViewById(R.id.isOpen);
		operating_status = (LinearLayout) view.findViewById(R.id.operating_status);
		store_call_phones = (LinearLayout) view.findViewById(R.id.store_call_phones);
		distance_price = (TextView) view.findViewById(R.id.distance_price);
		distributionFee = (TextView) view.findViewById(R.id.distributionFee);
		store_address = (TextView) view.findViewById(R.id.store_address);
		send_distance = (LinearLayout) view.findViewById(R.id.send_distance);
	    ll_deivce = (LinearLayout) view.findViewById(R.id.ll_deivce);
	    tv_deivce = (TextView) view.findViewById(R.id.tv_deivce);
		pull_storeinfo.setOnRefreshListener(this);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCenterBtn("供应商");
		//获取商户信息接口
		getMerchantInfo();
	}
	public void initListener() {
		operating_status.setOnClickListener(this);
		send_distance.setOnClickListener(this);
		store_call_phones.setOnClickListener(this);
		ll_deivce.setOnClickListener(this);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_suppliershop, null);
		initView();
		//获取商户信息接口
		getMerchantInfo();
		
		return view;
	}
	
	

	@Override
	public void onClick(View v) {
		if (v == operating_status) { //营业状态管理
			Intent intent = new Intent(getActivity(), ShopStatusActivity.class);
			// The three field editors share request code 0, so onActivityResult refetches
			// everything after any of them closes.
			intent.putExtra("display", bean.getDisplay());
			startActivityForResult(intent, 0);

		} else if (v == send_distance) { //配送距离
			Intent intent = new Intent(getActivity(), ShopSendDistanceActivity.class);
			intent.putExtra("deliveryScope", bean.getDeliveryScope());
			startActivityForResult(intent, 0);

		} else if (v == store_call_phones) { //联系电话
			Intent intent = new Intent(getActivity(), ShopCallPhoneActivity.class);
			intent.putExtra("mobile", bean.getMobile());
			startActivityForResult(intent, 0);
		}else if (v == ll_deivce) { //设备码
			Intent intent = new Intent(getActivity(), SetDeviceActivity.class);	
			intent.putExtra("printCode", bean.getPrintCode());
			// Request code 3 marks the device screen, whose returned printCode is applied locally
			// without a new fetch.
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * 所有的跳转页面返回页面处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 passes even with null data, since the editors call setResult without an
		// Intent; other codes pass only when data is non-null, so case 3 always has data to read.
		// E.g. request 3 with null data is ignored, while request 0 with result 1 refetches.
		if (data != null || requestCode == 0) {
			switch (requestCode) {
			case CHANGE_BUSSINESS_REQUEST_CODE:
				getMerchantInfo();
				break;
			case 0:
				//返回重新获取接口
				getMerchantInfo();
				break;
			case 3:
				//设置设备码返回
				bean.setPrintCode(data.getStringExtra("printCode"));
				tv_deivce.setText(bean.getPrintCode() );
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取店铺信息
	 */
	public void getMerchantInfo() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(getActivity(), "http://merchant.shop.example/ci/merchantController.do?findMyMechant",
				params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							Log.e("店铺信息obj", object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());
							// Only the response's obj field is parsed into StoreInfoBean; a null
							// result takes the else branch, shows the pull-to-refresh toast and
							// leaves the views with their old values.
							bean = (StoreInfoBean) GsonUtil.fromJson(jsonObject.optString("obj"),
									new TypeToken<StoreInfoBean>() {
									}.getType());
							if (bean != null) {
								Log.e("店铺信息", String.valueOf(bean.getAddress()));
							}
							if (bean != null && !bean.equals("")) {
								Message msg = Message.obtain();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								ToastManager.makeToast(getActivity(), "请尝试下拉刷新!!!");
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

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pulling reuses the same load path, so a successful response redraws every row through
		// the handler.
		getMerchantInfo();
		refreshView.onRefreshComplete();

	}
}
