/*
 * Full-screen launch page that makes sure the image cache directory exists and lets
 * HHSplashActivity show the local start drawable for 3 * 1_000. It then opens MainActivity or
 * LoginActivity, depending on MyProviderHelper's login check. It also hands any "error" intent
 * extra to HHCrashHandler for upload.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.albetia.hhbaseutils.ui.HHSplashActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.utils.HHCrashHandler;
import com.albetia.universitylibrary.utils.MyProviderHelper;

import java.io.File;

/**
 * 闪屏页面
 */
public class SplashActivity extends HHSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		// requestWindowFeature must run before content is added, so both window changes come
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceBundle);
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		// 判断文件缓存目录是否存在
		File imaFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
		// mkdirs also creates missing parent directories, and an existing directory is left as it
		// is.
		if (!imaFile.exists()) {
			imaFile.mkdirs();
		}
		getSatrtImg();
		super.initValues();
		HHCrashHandler.getInstance().uploadAppError(getPageContext(), getIntent().getStringExtra("error"));
	}

	@Override
	protected void onSplashImageFinish() {
		Intent intent = new Intent();
		if (MyProviderHelper.getInstance().isLogin(getPageContext())) {
			intent.setClass(getPageContext(), MainActivity.class);
		} else {
			intent.setClass(getPageContext(), LoginActivity.class);
		}
		startActivity(intent);
		// finish removes the splash, so pressing back on the next page does not return here.
		finish();
	}

	@Override
	protected int getSplashImageID() {
		return R.drawable.start;
	}

	@Override
	protected boolean isUseLocalFile() {
		return true;
	}

	@Override
	protected int getSplashLastTime() {
		return 3 * 1_000;
	}

	private void getSatrtImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
}
