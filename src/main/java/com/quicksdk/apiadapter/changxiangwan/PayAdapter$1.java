package com.quicksdk.apiadapter.changxiangwan;

import android.util.Log;

import com.welmerio.common.ApiListenerInfo;

class PayAdapter$1 extends ApiListenerInfo {
	
	final PayAdapter adapter;
	
	PayAdapter$1(final PayAdapter paramPayAdapter) {
  	super();
	    this.adapter = paramPayAdapter;
	}

	@Override
	public void onSuccess(Object o) {
		super.onSuccess(o);
		if(o !=null){
			Log.d(adapter.logTag, "充值界面关闭" + o.toString());
		}
	}
}
