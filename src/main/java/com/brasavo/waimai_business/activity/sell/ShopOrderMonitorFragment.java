/*
 * Shows a Baidu map with a name label and marker for each delivery user, next to a list of order
 * counts for the current merchant, and refreshes both every five seconds. onCreate builds the map
 * and geocoder in initView, loads counts through initBuilding and users through initOverlays, then
 * starts a Timer. The timer posts message 1 to doActionHandler, which reloads counts, clears the
 * map and redraws the markers. A fixed-address geocode at start centers the map, or falls back to
 * a single device location fix if it fails. Touching the map reverse-geocodes the point under the
 * center pin, then redraws and recenters.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderCountAdapter;
import com.brasavo.waimai_business.domain.OrderCount;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShopOrderMonitorFragment extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private RelativeLayout rl_all_order;

	private RelativeLayout rl_unusual_order;

	private RelativeLayout rl_time_out_order;

	private RelativeLayout rl_back_order;

	private RelativeLayout rl_monitor_order;
	
	private RelativeLayout rl_report_order;

	private RelativeLayout rl_rounder;

	private Animation ani;

	private Context context;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Registered with mLocClient only when the startup geocode fails, so location updates start
	 * only on that path.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	// UI相关
	Dialog wheelViewDialog;
	private Marker mMarkerA;
	private LatLng ll;
	private RelativeLayout layout;
	private ImageView point;
	/**
	 * Courier list read by SetOverlay; filled from the Contonts.senduserlist cache or from the
	 * network, and null means nothing is drawn.
	 */
	private List<SendUser> list;
	private GeoCoder mSearch;
	
	/**
	 * Defaults to -1 when the launching intent has no "id" extra.
	 */
	private int id;

	private boolean serverState;

	private HttpHandler<String> hanlder;

	private ListView lv_ordercount;

	private OrderCountAdapter adaptercount;

	private List<OrderCount> listcount;

	/**
	 * Coordinates of the point under the center pin, stored as strings and overwritten on every
	 * map touch.
	 */
	private String lontitude, latitude;

	private String Street;

	private Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_monitorfragment);
		context = ShopOrderMonitorFragment.this;
		initView();
		// Runs after initView, so this zoom of 16 replaces the zoom of 17 given in the map
		// options.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		initBuilding();
		initOverlays();
		mTimer = new Timer();
		setTimerTask();
	}

	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1000, 1000 * 5);
	}

	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// The timer is cancelled first so no new refresh is posted, then any queued message 1 is
		// removed, so no refresh runs against a destroyed map.
		if (mTimer != null) {
			mTimer.cancel();
		}
		doActionHandler.removeMessages(1);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// With mBaiduMap null, SetOverlay and the handler skip drawing when a network reply
		// arrives after teardown.
		mBaiduMap = null;
		// 退出时销毁定位
		super.onDestroy();
	}

	
	@Override
	public void initView() {
		id=getIntent().getIntExtra("id", -1);
		layout = (RelativeLayout) findViewById(R.id.layout);
		point = (ImageView) findViewById(R.id.point);

		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// 禁止地图在手势下旋转
		mapOptions.rotateGesturesEnabled(false);
		// 禁止地图倾斜角度
		mapOptions.overlookingGesturesEnabled(false);

		// Gestures for rotation and tilt are off, so the map stays flat and north-up while the
		// user pans under the center pin.
		com.baidu.mapapi.map.MapStatus mapStatus = new com.baidu.mapapi.map.MapStatus.Builder()
				.zoom(17).build();
		mapOptions.mapStatus(mapStatus);
		mMapView = new MapView(ShopOrderMonitorFragment.this, mapOptions);
		// Index 0 puts the map beneath the layout's other children, so the pin image stays drawn
		// on top of it.
		layout.addView(mMapView, 0);
		mSearch = GeoCoder.newInstance();
		// Results of both the forward and the reverse geocode come back to this activity's two
		// listener methods.
		mSearch.setOnGetGeoCodeResultListener(this);
		lv_ordercount = (ListView) findViewById(R.id.lv_ordercount);
		listcount = new ArrayList<OrderCount>();
		adaptercount = new OrderCountAdapter(this, listcount);
		lv_ordercount.setAdapter(adaptercount);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 强求在指定的城市寻找
		mSearch.geocode(new GeoCodeOption().city("广东省广州市").address("天河区珠江新城"));
		mMapView.setClickable(true);
		// 地图触摸监听事件实现
		BaiduMap.OnMapTouchListener mTouchListener = new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// 拿到当前中心位置经纬坐标
				Projection p = mBaiduMap.getProjection();
				// The pin's center is the midpoint of its edges. For example, left 500 and right
				// 540 give x = 520. That pixel is then projected to a latitude and longitude on
				// the map.
				int width = (point.getRight() + point.getLeft()) / 2;
				int height = (point.getBottom() + point.getTop()) / 2;
				Point pt = new Point(width, height);
				LatLng latLng = p.fromScreenLocation(pt);
				lontitude = latLng.longitude + "";
				latitude = latLng.latitude + "";
				// 拿到地址和名称
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));

			}
		};

		mBaiduMap.setOnMapTouchListener(mTouchListener);
		
	}

		/**
		 * Created at construction on the main thread. Message 1 means refresh and every other code
		 * is ignored.
		 */
		private Handler doActionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
				switch (msgId) {
				case 1:
					initBuilding();
					if (mBaiduMap != null) {
						// The map is cleared before the redraw so markers do not stack. With a
						// cached list the redraw is immediate; otherwise it happens when the
						// network reply arrives.
						mBaiduMap.clear();
					}
					initOverlays();
					break;
				default:
					break;
				}
			}
		};
		
	/**
	 * Sends a GET to Tv/order_count with the merchant id and parses the reply's "list" into
	 * OrderCount items. A new adapter replaces the old one on each success. If parsing fails, the
	 * trace is printed and the previous list stays on screen.
	 */
	public void initBuilding() {
		RequestParams rps = new RequestParams();
		rps.put("merchant_id", App.getMerchantId()+"");
		BaseHttpClient.get(this, "Tv/order_count", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String str = jsonObject.optString("list");
							listcount = GsonUtil
									.fromJson(
											str,
											new TypeToken<List<OrderCount>>() {
											}.getType());
							adaptercount = new OrderCountAdapter(
									ShopOrderMonitorFragment.this, listcount);
							lv_ordercount.setAdapter(adaptercount);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	public void initOverlays() {
		if (Contonts.senduserlist != null) {
			list = Contonts.senduserlist;
			SetOverlay();
		} else {
			RequestParams rps = new RequestParams();
			// Asks for up to 999 entries in one page. The fetched list is not written back to
			// Contonts.senduserlist, so every refresh repeats this request while the cache is
			// null.
			rps.put("page_size", "999");
			BaseHttpClient.get(this, "public/location", rps, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								String str = jsonObject.optString("list");
								list = GsonUtil.fromJson(str,
										new TypeToken<List<SendUser>>() {
										}.getType());
								SetOverlay();
							} catch (Exception e) {
								e.printStackTrace();
							}
				
				}
			});
		}
	}
		/**
		 * For each user, adds two overlays at the same point: a white-background red text label
		 * with the username padded by spaces, and a draggable marker with the bicon image at
		 * z-index 9. Coordinates are parsed with Double.parseDouble, so a non-numeric value throws
		 * and stops the loop. mMarkerA ends up holding the last marker.
		 */
		public void SetOverlay() {
				if (list == null) {
					return;
				}
				for (int i = 0; i < list.size(); i++) {
					ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
					// 设置显示名字
					LatLng llText = new LatLng(Double.parseDouble(list.get(i)
							.getLatitude()), Double.parseDouble(list.get(i)
							.getLongitude()));
					OverlayOptions ooText = new TextOptions().bgColor(
							Color.parseColor("#ffffff")).fontSize(18)
							.fontColor(Color.parseColor("#d10000"))
							.text(" "+list.get(i).getUsername() + " ").rotate(0).position(llText);
					if (mBaiduMap != null) {
						if (ooText != null) {
							mBaiduMap.addOverlay(ooText);
						}
						BitmapDescriptor bdA = BitmapDescriptorFactory
								.fromResource(R.drawable.bicon);
						LatLng llA = new LatLng(Double.parseDouble(list.get(i)
								.getLatitude()), Double.parseDouble(list.get(i)
								.getLongitude()));
						OverlayOptions ooA = new MarkerOptions().position(llA)
								.icon(bdA).zIndex(9).draggable(true);
						mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
						giflist.add(bdA);
						// The map keeps one drag listener, so each pass replaces the previous one
						// with an identical listener. Dropping a marker only shows its new
						// coordinates in a toast.
						mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
									@Override
									public void onMarkerDrag(Marker marker) {

									}

									@Override
									public void onMarkerDragEnd(Marker marker) {
										Toast.makeText(
												ShopOrderMonitorFragment.this,
												"拖拽结束，新位置："
														+ marker.getPosition().latitude
														+ ", "
														+ marker.getPosition().longitude,
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void onMarkerDragStart(Marker marker) {
									}
								});
					}
				}
			}

	
	/**
	 * 地图定位监听实现
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println(location);
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			ll = new LatLng(location.getLatitude(), location.getLongitude());
			// 移动地图
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Removes every overlay, labels included. The view argument is ignored, which lets
	 * resetOverlay pass null.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
		clearOverlay(null);
		SetOverlay();
	}

	// 查询地址坐标
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			mLocClient = new LocationClient(this);

			// 注册监听函数
			mLocClient.registerLocationListener(myListener);
			// 启动定位
			mLocClient.start();
			// 开启定位设置
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			option.setLocationNotify(true);
			mLocClient.setLocOption(option);
			mLocClient.requestNotifyLocation();
		} else {
			if (mBaiduMap != null) {
				mBaiduMap.clear();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ShopOrderMonitorFragment.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		SetOverlay();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani); // 播放动画特效
		Intent myintent = new Intent();
		switch (v.getId()) {
		case R.id.rl_all_order:
			finish();
			myintent.setClass(context, ShopOrderAllFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_unusual_order:
			finish();
			myintent.setClass(context, ShopeUnusualOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_time_out_order:
			finish();
			myintent.setClass(context, ShopTimeOutOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_back_order:
			finish();
			myintent.setClass(context, ShopBackOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_monitor_order:
			finish();
			myintent.setClass(context, ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_rounder:
			finish();
			myintent.setClass(context, ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;
		case R.id.img_back:
			Intent intent = new Intent(context, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);
			break;
		default:
			break;
		}
	}
	
}
