/*
 * Reads device facts: SDK level, telephony device id, a non-loopback IP address, app version name,
 * shortened brand and model, and the Wi-Fi MAC address. readDeviceUUID joins the device id and the
 * MAC as "id-mac". It gets the MAC through getLocalMacAddress and blocks on the static listener
 * until a result arrives, then saves a valid result to shared preferences under "uuid". Once a
 * non-null MAC is cached in the static field, later calls skip the fetch.
 */
package com.jd.mrd.common.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.SharePreUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/***
 * 获取设备信息的工具类,
 */
public class DeviceUtils {
	private static final String TAG = "DeviceUtils";

	private static final String DEVICE_INFO_UUID = "uuid";
	
	/**
	 * Stores the result in the static fields, marks it delivered and wakes threads waiting on this
	 * listener object, which is the monitor readDeviceUUID waits on.
	 */
	private static MacAddressListener macAddressListener = new MacAddressListener() {
		@Override
		public void setMacAddress(String macAddress) {
			synchronized (this) {
				DeviceUtils.macAddress = macAddress;
				DeviceUtils.already = true;
				notifyAll();
			}
		}
	};
	static String macAddress;
	/**
	 * Becomes true once any result, even null, has arrived, so readDeviceUUID does not wait after
	 * the callback has already fired.
	 */
	static boolean already = false;
	
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK holds the API level as text; if parsing fails, 0 is returned.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * 入参str 字符串截取 传出
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	public static String spilitSubString(String str, int length) {
		try {
			// Null input and strings no longer than length come back unchanged; e.g. with length
			// 12, "1.2.3.4567890123" becomes "1.2.3.456789".
			if (str != null && str.length() > length) {
				str = str.substring(0, length);
			}
		} catch (Exception e) {
			JDLog.e(TAG, "spilitSubString-->>Exception：" + e.getMessage());
		}
		return str;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/***
	 * 获取客户端IP地址
	 * 
	 * @return
	 */
	public static String getClientIpAddress() {
		String ip = null;
		try {
			// Each address of each interface is visited, and the last non-loopback one seen is
			// returned, so the result follows enumeration order.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> e = networkInterface.getInetAddresses(); e.hasMoreElements();) {
					InetAddress inetAddress = e.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(ip)) {
			// Strips an IPv6 scope suffix, e.g. "fe80::1%wlan0" becomes "fe80::1".
			int index = ip.indexOf('%');
			if (index > 0) {
				ip = ip.substring(0, index);
			}
		}
		return ip;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getClientVersion(Context context) {
		// 获取软件版本号
		String softwareVersion = getSoftwareVersionName(context);
		return spilitSubString(softwareVersion, 12);
	}



	/**
	 * 读当前APK软件 软件版本信息
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * 获取软件版本名称信息
	 * 
	 * @param context
	 * @return
	 */
	private static String getSoftwareVersionName(Context context) {
		// 读当前APK软件 软件版本信息
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? "" : pi.versionName;
	}

	/**
	 * 获取品牌
	 * 
	 * @return
	 */
	public static String getBrand() {
		String brand = android.os.Build.MANUFACTURER;
		// The text is cut to 12 characters before spaces are removed, so "Ab Cd Ef Gh Ij" becomes
		// "AbCdEfGh".
		brand = spilitSubString(brand, 12).replaceAll(" ", "");
		return brand;
	}
	
	/**
	 * 获取型号
	 * @return
	 */
	public static String getModel(){
		String model = android.os.Build.MODEL;
		model = spilitSubString(model, 12).replaceAll(" ", "");
		return model;
	}
	
	public static interface MacAddressListener {
		void setMacAddress(String macAdress);
	}
	
	/**
	 * Reports the MAC through the callback, either on the calling thread or later from a worker
	 * thread that runs after this method returns.
	 */
	public static synchronized void getLocalMacAddress(MacAddressListener onMacAddressCallback, 
			final Context context){
		WifiManager wifiManager;
		try {
			JDLog.d(TAG, "getMacAddress() -->> ");
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager == null){
				onMacAddressCallback.setMacAddress(null);
				return;
			}
			String macAdress = wifiManager.getConnectionInfo().getMacAddress();
			JDLog.d(TAG, "getMacAddress() macAddress without open -->> "+ macAdress );
			if(macAdress != null){
				onMacAddressCallback.setMacAddress(macAdress);
			}else{
				final Object waiter = new Object();
				// 临时打开WiFi，轮询读取MAC地址，最多60次，每次等待500毫秒
				Thread openThread = new Thread(){
					@Override
					public void run() {
						JDLog.d(TAG, "run() -->> ");
						wifiManager.setWifiEnabled(true);
						JDLog.d(TAG, "run() setWifiEnabled -->> true");
						int count = 0;
						String macAddress = wifiManager.getConnectionInfo().getMacAddress();
						// No code notifies waiter, so each wait runs its full 500 ms and the loop
						// is capped near 30 seconds.
						while (macAddress == null && count < 60 ) {
							count++;
							synchronized (waiter) {
								try {
									JDLog.d(TAG, "getMacAddress() wait start 500 -->> " );
									waiter.wait(500);
									JDLog.d(TAG, "getMacAddress() wait end 500 -->> ");
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							macAddress = wifiManager.getConnectionInfo().getMacAddress();
						}
						wifiManager.setWifiEnabled(false);
						JDLog.d(TAG, "run() setWifiEnabled -->> false");
						JDLog.d(TAG, "getMacAddress() macAddress with open -->> "+ macAddress );
						onMacAddressCallback.setMacAddress(macAddress);
					}
				};
				openThread.start();
			}
		} catch (Exception e) {
			// The callback still fires on error, which releases a waiting readDeviceUUID.
			onMacAddressCallback.setMacAddress(null);
			e.printStackTrace();
			JDLog.d(TAG, "getLocalMacAddress exception -->>"+e.getMessage());
		}
	}

	/**
	 * 判断设备UUID是否满足要求
	 *
	 * @param deviceUUID
	 * @return
     */
	private static boolean isValidDeviceUUID(String deviceUUID) {
		// Valid means text follows the dash: "-aabb" passes, but "123-" splits into one part and
		// fails.
		if (!TextUtils.isEmpty(deviceUUID)) {
			String[] split = deviceUUID.split("-");
			if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 获取设备唯一标识.
	 *
	 * @param context
	 * @return
	 */
	public static String readDeviceUUID(Context context){
		JDLog.d(TAG, "readDeviceUUID() create -->> ");
		StringBuilder sbDeviceUUID = new StringBuilder();
		String deviceId = getDeviceId(context);
		if (!TextUtils.isEmpty(deviceId)) {
			// Dashes are stripped so the separator is the only dash that isValidDeviceUUID splits
			// on.
			deviceId = deviceId.trim().replaceAll("-", "");
		}
		String macAddress = DeviceUtils.macAddress;
		if(macAddress == null){
			getLocalMacAddress(macAddressListener,context);
			// already is checked under the listener's lock, so a result delivered before this
			// block is not missed.
			synchronized (macAddressListener) {
				try {
					if(!already){
						JDLog.d(TAG, "mac wait start -->> "  );
						macAddressListener.wait();
						JDLog.d(TAG, "mac wait end -->> ");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (DeviceUtils.macAddress == null) {
				macAddress = "";
			}else{
				macAddress = DeviceUtils.macAddress;
			}
		}
		if (!TextUtils.isEmpty(macAddress)) {
			// "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
			macAddress = macAddress.trim().replaceAll("-|\\.|:", "");
		}
		if (!TextUtils.isEmpty(deviceId)) {
			sbDeviceUUID.append(deviceId);
		}
		// The dash is always written, so with neither part the result is just "-".
		sbDeviceUUID.append("-");
		if (!TextUtils.isEmpty(macAddress)) {
			sbDeviceUUID.append(macAddress);
		}
		String deviceUUID = sbDeviceUUID.toString();

		// 设备合法唯一号才存储该唯一号
		if (isValidDeviceUUID(deviceUUID)) {
			JDLog.d(TAG, "readDeviceUUID() write -->> ");
			try {
				SharedPreferences preferences = SharePreUtil.getJdSharedPreferences(context);
				Editor edit = preferences.edit();
				edit.putString(DEVICE_INFO_UUID, deviceUUID);
				edit.commit();
			} catch (Exception e) {
				JDLog.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		JDLog.d(TAG, "readDeviceUUID() create deivceUUID -->> " + deviceUUID);
		return deviceUUID;
	}

}
