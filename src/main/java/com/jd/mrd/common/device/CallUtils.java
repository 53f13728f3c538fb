/*
 * Starts a phone call or opens the dialer for a number with a tel: URI intent, in Activity and
 * Context forms. A null context or a null or empty number makes each method return without acting.
 * When no activity handles ACTION_DIAL, the dial methods retry with ACTION_CALL and only print a
 * failure of that second attempt.
 */
package com.jd.mrd.common.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtils {
	public static void call(Activity activity, String number){
		if (activity == null || number==null || number.equals("")){
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// The number is concatenated as given; "123" becomes tel:123.
		intent.setData(Uri.parse("tel:"+number));
		// Unlike dial, nothing is caught here, so an exception from startActivity reaches the
		// caller.
		activity.startActivity(intent);
	}

	public static void call(Context context, String number){
		if (context == null || number==null || number.equals("")){
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+number));
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void dial(Activity activity, String number){
		if (activity == null || number==null || number.equals("")){
			return;
		}
		Intent intent = new Intent();
		intent.setData(Uri.parse("tel:"+number));
		intent.setAction(Intent.ACTION_DIAL);
		try{
			activity.startActivity(intent);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			// The same intent is reused with only its action changed, so it keeps the tel: data.
			intent.setAction(Intent.ACTION_CALL);
			try{
				activity.startActivity(intent);
			}catch (Exception e2){
				e2.printStackTrace();
			}
		}
	}

	public static void dial(Context context, String number){
		if (context == null || number==null || number.equals("")){
			return;
		}
		Intent intent = new Intent();
		intent.setData(Uri.parse("tel:"+number));
		intent.setAction(Intent.ACTION_DIAL);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(intent);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			intent.setAction(Intent.ACTION_CALL);
			try{
				context.startActivity(intent);
			}catch (Exception e2){
				e2.printStackTrace();
			}
		}
	}

}
