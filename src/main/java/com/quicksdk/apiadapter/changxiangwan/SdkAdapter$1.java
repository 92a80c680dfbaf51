package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.util.Log;

import com.welmerio.common.InitListener;

class SdkAdapter$1 implements InitListener {
	
	final SdkAdapter adapter;
	
	 SdkAdapter$1(final SdkAdapter paramSdkAdapter, final Activity activity) {
		this.adapter = paramSdkAdapter;
	    this.activity = activity;
	  }
    private final Activity activity;
	
	@Override
	public void Success(String msg) {
		Log.d(SdkAdapter.logTag, "Success msg====" + msg);
		MiitHelperUtil.getOaid(activity);
		adapter.initSuccessed();
	}
	
	@Override
	public void fail(String msg) {
		Log.d(SdkAdapter.logTag, "fail msg====" + msg);
		adapter.initFailed(msg);
	}
}
