// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.LoginNotifier:
// the game's listener for the result of login.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
