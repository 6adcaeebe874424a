/*
 * Wraps Android Log; the + "" step logs a null message as the text null.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

public class HHLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + "");
	}
}
