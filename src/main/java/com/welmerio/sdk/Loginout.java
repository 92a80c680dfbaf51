/*
 * Logs the user out through WZSDK.startLoginout and reports the outcome to the given Handler
 * through PayRequest.sendData. Code 11 means the server reported success; code 20 carries a
 * failure message or a network error.
 */
package com.welmerio.sdk;

import android.app.Activity;
import android.os.Handler;

import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.Msg;
import com.welmerio.utils.Utils;

/**
 * 退出登录
 *
 */
public class Loginout {

	public static void ExitLoginout(Activity activity, final Handler handler) {
		WZSDK.get().startLoginout(activity, AppConfig.appId, AppConfig.appKey, Utils.getAgent(activity),
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						Msg msg = (Msg) obj;
						// A null reply counts as failure and is reported with an empty message.
						if (msg != null && msg.getResult()) {
							PayRequest.sendData(11, msg.getMsg(), handler);
						} else {
							PayRequest.sendData(20, msg == null ? "" : msg.getMsg(), handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						PayRequest.sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, handler);
					}
				});
	}
}
