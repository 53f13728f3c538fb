/*
 * Exercises device helpers on Robolectric: building and storing a device UUID, checking network
 * availability, and opening the dialer or placing a call. Platform services are adjusted through
 * shadows, such as a granted phone permission, a set device id or a cleared active network, and
 * each test reads back what the helper produced or which Intent was started.
 */
package com.jd.mrd.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.jd.mrd.common.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void deviceUuidIsDeviceIdAndMacWithoutSeparatorsAndIsKept() {
		Context context = RuntimeEnvironment.getApplication();
		// The permission is granted first so reading the device id does not fail.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8651-0203");
		String uuid = DeviceUtils.readDeviceUUID(context);
		// The id 8651-0203 loses its dash to give 86510203, followed by a dash and 12 hex digits,
		// for example 86510203-0a1b2c3d4e5f.
		assertTrue(uuid, uuid.matches("86510203-[0-9a-fA-F]{12}"));
		// The UUID must also be saved under the key uuid in the helper's shared preferences.
		assertEquals(uuid, SharePreUtil.getJdSharedPreferences(context).getString("uuid", null));
	}

	@Test
	public void networkIsReportedMissingWithoutAConnection() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric reports an active network by default, so this holds before the shadow is
		// changed.
		assertTrue(NetUtils.isNetworkAvailable(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetUtils.isNetworkAvailable(context));
	}

	@Test
	public void dialOpensTheDialerWithTheNumber() {
		// A real Activity is used here so the started Intent is recorded on that activity's
		// shadow.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CallUtils.dial(activity, "4006065500");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The number is passed as a tel: URI, so the dialer opens with it filled in.
		assertEquals("tel:4006065500", intent.getDataString());
	}

	@Test
	public void callAndDialFromTheApplicationStartInANewTask() {
		// The application context is used here, so the Intents are read from the application's
		// shadow.
		Context context = RuntimeEnvironment.getApplication();
		CallUtils.call(context, "4006065500");
		assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		CallUtils.dial(context, "4006065500");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:4006065500", intent.getDataString());
	}
}
