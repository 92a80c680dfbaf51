package com.quicksdk.apiadapter.changxiangwan;

import com.welmerio.common.UserApiListenerInfo;

class SdkAdapter$2 extends UserApiListenerInfo {
	
	final SdkAdapter adapter;
	
	SdkAdapter$2(final SdkAdapter paramSdkAdapter) {
	    super();
	   this.adapter = paramSdkAdapter;
	}

	@Override
	public void onLogout(Object o) {
		super.onLogout(o);
		UserAdapter.getInstance().logoutSuccessed();
	}
}
