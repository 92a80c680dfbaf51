// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.Sdk:
// passes the game's lifecycle calls to the channel's ActivityAdapter, and init/exit to its SdkAdapter.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.apiadapter.changxiangwan.ActivityAdapter;
import com.quicksdk.apiadapter.changxiangwan.SdkAdapter;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * This stub ignores productCode and productKey and passes only the activity to SdkAdapter,
     * while the real QuickSDK uses those two values to identify the product during initialization.
     */
    public void init(Activity activity, String productCode, String productKey) {
        SdkAdapter.getInstance().init(activity);
    }

    public void exit(Activity activity) {
        SdkAdapter.getInstance().exit(activity);
    }

    public void onCreate(Activity activity) {
        ActivityAdapter.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ActivityAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ActivityAdapter.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        ActivityAdapter.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        ActivityAdapter.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        ActivityAdapter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
