/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk), which no registry serves: a
 * plain push service in the app's process. initialize starts the app's push service and
 * registerPushIntentService creates the app's GTIntentService; it then gets the pid, the client
 * id (random, kept in SharedPreferences "getui_push", so stable per install) and the online
 * state. sendPayload delivers a pushed payload to onReceiveMessageData: this is how a test or a
 * local tool sends a push. Callbacks run on the calling thread.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "getui_push";
	private static final String KEY_CLIENT_ID = "client_id";

	private static PushManager instance;

	private Context context;
	private GTIntentService intentService;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Starts the app's push service (userServiceClass) and prepares the client id.
	 */
	public synchronized <T extends Service> void initialize(Context ctx, Class<T> userServiceClass) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		getClientid(context);
		context.startService(new Intent(context, userServiceClass));
		if (intentService != null) {
			online();
		}
	}

	/**
	 * Creates the app's callback service (call it on a thread with a Looper) and, once both
	 * calls are made, hands it the pid, the client id and the online state.
	 */
	public synchronized <T extends GTIntentService> void registerPushIntentService(Context ctx, Class<T> intentServiceClass) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		try {
			GTIntentService service = intentServiceClass.getDeclaredConstructor().newInstance();
			service.attach(app);
			intentService = service;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot create " + intentServiceClass.getName(), e);
		}
		if (context != null) {
			online();
		}
	}

	private void online() {
		intentService.onReceiveServicePid(context, android.os.Process.myPid());
		intentService.onReceiveClientId(context, getClientid(context));
		intentService.onReceiveOnlineState(context, true);
	}

	/**
	 * The client id of this install: 32 hex digits, made once and kept.
	 */
	public String getClientid(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String cid = prefs.getString(KEY_CLIENT_ID, null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, cid).commit();
		}
		return cid;
	}

	/**
	 * Pushes a pass-through payload to the registered service; false when the push service is
	 * not initialized or no intent service is registered.
	 */
	public synchronized boolean sendPayload(byte[] payload) {
		if (context == null || intentService == null) {
			return false;
		}
		intentService.onReceiveMessageData(context, new GTTransmitMessage(getClientid(context), payload));
		return true;
	}
}
