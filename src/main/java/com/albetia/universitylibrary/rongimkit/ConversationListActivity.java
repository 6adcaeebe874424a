/*
 * Shows the conversation list layout under the center_letter title; the list comes from the
 * inflated layout, and no listeners or handler messages are processed.
 */
package com.albetia.universitylibrary.rongimkit;

import android.os.Message;
import android.view.View;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.R;

public class ConversationListActivity extends HHBaseActivity {


	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.conversationlist, null);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.center_letter);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}
	
}
