package com.quicksdk.apiadapter.changxiangwan;

class SdkAdapter$AdapterHolder {
	 static SdkAdapter instance;
	 
		static  {
		    instance = new SdkAdapter();
		    
		}

	private SdkAdapter$AdapterHolder() {}
}
