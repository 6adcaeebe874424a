/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry serves:
 * it keeps the application context that the stand-in HttpClient reads (package, API key).
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	private SDKInitializer() {
	}

	public static synchronized void initialize(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	/** The context given to initialize, or null before it. */
	public static synchronized Context getContext() {
		return context;
	}
}
