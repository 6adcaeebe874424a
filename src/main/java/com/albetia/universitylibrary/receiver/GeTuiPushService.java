/*
 * Empty Service whose onBind returns null, so it cannot be bound and has no behaviour of its own.
 */
package com.albetia.universitylibrary.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务,在PushManager.initialize时传入,推送的消息由GeTuiIntentService处理
 */
public class GeTuiPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
