// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.notifier.PayNotifier:
// the game's listener for the result of a payment.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
