// Stand-in for the Reyun analytics SDK class com.reyun.tracking.sdk.Tracking:
// the tracking calls the channel SDK makes; here they are only written to the log.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "reyun.tracking";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId + " debug=" + debugMode);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        Log.d(TAG, "setOrder " + orderId + " " + currency + " " + amount);
    }
}
