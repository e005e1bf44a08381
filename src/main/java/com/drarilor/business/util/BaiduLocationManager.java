package com.drarilor.business.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarilor.business.supply.LocationAddress;

/**
 * Finds the device's position with the Baidu LocationClient and keeps two addresses: the last
 * located one (getNowAddress: the fix's coordinates; city, street and address stay unset) and the
 * one the user picked for purchases (getSelectAddress).
 * init(Context) is done by the Application; a screen may call it again.
 */
public class BaiduLocationManager {

    /** Told the located address, or null when no position could be found. */
    public interface BaiduLocationNotify {
        void callNotify(LocationAddress location);
    }

    private static Context appContext;
    private static LocationClient client;
    private static BaiduLocationNotify pending;
    private static final LocationAddress nowAddress = new LocationAddress();
    private static final LocationAddress selectAddress = new LocationAddress();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Starts one location request; notify is told the result once. */
    public static void startLocation(BaiduLocationNotify notify) {
        pending = notify;
        if (client == null) {
            client = new LocationClient(appContext);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            option.setLocationNotify(true);
            client.setLocOption(option);
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onLocation(location);
                }
            });
        }
        client.start();
        client.requestNotifyLocation();
    }

    private static void onLocation(BDLocation location) {
        client.stop();
        LocationAddress result = null;
        if (location != null) {
            result = new LocationAddress();
            result.setLatitude(String.valueOf(location.getLatitude()));
            result.setLongtitude(String.valueOf(location.getLongitude()));
            nowAddress.copy(result);
        }
        BaiduLocationNotify notify = pending;
        pending = null;
        if (notify != null) {
            notify.callNotify(result);
        }
    }

    /** The last located address (empty until a location arrived). */
    public static LocationAddress getNowAddress() {
        return nowAddress;
    }

    /** The address picked for purchases; callers change it in place. */
    public static LocationAddress getSelectAddress() {
        return selectAddress;
    }
}
