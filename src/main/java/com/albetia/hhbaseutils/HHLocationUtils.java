package com.albetia.hhbaseutils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location requests over the Baidu location client. Each listener is called once, on
 * the main thread, with the next location the client reports, whether it is a fix or a failure
 * (see {@link #getLocationResult(BDLocation)}).
 */
public class HHLocationUtils implements BDLocationListener {

	private static HHLocationUtils instance;

	private final LocationClient locationClient;
	private final List<LocationListener> pendingListeners = new ArrayList<>();

	public interface LocationListener {
		void onGetLocation(BDLocation location);
	}

	private HHLocationUtils(Context context, int scanSpan) {
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
	}

	public static synchronized HHLocationUtils getInstance(Context context, int scanSpan) {
		if (instance == null) {
			instance = new HHLocationUtils(context, scanSpan);
		}
		return instance;
	}

	/**
	 * Whether the location is a fix (from GPS or the network).
	 */
	public static boolean getLocationResult(BDLocation location) {
		if (location == null) {
			return false;
		}
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation;
	}

	public void requestLocation(LocationListener listener) {
		pendingListeners.add(listener);
		if (locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			locationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		List<LocationListener> listeners = new ArrayList<>(pendingListeners);
		pendingListeners.clear();
		locationClient.stop();
		for (LocationListener listener : listeners) {
			listener.onGetLocation(location);
		}
	}
}
