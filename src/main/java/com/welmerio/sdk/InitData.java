/*
 * Starts SDK initialization when constructed: WZSDK.startInit sends the app id, key and agent, and
 * the reply arrives in the listener below. On success it stores the session id, token and optional
 * service contacts in AppConfig, then starts PushService and calls listener.Success. Each failure
 * path, whether a false result, a bad reply or an HTTP error, ends in listener.fail. All listener
 * calls run on the main thread.
 */
package com.welmerio.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welmerio.common.InitListener;
import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.push.PushService;

import org.json.JSONObject;

/**
 * SDK初始化
 *
 */
public class InitData {
	private ApiAsyncTask mInitTask;
	/**
	 * Tied to the main looper, so startService and the listener callbacks run on the UI thread
	 * whichever thread delivers the request callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public InitData(final Context context, String agent, boolean isInit, final InitListener listener) {
		mInitTask = WZSDK.get().startInit(context, AppConfig.appId, AppConfig.appKey, agent, new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				try {
					// A reply that is not a JSONObject throws ClassCastException, which is caught
					// below and reported as a network failure.
					JSONObject json = (JSONObject) obj;
					final String msg = json.optString("msg");
					if (json.optBoolean("result")) {
						AppConfig.Sessid = json.optString("sessid");
						AppConfig.Token = json.optString("token");
						// The service block is optional; without it initMap keeps whatever it
						// already held.
						JSONObject service = json.optJSONObject("service");
						if (service != null) {
							AppConfig.initMap.put("qq", service.optString("qq"));
							AppConfig.initMap.put("phone", service.optString("phone"));
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// PushService is started before Success is reported, so its
								// floating view can be shown once the game reacts to a successful
								// init.
								context.startService(new Intent(context, PushService.class));
								listener.Success(msg);
							}
						});
					} else {
						fail(listener, msg);
					}
				} catch (Exception e) {
					fail(listener, "网络连接失败，请检查您的网络连接!");
				}
			}

			@Override
			public void onError(int statusCode) {
				fail(listener, "网络连接失败，请检查您的网络连接!" + statusCode);
			}
		});
	}

	/**
	 * Posts the failure message to the main thread so that listener.fail runs there too.
	 */
	private void fail(final InitListener listener, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.fail(msg);
			}
		});
	}
}
