/*
 * Drives the channel SDK's lifecycle for QuickSDK: init() reads appid and appkey from AppConfig,
 * starts WELMERIO initialization with a listener, and registers a listener for logouts raised from
 * the channel side. Results arrive asynchronously in the nested listeners, which call the
 * initSuccessed, initFailed and exitSuccessed helpers; those forward to QuickSDK's init and exit
 * notifiers when one is registered. Exceptions thrown synchronously in init or exit are reported
 * to ExCollector and turned into failure notifications. printThrowableInfo is the stack-trace
 * logger the pay and user adapters also call.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.util.Log;

import com.welmerio.common.ExitListener;
import com.welmerio.common.InitListener;
import com.welmerio.common.UserApiListenerInfo;
import com.welmerio.common.WELMERIO;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SdkAdapter implements ISdkAdapter {
    /**
     * Returned by isShowExitDialog; it is private and not assigned anywhere else in this class, so
     * it stays true.
     */
    private boolean showExitDialog = true;
    /**
     * Static so the static printThrowableInfo and the static nested listeners can log under the
     * tag taken from ActivityAdapter.
     */
    static String logTag = ActivityAdapter.logTag;

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    // 异常输出
    public static void printThrowableInfo(Throwable e) {
        Log.e(logTag, "====printThrowableInfo begin====");
        // Renders the stack trace into a string so the whole trace is logged as one message under
        // logTag.
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        Log.e(logTag, stacktrace);
        Log.e(logTag, "====printThrowableInfo end====");
    }

    @Override
	public void init(Activity activity) {
        Log.d(logTag, "init");
        try {
            // A missing or non-numeric appid makes parseInt throw; the catch reports an init
            // failure and the channel SDK is never contacted.
            int appid = Integer.parseInt(AppConfig.getInstance().getConfigValue("appid"));
            String key = AppConfig.getInstance().getConfigValue("appkey");
            Log.d(logTag, "appid====" + appid);
            Log.d(logTag, "appkey====***");
            // Initialization completes asynchronously; QuickSDK is notified from SdkInitListener,
            // not from this method.
            WELMERIO.initInterface(activity, appid, key, new SdkInitListener(this, activity));
            
            // Registered right after starting init, so logouts triggered inside the channel UI
            // reach UserAdapter.logoutSuccessed, which clears the stored user.
            WELMERIO.setUserListener(new UserLogoutListener(this));
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    @Override
	public boolean isShowExitDialog() {
        return showExitDialog;
    }

    @Override
	public void exit(Activity activity) {
        Log.d(logTag, "exit");
        
        try {
        	// The exit outcome arrives through SdkExitListener: ExitSuccess notifies QuickSDK's
        	// exit notifier, while a channel-side failure is only logged.
        	WELMERIO.exit(activity, new SdkExitListener(this));
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    public void initSuccessed() {
        Log.d(logTag, "init successed");

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * A null message becomes an empty string before reaching the notifier, and the trace argument
     * is always empty.
     */
    public void initFailed(String error) {
        Log.e(logTag, "init failed:" + error);

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    /**
     * Logs the full stack, then forwards the exception's message, which can be null, as the
     * failure text.
     */
    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        printThrowableInfo(e);

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(String error) {
        Log.e(logTag, "exit failed :" + error);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(e);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    @Override
	public String getSdkSubVersion() {
        return "2";
    }

    @Override
	public String getChannelSdkVersion() {
    	// 渠道的SDK版本
        String version = "1.0.0";

        return version;
    }

    @Override
	public void checkUpdate(final Activity activity) {
    }

    /**
     * Holder class whose static initializer creates the single SdkAdapter on the first
     * getInstance() call.
     */
    private static class AdapterHolder {
        static SdkAdapter instance;

        static {
            instance = new SdkAdapter();

        }

        private AdapterHolder() {}
    }

    // 渠道SDK初始化结果
    private static class SdkInitListener implements InitListener {

        final SdkAdapter adapter;

        /**
         * Keeps the activity so MiitHelperUtil.getOaid can be called with it once init succeeds.
         */
        SdkInitListener(final SdkAdapter adapter, final Activity activity) {
            this.adapter = adapter;
            this.activity = activity;
        }
        private final Activity activity;

        @Override
        public void Success(String msg) {
            Log.d(SdkAdapter.logTag, "Success msg====" + msg);
            // Called before initSuccessed, so it runs ahead of the success notification to the
            // game.
            MiitHelperUtil.getOaid(activity);
            adapter.initSuccessed();
        }

        @Override
        public void fail(String msg) {
            Log.d(SdkAdapter.logTag, "fail msg====" + msg);
            // The channel's message is passed as the failure text; initFailed turns a null into an
            // empty string.
            adapter.initFailed(msg);
        }
    }

    // 渠道SDK账号注销（悬浮窗切换账号）
    private static class UserLogoutListener extends UserApiListenerInfo {

        final SdkAdapter adapter;

        UserLogoutListener(final SdkAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public void onLogout(Object o) {
            // After the base handler, the logout goes through UserAdapter, which clears the stored
            // user and notifies QuickSDK's logout notifier.
            super.onLogout(o);
            UserAdapter.getInstance().logoutSuccessed();
        }
    }

    // 渠道SDK退出结果
    private static class SdkExitListener implements ExitListener {

        final SdkAdapter adapter;

        SdkExitListener(final SdkAdapter adapter) {
            this.adapter = adapter;

        }

        @Override
        public void ExitSuccess(String msg) {
            adapter.exitSuccessed();
        }

        @Override
        public void fail(String msg) {
            // Only logged; neither exitFailed nor any exit notifier is called on this path.
            Log.d(SdkAdapter.logTag, "exit fail:" + msg);
        }
    }
}
