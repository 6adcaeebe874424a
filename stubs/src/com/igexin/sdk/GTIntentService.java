/*
 * Stand-in for the GeTui push SDK's GTIntentService (com.igexin.sdk), which no registry serves:
 * the app's push callback service. The stand-in PushManager creates one instance of the
 * registered subclass, attaches the application context to it and calls these callbacks.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientId);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final void attach(Context context) {
		attachBaseContext(context);
	}
}
