/*
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit), which no registry serves: a plain chat
 * service in the app's process. There is no IM server, so connect accepts any non-empty token,
 * which names the connected user (onSuccess gets it as the user id); an empty token is refused.
 * Status changes and the connect callback are delivered on the main thread. startPrivateChat
 * opens the app's conversation screen with rong://<package>/conversation/private?targetId=&title=
 * as the real IMKit does. User infos come from refreshUserInfoCache or, when not cached, from the
 * UserInfoProvider.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {

		UserInfo getUserInfo(String userId);
	}

	private static final RongIM instance = new RongIM();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static RongIMClient.ConnectionStatusListener statusListener;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheProvidedUserInfo;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

	private RongIM() {
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheProvidedUserInfo = isCacheUserInfo;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		instance.changeStatus(ConnectionStatus.CONNECTING);
		if (token == null || token.trim().length() == 0) {
			instance.changeStatus(ConnectionStatus.TOKEN_INCORRECT);
			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onTokenIncorrect();
					}
				});
			}
			return;
		}
		instance.changeStatus(ConnectionStatus.CONNECTED);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(token);
				}
			});
		}
	}

	public synchronized ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	/** Ends the connection; the user stays signed in for a later connect. */
	public void disconnect() {
		changeStatus(ConnectionStatus.DISCONNECTED);
	}

	/** Ends the connection and signs the user out. */
	public void logout() {
		changeStatus(ConnectionStatus.DISCONNECTED);
		synchronized (this) {
			userInfoCache.clear();
		}
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
				.appendQueryParameter("targetId", targetUserId);
		if (title != null) {
			uri.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null && userInfo.getUserId() != null) {
			userInfoCache.put(userInfo.getUserId(), userInfo);
		}
	}

	/**
	 * The cached user info, else the provider's (cached when the provider was set so).
	 */
	public synchronized UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheProvidedUserInfo) {
				userInfoCache.put(userId, info);
			}
		}
		return info;
	}

	private void changeStatus(final ConnectionStatus newStatus) {
		synchronized (this) {
			if (status == newStatus) {
				return;
			}
			status = newStatus;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				RongIMClient.ConnectionStatusListener listener = statusListener;
				if (listener != null) {
					listener.onChanged(newStatus);
				}
			}
		});
	}
}
