// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.LogoutNotifier:
// the game's listener for the result of logout.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
