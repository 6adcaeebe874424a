/*
 * Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib), which no registry serves: the
 * connection status listener with its states, and the callback of RongIM.connect.
 */
package io.rong.imlib;

public class RongIMClient {

	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT,
			SERVER_INVALID
		}

		void onChanged(ConnectionStatus status);
	}

	public static abstract class ConnectCallback {

		/** Connected; the id of the connected user. */
		public abstract void onSuccess(String userId);

		/** The token was refused. */
		public abstract void onTokenIncorrect();
	}
}
