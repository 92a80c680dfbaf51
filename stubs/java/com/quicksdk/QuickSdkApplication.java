// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.QuickSdkApplication:
// the app's Application; loads the SDK settings (assets/quicksdk.xml) into utility.AppConfig.
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
