/*
 * Process-wide uncaught-exception handler. init installs it and remembers the handler that was
 * there before. On a crash it logs the stack trace. It then either passes the exception to the
 * earlier handler or starts restartActivity with the trace and kills the process. uploadAppError
 * sends a saved trace in the background.
 */
package com.albetia.universitylibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.universitylibrary.data.SystemDataManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序崩溃的处理:记下错误信息,重新打开指定的页面(错误信息放在"error"里),结束进程
 */
public class HHCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "HHCrashHandler";
	private static HHCrashHandler crashHandler;
	private Context context;
	/**
	 * 崩溃后是否重新打开页面
	 */
	private boolean isRestart;
	private Class<?> restartActivity;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized HHCrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new HHCrashHandler();
		}
		return crashHandler;
	}

	/**
	 * @param context
	 * @param isRestart 崩溃后是否重新打开restartActivity
	 * @param restartActivity 重新打开的页面
	 */
	public void init(Context context, boolean isRestart, Class<?> restartActivity) {
		this.context = context.getApplicationContext();
		this.isRestart = isRestart;
		this.restartActivity = restartActivity;
		// This check stops a repeated init from saving this handler as defaultHandler, which would
		// make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String error = writer.toString();
		Log.e(TAG, error);
		// Without a restart, the exception goes to the earlier handler. If there was none, nothing
		// further happens here.
		if (!isRestart || restartActivity == null) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
			return;
		}
		Intent intent = new Intent(context, restartActivity);
		// NEW_TASK is required when starting from an Application context. CLEAR_TASK drops the old
		// activity stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("error", error);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 上传错误信息,error为空时不上传
	 * @param context
	 * @param error
	 */
	public void uploadAppError(Context context, final String error) {
		if (TextUtils.isEmpty(error)) {
			return;
		}
		// Each call starts a new thread for addErrorLog, so the caller returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemDataManager.addErrorLog(error);
			}
		}).start();
	}
}
