package com.welmerio.http;

/**
 * 网络请求线程
 *
 */
public abstract class ApiAsyncTask extends Thread {
}
