/*
 * Plays one video in a full-screen window, with a cover image and a play button over it.
 * initValues takes the video path from the "url" extra, falling back to the field value, sizes the
 * player box and loads the cover from the "img" extra. The play button starts playback through the
 * media controller and hides the covers. onScaleChange, called by the video view, switches between
 * full-screen landscape and inline portrait layouts. Both the back image and the back key leave
 * full screen first and finish only on a second press. A screen wake lock is held between onResume
 * and onPause.
 */
package com.albetia.universitylibrary;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.view.videoview.UniversalMediaController;
import com.albetia.universitylibrary.view.videoview.UniversalVideoView;
import com.albetia.universitylibrary.view.videoview.UniversalVideoView.VideoViewCallback;

public class WjhVideoActivity extends HHBaseDataActivity implements OnClickListener, VideoViewCallback{
	private FrameLayout vedioLayout;
	private ImageView playImageView,backImage,vedioImageView;
	/**
	 * Inline player height, set to half the screen width in initValues and reused when
	 * onScaleChange leaves full screen.
	 */
	private int cachedHeight;
	private Context context;
	private UniversalVideoView mVideoView;
	private UniversalMediaController mMediaController;
	private String url = "http://media.example/403.mp4";
	// VideoView全屏标识
    private boolean isFull = false;
	private PowerManager powerManager = null;  
		private WakeLock wakeLock = null;  
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {  
		 // Window features must be requested before any content is set, so title removal and the
		 // full-screen flag run ahead of super.onCreate.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);    
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		 
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		// The lock is created once here, so onResume and onPause acquire and release the same
		// object across visits.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");    
		super.onCreate(savedInstanceBundle);  
	 }  
	@Override
	public void onPageLoad() {
	}

	
	@Override
	public boolean initOnCreate() {
		// The base top bar is emptied because the layout brings its own back image. The load state
		// is set to success at once since there is nothing to fetch.
		getBaseTopLayout().removeAllViews();
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_vedio, null);
		backImage = HHViewHelper.getViewByID(view, R.id.img_back);
		playImageView = HHViewHelper.getViewByID(view, R.id.img_vedio_play);
		vedioLayout = HHViewHelper.getViewByID(view, R.id.fl_vedio);
		vedioImageView = HHViewHelper.getViewByID(view, R.id.img_vedio_img);
		mVideoView = HHViewHelper.getViewByID(view, R.id.videoView);
        mMediaController = HHViewHelper.getViewByID(view, R.id.media_controller);
		return view;
	}

	@Override
	public void initValues() {
		// A missing or empty "url" extra keeps the default path already in the field.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
			url = getIntent().getStringExtra("url");
		}
		int width = HHScreenUtils.getScreenWidth(getPageContext());
		// Example: a 1080 px wide screen gives cachedHeight 540, while the first layout below is
		// 1080*3/5 = 648 px tall. Returning from full screen later uses 540.
		cachedHeight =	width/2;
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,width*3/5);
		vedioLayout.setLayoutParams(ll);
		playImageView.setVisibility(View.VISIBLE);
		//设置视频控制器
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
		loadImage(R.drawable.default_img_5_3, getIntent().getStringExtra("img"),vedioImageView);
		


        AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
        aa.setDuration(800);
        aa.setFillAfter(true);
	}

	@Override
	public void initListeners() {
		//开始播放
		playImageView.setOnClickListener(this);
		//全屏切换回调
        mVideoView.setVideoViewCallback(this);
		//返回
		backImage.setOnClickListener(this);
	}

	/**  
	 * 界面可见时持有屏幕唤醒锁，防止播放视频时屏幕休眠，
	 * 在onPause()里释放。
	 */    
	protected void onResume() {    
	 super.onResume();    
	 wakeLock.acquire();    
	}   
	 @Override    
	  protected void onPause() {    
		super.onPause();    
		 wakeLock.release();    
	  }    

	@Override
	protected void onStop() {
		super.onStop();
		// Playback pauses and the play button and cover reappear, so coming back to the page needs
		// another tap on play.
		if(playImageView!=null){
			mMediaController.pauseVedio();
			playImageView.setVisibility(View.VISIBLE);	
			vedioImageView.setVisibility(View.VISIBLE);
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_vedio_play:
			//开始播放视频
			mMediaController.setTitle(getString(R.string.video_playing));
			mMediaController.startOrStop();
			// Both overlays are hidden so the video surface underneath is visible.
			playImageView.setVisibility(View.GONE);
			vedioImageView.setVisibility(View.GONE);
			break;
		case R.id.img_back:	
			//首先判断是否是全屏
			if(isFull){
				// Reset before quXiaoQuanPing so the next back press finishes the activity.
				isFull = false;
				//取消全屏
				quXiaoQuanPing();
			}else{
				finish();
			}
			
			break;
		}
	}
	private void quXiaoQuanPing() {
		// The screen height value is used as the box width, with half of it as height. For
		// example, 1920 gives a 1920 by 960 box for the container, video view and controller, and
		// portrait is then forced.
		int width = HHScreenUtils.getScreenHeight(getPageContext());
        LinearLayout.LayoutParams imgLL = new LinearLayout.LayoutParams(width,width/2);
        vedioLayout.setLayoutParams(imgLL);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width,width/2);
        //视频播放的容器
        mVideoView.setLayoutParams(ll);
        //视频控制器
        mMediaController.setLayoutParams(ll);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	}
	@Override
	public void onScaleChange(boolean isFullscreen) {
        // Updated first so the back handling matches the layout chosen here.
        this.isFull = isFullscreen;
        if (isFull) {
            //全屏播放
            LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    		// Full screen stretches the container, video view and controller to MATCH_PARENT and
    		// locks landscape.
    		vedioLayout.setLayoutParams(ll);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
            		LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(fl);
            mMediaController.setLayoutParams(fl);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            //非全屏播放
            LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT,cachedHeight);
    		// Inline mode sizes all three views to cachedHeight and locks portrait.
    		vedioLayout.setLayoutParams(ll);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
            		LayoutParams.MATCH_PARENT,cachedHeight);
            mVideoView.setLayoutParams(fl);
            mMediaController.setLayoutParams(fl);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            
        }
    }

	@Override
	public void processHandlerMsg(Message msg) {
	}
	@Override
	public void onPause(MediaPlayer mediaPlayer) {
        
	}
	@Override
	public void onStart(MediaPlayer mediaPlayer) {
       
	}
	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
        
	}
	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
       
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag ;
		// 点击返回时退出全屏模式 退出Activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFull) {
				isFull = false;
	            //取消全屏
	            quXiaoQuanPing();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
