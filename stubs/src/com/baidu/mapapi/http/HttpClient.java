/*
 * Stand-in for the Baidu map SDK's HttpClient (com.baidu.mapapi.http), which no registry serves:
 * the auth token (the API key of the manifest's com.baidu.lbsapi.API_KEY meta-data, read through
 * the context given to SDKInitializer; null without it), the phone info query part, and the
 * callback and error states of AsyncHttpClient.
 */
package com.baidu.mapapi.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;

public class HttpClient {

	public enum HttpStateError {
		NO_ERROR, NETWORK_ERROR, INNER_ERROR, SERVER_ERROR
	}

	public static abstract class ProtoResultCallback {

		public abstract void onSuccess(String result);

		public abstract void onFailed(HttpStateError error);
	}

	public static String getAuthToken() {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("com.baidu.lbsapi.API_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * "&os=android<sdk>&mb=<model>" and, once initialized, "&pcn=<package>".
	 */
	public static String getPhoneInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("&os=android").append(Build.VERSION.SDK_INT);
		sb.append("&mb=").append(Uri.encode(Build.MODEL == null ? "" : Build.MODEL));
		Context context = SDKInitializer.getContext();
		if (context != null) {
			sb.append("&pcn=").append(Uri.encode(context.getPackageName()));
		}
		return sb.toString();
	}
}
