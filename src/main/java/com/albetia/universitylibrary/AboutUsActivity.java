/*
 * Shows an about screen: initView inflates the layout and keeps five text views, initValues writes
 * the app name and version into one of them, and initListeners sends taps on the other four to
 * onClick, so both depend on initView having run first. onClick opens the market page for this
 * package, starts a version check, opens a help web page, or builds a share model for the share
 * window. processHandlerMsg turns a message with what 13 into a load state.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.utils.version.VersionUtils;

import java.util.ArrayList;

/**
 * 关于我们
 */
public class AboutUsActivity extends HHShareActivity implements View.OnClickListener{
	private TextView goTextView,versionTextView,updateTextView,aboutTextView,shareTextView;
	private String path;
	@Override
	public void onPageLoad() {
		// Nothing is fetched for this page, so it is marked loaded at once.
		changeLoadState(HHLoadState.SUCCESS);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.about_us);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_about_us,null);
		goTextView = getViewByID(view, R.id.tv_go_comment); 
		versionTextView = getViewByID(view, R.id.tv_version_num);
		updateTextView = getViewByID(view, R.id.tv_version_update);
		aboutTextView = getViewByID(view, R.id.tv_about_us);
		shareTextView = getViewByID(view, R.id.tv_shape_app);
		
		return view;
	}

	@Override
	public void initValues() {
		//获取应用程序版本
		String version = getString(R.string.app_name) +" "+ HHAppUtils.getVerName(getPageContext());
		// The text is the app name, a space, then the version name read by HHAppUtils.
		versionTextView.setText(version);
	}

	@Override
	public void initListeners() {
		goTextView.setOnClickListener(this);
		updateTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 13:
			switch (msg.arg1) {
			// Only an arg1 of 100 gives SUCCESS; -1 and every other code give FAILED.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The about case uses this empty intent and sets its class on it, while the comment case
		// replaces it with a view intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_go_comment://去给个评价
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
			
		case R.id.tv_version_update://版本更新
			versionUpdate();
			break;
			
		case R.id.tv_about_us://关于我们
			intent.setClass(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("helper_id", "3");
			intent.putExtra("title", getString(R.string.about_us));
			startActivity(intent);
			break;
			
		case R.id.tv_shape_app://分享
			HHShareModel model = new HHShareModel();
			model.setTitle(getString(R.string.app_name));
			model.setDescription(getString(R.string.app_des));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			// decodeResource can return null, and then the share model is sent without a
			// thumbnail.
			if (bitmap != null) {
				model.setThumpBitmap(bitmap);
			}
			model.setLinkUrl("http://api.library.example/download.html");
			showShareWindow(model);
			break;

		default:
			break;
		}
	}
	/**
	 * 版本更新
	 */
	public void versionUpdate(){
		//版本检查更新
		VersionUtils.getInstence().updateNewVersion(getPageContext(), true);
	}

	@Override
	protected void onShareFinishListener(int platform, int stCode) {
		// Closes the progress dialog whatever the platform or status code.
		HHTipUtils.getInstance().dismissProgressDialog();
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> list) {

	}

	/**
	 * 获取分享地址
	 */
	@SuppressWarnings("unused")
	private void getShareAddress(){
		new Thread(){
			public void run() {
				
				String result = "";
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					path = JsonParse.getResult(result, "result", "share_address");
				}
				// The response code goes out as arg1, so processHandlerMsg sets SUCCESS only for
				// 100, the same case in which path is set.
				Message msg = getNewHandlerMessage();
				msg.what = 13;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			};
		}.start();
	}
	
}
