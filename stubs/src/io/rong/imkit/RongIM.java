/*
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit), which no registry serves: a plain chat
 * service in the app's process. There is no IM server, so connect accepts any non-empty token,
 * which names the connected user (onSuccess gets it as the user id; the API stand-in hands out
 * the user id as the token); an empty token is refused. Status changes and the connect callback
 * are delivered on the main thread. startPrivateChat opens the app's conversation screen with
 * rong://<package>/conversation/private?targetId=&title= as the real IMKit does, where
 * ConversationView shows it. The private messages are kept in the process, per pair of users:
 * sendMessage keeps one from the connected user and refuses while not connected;
 * getConversations lists the connected user's conversations, the newest message's first.
 * connectFromOtherClient plays the service's part when the same account connects on another
 * device: the connected app is put offline with KICKED_OFFLINE_BY_OTHER_CLIENT. User infos come
 * from refreshUserInfoCache or, when not cached, from the UserInfoProvider.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

	/** A private text message as the service keeps it. */
	public static final class TextMessage {

		public final String senderId;
		public final String content;

		TextMessage(String senderId, String content) {
			this.senderId = senderId;
			this.content = content;
		}
	}

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	/** The messages of each pair of users, oldest first; the pair with the newest message last. */
	private final Map<String, List<TextMessage>> conversations = new LinkedHashMap<String, List<TextMessage>>();
	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	/** The connected user, null while not connected. */
	private String userId;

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
		synchronized (instance) {
			instance.userId = token;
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

	/** The connected user's id, or null. */
	public synchronized String getCurrentUserId() {
		return status == ConnectionStatus.CONNECTED ? userId : null;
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

	/**
	 * The service's part: the account the token names connects on another device. A connection
	 * of that account here goes offline with KICKED_OFFLINE_BY_OTHER_CLIENT.
	 */
	public void connectFromOtherClient(String token) {
		synchronized (this) {
			if (status != ConnectionStatus.CONNECTED || token == null || !token.equals(userId)) {
				return;
			}
		}
		changeStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
	}

	/**
	 * Sends a text from the connected user to targetId.
	 *
	 * @return false, and nothing is kept, while not connected
	 */
	public synchronized boolean sendMessage(String targetId, String content) {
		String sender = getCurrentUserId();
		if (sender == null) {
			return false;
		}
		String key = conversationKey(sender, targetId);
		List<TextMessage> messages = conversations.remove(key);
		if (messages == null) {
			messages = new ArrayList<TextMessage>();
		}
		conversations.put(key, messages);
		messages.add(new TextMessage(sender, content));
		return true;
	}

	/**
	 * The connected user's conversations, the one with the newest message first: the other user's
	 * id and the conversation's last message; none while not connected.
	 */
	public synchronized Map<String, TextMessage> getConversations() {
		String me = getCurrentUserId();
		List<String> keys = new ArrayList<String>(conversations.keySet());
		Map<String, TextMessage> newestFirst = new LinkedHashMap<String, TextMessage>();
		for (int i = keys.size() - 1; i >= 0 && me != null; i--) {
			String[] pair = keys.get(i).split("\n");
			if (pair[0].equals(me) || pair[1].equals(me)) {
				List<TextMessage> messages = conversations.get(keys.get(i));
				newestFirst.put(pair[0].equals(me) ? pair[1] : pair[0], messages.get(messages.size() - 1));
			}
		}
		return newestFirst;
	}

	/** The messages between the connected user and targetId, oldest first; none while not connected. */
	public synchronized List<TextMessage> getMessages(String targetId) {
		String me = getCurrentUserId();
		List<TextMessage> messages = me == null ? null : conversations.get(conversationKey(me, targetId));
		return messages == null ? new ArrayList<TextMessage>() : new ArrayList<TextMessage>(messages);
	}

	private static String conversationKey(String one, String other) {
		return one.compareTo(other) < 0 ? one + "\n" + other : other + "\n" + one;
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
