/*
 * Drives an overlay of top and bottom bars for a UniversalVideoView: play/pause, seek bar, current
 * and total time, full-screen toggle and a loading spinner. The video view registers itself
 * through setMediaPlayer and then calls the loading, show and updatePausePlay methods as playback
 * changes. show refreshes the labels and queues two tasks: a progress refresh every second while
 * playing and an auto-hide after three seconds. hide and detaching cancel them, and isDragging
 * keeps both from fighting a user's seek.
 */
package com.albetia.universitylibrary.view.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;

import java.util.Locale;

/**
 * 视频控制器：标题、播放/暂停、进度、时间和全屏切换，覆盖在UniversalVideoView之上。
 * A tap shows or hides the bars; shown bars hide again after a few seconds while playing.
 */
public class UniversalMediaController extends FrameLayout implements View.OnClickListener {

	/**
	 * Both values are in milliseconds: the delay before the bars auto-hide and the progress
	 * refresh period.
	 */
	private static final int SHOW_TIME = 3000;
	private static final int UPDATE_TIME = 1000;

	private UniversalVideoView mPlayer;
	private View topLayout, bottomLayout;
	private TextView titleTextView, playTextView, currentTextView, totalTextView, scaleTextView;
	private SeekBar seekBar;
	private ProgressBar loadingBar;
	private boolean isShowing = true;
	private boolean isDragging = false;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Reposts itself only while the bars are shown and the video plays. Pausing or hiding
	 * therefore ends the loop until show posts it again.
	 */
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (isShowing && mPlayer != null && mPlayer.isPlaying()) {
				postDelayed(this, UPDATE_TIME);
			}
		}
	};

	public UniversalMediaController(Context context) {
		super(context);
		init(context);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.view_media_controller, this);
		topLayout = HHViewHelper.getViewByID(view, R.id.ll_controller_top);
		bottomLayout = HHViewHelper.getViewByID(view, R.id.ll_controller_bottom);
		titleTextView = HHViewHelper.getViewByID(view, R.id.tv_controller_title);
		playTextView = HHViewHelper.getViewByID(view, R.id.tv_controller_play);
		currentTextView = HHViewHelper.getViewByID(view, R.id.tv_controller_current);
		totalTextView = HHViewHelper.getViewByID(view, R.id.tv_controller_total);
		scaleTextView = HHViewHelper.getViewByID(view, R.id.tv_controller_scale);
		seekBar = HHViewHelper.getViewByID(view, R.id.sb_controller);
		loadingBar = HHViewHelper.getViewByID(view, R.id.pb_controller_loading);
		// The seek bar works in thousandths of the duration. For example, a 90000 ms video at
		// progress 500 maps to 45000 ms.
		seekBar.setMax(1000);
		playTextView.setOnClickListener(this);
		scaleTextView.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
					// Computed in long so duration times progress cannot overflow int. A two-hour
					// video is 7200000 ms, and that times 1000 is past the int range.
					long position = (long) mPlayer.getDuration() * progress / 1000L;
					mPlayer.seekTo((int) position);
					currentTextView.setText(formatTime((int) position));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// While dragging, the bars must not hide, and setProgress must not pull the thumb
				// back to the playing position.
				isDragging = true;
				removeCallbacks(hideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				isDragging = false;
				// show re-arms the auto-hide timer and restarts the progress loop after the drag
				// ends.
				show();
			}
		});
	}

	/**
	 * Called by UniversalVideoView.setMediaController.
	 */
	void setMediaPlayer(UniversalVideoView player) {
		mPlayer = player;
		updatePausePlay();
		updateScale();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * 播放中则暂停，否则开始播放
	 */
	public void startOrStop() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
		show();
	}

	/**
	 * 暂停播放
	 */
	public void pauseVedio() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		updatePausePlay();
	}

	/**
	 * 显示控制栏，播放中时几秒后自动隐藏
	 */
	public void show() {
		isShowing = true;
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		updatePausePlay();
		updateScale();
		setProgress();
		// Removing before posting keeps at most one copy of each task queued, however often show
		// is called.
		removeCallbacks(progressRunnable);
		post(progressRunnable);
		removeCallbacks(hideRunnable);
		if (mPlayer != null && mPlayer.isPlaying()) {
			postDelayed(hideRunnable, SHOW_TIME);
		}
	}

	public void hide() {
		// Ignored during a seek drag so the bar the user is holding does not vanish.
		if (isDragging) {
			return;
		}
		isShowing = false;
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		removeCallbacks(progressRunnable);
	}

	void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	void updatePausePlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			playTextView.setText(R.string.video_pause);
		} else {
			playTextView.setText(R.string.video_play);
		}
	}

	private void updateScale() {
		if (mPlayer != null && mPlayer.isFullscreen()) {
			scaleTextView.setText(R.string.video_exit_fullscreen);
		} else {
			scaleTextView.setText(R.string.video_fullscreen);
		}
	}

	private void setProgress() {
		if (mPlayer == null || isDragging) {
			return;
		}
		int duration = mPlayer.getDuration();
		int position = mPlayer.getCurrentPosition();
		if (duration > 0) {
			// Uses long math for the same overflow reason. For example, 45000 of 90000 ms gives
			// 500.
			seekBar.setProgress((int) (1000L * position / duration));
			totalTextView.setText(formatTime(duration));
		}
		// The buffer percentage, 0 to 100, is scaled by 10 to the bar's 0 to 1000 range.
		seekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		currentTextView.setText(formatTime(position));
	}

	private String formatTime(int timeMs) {
		// Negative times read as zero. For example, 3725000 ms is 3725 s and shows as 1:02:05,
		// while 65000 ms shows as 01:05.
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_controller_play:
			startOrStop();
			break;
		case R.id.tv_controller_scale:
			if (mPlayer != null) {
				mPlayer.setFullscreen(!mPlayer.isFullscreen());
				updateScale();
			}
			show();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles the bars on finger up only. Returning true for every event, the down included,
		// makes this view receive the rest of the gesture, so the up arrives here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isShowing) {
				hide();
			} else {
				show();
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the posted tasks so neither runs against a detached view.
		removeCallbacks(hideRunnable);
		removeCallbacks(progressRunnable);
	}
}
