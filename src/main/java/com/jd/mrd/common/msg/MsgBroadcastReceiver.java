/*
 * Handles the heartbeat alarm broadcast. When an intent with the heartbeat action arrives, it
 * reads the stored user, device and package ids. If a user and device exist and MessageClient
 * allows alarm runs, it hands the work to a small thread pool so network calls stay off the
 * onReceive thread. The pooled task loads these ids into the shared MessageClient and fills in a
 * missing callback from MsgBaseAlication. It then calls nioClientHreat.
 */
package com.jd.mrd.common.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MsgBroadcastReceiver";

	/**
	 * Action that the alarm intent must carry; intents with any other action are ignored.
	 */
	public static final String MSG_HREAT_INTENT_KEY = "msg_hreat_intent_key";
	
	/**
	 * Two worker threads are shared by all broadcasts, so a third heartbeat arriving while two are
	 * running waits in the pool's queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(2);
	
	public void onReceive(Context context, Intent intent) {
		if (MSG_HREAT_INTENT_KEY.equals(intent.getAction())) {
			JDLog.v(TAG, "|msg=MsgBroadcastReceiver nio hreat is running..." + System.currentTimeMillis());

			Map<String, String> userIdMap = MessageCommonDatabaseHelper.queryCurrentUserId();
			final String userId = userIdMap.get("user_id");
			final String imeiId = userIdMap.get("device_id");
			final String registerAppId = userIdMap.get("package_id");
			
			// Both user_id and device_id must be non-empty, while package_id may be empty and is
			// passed on as it is.
			if ((!StringUtil.isEmpty(userId)&&!StringUtil.isEmpty(imeiId))&&(MessageClient.blnAlarmExcute)) {
								
				executorService.submit(new Runnable() {
					
					@Override
					public void run() {
						try {
							MessageClient.isAlarmRun = true;
							MessageClient messageClient = MessageClient.getInstance(null, null,null);
							// When no client is available, the heartbeat is skipped for this
							// broadcast.
							if (messageClient != null) {
								messageClient.setRegisterId(userId);
								messageClient.setDeviceId(imeiId);
								messageClient.setRegisterAppId(registerAppId);
								// The callback is filled only when missing, so a callback the app
								// set earlier is kept.
								if (messageClient.getiCallBack() == null) {
									messageClient.setiCallBack(MsgBaseAlication
											.getICallBack());
									JDLog.v(TAG,
											"icallback is null..."
													+ "MsgBaseAlication.getICallBack() is "
													+ (MsgBaseAlication
															.getICallBack() == null ? "null"
															: "not null"));
								}

								messageClient.nioClientHreat();
							}
						} catch (Exception e) {
							JDLog.e(TAG, "|msg=onReceive error " + e.getMessage());
						}
					}
				});

			} else {
				JDLog.v(TAG, "|msg=MsgBroadcastReceiver onReceive continue...");
			}
		}
	}

}
