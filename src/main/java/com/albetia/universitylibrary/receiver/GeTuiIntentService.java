/*
 * Receives push service callbacks: it stores the device client id and reports it to the server
 * when a user is logged in, and turns each message payload into a PushModel shown as a system
 * notification. The payload is parsed into the model field, then sendNotify builds the
 * notification, getIntent picks the screen to open from the model's type, and setAlarmParams
 * applies sound and vibration by ringer mode. Each callback first stores its Context in the
 * context field, which the notification code reads.
 */
package com.albetia.universitylibrary.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.universitylibrary.MySystemMsgDetailActivity;
import com.albetia.universitylibrary.MyYuYueDescActivity;
import com.albetia.universitylibrary.OldBookDescActivity;
import com.albetia.universitylibrary.OrderDetailsActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.PushModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {
	
	/**
	 * Context from the most recent callback; sendNotify, getIntent and confirmlogin use it.
	 */
	private Context context;
	
	/**
	 * Set by onReceiveMessageData just before sendNotify runs, so getIntent reads the title,
	 * content, type and ids of the latest push.
	 */
	private PushModel model;
	
	/**
	 * Message 0 comes from confirmlogin, and no case here takes any action.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					break;
				}
				break;
			}
		};
	};
	
	/**
	 * The id is saved locally even when logged out; the server update runs on a worker thread
	 * because it is a network call, and its response code is only logged.
	 */
	@Override
	public void onReceiveClientId(Context context, final String clientId) {
		this.context = context;
		UserInfoUtils.saveUserInfo(context, "client_id", clientId);
		HHLog.i("mtj", "cid=1= " + clientId);
		if(UserInfoUtils.isLogin(this.context)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = MainDataManager.updateCIDState(clientId, UserInfoUtils.getUserID(GeTuiIntentService.this.context));
					int code = JsonParse.getResponceCode(result);
					HHLog.i("mtj", "update_cid== " + code);
				}
			}).start();
		}
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		this.context = context;
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		this.context = context;
		String cid = msg.getClientId();
		HHLog.i("mtj", "cid== " + cid);
		byte[] payload = msg.getPayload();
		// A message with no payload is ignored; the bytes are decoded with the platform default
		// charset, and any parse or notification exception is caught and printed so the callback
		// returns normally.
		if (payload != null) {
			String data = new String(payload);
			try {
				model = HHModelUtils.setModelValues(PushModel.class, data, false);
				if(model != null){
					sendNotify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		this.context = context;
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		this.context = context;
	}
	
	@SuppressWarnings("deprecation")
	private void sendNotify(){
		NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification
				.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(model.getTitle())
				.setContentText(model.getContent())
				.setSmallIcon(R.drawable.logo)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
				.setWhen(System.currentTimeMillis())
				.getNotification();
		// Request code 0 with FLAG_UPDATE_CURRENT means the newest push's extras replace those of
		// an earlier pending intent.
		// A type without a screen (getIntent null) is shown without a tap target.
		Intent intent = getIntent();
		notification.contentIntent = intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = setAlarmParams(context,notification);
		// The fixed id 1 makes each new push replace the previous notification instead of adding
		// another.
		manager.notify(1, notification);
	}
	
	private Intent getIntent(){
		Intent intent = null;
		String msgType = model.getType();
		if(!TextUtils.isEmpty(msgType)){
			// Types 1 and 4 open the same order screen and differ only in the extra "type" (2
			// versus 1); a number outside 0 to 4, like an empty type, leaves intent null.
			switch (TurnsUtils.getInt(msgType, 0)) {
			case 0:
				intent = new Intent(context, MySystemMsgDetailActivity.class);
				intent.putExtra("system_id", model.getId());
				break;
			case 1:
				intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("oderId", model.getLogid());
				intent.putExtra("type", 2);
				break;
			case 2:
				intent = new Intent(context, OldBookDescActivity.class);
				intent.putExtra("old_book_id", model.getLogid());
				break;
			case 3:
				intent = new Intent(context, MyYuYueDescActivity.class);
				intent.putExtra("appoint_order_id", model.getLogid());
				break;
			case 4:
				intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("oderId", model.getLogid());
				intent.putExtra("type", 1);
				break;

			default:
				break;
			}
			if(intent != null){
				// NEW_TASK is needed to start an activity from a non-activity context, and
				// CLEAR_TOP clears any screens above an existing instance of the target.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		return intent;
	}

	/**
	 * 根据铃声和震动设置，设置notification参数
	 * @param context 上下文
	 * @param notification 设置的notification
	 */
	private Notification setAlarmParams(Context context, Notification notification) {
		//设置默认铃声或震动
		Notification result = notification;
		// result is the same object as notification, so the passed notification is changed in
		// place.
		AudioManager volMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Both settings are fixed at "1", so silent mode drops sound and vibration, vibrate mode
		// adds default vibration without sound, and normal mode adds both default sound and
		// vibration.
		String msgNotify = "1";
		String msgShake = "1";
		switch (volMgr.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			result.sound = null;
			result.vibrate = null;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			//如果收信设置中仅震动或全部都不接收，则默认系统铃声不使用,否则使用系统铃声
			if(msgShake.equals("1")){
				result.defaults = result.defaults | Notification.DEFAULT_VIBRATE;
				result.sound = null;
			}else{
				result.sound = null;
				result.vibrate = null;
			};
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			if(msgNotify.equals("1")&&msgShake.equals("1")){
				result.defaults = result.defaults | Notification.DEFAULT_VIBRATE;
				result.defaults = result.defaults | Notification.DEFAULT_SOUND;
			}else if(msgNotify.equals("0")&&msgShake.equals("1")){
				result.defaults = result.defaults | Notification.DEFAULT_VIBRATE;
				result.sound = null;
			}else if(msgNotify.equals("1")&&msgShake.equals("0")){
				result.defaults = result.defaults | Notification.DEFAULT_SOUND;
				result.vibrate = null;
			}else{
				result.sound = null;
				result.vibrate = null;
			};
			break;
		}
		return result;
	}
	
	private void confirmlogin(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The values read here are discarded; the thread only posts message 0 to handler.
				UserInfoUtils.getUserInfo(context, "client_id");
				UserInfoUtils.getUserInfo(context, "user_id");
				Message msg = handler.obtainMessage(0);
				msg.sendToTarget();
			}
		}).start();
	}
	
}
