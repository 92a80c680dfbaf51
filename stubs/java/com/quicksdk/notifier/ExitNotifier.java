// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.ExitNotifier:
// the game's listener for the result of exit.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
