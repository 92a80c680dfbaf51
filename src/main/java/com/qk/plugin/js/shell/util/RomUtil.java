/*
 * Reports whether the current activity's window has a display cutout, read from the decor view's
 * root window insets.
 */
package com.qk.plugin.js.shell.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public class RomUtil {

    // 是否刘海屏：Android 9.0以上根据DisplayCutout判断
    public static boolean hasNotchScreen(Context context) {
        // Cutout data exists only from API 28 and needs an Activity's window, so any other case
        // reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        View decorView = ((Activity) context).getWindow().getDecorView();
        // Insets are null while the decor view is not attached, which also gives false.
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
