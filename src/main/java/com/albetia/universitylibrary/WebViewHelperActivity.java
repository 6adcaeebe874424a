/*
 * Shows a help page in a WebView. The page URL is fetched from the server by the "helper_id" extra
 * and the user's school id. initOnCreate sets the title from the "title" extra and starts
 * getHelperPath on a worker thread, which stores "detail_url" in path only on code 100.
 * processHandlerMsg maps the code to a load state. initValues loads path into a hidden WebView and
 * fades it in once onPageFinished fires.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseWebActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 帮助界面使用WebView
 * 
 */
public class WebViewHelperActivity extends HHBaseWebActivity {

	private WebView webView;
	/**
	 * Written by the worker thread and read by initValues; it stays null unless the server returns
	 * 100.
	 */
	private String path;
	private static final int GET_HEPTER = 0;

	@Override
	public void onPageLoad() {

	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		getHelperPath();
		return true;
	}

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.activity_webview, null);
		webView = getViewByID(view, R.id.wv_helper);
		return view;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initValues() {
		// A fade from transparent to opaque over 800 ms; fillAfter keeps the view opaque after it
		// ends.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.getSettings().setJavaScriptEnabled(true); // 打开js特效
		webView.loadUrl(path);
		// The page stays hidden until onPageFinished, so a partly rendered page is not shown.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView; returning true marks the navigation as
				// handled here.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs for every finished page, including followed links, and each time it
				// sets SUCCESS and replays the fade-in.
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}
		});
	}

	@Override
	public void initListeners() {

	}

	/**
	 * 根据id 调取网页路径
	 */
	private void getHelperPath() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.getHelperPath(getIntent().getStringExtra("helper_id"), UserInfoUtils.getSchoolID(getPageContext()));
				int code = JsonParse.getResponceCode(result);
				if(code == 100){
					path = JsonParse.getResult(result, "result", "detail_url");
				}
				Message message = getNewHandlerMessage();
				message.what = GET_HEPTER;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_HEPTER:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				// The state ends as LOADING after the path arrives; onPageFinished moves it to
				// SUCCESS once the page has rendered.
				changeLoadState(HHLoadState.SUCCESS);
				changeLoadState(HHLoadState.LOADING);
				break;
			// Only 100 leads on to loading the page; -1 and any other code give FAILED.
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		}
	}

}
