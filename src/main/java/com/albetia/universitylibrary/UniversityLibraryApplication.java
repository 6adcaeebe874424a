/*
 * Sets up app-wide state when the process starts. It first writes the shared title-bar style (size
 * 18, white text, white back icon) into the static HHUiTopManager.mTopViewInfo, so every page
 * built afterwards uses it. In the main process only, it then starts the Baidu map SDK, LitePal,
 * and GeTui push with the app's push and intent service classes. It also asks for one location fix
 * and stores the latitude and longitude as strings in user info. The crash handler is installed
 * last, for every process, with SplashActivity passed to it.
 */
package com.albetia.universitylibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHLocationUtils.LocationListener;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;
import com.albetia.hhbaseutils.ui.HHApplication;
import com.albetia.universitylibrary.receiver.GeTuiIntentService;
import com.albetia.universitylibrary.receiver.GeTuiPushService;
import com.albetia.universitylibrary.utils.HHCrashHandler;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.igexin.sdk.PushManager;

import java.util.Map;

import org.litepal.LitePal;

public class UniversityLibraryApplication extends HHApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		HHUiTopManager.mTopViewInfo.titleSize = 18;
		HHUiTopManager.mTopViewInfo.titleTextColor = ContextCompat.getColor(getBaseContext(), R.color.white);
		HHUiTopManager.mTopViewInfo.backLeftDrawable = R.drawable.base_back_w;
		// This pid is looked up in getRunningAppProcesses. The map, database, push and location
		// setup below runs only in the main process (named as the package); any other process of
		// the app skips it.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // If no running process matches the pid, processName stays null, equals then returns
        // false, and the main-process setup is skipped.
        for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        if (getPackageName().equals(processName)) {
			SDKInitializer.initialize(getApplicationContext());
			LitePal.initialize(getApplicationContext());
			PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
			PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
			HHLocationUtils.getInstance(getApplicationContext(),500).requestLocation(new LocationListener( ) {
				
				@Override
				public void onGetLocation(BDLocation bdLocation) {
					// Coordinates are stored only when getLocationResult accepts the fix;
					// otherwise any earlier "la" and "lo" values stay as they were.
					if (HHLocationUtils.getLocationResult(bdLocation) ) {
						double la = bdLocation.getLatitude();
						double lo = bdLocation.getLongitude();
						// The doubles are saved as strings by concatenation, for example 31.2
						// becomes "31.2" under the key "la".
						UserInfoUtils.saveUserInfo(getApplicationContext(), "la", la+"");
						UserInfoUtils.saveUserInfo(getApplicationContext(), "lo", lo+"");
					}
				}
			});
		}
		// This call is outside the process check, so every process of the app installs the crash
		// handler.
		HHCrashHandler.getInstance().init(getApplicationContext(), true,SplashActivity.class);
	}
	@Override
	protected int getAppAcentColor() {
		return ContextCompat.getColor(getBaseContext(), R.color.main_color);
	}

	/**
	 * A null map is handed back to the base application in place of custom load-state views.
	 */
	@Override
	protected Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo() {
		return null;
	}

}
