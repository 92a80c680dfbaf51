// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.InitNotifier:
// the game's listener for the result of SDK init.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
