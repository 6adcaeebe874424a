/*
 * Collects a feedback text and an anonymity flag and submits them through UserDataManager.feedback
 * on a background thread. The reply comes back as a Message with what 0 and the response code in
 * arg1, which processHandlerMsg turns into a toast. onClick sends nothing until the trimmed text
 * is non-empty. The checkbox listener keeps is_anonymous in step with the box, and a 100 reply
 * closes the page.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 反馈意见
 */
public class FeedBackActivity extends HHBaseActivity implements View.OnClickListener {
	
	private TextView sureTextView;
	private EditText feedEditText;
	private CheckBox box;
	private String user_id;
	/**
	 * Sent unchanged with each submission; it starts at "0", and the checkbox listener switches it
	 * between "1" and "0".
	 */
	private String is_anonymous = "0";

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
		setPageTitle(R.string.back_msg);
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					is_anonymous = "1";
				}else {
					is_anonymous = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback_sure:
			// The text is trimmed before the check, so input made only of spaces counts as empty
			// and is not sent.
			String feedContent=feedEditText.getText().toString().trim();
			if (TextUtils.isEmpty(feedContent)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_opinion);
			}else {
				FeedBack(feedContent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交反馈
	 * @param  msg 反馈内容
	 */
	private void FeedBack(final String msg){
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		// The user id is read at submit time; when none is stored, "0" is sent in its place.
		user_id = UserInfoUtils.getUserID(getPageContext());
		if (TextUtils.isEmpty(user_id)) {
			user_id="0";
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=UserDataManager.feedback(user_id, msg,is_anonymous);
				int code=JsonParse.getResponceCode(result);
				Message message=getNewHandlerMessage();
				// There is only one kind of request here, so what is fixed at 0 and
				// processHandlerMsg matches on that.
				message.what=0;
				message.arg1=code;
				sendHandlerMessage(message);
			}
		}).start();
	}
	
	
	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// -1 gives a network-error toast, and 100 closes the page after a success toast. Any
			// other code shows a failure toast and keeps the text for another try.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tijiao_su);
				finish();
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
