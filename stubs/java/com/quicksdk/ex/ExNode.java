// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.ex.ExNode:
// the SDK steps an error report names.
package com.quicksdk.ex;

public class ExNode {
    public static final int INIT = 1;
    public static final int LOGIN = 2;
    public static final int LOGOUT = 3;
    public static final int PAY = 4;
    public static final int EXIT = 5;
}
