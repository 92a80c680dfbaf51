// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.BaseCallBack:
// the callback of Extend's functions.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
