/*
 * Shows the merchant's store details and gives entry points to edit them. getMerchantInfo fetches
 * the store record for the current merchant id and parses its "obj" field into `bean`. It then
 * posts message 1 to `handler`, which fills the views and only then attaches the row click
 * listeners. Each edit row opens an editor activity, passing the current value and using request
 * codes 10 to 15. onActivityResult writes the returned value into `bean` and the matching view
 * without fetching again. Pull-to-refresh and request code 1 re-run the fetch, and chain stores
 * (store type 1) get a switch-store button.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.store.CallPhoneActivity;
import com.drarilor.business.store.DeliveryDistanceActivity;
import com.drarilor.business.store.DeliveryPriceActivity;
import com.drarilor.business.store.NoticeActivity;
import com.drarilor.business.store.OperatingStatusActivity;
import com.drarilor.business.store.OperationStatusUpdateActivity;
import com.drarilor.business.store.SetDeviceActivity;
import com.drarilor.business.store.ShopDownOrderActivity;
import com.drarilor.business.store.StoreCodeActivity;
import com.drarilor.business.store.vip.VipCenterActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.store.supermarcket.manag.SuperMarcketSalerManageActivity;
import com.brasavo.waimai_business.chain_business.UnineBussinessListActivity;
import com.brasavo.waimai_business.domain.StoreInfoBean;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseShopFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	private View view;
	// 店铺信息下拉刷新布局
	private PullToRefreshScrollView pull_storeinfo;

	private TextView store_open_time;
	private LinearLayout time_setting;
	private LinearLayout operating_status;
	private LinearLayout announcement_setting;
	private LinearLayout play_price;
	private LinearLayout distribution_charge;
	private TextView store_phone;
	private LinearLayout send_distance;
	private LinearLayout store_call_phones;
	private LinearLayout store_photo_upload;
	private TextView isOpen;

	private TextView start_price;
	private BaseClient client = new BaseClient();
	private TextView store_name;
	private TextView store_address;
	private TextView distance_price;
	private TextView distributionFee;
	private LinearLayout store_code;
	private LinearLayout ll_vip;
	private LinearLayout ll_deivce;
	private TextView tv_deivce;
	/**
	 * Last loaded store record, shared by the handler, onClick and onActivityResult; null until
	 * the first successful load and replaced on each refresh.
	 */
	private StoreInfoBean bean;
	private LinearLayout ll_shop_down_order;
	private EntryView superMarket_saler_manager;

	/**
	 * Only message 1, posted after `bean` has been parsed, fills the views; other message codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 显示店铺信息
			if (msg.what == 1) {
				setDisplay(bean.getDisplay());
				// Merchant source "2" hides the print device row; any other value shows it.
				if (App.user.getMerchantSource().equals("2")) {
					ll_deivce.setVisibility(View.GONE);
				} else {
					ll_deivce.setVisibility(View.VISIBLE);
				}
				
				// The member-center row is only ever hidden here, so once hidden it stays hidden
				// after a refresh.
				if(!bean.isShowMemberCenter()){
					ll_vip.setVisibility(View.GONE);
				}
				start_price.setText("¥" + bean.getDeliveryBegin());
				store_name.setText(bean.getTitle());
				store_address.setText(bean.getAddress());
				distance_price.setText(bean.getDeliveryScope() + "公里");
				store_phone.setText(bean.getMobile());
				tv_deivce.setText(bean.getPrintCode());
				// Listeners are attached only after data arrives, so onClick can read bean; each
				// refresh sets the same listeners again.
				initListener();
			}
		};
	};

	/**
	 * Maps the display code to a label and background: "Y" is open on schedule, "N" is temporarily
	 * closed, "S" is a frozen store; null or any other code leaves the label unchanged.
	 */
	private void setDisplay(String dis) {
		if (dis != null) {
			if (dis.equals("Y")) {
				isOpen.setText("按时营业");
				isOpen.setBackgroundResource(R.drawable.shop_open_border);
			} else if (dis.equals("N")) {
				isOpen.setText("临时歇业");
				isOpen.setBackgroundResource(R.drawable.shop_close_border);
			} else if (dis.equals("S")) {
				isOpen.setText("冻结门店");
				isOpen.setBackgroundResource(R.drawable.shop_close_border);
			}
		}
	}

	public void initView() {
		store_phone = (TextView) view.findViewById(R.id.store_phone);
		pull_storeinfo = (PullToRefreshScrollView) view.findViewById(R.id.pull_storeinfo);
		store_open_time = (TextView) view.findViewById(R.id.store_open_time);
		time_setting = (LinearLayout) view.findViewById(R.id.time_setting);
		isOpen = (TextView) view.findViewById(R.id.isOpen);
		operating_status = (LinearLayout) view.findViewById(R.id.operating_status);
		announcement_setting = (LinearLayout) view.findViewById(R.id.announcement_setting);
		play_price = (LinearLayout) view.findViewById(R.id.play_price);

		store_code = (LinearLayout) view.findViewById(R.id.store_code);
		// 商家订单
		ll_shop_down_order = (LinearLayout) view.findViewById(R.id.ll_shop_down_order);
		superMarket_saler_manager = (EntryView) view.findViewById(R.id.superMarket_saler_manager);
		// This EntryView row gets its icon and text in code instead of from the layout.
		superMarket_saler_manager.setIcon(getResources().getDrawable(R.drawable.nav_shop_down_order));
		superMarket_saler_manager.setInfo("超市营业员管理");

		store_call_phones = (LinearLayout) view.findViewById(R.id.store_call_phones);
		start_price = (TextView) view.findViewById(R.id.start_price);
		distance_price = (TextView) view.findViewById(R.id.distance_price);
		distributionFee = (TextView) view.findViewById(R.id.distributionFee);
		store_name = (TextView) view.findViewById(R.id.store_name);
		store_address = (TextView) view.findViewById(R.id.store_address);
		send_distance = (LinearLayout) view.findViewById(R.id.send_distance);
		ll_deivce = (LinearLayout) view.findViewById(R.id.ll_deivce);
		tv_deivce = (TextView) view.findViewById(R.id.tv_deivce);

		// A pull gesture calls onRefresh, which reloads the store record.
		pull_storeinfo.setOnRefreshListener(this);

		
		ll_vip = (LinearLayout) view.findViewById(R.id.ll_vip);
	}

	/**
	 * 切换店铺
	 */
	public final static int CHANGE_BUSSINESS_REQUEST_CODE = 0X01;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCenterBtn("店铺");
		// Only store type 1 gets the switch-store button; other types get an empty right button
		// with no listener.
		if (App.getStoreType() == 1) {
			setRightBtn("切换店铺", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent changeBussiness = new Intent(getActivity(), UnineBussinessListActivity.class);
					startActivityForResult(changeBussiness, CHANGE_BUSSINESS_REQUEST_CODE);
				}
			});
		} else {
			setRightBtn("", null);
		}
		getMerchantInfo();
	}

	public void initListener() {
		time_setting.setOnClickListener(this);
		operating_status.setOnClickListener(this);
		announcement_setting.setOnClickListener(this);
		play_price.setOnClickListener(this);
		send_distance.setOnClickListener(this);
		store_call_phones.setOnClickListener(this);
		store_code.setOnClickListener(this);
		ll_deivce.setOnClickListener(this);
		ll_vip.setOnClickListener(this);
		superMarket_saler_manager.setOnClickListener(this);
		ll_shop_down_order.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the returned view becomes the fragment's root.
		view = inflater.inflate(R.layout.baseshopfragment, null);
		initView();
		getMerchantInfo();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Rows that pass a current value use startActivityForResult with codes 10 to 15 so the
		// edited value comes back; the remaining rows use plain startActivity.
		switch (v.getId()) {
		case R.id.operating_status:
			Intent operating_status_intent = new Intent(getActivity(), OperatingStatusActivity.class);
			operating_status_intent.putExtra("display", bean.getDisplay());
			startActivityForResult(operating_status_intent, 10);

			break;
		case R.id.time_setting:
			Intent time_setting_intent = new Intent(getActivity(), OperationStatusUpdateActivity.class);
			startActivity(time_setting_intent);
			break;
		case R.id.announcement_setting:
			Intent announcement_setting_intent = new Intent(getActivity(), NoticeActivity.class);
			announcement_setting_intent.putExtra("notice", bean.getNotice());
			startActivityForResult(announcement_setting_intent, 11);
			break;
		case R.id.play_price:
			Intent play_pricefragment_intent = new Intent(getActivity(), DeliveryPriceActivity.class);
			play_pricefragment_intent.putExtra("deliveryBegin", bean.getDeliveryBegin());
			startActivityForResult(play_pricefragment_intent, 12);
			break;
		case R.id.send_distance:
			Intent send_distance_intent = new Intent(getActivity(), DeliveryDistanceActivity.class);

			send_distance_intent.putExtra("deliveryScope", bean.getDeliveryScope());
			startActivityForResult(send_distance_intent, 13);
			break;
		case R.id.store_call_phones:
			Intent store_call_phones_intent = new Intent(getActivity(), CallPhoneActivity.class);
			store_call_phones_intent.putExtra("mobile", bean.getMobile());
			startActivityForResult(store_call_phones_intent, 14);
			break;
		case R.id.store_code:
			Intent store_code_intent = new Intent(getActivity(), StoreCodeActivity.class);
			store_code_intent.putExtra("type", "shopCode");
			startActivity(store_code_intent);
			break;
		case R.id.ll_shop_down_order:
			Intent ll_shop_down_order_intent = new Intent(getActivity(), ShopDownOrderActivity.class);
			startActivity(ll_shop_down_order_intent);
			break;
		case R.id.superMarket_saler_manager:
			Intent salerManager = new Intent(getActivity(), SuperMarcketSalerManageActivity.class);
			startActivity(salerManager);
			break;
		case R.id.ll_deivce:
			Intent ll_deivce_intent = new Intent(getActivity(), SetDeviceActivity.class);
			ll_deivce_intent.putExtra("printCode", bean.getPrintCode());
			startActivityForResult(ll_deivce_intent, 15);
			break;
		case R.id.ll_vip:
			Intent ll_vip = new Intent(getActivity(), VipCenterActivity.class);
			startActivity(ll_vip);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// All three conditions must hold, so cancelled edits, results without data, and results
		// arriving before the first load are ignored.
		if (data != null && resultCode == Activity.RESULT_OK && bean != null) {
			String dis;
			switch (requestCode) {
			case 1:
				getMerchantInfo();
				break;
			case 10:
				// Updates both the label and bean, so the next time the status editor opens it
				// receives the new value.
				dis = data.getStringExtra("display");
				setDisplay(dis);
				bean.setDisplay(dis);
				break;
			case 11:
				// The notice is kept only in bean, because no view here displays it.
				bean.setNotice(data.getStringExtra("notice"));
				break;
			case 12:
				// The returned text is shown with a yuan prefix, so "20" becomes "¥20".
				String deliveryBegin = data.getStringExtra("deliveryBegin");

				bean.setDeliveryBegin(deliveryBegin);
				start_price.setText("¥" + bean.getDeliveryBegin());
				break;
			case 13:
				bean.setDeliveryScope(data.getStringExtra("deliveryScope"));
				distance_price.setText(bean.getDeliveryScope() + "公里");
				break;
			case 14:
				bean.setMobile(data.getStringExtra("mobile"));
				store_phone.setText(bean.getMobile());
				break;
			case 15:
				bean.setPrintCode(data.getStringExtra("printCode"));
				tv_deivce.setText(bean.getPrintCode());
				break;
			}

		}
	}

	/**
	 * 获取店铺信息Gson解析方法
	 */
	public void getMerchantInfo() {

		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		// Only the merchant id is sent; the URL itself selects the operation, with no "ids" key.
		params.put("merchantId", App.getMerchantId()); // 商家ID
		client.httpRequest(getActivity(), "http://shop-api.example/ci/merchantController.do?findMyMechant", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						// Stops the pull-to-refresh indicator before parsing, on success and on
						// failure alike.
						pull_storeinfo.onRefreshComplete();
						try {
							Log.e("店铺信息obj", object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());
							// The store record sits in the "obj" field; optString yields an empty
							// string when that field is absent.
							bean = (StoreInfoBean) GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<StoreInfoBean>() {
							}.getType());
							if (bean != null) {
								Log.e("店铺信息", String.valueOf(bean.getAddress()));
							}
							
							if (null != bean && !bean.equals("")) {
								Message msg = Message.obtain();
								msg.what = 1;
								// Filling the views is handed to the handler rather than done
								// inside the callback.
								handler.sendMessage(msg);
							} else {
								// When parsing gives no record, the user is asked to pull down to
								// refresh.
								ToastManager.makeToast(getActivity(), "请尝试下拉刷新!!!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						pull_storeinfo.onRefreshComplete();
					}
				});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getMerchantInfo();
	}
}
