package com.quicksdk.apiadapter.changxiangwan;

import android.util.Log;

import com.welmerio.common.ExitListener;

class SdkAdapter$3 implements ExitListener {
	
	final SdkAdapter adapter;
	
	SdkAdapter$3(final SdkAdapter paramSdkAdapter) {
		this.adapter = paramSdkAdapter;
	   
	}

	@Override
	public void ExitSuccess(String msg) {
		adapter.exitSuccessed();
	}
	
	@Override
	public void fail(String msg) {
		Log.d(SdkAdapter.logTag, "exit fail:" + msg);
	}
}
