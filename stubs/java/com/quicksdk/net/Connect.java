// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.net.Connect:
// QuickSDK's sign-in check of a channel login; here it hands the user straight on to the notifier.
package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        Log.d("quicksdk.net", "login uid=" + (userInfo == null ? null : userInfo.getUID()));
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
