package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HHAppUtils {

	/**
	 * versionName of this app, or "" when it cannot be read.
	 */
	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context, null);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * versionCode of the given package; null means this app. 0 when it cannot be read.
	 */
	public static int getVerCode(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			String name = packageName == null ? context.getPackageName() : packageName;
			return context.getPackageManager().getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
