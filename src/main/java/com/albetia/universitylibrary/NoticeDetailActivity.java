/*
 * Shows one activity notice passed in the "model" intent extra: a header image sized to the screen
 * and the notice's link page in a WebView that stays hidden until it finishes loading. A share
 * button is set up in the top bar, and a bottom comment bar can post a comment on a worker thread.
 * The result comes back through the page handler to processHandlerMsg, which bumps the local
 * comment count and sends local broadcasts so other screens can update.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.NoticeModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * 活动通知详情。
 * 这个界面并不会接收broadCast。
 */
@SuppressLint("SetJavaScriptEnabled")
public class NoticeDetailActivity extends HHShareActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Used both as the share button's view id in onClick and as the handler message code for a
	 * posted comment; the two switches are separate, so sharing one value does not clash.
	 */
	private static final int ADD_COMMENT = 0;
	private RoundedImageView imageView;
	private TextView moreTextView;
	private WebView webView;
	/**
	 * The notice must be present in the intent under "model"; initValues and the comment paths
	 * dereference it without a null check.
	 */
	private NoticeModel model;

	//在底部包含的控件
	private EditText inputEditText;
	private TextView countTextView;
	private TextView sendTextView;

	@Override
	public boolean initOnCreate() {
		// Setting SUCCESS and then LOADING leaves the page in the loading state until the
		// WebView's onPageFinished sets SUCCESS again.
		model = (NoticeModel) getIntent().getSerializableExtra("model");
		setPageTitle(R.string.title_news_detail);
		changeLoadState(HHLoadState.SUCCESS);
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_notice_detail, null);
		imageView = getViewByID(view, R.id.img_main_tui_image);
		webView = getViewByID(view, R.id.wv_notice_detail);
		return view;
	}

	@Override
	public void initValues() {
		imageView.setVisibility(View.GONE);
		// 设置分享按钮
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share, 0);
		// 8dp converted to pixels for the current density, applied as equal padding on all sides.
		int padding = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView.setPadding(padding, padding, padding, padding);
		// Giving the top-bar view the id ADD_COMMENT is what lets onClick route its taps to the
		// share branch.
		moreTextView.setId(ADD_COMMENT);
		moreTextView.setVisibility(View.GONE);
		// The image spans the screen less 20dp with a 5:3 ratio; e.g. a 1080px screen at density 3
		// gives 1080 - 60 = 1020px wide and 1020 * 3 / 5 = 612px high.
		int width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 20);// 图片宽
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 3 / 5));
		String url;
		// Prefers the large image and falls back to the thumbnail when the large one is empty.
		if (TextUtils.isEmpty(model.getBig_img())) {
			url = model.getThumb_img();
		} else {
			url = model.getBig_img();
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, url, imageView);

		// With no URL at all, the image stays hidden instead of showing only the placeholder.
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		// setFillAfter keeps the view fully opaque once the 800ms fade-in ends.
		final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		HHLog.i("mtj", "url== " + model.getLink_url());
		webView.loadUrl(model.getLink_url());
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is hidden while it loads so a half-drawn page never shows; onPageFinished
		// reveals it with the fade.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ADD_COMMENT:
			// 分享
			HHShareModel shareModel = new HHShareModel();
			shareModel.setTitle(getString(R.string.app_name));
			shareModel.setDescription(getString(R.string.app_name));
			// decodeResource can return null, in which case the share goes out without a
			// thumbnail.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			if (bitmap != null) {
				shareModel.setThumpBitmap(bitmap);
			}
			shareModel.setLinkUrl("http://api.library.example/download.html");
			showShareWindow(shareModel);
			break;
		case R.id.tv_comment_count:
			// 跳转到评论界面
			Intent intent = new Intent(getPageContext(), LibraryCommentActivity.class);
			intent.putExtra("title", getString(R.string.title_huodong_com));
			intent.putExtra("comment_type", "2");
			// Comment type "2" together with the notice id tells the comment screen which notice's
			// comments to list, matching what addComment posts.
			intent.putExtra("key_id", model.getActivity_notice_id());
			startActivity(intent);
			break;
		case R.id.tv_comment_send:
			addComment();
			break;
		}

	}

	private void addBottomView() {
		View view = View.inflate(getPageContext(), R.layout.include_comment_bottom, null);
		inputEditText = getViewByID(view, R.id.et_comment_input);
		countTextView = getViewByID(view, R.id.tv_comment_count);
		sendTextView = getViewByID(view, R.id.tv_comment_send);
		// The count is kept as a string on the model and shown as is.
		countTextView.setText(model.getComment_count());
		getBaseBottomLayout().addView(view);
	}

	private void addComment() {
		// Whitespace-only input trims to empty and is rejected with a toast before any progress
		// dialog or network call.
		final String content = inputEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.comment_content_error);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking network call runs off the UI thread; only the parsed response code
				// is handed back in msg.arg1.
				String result = MainDataManager.addComment(UserInfoUtils.getUserID(getPageContext()), content, "2",
						model.getActivity_notice_id());
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = responceCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any handler message closes the progress dialog opened by addComment.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD_COMMENT:
			switch (msg.arg1) {
			// -1 is handled as a network error, 100 as success, and every other code as a failed
			// request.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				// 成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_su);
				inputEditText.setText("");
				// The count is bumped locally rather than reloaded, with 0 passed as the fallback;
				// e.g. "12" becomes "13".
				int count = TurnsUtils.getInt(model.getComment_count(), 0) + 1;
				model.setComment_count(count + "");
				countTextView.setText(model.getComment_count());
				// 发送广播
				if (getIntent().getBooleanExtra("main", false)) {
					// 从主页发起
					sengMainBroad();
				} else {
					// 从活动界面
					sengBroad();
					// When opened from elsewhere both broadcasts go out; when opened from the main
					// page only the main one does.
					sengMainBroad();
				}
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onShareFinishListener(int platform, int statusCode) {
		HHTipUtils.getInstance().dismissProgressDialog();
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any typed text swaps the comment count for the send button and drops the input's leading
		// icon; clearing the text restores them.
		if (s.length() > 0) {
			inputEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			countTextView.setVisibility(View.GONE);
			sendTextView.setVisibility(View.VISIBLE);
		} else {
			inputEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_input, 0, 0, 0);
			countTextView.setVisibility(View.VISIBLE);
			sendTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> pathList) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the activity is torn down.
		webView.destroy();

	}

	/**
	 * @Description:发送广播
	 */
	private void sengBroad() {
		// Sent under "countChange" with the notice id and new count, through LocalBroadcastManager
		// so it stays within this app.
		Intent intent = new Intent();
		intent.setAction("countChange");
		intent.putExtra("id", model.getActivity_notice_id());
		intent.putExtra("count", model.getComment_count());
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		broadcastManager.sendBroadcast(intent);
	}

	private void sengMainBroad() {
		Intent intent = new Intent();
		// Same payload as sengBroad, under the "countChangeMain" action.
		intent.setAction("countChangeMain");
		intent.putExtra("count", model.getComment_count());
		intent.putExtra("id", model.getActivity_notice_id());
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		broadcastManager.sendBroadcast(intent);
	}
}
