package com.jd.mrd.common.msg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.common.util.JDLog;

import org.json.JSONObject;

/**
 * Push-message client of the app. register() keeps the user and starts the heartbeat alarm;
 * each alarm (MsgBroadcastReceiver) runs nioClientHreat(), which connects the socket of
 * NIOClientNative and registers the user when the link is down, else sends a heartbeat. Pushed
 * messages go to the ICallBack and are acknowledged to the server by ReplyMessage.
 */
public class MessageClient {

	private static final String TAG = "MessageClient";

	/** Heartbeat period of the alarm. */
	private static final long HREAT_INTERVAL_MS = 60 * 1000;

	/** The alarm's heartbeat runs only while this is true. */
	public static boolean blnAlarmExcute = true;

	/** Set once an alarm heartbeat has run. */
	public static boolean isAlarmRun = false;

	/** Register and heartbeat lines go out only while this is true. */
	public static boolean blnSendNetData = true;

	private static MessageClient messageClient;

	private final Context context;
	private String registerId;
	private String deviceId;
	private String registerAppId;
	private ICallBack iCallBack;
	private NIOClientNative nioClientNative;

	/** Hands each pushed message on and acknowledges it by its uuid. */
	private final ICallBack replyingCallBack = new ICallBack() {
		@Override
		public void read(String json) {
			// A local copy keeps a concurrent setiCallBack(null) from emptying the field between
			// the check and the call.
			ICallBack callBack = iCallBack;
			if (callBack != null) {
				callBack.read(json);
			}
			// The message is handed on before the acknowledgement, so a failed reply never blocks
			// delivery.
			try {
				JSONObject message = new JSONObject(json);
				String uuid = message.optString("uuid");
				// optString gives "" when there is no uuid; such messages are delivered but never
				// acknowledged.
				if (uuid.length() > 0) {
					ReplyMessage.replyMessage(uuid, registerId, registerAppId, message.optString("socketCategory"));
				}
			} catch (Exception e) {
				JDLog.e(TAG, "|msg=reply error " + e.getMessage());
			}
		}
	};

	private MessageClient(Context context) {
		this.context = context;
	}

	/**
	 * The one client; the first call needs a context, later calls may pass nulls to keep what is
	 * set. Null when none was made yet and no context is given.
	 */
	public static synchronized MessageClient getInstance(Context context, String registerAppId, ICallBack iCallBack) {
		// synchronized, so concurrent first calls still make only one client.
		if (messageClient == null) {
			if (context == null) {
				return null;
			}
			// Keeping the application context stops the singleton from holding an activity.
			messageClient = new MessageClient(context.getApplicationContext());
			// The database is set up once, here, before register() saves the user into it.
			MessageCommonDatabaseHelper.init(context);
		}
		// Null arguments keep the value set by an earlier call.
		if (registerAppId != null) {
			messageClient.registerAppId = registerAppId;
		}
		if (iCallBack != null) {
			messageClient.iCallBack = iCallBack;
		}
		return messageClient;
	}

	/**
	 * Keeps the user for the heartbeat and starts the alarm, which connects and registers at once
	 * and then keeps the link alive.
	 */
	public void register(String registerId, String deviceId) {
		this.registerId = registerId;
		this.deviceId = deviceId;
		MessageCommonDatabaseHelper.saveCurrentUserId(registerId, deviceId, registerAppId);
		Intent intent = new Intent(MsgBroadcastReceiver.MSG_HREAT_INTENT_KEY);
		intent.setClass(context, MsgBroadcastReceiver.class);
		// Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent, so registering again
		// replaces the alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, so the connect and register run at once, then every 60000 ms;
		// RTC_WAKEUP wakes the device for each one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), HREAT_INTERVAL_MS, pendingIntent);
	}

	/**
	 * Sends a heartbeat; when the link is down or the heartbeat fails, connects again and
	 * registers.
	 */
	public synchronized void nioClientHreat() {
		// On the first run there is no client yet, so it goes straight to connecting.
		if (nioClientNative != null) {
			nioClientNative.setDeviceId(deviceId);
			nioClientNative.setRegisterAppId(registerAppId);
			// The link is kept only when it is both connected and passes the check; otherwise it
			// reconnects and registers again.
			if (nioClientNative.isConnectioned() && nioClientNative.checkNIOClient()) {
				return;
			}
			// getInstance keeps the address the instance has, so the settings' one is set first
			nioClientNative.setIpAddress(ClientConfig.getSocketHost());
			nioClientNative.setPort(ClientConfig.getSocketPort());
		}
		nioClientNative = NIOClientNative.getInstance(ClientConfig.getSocketHost(), ClientConfig.getSocketPort(),
				registerAppId, replyingCallBack);
		nioClientNative.setDeviceId(deviceId);
		// Registration needs a live link; otherwise the next alarm tries again.
		if (nioClientNative.isConnectioned()) {
			nioClientNative.registerSync(registerId);
		} else {
			JDLog.e(TAG, "|msg=message server not reachable");
		}
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRegisterAppId(String registerAppId) {
		this.registerAppId = registerAppId;
	}

	public ICallBack getiCallBack() {
		return iCallBack;
	}

	public void setiCallBack(ICallBack iCallBack) {
		this.iCallBack = iCallBack;
	}
}
