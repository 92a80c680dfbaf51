package com.quicksdk.apiadapter.changxiangwan;

class PayAdapter$AdapterHolder {
	 static PayAdapter instance;
	 
	static  {
	    instance = new PayAdapter();
	    
	}

	private PayAdapter$AdapterHolder() {}
}
