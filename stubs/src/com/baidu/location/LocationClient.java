/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. Locating is a device, so the fix comes from Java system properties:
 * baidu.location.latitude, baidu.location.longitude, baidu.location.province,
 * baidu.location.city and baidu.location.type (61 GPS by default; 167 reports a failed fix).
 * Fixes are delivered to the registered listeners on the main thread after start() and
 * requestLocation(), and every scanSpan ms (when at least 1000) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String KEY_LATITUDE = "baidu.location.latitude";
	public static final String KEY_LONGITUDE = "baidu.location.longitude";
	public static final String KEY_PROVINCE = "baidu.location.province";
	public static final String KEY_CITY = "baidu.location.city";
	public static final String KEY_TYPE = "baidu.location.type";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/**
	 * Asks for one more fix; 0 when it was queued, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(deliver);
		handler.post(deliver);
		return 0;
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		int type = Integer.parseInt(System.getProperty(KEY_TYPE, String.valueOf(BDLocation.TypeGpsLocation)));
		location.setLocType(type);
		if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
			location.setLatitude(Double.parseDouble(System.getProperty(KEY_LATITUDE, "39.9042")));
			location.setLongitude(Double.parseDouble(System.getProperty(KEY_LONGITUDE, "116.4074")));
			if (option.isNeedAddress) {
				location.setProvince(System.getProperty(KEY_PROVINCE, "北京市"));
				location.setCity(System.getProperty(KEY_CITY, "北京市"));
			}
		}
		return location;
	}
}
