/*
 * Shows another user's public profile: their avatar, nickname with a gender icon, signature, and
 * two book counts, plus shortcuts to their recommended books, their items for sale and a chat with
 * them. onPageLoad starts a worker thread that fetches the profile for the "user_id" intent extra
 * and stores it in model. It then posts the response code through the handler. processHandlerMsg
 * maps code 100 to SUCCESS and every other code to FAILED. initValues and onClick read model, so
 * they rely on that fetch having finished.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.UserCenterModel;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 用户首页
 */
public class UserIndexActicity extends HHBaseDataActivity implements
		View.OnClickListener {
	/**
	 * Written by the worker thread in getUserIndexData; read on the UI thread by initValues and
	 * the click handlers.
	 */
	private UserCenterModel model;
	private TextView nameTextView, qianTextView, gouTextView, chuTextView,
			sendTextView;
	private ImageView headImageView;

	@Override
	public void onPageLoad() {
		getUserIndexData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.user_index);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_index, null);
		nameTextView = getViewByID(view, R.id.tv_user_name);
		qianTextView = getViewByID(view, R.id.tv_user_qianming);
		headImageView = getViewByID(view, R.id.img_user_head);
		gouTextView = getViewByID(view, R.id.tv_index_jiangou);
		chuTextView = getViewByID(view, R.id.tv_index_chushou);
		sendTextView = getViewByID(view, R.id.tv_index_send);
		return view;
	}

	@Override
	public void initValues() {
		// The avatar is center-cropped, then made round by GlideCircleTransform; default_head is
		// shown while loading and on error.
		Glide.with(getApplicationContext()).load(model.getHead_image()).placeholder(R.drawable.default_head)
				.centerCrop().transform(new GlideCircleTransform(getApplicationContext()))
				.error(R.drawable.default_head).crossFade().into(headImageView);
		nameTextView.setText(model.getNick_name());
		// The icon goes in the right-hand drawable slot, after the name; a sex value other than
		// "0" or "1" leaves no icon.
		if (model.getSex().equals("0")) {// 性别0：男， 1：女
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_men, 0);
		} else if (model.getSex().equals("1")) {
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_women, 0);
		}
		// An empty signature leaves the view's layout text; otherwise the text is the
		// R.string.qianming prefix followed by the signature.
		if(!TextUtils.isEmpty(model.getSignature())){
			qianTextView.setText(getString(R.string.qianming)+model.getSignature());
		}
		// Each count is followed by the R.string.ben suffix, e.g. a count of 3 becomes "3" plus
		// that suffix.
		gouTextView.setText(model.getRecommend_count()+getString(R.string.ben));
		chuTextView.setText(model.getOrder_count()+getString(R.string.ben));
	}

	@Override
	public void initListeners() {
		gouTextView.setOnClickListener(this);
		chuTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_index_jiangou:
			// The viewed user's id goes under "user_id_ta", not "user_id".
			Intent intent = new Intent(getPageContext(), MyRecommendBookListActivity.class);
			intent.putExtra("user_id_ta", model.getUser_id());
			startActivity(intent);
			break;
		case R.id.tv_index_chushou:
			Intent intentSell = new Intent(getPageContext(), ZsjMySellActivity.class);
			// When the viewed profile is the logged-in user's own, an empty "user_id" is sent;
			// otherwise the viewed user's id is sent.
			if(UserInfoUtils.getUserID(getPageContext()).equals(model.getUser_id())){
				intentSell.putExtra("user_id","");
			}else{
				intentSell.putExtra("user_id",model.getUser_id());
			}
			
			startActivity(intentSell);
			break;
		case R.id.tv_index_send:
			// Opens a chat with this user, passing their id, nickname and avatar URL to
			// RongIMUtils.
			RongIMUtils.getInstance().startChatActivity(getPageContext(), model.getUser_id(), model.getNick_name(), model.getHead_image());
			break;

		default:
			break;
		}
	}

	/**
	 * 获取个人中心信息
	 */
	private void getUserIndexData() {
		// The network call runs off the UI thread; only the response code goes back through the
		// handler, and the load state changes there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getUserIndex(getIntent().getStringExtra("user_id"));
				// The model is built from the raw response by HHModelUtils, using the "code" and
				// "result" keys.
				model = HHModelUtils.getModel("code", "result",
						UserCenterModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				// what = 0 marks a profile-fetch reply; arg1 carries the server code.
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// Only 100 counts as success; -1 and every other code give FAILED.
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
		}
	}
}
