/*
 * Reads the system setting advertising_id and falls back to ANDROID_ID when it is empty. It
 * returns "" if both are missing or a read throws, and logs the value it returns.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class MiitHelperUtil {

    // 获取设备的广告标识（OAID），取不到时用ANDROID_ID，都没有返回""
    public static String getOaid(Activity activity) {
        String oaid = null;
        try {
            oaid = Settings.Secure.getString(activity.getContentResolver(), "advertising_id");
            if (TextUtils.isEmpty(oaid)) {
                oaid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            // A failure in either read is logged, and whatever was read before it is kept.
            Log.e(ActivityAdapter.logTag, "getOaid error: " + e.toString());
        }
        if (oaid == null) {
            oaid = "";
        }
        Log.d(ActivityAdapter.logTag, "oaid====" + oaid);
        return oaid;
    }
}
