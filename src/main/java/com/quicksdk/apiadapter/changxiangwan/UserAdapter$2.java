package com.quicksdk.apiadapter.changxiangwan;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

class UserAdapter$2 implements LoginNotifier {
	
	final UserAdapter adapter;
	
	UserAdapter$2(final UserAdapter paramUserAdapter) {
	   this.adapter = paramUserAdapter;
	 
	}

	@Override
	public void onCancel() {
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
	}

	@Override
	public void onFailed(String arg0, String arg1) {
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + arg0, String.valueOf(arg1) );
        }
		
	}

	@Override
	public void onSuccess(UserInfo arg0) {
		Log.d(adapter.logTag, "arg0.getUID()=======" + arg0.getUID());
    	Log.d(adapter.logTag, "arg0.getUserName()=======" + arg0.getUserName());
    	Log.d(adapter.logTag, "arg0.getToken()=======***");
    	Log.d(adapter.logTag, "arg0.getChannelToken()=======***");
    	Log.d(adapter.logTag, "arg0.getRealName()=======" + arg0.getRealName());
    	Log.d(adapter.logTag, "arg0.getAge()=======" + arg0.getAge());
    	Log.d(adapter.logTag, "arg0.getExtra()=======" + arg0.getExtra());
		boolean sonrealname = false;
		int userage = 0;
		//是否实名注册 1：已实名注册0：未实名注册
		if(!TextUtils.isEmpty(arg0.getRealName())&&arg0.getRealName().equals("1")){
			 sonrealname = true;
		}
		//是否满18岁 1：是0：否
		if(!TextUtils.isEmpty(arg0.getAge())&& arg0.getAge().equals("1")){
			userage = 18;
		}
		
		adapter.userInfo.setAge(userage>=18?"18":"0");
		adapter.userInfo.setRealName(arg0.getRealName());
		
		ExtendAdapter.getInstance().setAdultChannel(sonrealname);
		ExtendAdapter.getInstance().setAgeChannel(userage);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(arg0);
        }
	}
}
