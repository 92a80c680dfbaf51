// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.SwitchAccountNotifier:
// the game's listener for the result of an account switch.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
