/*
 * Extends the platform VideoView to feed a UniversalMediaController and a page callback. Listeners
 * set in every constructor keep the MediaPlayer once prepared, toggle the controller's spinner on
 * buffering info and refresh the controller on completion. start, pause and setFullscreen forward
 * to VideoViewCallback. Full-screen state is not stored here but read back from the activity's
 * requested orientation, so the page must change orientation in onScaleChange for the toggle to
 * flip.
 */
package com.albetia.universitylibrary.view.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放控件：Android的VideoView，配合UniversalMediaController使用，
 * 播放、暂停、缓冲和全屏切换通过VideoViewCallback通知页面
 */
public class UniversalVideoView extends VideoView {

	private UniversalMediaController mMediaController;
	private VideoViewCallback videoViewCallback;
	/**
	 * The player of the current video; null until it is prepared.
	 */
	private MediaPlayer mMediaPlayer;

	public UniversalVideoView(Context context) {
		super(context);
		initListeners();
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initListeners();
	}

	private void initListeners() {
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Until this runs, start and pause pass null to the callback, since the player is
				// only known from here on.
				mMediaPlayer = mp;
				if (mMediaController != null) {
					mMediaController.hideLoading();
					mMediaController.show();
				}
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					if (mMediaController != null) {
						mMediaController.showLoading();
					}
					if (videoViewCallback != null) {
						videoViewCallback.onBufferingStart(mp);
					}
					// Returning true marks buffering info as handled; any other info code returns
					// false.
					return true;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (mMediaController != null) {
						mMediaController.hideLoading();
					}
					if (videoViewCallback != null) {
						videoViewCallback.onBufferingEnd(mp);
					}
					return true;
				}
				return false;
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mMediaController != null) {
					// After playback ends, the button must show play again. The bars stay up
					// because show only schedules hiding while playing.
					mMediaController.updatePausePlay();
					mMediaController.show();
				}
			}
		});
	}

	/**
	 * 设置视频控制器
	 */
	public void setMediaController(UniversalMediaController controller) {
		mMediaController = controller;
		if (controller != null) {
			// Linking both ways lets the controller read play state and full-screen state from
			// this view.
			controller.setMediaPlayer(this);
		}
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.videoViewCallback = callback;
	}

	@Override
	public void start() {
		super.start();
		if (videoViewCallback != null) {
			videoViewCallback.onStart(mMediaPlayer);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (videoViewCallback != null) {
			videoViewCallback.onPause(mMediaPlayer);
		}
	}

	/**
	 * 切换全屏；页面在onScaleChange中改变布局和方向
	 */
	public void setFullscreen(boolean fullscreen) {
		// Only notifies the page, and nothing changes here; without a callback the toggle does
		// nothing.
		if (videoViewCallback != null) {
			videoViewCallback.onScaleChange(fullscreen);
		}
	}

	/**
	 * The page shows full screen in landscape and turns back to portrait when it leaves full screen,
	 * also when it leaves through its own back button, so the requested orientation tells the state.
	 */
	public boolean isFullscreen() {
		// False whenever the context is not an Activity itself.
		return getContext() instanceof Activity
				&& ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(final MediaPlayer mediaPlayer);

		void onStart(final MediaPlayer mediaPlayer);

		void onBufferingStart(final MediaPlayer mediaPlayer);

		void onBufferingEnd(final MediaPlayer mediaPlayer);
	}
}
