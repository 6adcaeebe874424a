/*
 * Loads one system message by the "system_id" extra and shows its title and HTML body. onPageLoad
 * starts a thread that fetches the message, parses it into the model field and posts what 0 with
 * the response code. processHandlerMsg turns code 100 into SUCCESS and any other code into FAILED.
 * initValues dereferences model, so it must run only after a load that produced one.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MySystemMsgModel;

public class MySystemMsgDetailActivity extends HHBaseDataActivity {

	private MySystemMsgModel model;
	private TextView titleTextView;
	private WebView webview;
	/**
	 * This style is put in front of the content so that paragraph text renders grey.
	 */
	public static final String CSS_STYLE = "<style>p{color:#9F9F9F;}</style>";

	/**
	 * 页面加载时触发的方法
	 */
	@Override
	public void onPageLoad() {
		getDetails();
	}

	/**
	 * 设置页面标题
	 * 
	 * @return false
	 */
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_msg_detail);
		return false;
	}

	/**
	 * 初始化页面视图
	 * 
	 * @return 初始化后的视图
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_system_msg_detail, null);
		webview = getViewByID(view, R.id.webview_msg_detail);
		titleTextView = getViewByID(view, R.id.tv_system_msg_title);
		return view;

	}

	/**
	 * 为页面空间添加数据，将从网络获取的数据和页面控件绑定
	 */
	@Override
	public void initValues() {
		titleTextView.setText(model.getTitle());

		webview.getSettings().setJavaScriptEnabled(false);
		// The body is loaded as an HTML string with no base URL, in utf-8.
		webview.loadDataWithBaseURL(null, CSS_STYLE + model.getContent(), "text/html", "utf-8", null);

	}

	/**
	 * 为页面控件添加监听器
	 */
	@Override
	public void initListeners() {

	}

	/**
	 * 加载数据类
	 */
	private void getDetails() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.getSystemMsgDetails(getIntent().getStringExtra("system_id"));
				// model is assigned on the worker thread before the message is sent, so it is set
				// by the time the handler runs.
				model = HHModelUtils.getModel("code", "result", MySystemMsgModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 处理数据，在该方法中使用handler.sendMessage()方法后触发的方法
	 * 
	 * @param msg
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case -1:
				// -1 and every other non-100 code lead to the same FAILED state.
				changeLoadState(HHLoadState.FAILED);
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

}
