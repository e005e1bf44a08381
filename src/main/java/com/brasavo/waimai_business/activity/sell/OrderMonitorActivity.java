/*
 * Shows a map with the merchant's order counts in a list and a text label plus marker for each
 * courier location. onCreate builds the map, forward-geocodes a fixed address and starts two
 * independent GET requests: one fills the order-count list, the other stores courier locations in
 * `list` and draws them through SetOverlay. A successful geocode recenters the map; a failed one
 * starts a one-shot device location fix instead. Touching the map reverse-geocodes the point under
 * the `point` image. Every path that calls clear() wipes all overlays, so it calls SetOverlay
 * again to redraw the couriers from `list`.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderCountAdapter;
import com.brasavo.waimai_business.domain.OrderCount;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单监控，显示百度地图
 */
public class OrderMonitorActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	/**
	 * Created in code in initView rather than inflated, and set to null in onDestroy so a late
	 * location callback can detect that the map is gone.
	 */
	private MapView mMapView;
	private ImageView point;
	private BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	Dialog wheelViewDialog;
	private String Street;
	private LocationClient mLocClient;
	/**
	 * Registered with a location client only when the forward geocode fails.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private Animation ani;
	private Marker mMarkerA;
	private List<OrderCount>  listcount;
	private List<SendUser> list;
	private InfoWindow mInfoWindow;
	private GeoCoder mSearch;
	/**
	 * Hold the coordinates of the last touched centre point as decimal strings.
	 */
	private String lontitude;
	private String latitude;
	/**
	 * Last device position received by the location listener.
	 */
	private LatLng ll;
	private RelativeLayout layout;
	private Context context;
	private HttpHandler<String> hanlder;
	private int id;
	private ListView lv_ordercount;
	private OrderCountAdapter adaptercount;
	private boolean serverState;
	
	/**
	 * Takes a single location fix, centres the map on it, then stops the client and hides the
	 * my-location layer so later fixes cannot move the map again.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println(location);
			// A null mMapView means onDestroy already ran, so no map calls are made.
			if (location == null || mMapView == null){
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			mBaiduMap.setMyLocationData(locData);
			ll=new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// Stopping here makes the location request one-shot; a new client is created only on
			// another failed geocode.
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);//关闭地图定位图层
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_monitor);
		// context must be set before initView, because the order-count adapter is built with it.
		context = this;
		initView();

		// Runs after initView because mBaiduMap is assigned there; this zoom of 16 replaces the
		// level 17 given in the map options.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		// Both requests are asynchronous, so the courier list and the geocode result may arrive in
		// either order.
		initBuilding();
		initOverlays();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		// Releases the geocoder before the map is torn down.
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		// Defaults to -1 when the intent carries no "id" extra.
		id = getIntent().getIntExtra("id", -1);
		layout = (RelativeLayout) findViewById(R.id.layout);
		point = (ImageView) findViewById(R.id.point);
		
		
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.rotateGesturesEnabled(false);//禁止旋转
		baiduMapOptions.overlookingGesturesEnabled(false);//禁止俯视
		 MapStatus ms = new MapStatus.Builder().zoom(17).build(); //等级
		baiduMapOptions.mapStatus(ms);
		mMapView = new MapView(this, baiduMapOptions);
		// Index 0 puts the map first among the layout's children, so views added later in the
		// layout, such as the centre image and the list, draw on top of it.
		layout.addView(mMapView, 0);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		lv_ordercount = (ListView) findViewById(R.id.lv_ordercount);
		listcount = new ArrayList<>();
		adaptercount = new OrderCountAdapter(context, listcount);
		lv_ordercount.setAdapter(adaptercount);
		// Assigned here, after the geocoder listener is set; geocode results arrive
		// asynchronously, so mBaiduMap is ready by the time they are handled.
		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.setMyLocationEnabled(true);
		// The outcome of this lookup decides how the map is first centred: on the returned
		// location, or on a device fix.
		mSearch.geocode(new GeoCodeOption().city(
				"广东省广州市").address("天河区珠江新城"));
		mMapView.setClickable(true);
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent arg0) {
				Projection projection = mBaiduMap.getProjection();
				int mleft = point.getRight();
				int mright = point.getLeft();
				int mtop = point.getBottom();
				int mbottom = point.getTop();
				// The midpoint of the centre image's edges; for edges at 100 and 140 this gives x
				// = 120.
				int x = (mleft + mright)/2;
				int y = (mtop + mbottom)/2;
				Point mpoint = new Point(x,y);
				// The projection turns that screen pixel into map coordinates.
				LatLng mlatLng = projection.fromScreenLocation(mpoint);
				lontitude = mlatLng.longitude+"";
				latitude = mlatLng.latitude+"";
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mlatLng));
			}
		});
	}

	/**
	 * Fetches order counts for the current merchant and replaces both the list and its adapter;
	 * errors are only printed.
	 */
	private void initBuilding(){
		RequestParams rps = new RequestParams();
		rps.put("merchant_id", App.getMerchantId()+"");
		BaseHttpClient.get(this, "Tv/order_count", rps, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String jlist = json.optString("list");
					listcount = GsonUtil.fromJson(jlist, new TypeToken<List<OrderCount>>(){}.getType());
					adaptercount = new OrderCountAdapter(context, listcount);
					lv_ordercount.setAdapter(adaptercount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * 初始化配送员的位置信息
	 */
	private void initOverlays(){
		// Requests all courier locations without parameters, stores them in `list` and draws them
		// immediately.
		RequestParams rps = new RequestParams();
		BaseHttpClient.get(this, "public/location", rps, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String jlist = json.optString("list");
					list = GsonUtil.fromJson(jlist, new TypeToken<List<SendUser>>(){}.getType());
					// Drawn now; if the geocode result arrives later, its handler clears the map
					// and redraws from the same list.
					SetOverlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * For each courier, adds a text label and a draggable marker at the same parsed coordinates.
	 * Latitude and longitude must be numeric strings for Double.parseDouble.
	 */
	private void SetOverlay(){
		// 位置列表尚未加载时不添加覆盖物
		if (list == null) {
			return;
		}
		for(int i = 0 ; i < list.size() ; i++){
			List<BitmapDescriptor> giflist = new ArrayList<>();
			
			LatLng llText = new LatLng(Double.parseDouble(list.get(i).getLatitude()), Double.parseDouble(list.get(i).getLongitude()));
		    // Shows the username padded with spaces, in red text on a white background.
		    OverlayOptions ooText = new TextOptions().bgColor(Color.parseColor("#ffffff")).fontSize(30).fontColor(Color.parseColor("#d10000"))
		        .text(" "+list.get(i).getUsername()+" ").rotate(0).position(llText);
		   mBaiduMap.addOverlay(ooText);
		   
			BitmapDescriptor bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.bicon);
			LatLng llA = new LatLng(Double.parseDouble(list.get(i).getLatitude()), Double.parseDouble(list.get(i).getLongitude()));

			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			// Holds only the marker added in the last iteration.
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			giflist.add(bdA);
			// The drag listener belongs to the map, not to one marker, so each iteration replaces
			// it and the single listener serves all markers.
			mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
				public void onMarkerDrag(Marker marker) {
				}

				public void onMarkerDragEnd(Marker marker) {
					Toast.makeText(OrderMonitorActivity.this,
							"拖拽结束，新位置：" + marker.getPosition().latitude
									+ ", " + marker.getPosition().longitude,
							Toast.LENGTH_LONG).show();
				}

				public void onMarkerDragStart(Marker marker) {
				}
			});
		}
	}

	

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a failed lookup, falls back to the device's own location.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener); // 注册监听函数
			mLocClient.start();
			LocationClientOption option = new LocationClientOption();
			// bd09ll asks for coordinates in Baidu's latitude/longitude system, the one the map
			// uses.
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			option.setLocationNotify(true); // 设置当GPS有效时输出GPS结果
			mLocClient.setLocOption(option);
			mLocClient.requestNotifyLocation();
		}else{
			// clear also removes any courier overlays that were drawn before this result arrived, so they are redrawn.
			mBaiduMap.clear();
			SetOverlay();
			// Moves the map to the geocoded point at once, without animation.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
		}
	}
	/**
	 * 清除所有覆盖物
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加覆盖物
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Redraws from the list already held; nothing is fetched again.
		clearOverlay(null);
		SetOverlay();
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup only shows a "sorry, no result found" toast and leaves the map
		// unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}else{
			// On success, clears and redraws the couriers, then centres the map on the
			// reverse-geocoded location.
			mBaiduMap.clear();
			SetOverlay();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
		}
	}

}
