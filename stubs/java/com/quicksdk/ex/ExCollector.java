// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.ex.ExCollector:
// the aggregator's error report; here it only writes the error to the log.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    private static final String TAG = "quicksdk.ex";

    public static void reportError(Throwable e, int node) {
        Log.e(TAG, "reportError node=" + node, e);
    }
}
