package com.quicksdk.apiadapter.changxiangwan;

class UserAdapter$AdapterHolder {
	 static UserAdapter instance;
	 
		static  {
		    instance = new UserAdapter();
		    
		}

	private UserAdapter$AdapterHolder() {}
}
