/*
 * Opens a chat screen whose target id and title come from query parameters of the launching
 * intent's data URI, and refreshes the chat user info for the current user from locally stored
 * values. When a target id is present, that user's profile is fetched on a worker thread and, on
 * response code 100, set and refreshed in RongIMUtils so the conversation can show the name and
 * avatar.
 */
package com.albetia.universitylibrary.rongimkit;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.UserCenterModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

public class ConversationActivity extends HHBaseActivity {

	private UserCenterModel model;

	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.conversation, null);
		return view;
	}

	@Override
	public void initValues() {
		// getData must be non-null here; a missing parameter gives null, which the isEmpty checks
		// skip.
		String targetId = getIntent().getData().getQueryParameter("targetId");
		String title = getIntent().getData().getQueryParameter("title");
		if(!TextUtils.isEmpty(title)){
			setPageTitle(title);
		}
		if(!TextUtils.isEmpty(targetId)){
			getUserCenterData(targetId);
		}
		RongIMUtils.getInstance().refreshUserInfo(UserInfoUtils.getUserID(getPageContext()),
				UserInfoUtils.getUserInfo(getPageContext(), "nick_name"),
				UserInfoUtils.getUserInfo(getPageContext(), "head_image"));
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	private void getUserCenterData(final String targetId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getUserCenterData(targetId);
				// model is assigned on the worker thread and read only later in this same run
				// method.
				model = HHModelUtils.getModel("code", "result", UserCenterModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				if(code == 100){
					RongIMUtils.getInstance().setUserInfo(model.getUser_id(), model.getNick_name(), model.getHead_image());
					RongIMUtils.getInstance().refreshUserInfo(model.getUser_id(), model.getNick_name(), model.getHead_image());
				}
			}
		}).start();
	}
}
