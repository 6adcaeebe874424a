/*
 * Keeps one ProgressDialog reference in a lazily created singleton, so each show first closes and
 * forgets the previous dialog. The resource-id overloads resolve their text through the context
 * and then delegate to the String forms.
 */
package com.albetia.hhbaseutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and one shared progress dialog. A new show replaces a dialog that is still open, and
 * dismissProgressDialog does nothing when none is open. UI thread only.
 */
public class HHTipUtils {

	private static HHTipUtils instance;

	private ProgressDialog progressDialog;

	private HHTipUtils() {
	}

	public static synchronized HHTipUtils getInstance() {
		if (instance == null) {
			instance = new HHTipUtils();
		}
		return instance;
	}

	public void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This overload makes the dialog cancelable.
	 */
	public void showProgressDialog(Context context, int resId) {
		showProgressDialog(context, context.getString(resId), true);
	}

	public void showProgressDialog(Context context, int resId, boolean cancelable) {
		showProgressDialog(context, context.getString(resId), cancelable);
	}

	public void showProgressDialog(Context context, String msg, boolean cancelable) {
		// Closing first keeps one dialog tracked; otherwise the old one would stay on screen with
		// nothing left to dismiss it.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The field is cleared even when the dialog is already closed, for example after a
			// back press cancelled it.
			progressDialog = null;
		}
	}
}
