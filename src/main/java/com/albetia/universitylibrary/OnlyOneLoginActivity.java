/*
 * Handles a forced sign-out after the account is logged in elsewhere. On setup it clears the title
 * bar, resets the stored user info, cancels every notification and logs out of RongIM. Both the
 * confirm button and the back key then send the user to LoginActivity in a fresh task.
 */
package com.albetia.universitylibrary;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import io.rong.imkit.RongIM;

/**
 * 异地登录界面
 * 
 */
public class OnlyOneLoginActivity extends HHBaseActivity implements
		View.OnClickListener {
	private TextView textView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_only_one_login, null);
		textView = HHViewHelper.getViewByID(view,
				R.id.tv_only_one_login_sure);
		return view;
	}

	@Override
	public void initValues() {
		// Empties the top bar so the page shows only the notice.
		getBaseTopLayout().removeAllViews();
		UserInfoUtils.resetUserInfo(getPageContext());
		NotificationManager manager = (NotificationManager) getPageContext()
				.getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
		// 断开融云的连接
		RongIM.getInstance().logout();

	}

	@Override
	public void initListeners() {
		textView.setOnClickListener(this);

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_only_one_login_sure:
			Intent intent = new Intent(getPageContext(), LoginActivity.class);
			// NEW_TASK with CLEAR_TASK clears the existing task, so LoginActivity becomes the root
			// of a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			HHActivityUtils.getInstance().clearActivity();
			break;
		}

	}

	// 监听键盘
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key does not start
		// login repeatedly. Returning true stops the default back behaviour, which would only
		// close this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(getPageContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			HHActivityUtils.getInstance().clearActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
