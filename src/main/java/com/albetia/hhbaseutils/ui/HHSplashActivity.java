package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;

/**
 * Splash page: shows {@link #getSplashImageID()} for {@link #getSplashLastTime()} ms, then calls
 * {@link #onSplashImageFinish()} on the main thread.
 */
public abstract class HHSplashActivity extends HHBaseActivity {

	private static final int SPLASH_FINISH = 0x5f1a5;
	private ImageView mSplashImageView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
		mSplashImageView = HHViewHelper.getViewByID(view, R.id.hh_img_splash);
		return view;
	}

	/**
	 * Shows the image and starts the timer; subclasses call super.
	 */
	@Override
	public void initValues() {
		// the drawable is the only source of the image, local file or not
		mSplashImageView.setImageResource(getSplashImageID());
		getHandler().sendEmptyMessageDelayed(SPLASH_FINISH, getSplashLastTime());
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == SPLASH_FINISH) {
			onSplashImageFinish();
		}
	}

	/**
	 * The time is up: open the next page.
	 */
	protected abstract void onSplashImageFinish();

	/**
	 * @return the drawable shown
	 */
	protected abstract int getSplashImageID();

	/**
	 * @return true when the image is the app's own drawable
	 */
	protected abstract boolean isUseLocalFile();

	/**
	 * @return how long the image shows, in ms
	 */
	protected abstract int getSplashLastTime();
}
