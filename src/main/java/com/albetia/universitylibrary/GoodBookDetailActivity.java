/*
 * Shows one recommended book as a web page with a comment bar at the bottom. The book arrives as
 * the serializable "model" extra in initOnCreate, and initValues loads its link URL into a
 * JavaScript-enabled WebView that stays invisible until onPageFinished fades it in and sets the
 * load state to SUCCESS. Typing switches the bottom bar between the comment count and the send
 * button. Sending posts the comment on a worker thread; processHandlerMsg then raises the count,
 * sets an activity result for the list screen and broadcasts the new count locally.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.GoodBookListModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;

public class GoodBookDetailActivity extends HHShareActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Used twice: as the view id given to the top-bar share button, so onClick can match it, and
	 * as the handler message what for comment-post results.
	 */
	private static final int ADD_COMMENT = 0;
	private RoundedImageView image;
	private ImageView goodImageView;
	private WebView webView;
	private TextView moreTextView;
	/**
	 * Book passed in by the list screen; its comment count is changed here and sent back to the
	 * caller.
	 */
	private GoodBookListModel model;

	private TextView countTextView;
	private EditText inputEditText;
	/** 发表评论 */
	private TextView sendTextView;
	@Override
	public void onPageLoad() {
	}

	@Override
	public boolean initOnCreate() {
		// initValues and the comment code read this model, so the "model" extra must be present.
		model = (GoodBookListModel) getIntent().getSerializableExtra("model");
		setPageTitle(R.string.title_good_detail);
		changeLoadState(HHLoadState.SUCCESS);
		// The last state set is LOADING, and it stays that way until the WebView reports the page
		// finished.
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_notice_detail, null);
		image = getViewByID(view, R.id.img_main_tui_image);
		goodImageView = getViewByID(view, R.id.img_image);
		webView = getViewByID(view, R.id.wv_notice_detail);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		image.setVisibility(View.GONE);
		goodImageView.setVisibility(View.GONE);
		// 右上角分享按钮相关
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share, 0);
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView.setPadding(pading, pading, pading, pading);
		// Id 0 makes the ADD_COMMENT case in onClick handle this button's clicks.
		moreTextView.setId(ADD_COMMENT);
		moreTextView.setVisibility(View.GONE);
		// The thumbnail is used only when the big image URL is null or empty.
		if (TextUtils.isEmpty(model.getBig_img())) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, model.getThumb_img(), goodImageView);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, model.getBig_img(), goodImageView);
		}
		// 添加透明渐变动画
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		// Fades from transparent to opaque over 800 ms, and fillAfter keeps the final opacity.
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.loadUrl(model.getLink_url());
		// 设置Web视图
		webView.getSettings().setJavaScriptEnabled(true);
		// 此行代码用来避免第一次直接现实内容还未加载完流的问题
		webView.setVisibility(View.INVISIBLE);
		// 页面加载完成后显示内容
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading state is cleared and the WebView shown only here, once the page has
				// finished, so half-loaded content is not shown.
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}
		});
		// initListeners attaches listeners to the three bottom-bar views created here, so they
		// must exist before it runs.
		addBottomView();
	}

	@Override
	public void initListeners() {
		moreTextView.setOnClickListener(this);
		countTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		inputEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 分享
		case ADD_COMMENT:
			HHShareModel shareModel = new HHShareModel();
			shareModel.setTitle(getString(R.string.app_name));
			shareModel.setDescription(getString(R.string.app_name));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			if (bitmap != null) {
				shareModel.setThumpBitmap(bitmap);
			}
			shareModel.setLinkUrl("http://app.example/download.html");
			showShareWindow(shareModel);
			break;
		case R.id.tv_comment_count:
			Intent intent = new Intent(getPageContext(), LibraryCommentActivity.class);
			intent.putExtra("title", getString(R.string.title_huodong_com));
			// Comment type "3" is the same type addComment posts with, so the opened list shows
			// this book's comments.
			intent.putExtra("comment_type", "3");
			intent.putExtra("key_id", model.getGood_book_id());
			startActivity(intent);
			break;
		case R.id.tv_comment_send:
			addComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {

	}
	/**
	 * 添加底部试图数据
	 */
	private void addBottomView() {
		// 获取底部总布局
		View bottomView = View.inflate(getPageContext(), R.layout.include_comment_bottom, null);
		inputEditText = getViewByID(bottomView, R.id.et_comment_input);
		countTextView = getViewByID(bottomView, R.id.tv_comment_count);
		sendTextView = getViewByID(bottomView, R.id.tv_comment_send);
		// The count is kept as a string on the model and shown as is.
		countTextView.setText(model.getComment_count());
		getBaseBottomLayout().addView(bottomView);
	}

	/**
	 * 添加评论
	 */
	private void addComment() {
		// 获取心的评论内容
		final String content = inputEditText.getText().toString().trim();
		// Input made only of spaces trims to empty and is rejected with a toast before any dialog
		// or thread starts.
		if (TextUtils.isEmpty(content)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.comment_content_error);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		// The network call runs off the main thread; the response code goes back in msg.arg1, and
		// processHandlerMsg dismisses the dialog on the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.addComment(UserInfoUtils.getUserID(getPageContext()), content, "3", model.getGood_book_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed for any message, whatever its what value.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD_COMMENT:
			switch (msg.arg1) {
			// -1 is a network error, 100 is success, and any other code is a generic failure.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_su);
				// 发表成功后添加评论数量
				inputEditText.setText("");
				// Parses the stored count with 0 as the fallback and adds one, so "12" becomes
				// "13".
				int count = TurnsUtils.getInt(model.getComment_count(), 0);
				count = count + 1;
				model.setComment_count(count + "");
				countTextView.setText(model.getComment_count());
				Intent intent = new Intent();
				// Echoes back the list position it was given (default 1) so GoodBookListActivity
				// can update that row.
				intent.putExtra("position", getIntent().getIntExtra("position", 1));
				intent.putExtra("count", model.getComment_count());
				setResult(Activity.RESULT_OK, intent);
				// Also broadcasts the new count and the book id so other in-app screens can
				// update.
				sengAllBroad(count + "", model.getGood_book_id());
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}

	@Override
	protected void onShareFinishListener(int share_media, int error_code) {
		HHTipUtils.getInstance().dismissProgressDialog();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text, even spaces, hides the count and the input icon and shows send;
		// clearing the field restores them.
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

	/**
	 * Sent through LocalBroadcastManager, so only receivers inside the app registered for the
	 * "countChange" action get it; "count" and "id" are both strings.
	 */
	private void sengAllBroad(String count,String id) {
		Intent intent = new Intent();
		intent.setAction("countChange");
		intent.putExtra("count", count);
		intent.putExtra("id", id);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		localBroadcastManager.sendBroadcast(intent);
	}
}
