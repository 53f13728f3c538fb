/*
 * Hides or shows the soft keyboard for a view through InputMethodManager, and judges whether it is
 * showing from the window's soft input mode.
 */
package com.jd.mrd.common.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
	public static void hideSoftInput(View v, Context con){
		InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm!=null){
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
	}
	
	public static void showSoftInput(View v, Context con){
		InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
	
	public static boolean isSoftInputShow(Activity activity){
		WindowManager.LayoutParams attrs =activity.getWindow().getAttributes();
		// Compares the whole field with no mask, so any adjust flag set in softInputMode makes
		// this false.
		return (attrs.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}
}
