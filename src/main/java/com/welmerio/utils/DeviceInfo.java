/*
 * Collects device attributes as strings for reporting. Each getter returns a non-null String:
 * value() maps null to "", and most getters also return "" when the system call throws, for
 * example on a missing permission.
 */
package com.welmerio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息，设备拒绝提供的值返回""
 *
 */
public class DeviceInfo {
	private Context context;

	public DeviceInfo(Context context) {
		// Keeps the application context, so holding this object does not keep an activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Prefers ANDROID_ID. If that is empty, it uses a random UUID stored under "uuid" in the
	 * cxw_device preferences, so later calls return the same id until app data is cleared.
	 */
	public String getUuid() {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				return androidId;
			}
			SharedPreferences sp = context.getSharedPreferences("cxw_device", Context.MODE_PRIVATE);
			String uuid = sp.getString("uuid", "");
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				// commit writes synchronously, so the new id is saved before it is returned.
				sp.edit().putString("uuid", uuid).commit();
			}
			return uuid;
		} catch (Exception e) {
			return "";
		}
	}

	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs phone-state permission, and recent Android versions refuse it to
			// ordinary apps; the resulting SecurityException ends in "".
			return value(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return value(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getNativePhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return value(tm.getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public String getDeviceScreen() {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Returns pixel width and height of the current display metrics, for example
			// "1080*1920"; the two swap when the orientation changes.
			return dm.widthPixels + "*" + dm.heightPixels;
		} catch (Exception e) {
			return "";
		}
	}

	public String getSerialId() {
		try {
			return value(Build.SERIAL);
		} catch (Exception e) {
			return "";
		}
	}

	public String getSystemInfo() {
		// Always returns the fixed string "android".
		return "android";
	}

	public String getSystemVer() {
		return value(Build.VERSION.RELEASE);
	}

	public String getAppVersion() {
		try {
			return value(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public String getModel() {
		return value(Build.MODEL);
	}

	public String getMac() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return value(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Turns null into "", so callers can concatenate or compare results without null checks.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
