/*
 * Shows a Baidu map centred on the device's location. initView sets the title bar and calls
 * initBaiDuMapView. That method takes the BaiduMap from the bound MapView, initialises
 * BaiduLocationManager and starts a location request. The request's callback stores the location
 * and animates the map to it.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.view.View;

import butterknife.Bind;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.LocationAddress;
import com.drarilor.business.util.BaiduLocationManager;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.select_address_mapView)
	MapView select_address_mapView;
	@Bind(R.id.select_address_mptrv)
	MyPullToRefreshView select_address_mptrv;
	private BaiduMap mBaiduMap;
	private BaiduLocationManager blm;
	private LocationAddress currenetLocation;
	private Context mContext;

	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_select_address_layout;
	}

	@Override
	public void initView() {
		mContext = this;
		setLeftBack();
		setCenterTxt("地图定位");
		initBaiDuMapView();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * mBaiduMap must be assigned before the location callback can fire, because the callback
	 * animates it.
	 */
	private void initBaiDuMapView() {
		// 获取实例
		mBaiduMap = select_address_mapView.getMap();

		// 定位相关
		blm = new BaiduLocationManager();
		// init with this activity runs before startLocation is called.
		BaiduLocationManager.init(this);
		BaiduLocationManager
				.startLocation(new BaiduLocationManager.BaiduLocationNotify() {

					@Override
					public void callNotify(LocationAddress location) {
						// The latitude and longitude arrive as strings and go through
						// Double.parseDouble, which throws NumberFormatException for any
						// non-numeric value.
						currenetLocation = location;
						LatLng nowLatlng = new LatLng(Double
								.parseDouble(location.getLatitude()), Double
								.parseDouble(location.getLongtitude()));
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
								.newLatLng(nowLatlng);
						mBaiduMap.animateMapStatus(mapStatusUpdate);
					}
				});

	}

}
