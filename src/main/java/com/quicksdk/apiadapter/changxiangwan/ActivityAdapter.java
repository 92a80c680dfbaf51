/*
 * A singleton that logs each activity lifecycle callback under logTag and forwards it to the
 * matching WELMERIO static method, passing the activity, intent and result arguments unchanged.
 * onStart is the only callback that is logged but not forwarded. ExtendAdapter and MiitHelperUtil
 * log under the same tag.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welmerio.common.WELMERIO;
import com.quicksdk.apiadapter.IActivityAdapter;

public class ActivityAdapter implements IActivityAdapter {
    /**
     * Public and mutable; ExtendAdapter and MiitHelperUtil read it as their log tag too.
     */
    public static String logTag = "changxiangwan";

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final ActivityAdapter instance = new ActivityAdapter();

    public static ActivityAdapter getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(logTag, "onCreate");
        WELMERIO.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // Only logs; nothing goes on to WELMERIO here.
        Log.d(logTag, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(logTag, "onRestart");
        WELMERIO.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(logTag, "onPause");
        WELMERIO.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(logTag, "onResume");
        WELMERIO.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(logTag, "onStop");
        WELMERIO.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(logTag, "onDestroy");
        WELMERIO.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(logTag, "onNewIntent");
        WELMERIO.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult");
        WELMERIO.onActivityResult(activity, requestCode, resultCode, data);
    }
}
