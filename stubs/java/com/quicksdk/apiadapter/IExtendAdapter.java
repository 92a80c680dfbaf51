// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.apiadapter.IExtendAdapter:
// the extended functions (by id) a channel's ExtendAdapter answers.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    boolean isFunctionSupported(int funcType);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params);
}
