/*
 * Application subclass that keeps one process-wide ICallBack in a static field, which
 * MsgBroadcastReceiver hands to a client that has none.
 */
package com.jd.mrd.common.msg;

import android.app.Application;

public class MsgBaseAlication extends Application{
	
	private static ICallBack iCallBack;
	
	public static ICallBack getICallBack() {
		return iCallBack;
	}
	public static void setICallBack(ICallBack iCallBack) {
		MsgBaseAlication.iCallBack = iCallBack;
	}
	
}
