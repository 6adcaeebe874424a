/*
 * Wraps RongIM for one-to-one chat. connect logs in with the stored token, and startChatActivity
 * opens a private chat page. The singleton also serves as the library's user-info provider,
 * answering lookups from userInfoMap, which setUserInfo fills. refreshUserInfo writes straight
 * into the library's cache instead.
 */
package com.albetia.universitylibrary.rongimkit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 融云聊天:打开单聊页面,提供聊天中显示的用户信息(昵称、头像)
 */
public class RongIMUtils implements RongIM.UserInfoProvider {

	private static RongIMUtils rongIMUtils;
	/**
	 * 已知的用户信息,key为user_id
	 */
	private final Map<String, UserInfo> userInfoMap = new HashMap<String, UserInfo>();
	/**
	 * Set after the first registration, so later setUserInfo calls do not register the provider
	 * again.
	 */
	private boolean isSetProvider;

	public static synchronized RongIMUtils getInstance() {
		if (rongIMUtils == null) {
			rongIMUtils = new RongIMUtils();
		}
		return rongIMUtils;
	}

	/**
	 * 用登录时保存的user_rong_token连接融云
	 */
	public void connect(Context context) {
		// Both callbacks only log, so the caller never learns whether the connection succeeded.
		RongIM.connect(UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_RONG_TOKEN), new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				HHLog.i("mtj", "rong connect userId==" + userId);
			}

			@Override
			public void onTokenIncorrect() {
				HHLog.i("mtj", "rong connect token incorrect");
			}
		});
	}

	/**
	 * 打开和某个用户的单聊页面
	 * @param context
	 * @param user_id 对方的id
	 * @param nick_name 对方的昵称(页面标题)
	 * @param head_image 对方的头像
	 */
	public void startChatActivity(Context context, String user_id, String nick_name, String head_image) {
		// Stores the peer's info first, so the provider can answer when the chat page asks for
		// this user.
		setUserInfo(user_id, nick_name, head_image);
		RongIM.getInstance().startPrivateChat(context, user_id, nick_name);
	}

	/**
	 * 记下用户信息,融云需要某个用户的信息时从这里取
	 */
	public synchronized void setUserInfo(String user_id, String nick_name, String head_image) {
		// An empty id is ignored, and on a first call this also leaves the provider unregistered.
		if (TextUtils.isEmpty(user_id)) {
			return;
		}
		userInfoMap.put(user_id, newUserInfo(user_id, nick_name, head_image));
		if (!isSetProvider) {
			RongIM.setUserInfoProvider(this, true);
			isSetProvider = true;
		}
	}

	/**
	 * 刷新融云缓存的用户信息
	 */
	public void refreshUserInfo(String user_id, String nick_name, String head_image) {
		if (TextUtils.isEmpty(user_id)) {
			return;
		}
		// userInfoMap is not changed here, so getUserInfo keeps returning what setUserInfo stored.
		RongIM.getInstance().refreshUserInfoCache(newUserInfo(user_id, nick_name, head_image));
	}

	@Override
	public synchronized UserInfo getUserInfo(String user_id) {
		return userInfoMap.get(user_id);
	}

	private UserInfo newUserInfo(String user_id, String nick_name, String head_image) {
		// An empty head_image gives a null portrait Uri instead of a parsed empty string.
		return new UserInfo(user_id, nick_name, TextUtils.isEmpty(head_image) ? null : Uri.parse(head_image));
	}
}
