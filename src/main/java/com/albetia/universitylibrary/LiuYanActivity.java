/*
 * Reuses the feedback layout to post a message about a second-hand book, either as a new message
 * or as a reply to a user. Intent extras supply the book, the reply target and the message user,
 * and choose the title. Submit checks the text, posts it on a worker thread, and processHandlerMsg
 * closes the page on success.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.utils.TurnsUtils;

public class LiuYanActivity extends HHBaseActivity implements View.OnClickListener {

	private CheckBox box;
	private EditText feedEditText;
	private TextView sureTextView;
	/**
	 * The initial "0" is replaced in initValues by the extra, which is null when the extra is
	 * absent.
	 */
	private String p_user_id = "0";
	private String p_user_name;
	private String old_book_id;
	private String msg_user_id;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_feedback, null);
		box = getViewByID(view, R.id.cb_is_nick);
		feedEditText = getViewByID(view, R.id.et_feedback);
		sureTextView = getViewByID(view, R.id.tv_feedback_sure);
		return view;
	}

	@Override
	public void initValues() {
		p_user_name = getIntent().getStringExtra("p_user_name");
		// The checkbox from the shared feedback layout is hidden here.
		box.setVisibility(View.GONE);
		feedEditText.setHint(R.string.hint_liuyan);
		// Limits the input to 200 characters.
		TurnsUtils.setInputLenght(feedEditText, 200);
		old_book_id = getIntent().getStringExtra("old_book_id");
		p_user_id = getIntent().getStringExtra("p_user_id");
		msg_user_id = getIntent().getStringExtra("msg_user_id");
		// "0" means a new message; any other value, null included, titles the page as a reply to
		// p_user_name.
		if ("0".equals(p_user_id)) {
			setPageTitle(getString(R.string.liuyan));
		} else {
			setPageTitle(getString(R.string.liuyan_huifu) + p_user_name);
		}
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认提交
		case R.id.tv_feedback_sure:
			String msg = feedEditText.getText().toString().trim();
			// Text that trims to empty shows the hint as a toast and posts nothing.
			if (TextUtils.isEmpty(msg)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_liuyan);
				return;
			}
			FeedBack(msg);
			break;
		}
	}

	/**
	 * 提交留言
	 */
	private void FeedBack(final String msg) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking call runs off the main thread; the response code reaches the
				// handler in arg1, with what set to 0.
				String json = UserDataManager.addLiuYan(msg, old_book_id, p_user_id, msg_user_id);
				int code = JsonParse.getResponceCode(json);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// -1 is a network failure, 100 is success, which toasts and closes the page, and
			// anything else is a generic failure that keeps the typed text for another try.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				finish();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}
}
