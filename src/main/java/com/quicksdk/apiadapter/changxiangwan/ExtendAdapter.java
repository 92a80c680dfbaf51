/*
 * A singleton that supports exactly one extended function, 105, the real-name query. For it the
 * callback receives a JSON object built from the values given to the two setters; any other type
 * gets onFailed with a message, and a null callback gets nothing.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    // 实名认证信息查询
    private static final int FUNC_REAL_NAME = 105;

    private static final ExtendAdapter instance = new ExtendAdapter();

    /**
     * Both stay false and 0 until the setters run, so a query before that reports no real name and
     * age 0.
     */
    private boolean adultChannel; // 是否已实名
    private int ageChannel; // 年龄

    public static ExtendAdapter getInstance() {
        return instance;
    }

    public void setAdultChannel(boolean adult) {
        this.adultChannel = adult;
    }

    public void setAgeChannel(int age) {
        this.ageChannel = age;
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        // Only 105 counts as supported; callFunctionWithParamsCallBack fails every other type.
        return funcType == FUNC_REAL_NAME;
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        Log.d(ActivityAdapter.logTag, "callFunctionWithParamsCallBack funcType=" + funcType);
        if (callBack == null) {
            return;
        }
        if (funcType != FUNC_REAL_NAME) {
            callBack.onFailed("不支持的功能:" + funcType);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("realName", adultChannel);
            json.put("age", ageChannel);
            // E.g. after setAdultChannel(true) and setAgeChannel(20), onSuccess receives
            // {"realName":true,"age":20}.
            callBack.onSuccess(json);
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
        }
    }
}
