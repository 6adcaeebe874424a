/*
 * Shares a link as plain text through a bottom popup offering WeChat, QQ or any app.
 * showShareWindow stores the model and shows the popup, which is built only once; a tap closes it
 * and calls share, which reads the stored model and remembers the platform. When the share page
 * returns, onActivityResult reports that platform with the result code. If a named app cannot take
 * the intent, the callback comes at once with SHARE_NOT_INSTALLED.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHShareModel;

/**
 * Image page that shares a web link: {@link #showShareWindow(HHShareModel)} shows a popup of
 * targets (WeChat, QQ, any app) and sends the title, description and url as text to the chosen
 * one; {@link #onShareFinishListener(int, int)} follows when it comes back (or could not start).
 */
public abstract class HHShareActivity extends HHBaseImageActivity {

	/**
	 * These platform codes are the values passed back to onShareFinishListener.
	 */
	public static final int PLATFORM_WECHAT = 0;
	public static final int PLATFORM_QQ = 1;
	public static final int PLATFORM_MORE = 2;
	/** status code when the target app is not installed */
	public static final int SHARE_NOT_INSTALLED = -100;

	/**
	 * This code differs from the picker's 3001, so HHBaseImageActivity's result handling ignores
	 * share results.
	 */
	private static final int REQUEST_SHARE = 3002;
	private PopupWindow mShareWindow;
	/**
	 * Holds the last model given to showShareWindow; share reads it only when a target is tapped.
	 */
	private HHShareModel mShareModel;
	private int mPlatform;

	public void showShareWindow(HHShareModel model) {
		mShareModel = model;
		if (mShareWindow == null) {
			View view = View.inflate(getPageContext(), R.layout.hh_window_share, null);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button closes the popup first. Cancel matches no branch below, so it
					// only closes.
					mShareWindow.dismiss();
					int id = v.getId();
					if (id == R.id.hh_tv_share_wechat) {
						// The package name limits the intent to that one app.
						share(PLATFORM_WECHAT, "com.tencent.mm");
					} else if (id == R.id.hh_tv_share_qq) {
						share(PLATFORM_QQ, "com.tencent.mobileqq");
					} else if (id == R.id.hh_tv_share_more) {
						share(PLATFORM_MORE, null);
					}
				}
			};
			view.findViewById(R.id.hh_tv_share_wechat).setOnClickListener(listener);
			view.findViewById(R.id.hh_tv_share_qq).setOnClickListener(listener);
			view.findViewById(R.id.hh_tv_share_more).setOnClickListener(listener);
			view.findViewById(R.id.hh_tv_share_cancel).setOnClickListener(listener);
			// The popup is focusable, so the back key closes it.
			mShareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Uses a transparent background, which together with outside touches lets a tap
			// outside close the popup.
			mShareWindow.setBackgroundDrawable(new ColorDrawable(0));
			mShareWindow.setOutsideTouchable(true);
			mShareWindow.setAnimationStyle(R.style.hh_window_share_anim);
		}
		mShareWindow.showAtLocation(getBaseParentLayout(), Gravity.BOTTOM, 0, 0);
	}

	private void share(int platform, String packageName) {
		mPlatform = platform;
		StringBuilder text = new StringBuilder();
		// Joins the non-empty parts with newlines. For example, title "A", an empty description
		// and url "u" give "A\nu".
		for (String part : new String[] { mShareModel.getTitle(), mShareModel.getDescription(), mShareModel.getLinkUrl() }) {
			if (!TextUtils.isEmpty(part)) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mShareModel.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (packageName != null) {
			intent.setPackage(packageName);
			// No activity in that package accepts the intent, so the user gets a toast and the
			// callback, and nothing is started.
			if (intent.resolveActivity(getPackageManager()) == null) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_share_not_installed);
				onShareFinishListener(platform, SHARE_NOT_INSTALLED);
				return;
			}
		} else {
			// With no package, the system chooser lets the user pick any app that takes text.
			intent = Intent.createChooser(intent, getString(R.string.hh_share_title));
		}
		startActivityForResult(intent, REQUEST_SHARE);
	}

	/**
	 * @param platform   PLATFORM_WECHAT, PLATFORM_QQ or PLATFORM_MORE
	 * @param statusCode the result code the target returned, or SHARE_NOT_INSTALLED
	 */
	protected abstract void onShareFinishListener(int platform, int statusCode);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first so that image-pick results are still handled.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHARE) {
			onShareFinishListener(mPlatform, resultCode);
		}
	}

	@Override
	protected void onDestroy() {
		// An open popup is closed before the page goes, so its window does not outlive the
		// activity.
		if (mShareWindow != null && mShareWindow.isShowing()) {
			mShareWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The page sends itself no handler messages.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
	}
}
