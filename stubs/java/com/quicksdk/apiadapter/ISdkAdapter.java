// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.apiadapter.ISdkAdapter:
// what a channel's SdkAdapter offers the aggregator (init, exit, versions).
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    boolean isShowExitDialog();

    void exit(Activity activity);

    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity activity);
}
