// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.Extend:
// passes extended-function queries to the channel's ExtendAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.changxiangwan.ExtendAdapter;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int funcType) {
        return ExtendAdapter.getInstance().isFunctionSupported(funcType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, funcType, callBack, params);
    }
}
