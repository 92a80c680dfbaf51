package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welmerio.common.ApiListenerInfo;
import com.welmerio.model.LoginMessageinfo;

class UserAdapter$1 extends ApiListenerInfo {
	
	final UserAdapter adapter;
	private final Activity activity;
	
	UserAdapter$1(final UserAdapter paramUserAdapter, final Activity activity) {
	    super();
	    this.adapter = paramUserAdapter;
	   this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		if(obj != null){
			 LoginMessageinfo messageinfo = (LoginMessageinfo) obj;
	    	 String result = messageinfo.getResult();
	    	 String msg = messageinfo.getMsg();
	    	 String gametoken = messageinfo.getGametoken();
	    	 String time = messageinfo.getTime();
	    	 String uid = messageinfo.getUid();
	    	 String sessid = messageinfo.getSessid();
	    	 Log.d(adapter.logTag, "登录结果:" + result + "|msg" + msg + "|gametoken***" + "|time" + time  + "|uid" + uid + "|sessid" + sessid );
	    	 if(!TextUtils.isEmpty(uid)){
	    		 adapter.loginSuccessed(activity,uid,uid,gametoken);
	    	 }else{
	    		 adapter.loginFailed(result);
	    	 }
		}
	}
}
