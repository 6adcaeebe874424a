/*
 * Shows a convention page made of a card-style image carousel, web content loaded from a URL, and
 * a bottom comment bar. getData fetches and parses the page on a worker thread into the shared
 * model field, then posts a GET_DATA message whose response code processHandlerMsg maps to a load
 * state. initValues reads that model to build the carousel, the web view and the comment count,
 * and initListeners wires the comment input and buttons. addComment posts the typed text on a
 * worker thread, and on success processHandlerMsg clears the input and raises the cached comment
 * count by one.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.adapter.AdvertDetailGalleryAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.ConventionModel;
import com.albetia.universitylibrary.model.GrallyItemModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.transformation.MyTransformation;

import java.util.ArrayList;

public class CivilizationConventionActivity extends HHBaseDataActivity {

	/** 图片轮播 */
	private ViewPager viewPager;
	private WebView mWebView;
	private ConventionModel model;

	/** 文明公约，文明阅读 */

	private String page_mark = "";
	private String train_id = "0";
	private String school_id = "";
	/**
	 * 添加评论相关
	 */
	private EditText editText;
	private TextView countTextView;
	private TextView sendTextView;

	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		page_mark = getIntent().getStringExtra("pageMark");
		train_id = getIntent().getStringExtra("trainId");
		school_id = getIntent().getStringExtra("schoolId");
		// An absent or empty extra becomes "0" for both ids, so getData never sends null or an
		// empty string for them; page_mark has no such fallback and may stay null.
		train_id = TextUtils.isEmpty(train_id) ? "0" : train_id;
		school_id = TextUtils.isEmpty(school_id) ? "0" : school_id;
		return false;
	}

	@Override
	public View initView() {
		View layout = View.inflate(getPageContext(), R.layout.activity_convention, null);
		viewPager = getViewByID(layout, R.id.viewpager);
		mWebView = getViewByID(layout, R.id.wev_convention);
		return layout;
	}

	@Override
	public void initValues() {

		// 处理轮播图

		ArrayList<GrallyItemModel> list = model.getGallery_list();
		// With no gallery images the pager is hidden and no adapter is set; the placeholder item
		// only fills the local list.
		if (list == null || list.size() == 0) {
			list = new ArrayList<GrallyItemModel>();
			GrallyItemModel pic = new GrallyItemModel();
			list.add(pic);
			viewPager.setVisibility(View.GONE);
		} else {
			// The pager is 4/5 of the screen width and its height is 4/5 of that; a 1080 px screen
			// gives 864 px wide and 691 px tall (3456 / 5 with integer division).
			int widthPx = HHScreenUtils.getScreenWidth(getPageContext()) * 4 / 5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, widthPx * 4 / 5);
			viewPager.setLayoutParams(params);
			// A negative margin lets neighbouring pages overlap the current one so they show at
			// its sides, and three offscreen pages keep those neighbours built for the
			// transformer.
			viewPager.setPageMargin(HHDensityUtils.dip2px(getPageContext(), -50));
			viewPager.setOffscreenPageLimit(3);
			// Touches on the surrounding container are handed to the pager, so swipes beside the
			// narrowed pager still change pages.
			findViewById(R.id.ll_gallery).setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return viewPager.dispatchTouchEvent(event);
				}
			});
			viewPager.setPageTransformer(true, new MyTransformation());
			AdvertDetailGalleryAdapter adapter = new AdvertDetailGalleryAdapter(list, getPageContext());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
		}
		// 处理公约内容
		mWebView.loadUrl(model.getTrain_content());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);

		// 添加评论

		View commentView = View.inflate(getPageContext(), R.layout.include_comment_bottom, null);

		editText = getViewByID(commentView, R.id.et_comment_input);

		countTextView = getViewByID(commentView, R.id.tv_comment_count);
		sendTextView = getViewByID(commentView, R.id.tv_comment_send);

		countTextView.setText(model.getComment_count());

		getBaseBottomLayout().addView(commentView);

	}

	@Override
	public void initListeners() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Non-empty input swaps the comment count for the send button and drops the hint
				// icon; emptying the text, as a successful send does, restores both.
				if (s.length() > 0) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					countTextView.setVisibility(View.GONE);
					sendTextView.setVisibility(View.VISIBLE);
				} else {
					editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_input, 0, 0, 0);
					countTextView.setVisibility(View.VISIBLE);
					sendTextView.setVisibility(View.GONE);
				}
			}
		});

		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addComment();

			}
		});

		countTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), LibraryCommentActivity.class);
				intent.putExtra("title", getString(R.string.title_huodong_com));
				// Comment type "1" with the train id as key matches what addComment posts, so the
				// list screen shows the same comments.
				intent.putExtra("comment_type", "1");
				intent.putExtra("key_id", model.getTrain_id());
				startActivity(intent);
			}
		});
	}

	private long startTime = 0L;

	private final int GET_DATA = 0;

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				startTime = System.currentTimeMillis();

				String result = MainDataManager.getConvention(page_mark, train_id, school_id);

				// model is written on this worker thread and read later on the main thread in
				// initValues and processHandlerMsg.
				model = HHModelUtils.getModel("code", "result", ConventionModel.class, result, true);
				int tmpCode = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = tmpCode;
				sendHandlerMessage(msg);

			}
		}).start();
	}

	private final int ADD_COMMENT = 1;

	private void addComment() {
		// The dialog cannot be cancelled by the user; processHandlerMsg dismisses it when the
		// result message arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String comment_type = "1";
				String key_id = model.getTrain_id();
				// The send button is visible only while the input is non-empty, so the text read
				// here at send time is normally non-empty.
				String result = MainDataManager.addComment(user_id, editText.getText().toString(), comment_type, key_id);
				int tempCode = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = tempCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message, including GET_DATA, for which this class shows no dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// -1 maps to FAILED, 100 to SUCCESS, and any other code to NODATA.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;

			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case ADD_COMMENT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:

				editText.setText("");

				HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_su);
				// The stored count is parsed and raised locally instead of refetched; "12" becomes
				// 13 and is written back as "13" so the model and the label agree.
				int count = TurnsUtils.getInt(model.getComment_count(), 0) + 1;
				model.setComment_count(count + "");
				countTextView.setText(model.getComment_count());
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

}
