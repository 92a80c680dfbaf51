/*
 * Hosts an HTML5 game in a full-screen WebView and bridges it to the QuickSDK channel SDK. The
 * page sends JSON {action, data} messages to JObject.callAndroidFunction, which dispatches them to
 * SDK init, login, logout, role reporting, payment, exit or extension queries. SDK notifier
 * callbacks send results back as Base64 JSON passed to the page's global CallbackFromAndroid
 * function. SDK init waits until READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted, and the
 * mIniting, mInitFinished and mNeedRetryLogin flags queue a login that arrives early and replay it
 * from the init notifier. Bridge calls arrive off the UI thread, so SDK calls go through
 * runOnUiThread and page callbacks through WebView.post.
 */
package com.qk.plugin.js.shell;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qk.plugin.js.shell.util.CommonUtil;
import com.qk.plugin.js.shell.util.RomUtil;
import com.qk.plugin.js.shell.view.GameWebView;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each lifecycle override forwards to Sdk.getInstance() so the channel SDK sees the same lifecycle
 * as the activity.
 */
public class MainActivity extends Activity {

    private GameWebView mGameWebView;
    private ImageView mSplashImageView;

    /**
     * Set by grantPermissions once a permission path decides to initialize; doQuickSdkInit clears
     * it again if either permission is still missing at that moment, so init only proceeds when
     * the flag and the live check agree.
     */
    private boolean hasNeedPermissions;
    private static final String TAG = "jsShell.ma";
    /**
     * Request code for both permission requests; onRequestPermissionsResult does not compare it,
     * so every permission result takes the same path.
     */
    private static final int PERMISSIONS_REQUEST_ID = 9999;

    /**
     * Request code for the app-details settings screen opened from the deny dialog;
     * onActivityResult matches it to recheck both permissions on return.
     */
    private static final int REQUEST_RECORD_PERMISSION_SETTING = 888888;


    /**
     * Game page URL from the H5GameUrl config value; shouldOverrideUrlLoading also uses it as the
     * reference origin for navigation.
     */
    private String mUrl;
    /**
     * mIniting is true from the first init() call until an InitNotifier callback. mInitFinished
     * becomes true on init success or failure, and from then on init() does nothing.
     */
    private Boolean mInitFinished = false;
    private Boolean mIniting = false;
    /**
     * Set when the page asks to log in before init has finished; both InitNotifier callbacks read
     * it and replay login().
     */
    private Boolean mNeedRetryLogin = false;

    /**
     * Lets showDenyAlertDialog build its dialog at most once per activity instance.
     */
    boolean hasShowDenyed;

    /**
     * Values for status_key in loginNotify and payNotify messages whose status is false, telling
     * cancel apart from failure.
     */
    private static final String REQ_CANCEL = "cancel";
    private static final String REQ_FAILED = "failed";

    /**
     * True until the first progress event; onProgressChanged flips it so the bar is made visible
     * only once.
     */
    private boolean showBar = true;
    private ProgressBar mBar;

    private Activity mActivity = null;
    /**
     * Maps a URL substring to the asset file served in its place by shouldInterceptRequest;
     * onCreate fills it with the single mainJSKey entry.
     */
    private HashMap<String, String> cachedFilesJs = new HashMap<String, String>();
    private String mainJSKey = "libQuickSDK_v2.js";
    private String mainJSUrl = "libQuickSDKH5_To_Client.js";
    /**
     * Result holder for getRealNameMsg, replaced by the SDK callback's JSONObject. It is never
     * reset, so a call whose callback brings no object returns the previous result or this initial
     * empty object.
     */
    private JSONObject dataJsonObject = new JSONObject();
    /**
     * Latch getRealNameMsg waits on; each call replaces it with a fresh one-count latch before
     * starting the SDK request.
     */
    private static CountDownLatch countDown = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, or the platform
        // throws, so it comes first.
        Log.d(TAG, "requestWindowFeature(Window.FEATURE_NO_TITLE)");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Orientation is locked from config before the SDK or the layout is touched.
        handleOrientation();
        // The channel SDK's onCreate hook runs before the init call further down.
        Sdk.getInstance().onCreate(this);
        Log.d(TAG, "com.quicksdk.Sdk.getInstance().onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕常亮
        mActivity = this;
        // Registers the local replacement script before initWebViews installs the interceptor that
        // reads this map.
        cachedFilesJs.put(mainJSKey, mainJSUrl);
        judgeHideVirtualKey();
        setContentView(this.getResourceId("activity_main", "layout"));
        mSplashImageView = (ImageView) super.findViewById(getResourceId("iv_last_splash", "id"));
        // The launching intent can choose the splash drawable with the int extra id; without it
        // the drawable named splash_img_0 is used, looked up by name like every resource here.
        int id = this.getIntent().getIntExtra("id", getResources().getIdentifier("splash_img_0", "drawable", this.getPackageName()));
        mSplashImageView.setBackgroundResource(id);
        mBar = (ProgressBar) super.findViewById(getResourceId("myProgressBar", "id"));
        // With an empty URL only a toast appears. Notifiers, SDK init and the WebView are all
        // skipped, and mGameWebView stays null.
        mUrl = AppConfig.getInstance().getConfigValue("H5GameUrl");
        Log.d(TAG, "onCreate url:" + mUrl);
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(MainActivity.this, "H5游戏的url为空，请配置", Toast.LENGTH_LONG).show();
        } else {
            // Notifiers are registered before any init call so that the init and login results
            // have a receiver.
            setNotifiers();
            // If both permissions are already granted, the SDK starts here. Otherwise the
            // permission request waits until onPageFinished.
            boolean flag = judgeRequestPermissions();
            if (flag) {
                Log.d(TAG, "init");
                // This direct init bypasses init(), so mIniting stays false. Trace: if the page
                // logs in before the InitNotifier fires, the login branch sets mNeedRetryLogin and
                // calls init(). doQuickSdkInit then skips because grantPermissions was never
                // called. The InitNotifier later replays the login.
                Sdk.getInstance().init(MainActivity.this, AppConfig.getInstance().getProductCode(), AppConfig.getInstance().getProductKey());
            }
            initWebViews();
            //系统栏可见性变化时重新隐藏虚拟键
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the immersive flags whenever system-bar visibility changes,
                    // whatever the hideVirtualKey setting, so bars revealed by a swipe or a dialog
                    // get hidden again.
                    setHideVirtualKey(MainActivity.this.getWindow());
                }
            });
        }


    }



    /**
     * Only landscape and sensorLandscape select landscape; any other value, including an empty or
     * missing one, gives portrait. Both landscape values map to the fixed
     * SCREEN_ORIENTATION_LANDSCAPE, so sensorLandscape does not turn on sensor rotation here.
     */
    private void handleOrientation(){
        String screenOrientation = AppConfig.getInstance().getConfigValue("screenOrientation");
        boolean landScape = false;
        if(!TextUtils.isEmpty(screenOrientation)){
            if("landscape".equals(screenOrientation)||"sensorLandscape".equals(screenOrientation)){
                landScape = true;
            }
        }
        Log.d(TAG, "screenOrientation===" + screenOrientation);
        Log.d(TAG, "landScape===" + landScape);
        this.setRequestedOrientation(landScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }



    /**
     * Runs from onPageFinished after a delay. If both permissions are granted by then, it marks
     * them and calls init(). Otherwise it requests both at once, and the answer arrives in
     * onRequestPermissionsResult. An exception from the check or the request falls back to init(),
     * where doQuickSdkInit still rechecks the live permissions before starting the SDK.
     */
    private void doRequestPermissionsWork() {

        try {
            boolean flag = judgeRequestPermissions();
            if (flag) {
                //如果用户全部同意申请的权限
                //调用授权之后的方法
                Log.d(TAG, "ContextCompat.checkSelfPermission passed");
                grantPermissions();
                init();
            } else {
                /**
                 * 申请授权
                 */
                Log.d(TAG, " onCreate ActivityCompat.requestPermissions");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_ID);
            }
        } catch (Exception e) {
            Log.d(TAG, "ContextCompat.checkSelfPermission Exception e:" + e.getMessage());
           //异常直接走SDK的init
            //调用授权之后的方法
            grantPermissions();
            init();
        }

    }

    /**
     * Live check that is true only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are
     * granted now. onCreate, onPageFinished, doRequestPermissionsWork and doQuickSdkInit all rely
     * on it.
     */
    private boolean judgeRequestPermissions() {
        boolean flag;
        /**
         * 检查权限
         */
        int checkReadPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        int checkWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Log.d(TAG, "checkReadPhonePermission:" + checkReadPhonePermission);

        Log.d(TAG, "checkWritePermission:" + checkWritePermission);
        //判申请的权限是否全部允许
        if (checkReadPhonePermission != PackageManager.PERMISSION_GRANTED || checkWritePermission != PackageManager.PERMISSION_GRANTED) {
            flag = false;
        } else {
            //表示用户允许所有权限
            flag = true;
        }
        return flag;
    }

    /**
     * Only sets hasNeedPermissions; it starts nothing itself, and every caller follows it with
     * init().
     */
    private void grantPermissions() {
        Log.d(TAG, "grantPermissions()");
        hasNeedPermissions = true;
    }

    /**
     * Judges a result array instead of live state: true when every entry equals
     * PERMISSION_GRANTED. A null or empty array gives true, because the loop never runs and flag
     * keeps its initial true.
     */
    private boolean judgeRequestPermissions(String[] permissions, int[] grantResults) {

        boolean flag = true;

        Log.d(TAG, " judgeRequestPermissions grantResults:" + grantResults);

        if (grantResults != null) {

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                }
            }
        }

        return flag;

    }


    /**
     * If everything is granted, init starts. With targetSdkVersion below M it initializes even
     * when denied, leaving the decision to doQuickSdkInit's live check. Otherwise
     * checkNeedShowDenyAlertDialog chooses between the settings dialog and asking again; asking
     * again brings a new result back to this method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, " onRequestPermissionsResult requestCode:" + requestCode);

        try {
            boolean flag = judgeRequestPermissions(permissions, grantResults);
            Log.d(TAG, " onRequestPermissionsResult flag:" + flag);
            if (flag) {
                grantPermissions();
                init();
            } else {
                //1、先看targetSdkVersion
                if (getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                    Log.d(TAG, " onRequestPermissionsResult getApplicationInfo().targetSdkVersion");
                    //这种情况下，用户又没有同意权限，再次调用init
                    grantPermissions();
                    init();
                } else {
                    //2、再判断
                    boolean checkFlag = checkNeedShowDenyAlertDialog();
                    if (checkFlag) {
                        showDenyAlertDialog();
                    } else {
                        Log.d(TAG, " onRequestPermissionsResult ActivityCompat.requestPermissions");
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_ID);

                    }
                }
            }

        } catch (Exception e) {
            // An exception while judging takes the same grant-and-init path as a full grant.
            Log.d(TAG, " onRequestPermissionsResult Erro: " + e.toString());
            grantPermissions();
            init();
        }
    }

    /**
     * 弹出授权框
     */
    private void showDenyAlertDialog() {
        // Once shown, later calls do nothing, so a second denial round shows no dialog.
        if (!hasShowDenyed) {
            hasShowDenyed = true;
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(mActivity);
            normalDialog.setTitle("权限设置");
            normalDialog.setMessage("请在设置中打开权限");
            normalDialog.setPositiveButton("前往应用设置",
                    new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings; returning from it
                            // lands in onActivityResult under REQUEST_RECORD_PERMISSION_SETTING.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_RECORD_PERMISSION_SETTING);
                        }
                    });
            normalDialog.setNegativeButton("关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(mActivity, "权限被拒绝", Toast.LENGTH_SHORT).show();
                            // Declining ends the activity without the SDK ever being initialized.
                            finish();
                        }
                    });
            // 显示
            normalDialog.show();

        }
    }

    /**
     * 判断是否要弹框提示用户权限设置
     */
    private boolean checkNeedShowDenyAlertDialog() {
        // Decides between showing the settings dialog (true) and requesting again (false) from the
        // current grant state and the platform's rationale flags for both permissions.
        boolean showDenyAlertDialog = false;

        /**
         * 检查置顶的权限是否全部允许
         */
        int checkReadPhonePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

        int checkWritePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Log.d(TAG, " onRequestPermissionsResult checkReadPhonePermission:" + checkReadPhonePermission);
        Log.d(TAG, " onRequestPermissionsResult checkWritePermission:" + checkWritePermission);

        boolean writeStorageAgain = false, readPhoneAgain = false;
        // shouldShowRequestPermissionRationale is true after an ordinary denial and false before
        // any request or once the user chose not to be asked again.
        boolean writeStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean readPhoneRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE);

        Log.d(TAG, " onRequestPermissionsResult writeStorageRationale:" + writeStorageRationale);
        Log.d(TAG, " onRequestPermissionsResult readPhoneRationale:" + readPhoneRationale);

        // The flags are crossed: writeStorageAgain needs READ_PHONE_STATE denied plus a
        // WRITE_EXTERNAL_STORAGE rationale, and readPhoneAgain needs WRITE_EXTERNAL_STORAGE denied
        // plus a READ_PHONE_STATE rationale.
        if (checkReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
            //1、判断READ_PHONE_STATE权限是否是禁止了，再次申请就禁止了
            if (writeStorageRationale) {
                writeStorageAgain = true;
            }
        }
        if (checkWritePermission != PackageManager.PERMISSION_GRANTED) {
            //2、判断WRITE_EXTERNAL_STORAGE权限是否是禁止了，再次申请就禁止了
            if (readPhoneRationale) {
                readPhoneAgain = true;
            }
        }

        Log.d(TAG, " onRequestPermissionsResult writeStorageAgain:" + writeStorageAgain);
        Log.d(TAG, " onRequestPermissionsResult readPhoneAgain:" + readPhoneAgain);

        //3、只根据readPhoneAgain决定是否弹框
        if (!readPhoneAgain && !readPhoneAgain) {
            //4、可能用户不需要等申请权限成功就去调用初始化了
            Log.d(TAG, " onRequestPermissionsResult 可能用户不需要等申请权限成功就去调用初始化");
            // Worked cases: storage denied and phone rationale true gives readPhoneAgain true, so
            // the result is false and the caller requests again. Storage granted gives
            // readPhoneAgain false, so the dialog is chosen whatever the phone permission's state.
            showDenyAlertDialog = true;
        }
        return showDenyAlertDialog;
    }


    /**
     * Configures the game WebView before loading it. The client keeps navigation on the game's
     * origin, refuses pages with certificate errors, swaps in a local bridge script and starts the
     * permission flow after a page finishes. The settings enable JavaScript, DOM storage, database
     * and file access. The JObject bridge is attached before loadUrl, so the first page can
     * already call it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews() {
        Log.d(TAG, "initWebViews");
        mGameWebView = (GameWebView) super.findViewById(getResourceId("wb_main_game", "id"));
        mGameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "initWebViews shouldOverrideUrlLoading loadUrl");
                // Scheme and authority (host and port) must both match the configured URL, so a
                // link that differs only in port, or in http versus https, is handed to an
                // external app.
                Uri game = Uri.parse(mUrl);
                Uri target = Uri.parse(url);
                //只有游戏自己的站点在WebView（带JObject接口）中打开，其他站点交给浏览器
                if (TextUtils.equals(game.getScheme(), target.getScheme()) && TextUtils.equals(game.getAuthority(), target.getAuthority())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no app handles the intent, startActivity throws; the exception is
                        // logged and the navigation is dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        CommonUtil.printThrowableInfo(e);
                    }
                }
                // Returning true in both branches stops the WebView from navigating on its own;
                // same-origin loads go through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "证书认证失败，取消加载");
                // Cancelling the handler aborts the load on any certificate problem rather than
                // proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page, not only the first, schedules the splash and progress bar
                // to be hidden after 1200 ms. Handler binds to the UI looper because this callback
                // runs on the UI thread.
                Handler ha= new Handler();
                ha.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBar.setVisibility(View.GONE);
                        mSplashImageView.setVisibility(View.GONE);
                    }
                }, 1200);

                // Permission prompting waits for a loaded page plus 1500 ms, 300 ms after the
                // splash hides. When permissions were already granted, nothing is scheduled and
                // onCreate has already started the SDK.
                boolean flag = judgeRequestPermissions();
                if (!flag) {
                    Handler handler= new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doRequestPermissionsWork();
                        }
                    }, 1500);

                }
            }

            // Runs on a WebView background thread for every request. A URL containing
            // libQuickSDK_v2.js anywhere, in path or query, is answered from the asset named in
            // cachedFilesJs instead of the network. If that asset cannot be opened, the request
            // falls through to normal loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(TAG, "shouldInterceptRequest  ：" + url);
                if (url.contains(mainJSKey)) {
                    try {
                        Log.d(TAG, "LoadFromLocal:" + cachedFilesJs.get(mainJSKey) + ":" + Thread.currentThread());
                        return new WebResourceResponse("application/x-javascript", "utf-8",
                                getBaseContext().getAssets().open(cachedFilesJs.get(mainJSKey)));
                    } catch (IOException e) {
                        Log.d(TAG, "LoadFromLocal  IOException:" + e.toString());
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        // Replaces the whole default user agent, so the page sees only QuickBrowserAndroid.
        mGameWebView.getSettings().setUserAgentString("QuickBrowserAndroid");
        mGameWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mGameWebView.getSettings().setJavaScriptEnabled(true);
        mGameWebView.getSettings().setDomStorageEnabled(true);
        mGameWebView.getSettings().setDatabaseEnabled(true);
        // The application cache lives in the app's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mGameWebView.getSettings().setAppCachePath(appCachePath);
        mGameWebView.getSettings().setAppCacheEnabled(true);
        mGameWebView.getSettings().setAllowFileAccess(true);
        mGameWebView.getSettings().setSupportZoom(true);
        mGameWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mGameWebView.getSettings().setBuiltInZoomControls(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard; false lets
        // media start without a tap.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            mGameWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Exposes QuickJsInterface to page scripts as window.JObject; on API 17 and later, only
        // methods annotated with @JavascriptInterface are callable from JS.
        mGameWebView.addJavascriptInterface(new QuickJsInterface(), "JObject");
        mGameWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // After the first event, progress events only update the value; onPageFinished
                // later hides the bar.
                if (showBar) {
                    showBar = false;
                    mBar.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "newProgress========" + newProgress);
                mBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Loading starts last, once the clients, settings and bridge are in place.
        mGameWebView.loadUrl(mUrl);
    }

    /**
     * Resolves a resource by name in this package, giving 0 when none matches; the layout, views
     * and splash are all found this way instead of through generated constants.
     */
    private int getResourceId(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    /**
     * Bridge object exposed as JObject. The WebView invokes its method on its own background
     * thread, which is why the work it triggers moves to the UI thread through runOnUiThread or
     * WebView.post.
     */
    class QuickJsInterface {


        /**
         * Expects JSON such as {"action":"pay","data":{...}}. data must be an object for every
         * action, webDidLoad included: getJSONObject throws JSONException when it is missing, and
         * that abandons the whole call. action is matched case-insensitively, and unknown actions
         * are ignored.
         */
        @JavascriptInterface
        public void callAndroidFunction(String json) {
            Log.d(TAG, "callAndroidFunction　jsonData:" + json);
            try {
                JSONObject jObject = new JSONObject(json);
                JSONObject jsonData = jObject.getJSONObject("data");
                String action = jObject.optString("action");
                // Answers the page's load signal with setQuickData: status true plus every
                // name/value string entry of the SDK config XML, flattened into data. For example
                // <string name="k">v</string> becomes "k":"v", and a later duplicate name
                // overwrites an earlier one.
                if (action.equalsIgnoreCase("webDidLoad")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "setQuickData");
                        // A local object, separate from the dataJsonObject field used by
                        // getRealNameMsg.
                        JSONObject dataJsonObject = new JSONObject();
                        dataJsonObject.put("status", true);
                        InputStream inputStream = null;
                        try {
                            String mXmlOriginalContent;
                            try {
                                // quicksdk.xml is preferred; only a FileNotFoundException for it
                                // switches to channelcfg.xml. If the fallback also fails, the
                                // outer catch is reached and data carries only status.
                                inputStream = mActivity.getAssets().open("quicksdk.xml");
                                mXmlOriginalContent = CommonUtil.getContent(mActivity, "quicksdk.xml");
                            } catch (FileNotFoundException e) {
                                inputStream = mActivity.getAssets().open("channelcfg.xml");
                                mXmlOriginalContent = CommonUtil.getContent(mActivity, "channelcfg.xml");

                            }
                            // Content lacking the text resources is treated as encrypted. It is
                            // decrypted with CommonUtil.decrypt, and the open asset stream is
                            // closed and replaced by a stream over the decrypted text, so the
                            // parser always reads plain XML.
                            if(!mXmlOriginalContent.contains("resources")){
                                mXmlOriginalContent = CommonUtil.decrypt(mXmlOriginalContent, "<config-decrypt-key>");
                                inputStream.close();
                                inputStream = new ByteArrayInputStream(mXmlOriginalContent.getBytes());
                            }
                            //得到dom解析器的工厂实例
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            //从dom工厂获得dom解析器
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            //解析xml文档
                            Document document = db.parse(inputStream);
                            //获得所有指定节点的方法
                            NodeList nodeList = document.getElementsByTagName("string");
                            //便利每个string节点
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                // Each string element anywhere in the document adds one pair. An
                                // element without a name attribute makes getNamedItem return null
                                // and the next call throw; the outer catch then ends the loop,
                                // keeping the pairs already added.
                                Node node = nodeList.item(i);
                                String value = node.getTextContent();
                                NamedNodeMap attrs = node.getAttributes();
                                Node attr = attrs.getNamedItem("name");
                                String key = attr.getNodeValue();
                                dataJsonObject.put(key, value);
                            }
                        } catch (Exception e) {
                            // Read and parse failures are only logged; setQuickData is still sent
                            // with whatever was collected.
                            Log.e(TAG, "异常" + e.toString());
                            CommonUtil.printThrowableInfo(e);
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                CommonUtil.printThrowableInfo(e);
                            }
                        }
                        Log.d(TAG, "init success channel_type:" + AppConfig.getInstance().getChannelType());
                        jsonObject.put("data", dataJsonObject);
                    } catch (JSONException e) {
                        CommonUtil.printThrowableInfo(e);
                    }
                    // Sent even when no XML could be read, so the page always gets a setQuickData
                    // answer to webDidLoad unless a JSONException occurred first.
                    callJsFunc(jsonObject);
                } else {
                    // Three cases by init state. During init, only mNeedRetryLogin is set and the
                    // InitNotifier replays the login. After init finished, whether it succeeded or
                    // failed, login runs now. Before any init, the flag is set and init() is
                    // started.
                    if (action.equalsIgnoreCase("login")) {
                        if (mIniting) {
                            Log.d(TAG, "callAndroidFunction　login...initing...return");
                            mNeedRetryLogin = true;
                        } else if (mInitFinished) {
                            Log.d(TAG, "callAndroidFunction　login");
                            mNeedRetryLogin = false;
                            login();
                        } else {
                            Log.d(TAG, "callAndroidFunction　login...do init and retry login");
                            mNeedRetryLogin = true;
                            init();
                        }

                    } else if (action.equalsIgnoreCase("logout")) {
                        logout();
                    } else if (action.equalsIgnoreCase("updateRole")) {
                        // Fields are copied from data with optString, so missing keys arrive as
                        // empty strings.
                        setGameRoleInfo(jsonData);
                    } else if (action.equalsIgnoreCase("pay")) {

                        Log.e(TAG, "jsonData=" + jsonData);
                        // data must contain both roleInfo and orderInfo objects; pay() explains
                        // what happens otherwise.
                        pay(jsonData);

                    } else if (action.equalsIgnoreCase("exit")) {
                        exit();
                    } else if (action.equalsIgnoreCase("extend")) {
                        Log.e(TAG, "JS_ACTION_EXTEND");
                        // Extension queries answer through the page function named by callbackFun
                        // instead of CallbackFromAndroid, with the JSON left unencoded; a key
                        // matching none of the three sends nothing.
                        String key = jsonData.optString("key");
                        String callbackFun = jsonData.optString("callbackFun");
                        Log.d(TAG, "key: " + key);
                        Log.d(TAG, "callbackFun: " + callbackFun);
                        if (key.equals("getScreenForVivo")) {
                            callJsFunc(getScreenForVivo(), callbackFun);
                        } else if(key.equals("getScreenType")){
                            callJsFunc(getScreenType(), callbackFun);
                        }else if(key.equals("getRealNameMsg")){
                            // getRealNameMsg blocks this bridge thread until the SDK answers.
                            callJsFunc(getRealNameMsg(), callbackFun);
                        }

                    }
                }
            } catch (JSONException e) {
                CommonUtil.printThrowableInfo(e);
            }
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        Sdk.getInstance().onPause(this);
        // mGameWebView is null when no URL was configured, hence the checks here and in onResume.
        if (mGameWebView != null) {
            mGameWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();


        // Tells the page the activity is resuming, with an onResume action and empty data, before
        // the SDK and WebView resume. If mGameWebView is null, the resulting exception is caught
        // and logged inside callJsFunc.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "onResume");
            JSONObject dataJsonObject = new JSONObject();
            jsonObject.put("data", dataJsonObject);
        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        callJsFunc(jsonObject);

        Sdk.getInstance().onResume(this);
        if (mGameWebView != null) {
            mGameWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();

        // Same notification for onStop, sent before the SDK's own onStop.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "onStop");
            JSONObject dataJsonObject = new JSONObject();
            jsonObject.put("data", dataJsonObject);
        } catch (JSONException e) {
            CommonUtil.printThrowableInfo(e);
        }
        callJsFunc(jsonObject);
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        Log.d(TAG, "onActivityResult requestCode==" + requestCode + "&&resultCode==" + resultCode + "&&data==" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every activity result first; the settings-screen return is handled
        // afterwards.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);

        //判断是否是从系统App权限设置页面返回
        if (requestCode == REQUEST_RECORD_PERMISSION_SETTING) {
            /**
             * 检查权限
             */
            int checkReadPhonePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

            int checkWritePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Log.d(TAG, " onActivityResult checkReadPhonePermission:" + checkReadPhonePermission);
            Log.d(TAG, " onActivityResult checkWritePermission:" + checkWritePermission);

            //判申请的权限是否全部允许
            if (checkReadPhonePermission != PackageManager.PERMISSION_GRANTED || checkWritePermission != PackageManager.PERMISSION_GRANTED) {
                // If either permission is still denied, only a toast appears. Nothing asks again,
                // and hasShowDenyed keeps the deny dialog from showing a second time.
                Toast.makeText(mActivity, "请授予获取手机状态信息和读写手机权限存储权限", Toast.LENGTH_SHORT).show();
            } else {
                grantPermissions();
                init();
            }
        }
    }

    /**
     * Registers one notifier per SDK event on the chained QuickSDK setters. Most outcomes become a
     * {action, data} message for CallbackFromAndroid, with data.status reporting success. The
     * exceptions are init, a failed or cancelled account switch, and a failed exit, which are only
     * logged.
     */
    private void setNotifiers() {
        Log.d(TAG, "setNotifiers");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "init success");
                        // A login requested during init is replayed here, before the flags are
                        // updated.
                        if (mNeedRetryLogin) {
                            Log.d(TAG, "init success...retry login");
                            mNeedRetryLogin = false;
                            login();
                        }
                        mIniting = false;
                        mInitFinished = true;
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        // Failure ends the init phase exactly like success: mInitFinished becomes
                        // true, so later init() calls do nothing and login requests go straight to
                        // login().
                        Log.d(TAG, "init failed msg:" + message + ",trace:" + trace);
                        if (mNeedRetryLogin) {
                            Log.d(TAG, "init failed...retry login");
                            mNeedRetryLogin = false;
                            login();
                        }
                        mIniting = false;
                        mInitFinished = true;
                    }
                }
        )
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A successful switch reports the new user's uid, username and token as
                        // switchAccountNotify, the same fields loginNotify carries.
                        Log.d(TAG, "switch account success");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "switchAccountNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            dataJsonObject.put("uid", userInfo.getUID());
                            dataJsonObject.put("username", userInfo.getUserName());
                            dataJsonObject.put("token", userInfo.getToken());
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d(TAG, "switch account failed");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "switch account cancel");
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.d(TAG, "login success");
                        // Every login outcome clears the retry flag, so a later init callback
                        // cannot start a second login.
                        mNeedRetryLogin = false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            dataJsonObject.put("uid", userInfo.getUID());
                            dataJsonObject.put("username", userInfo.getUserName());
                            dataJsonObject.put("token", userInfo.getToken());
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "login cancel");
                        mNeedRetryLogin = false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_CANCEL);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d(TAG, "login failed msg:" + message + ",trace:" + trace);
                        mNeedRetryLogin = false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "loginNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_FAILED);
                            // message joins the SDK's message and trace into one string, for
                            // example msg:x,trace:y.
                            dataJsonObject.put("message", "msg:" + message + ",trace:" + trace);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "lgout success");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "logoutNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d(TAG, "lgout failed msg:" + message + ",trace:" + trace);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "logoutNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("message", "msg:" + message + ",trace:" + trace);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.d(TAG, "pay success");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", true);
                            // cpOrderNo echoes the game's order id; channelOrderNo carries the
                            // order id the SDK returned.
                            dataJsonObject.put("cpOrderNo", cpOrderID);
                            dataJsonObject.put("channelOrderNo", sdkOrderID);
                            // The key sent here is spelled extarsParams, while pay() reads
                            // extrasParams from the page's order; the page must use each spelling
                            // where it appears.
                            dataJsonObject.put("extarsParams", extrasParams);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.d(TAG, "pay cancel");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_CANCEL);
                            dataJsonObject.put("cpOrderNo", cpOrderID);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.d(TAG, "pay failed msg:" + message + ",trace:" + trace);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "payNotify");
                            JSONObject dataJsonObject = new JSONObject();
                            dataJsonObject.put("status", false);
                            dataJsonObject.put("status_key", REQ_FAILED);
                            dataJsonObject.put("cpOrderNo", cpOrderID);
                            dataJsonObject.put("message", "msg:" + message + ",trace:" + trace);
                            jsonObject.put("data", dataJsonObject);
                        } catch (JSONException e) {
                            CommonUtil.printThrowableInfo(e);
                        }
                        callJsFunc(jsonObject);
                    }
                }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "exit success");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "exitNotify");
                    JSONObject dataJsonObject = new JSONObject();
                    dataJsonObject.put("status", true);
                    jsonObject.put("data", dataJsonObject);
                } catch (JSONException e) {
                    CommonUtil.printThrowableInfo(e);
                }
                callJsFunc(jsonObject);
                // After queuing the exitNotify message, the activity finishes and the process ends
                // with System.exit(0).
                finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "exit failed msg:" + message + ",trace:" + trace);
            }
        });
    }

    //权限满足时执行SDK初始化
    private void doQuickSdkInit() {
        // Starts SDK init on the UI thread only when hasNeedPermissions is set and the live check
        // passes. Otherwise it clears the flag and returns, leaving mIniting true so a later
        // init() call can try again.
        Log.d(TAG, "hasNeedPermissions=========" + hasNeedPermissions);
        boolean flag = judgeRequestPermissions();
        if (!flag) {
            hasNeedPermissions = false;
        }
        if (hasNeedPermissions) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do init");
                    Sdk.getInstance().init(MainActivity.this, AppConfig.getInstance().getProductCode(), AppConfig.getInstance().getProductKey());
                }
            });
        }
    }

    /**
     * Nothing happens once mInitFinished is true. While mIniting is already true, doQuickSdkInit
     * is still called, so a later call can start the init an earlier call skipped. Trace: the page
     * logs in before permissions, so mIniting becomes true and the init is skipped. The user then
     * grants, grantPermissions runs and init() starts the SDK. The InitNotifier finally replays
     * the login.
     */
    public void init() {
        try {
            Log.d(TAG, "init before judge hasNeedPermissions");
            Log.d(TAG, "hasNeedPermissions=========" + hasNeedPermissions);
            Log.d(TAG, "init");
            if (!mInitFinished) {
                if (!mIniting) {
                    mIniting = true;
                    doQuickSdkInit();
                } else {
                    doQuickSdkInit();
                }
            }
        } catch (Exception e) {
            // An exception resets both flags so the next call starts from the beginning.
            mIniting = false;
            mInitFinished = false;
            CommonUtil.printThrowableInfo(e);
        }

    }

    /**
     * Posts the SDK login to the UI thread; the outcome returns through the LoginNotifier as
     * loginNotify.
     */
    public void login() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do login");
                    User.getInstance().login(MainActivity.this);
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Posts the SDK logout to the UI thread; the outcome returns through the LogoutNotifier as
     * logoutNotify.
     */
    public void logout() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do logout");
                    User.getInstance().logout(MainActivity.this);
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Reads the role fields with optString, so a missing key becomes an empty string and a missing
     * isCreateRole becomes false. The values are then reported through qkSetGameRoleInfo on the UI
     * thread.
     */
    public void setGameRoleInfo(final JSONObject jsonObject) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do setGameRoleInfo");
                    qkSetGameRoleInfo(jsonObject.optBoolean("isCreateRole"),
                            jsonObject.optString("serverId"),
                            jsonObject.optString("serverName"),
                            jsonObject.optString("userRoleId"),
                            jsonObject.optString("userRoleName"),
                            jsonObject.optString("userRoleLevel"),
                            jsonObject.optString("vipLevel"),
                            jsonObject.optString("userRoleBalance"),
                            jsonObject.optString("partyName"),
                            jsonObject.optString("roleCreateTime"),
                            jsonObject.optString("partyId"),
                            jsonObject.optString("gameRoleGender"),
                            jsonObject.optString("gameRolePower"),
                            jsonObject.optString("partyRoleId"),
                            jsonObject.optString("partyRoleName"),
                            jsonObject.optString("professionId"),
                            jsonObject.optString("profession"),
                            jsonObject.optString("friendlist"));
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * roleInfo and orderInfo must both be JSON objects. If either is missing, the JSONException is
     * caught before anything is posted and no payment starts. Most role fields, including serverId
     * and userRoleId, come from orderInfo; only partyName is read from roleInfo.
     */
    public void pay(final JSONObject jsonData) {
        try {
            final JSONObject roleInfoObj = jsonData.getJSONObject("roleInfo");
            final JSONObject orderInfoObj = jsonData.getJSONObject("orderInfo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do pay");
                    int count = 0;
                    try {
                        // optInt gives 0 for a missing or non-numeric count; a numeric string such
                        // as "3" is converted to 3.
                        count = orderInfoObj.optInt("count");
                    } catch (Exception e) {
                    }
                    double amount = 0.0;
                    try {
                        // optDouble returns NaN, not 0.0, when amount is missing or not numeric,
                        // and that value is passed to the order unchanged.
                        amount = orderInfoObj.optDouble("amount");
                    } catch (Exception e) {
                    }
                    qkPay(orderInfoObj.optString("serverId"),
                            orderInfoObj.optString("serverName"),
                            orderInfoObj.optString("userRoleId"),
                            orderInfoObj.optString("userRoleName"),
                            orderInfoObj.optString("userLevel"),
                            orderInfoObj.optString("vipLevel"),
                            orderInfoObj.optString("userRoleBalance"),
                            roleInfoObj.optString("partyName"),
                            orderInfoObj.optString("cpOrderNo"),
                            orderInfoObj.optString("goodsId"),
                            orderInfoObj.optString("productName"),
                            count,
                            amount,
                            orderInfoObj.optString("extrasParams"),
                            orderInfoObj.optString("callbackUrl"));
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * When the SDK reports that it shows its own exit dialog, exit goes straight to it. Otherwise
     * a local confirm dialog asks first, and its cancel button just dismisses. The shutdown itself
     * happens in the ExitNotifier.
     */
    public void exit() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "do exit");
                    if (QuickSDK.getInstance().isShowExitDialog()) {
                        Sdk.getInstance().exit(MainActivity.this);
                    } else {
                        new AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Sdk.getInstance().exit(MainActivity.this);
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Copies every argument into a GameRoleInfo and passes isCreateRole unchanged as the third
     * argument of User.setGameRoleInfo.
     */
    public void qkSetGameRoleInfo(Boolean isCreateRole,
                                  String serverId,
                                  String serverName,
                                  String roleId,
                                  String roleName,
                                  String roleLevel,
                                  String vipLevel,
                                  String balance,
                                  String partyName, String roleCreateTime, String partyId,
                                  String roleGender, String rolePower, String partyRoleId,
                                  String partyRoleName, String professionId, String profession, String friendlist) {

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleID(roleId);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameUserLevel(roleLevel);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setGameBalance(balance);
        roleInfo.setPartyName(partyName);

        roleInfo.setRoleCreateTime(roleCreateTime);
        roleInfo.setPartyId(partyId);
        roleInfo.setGameRoleGender(roleGender);
        roleInfo.setGameRolePower(rolePower);
        roleInfo.setPartyRoleId(partyRoleId);
        roleInfo.setPartyRoleName(partyRoleName);
        roleInfo.setProfessionId(professionId);
        roleInfo.setProfession(profession);
        roleInfo.setFriendlist(friendlist);

        User.getInstance().setGameRoleInfo(MainActivity.this, roleInfo, isCreateRole);
    }

    /**
     * Fills the role part with only the first eight role fields, without party id, gender or
     * power, and the order with the rest, then hands both to Payment.pay. The outcome returns
     * through the PayNotifier.
     */
    private void qkPay(String serverId,
                       String serverName,
                       String roleId,
                       String roleName,
                       String roleLevel,
                       String vipLevel,
                       String balance,
                       String partyName,
                       String cpOrderId,
                       String goodsId,
                       String goodsName,
                       int count,
                       double amount,
                       String extrasParams,
                       String callbackUrl) {

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleID(roleId);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameUserLevel(roleLevel);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setGameBalance(balance);
        roleInfo.setPartyName(partyName);

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(cpOrderId);
        orderInfo.setGoodsID(goodsId);
        orderInfo.setGoodsName(goodsName);
        orderInfo.setCount(count);
        orderInfo.setAmount(amount);
        orderInfo.setExtrasParams(extrasParams);
        orderInfo.setCallbackUrl(callbackUrl);
        Payment.getInstance().pay(MainActivity.this, orderInfo, roleInfo);
    }

    /**
     * The back key goes through the same exit flow as the page's exit action instead of closing
     * the activity directly.
     */
    @Override
    public void onBackPressed() {
        exit();
    }


    /**
     * Delivers a message to the page's CallbackFromAndroid function. The JSON is Base64-encoded
     * without line breaks, so quotes or newlines cannot break the single-quoted JS literal; for
     * example {"a":1} is sent as 'eyJhIjoxfQ=='. Posting to the WebView runs loadUrl on the UI
     * thread, whatever thread the caller is on.
     */
    private void callJsFunc(final JSONObject jsonObject) {
        try {
            Log.d(TAG, "callJsFunc");
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    String jsonMsg = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
                    mGameWebView.loadUrl("javascript:" + "CallbackFromAndroid" + "('" + jsonMsg + "')");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "调用JS方法出现异常：" + e.toString());
            CommonUtil.printThrowableInfo(e);
        }
    }

    /**
     * Calls a page-chosen function with the raw JSON text in single quotes, without Base64. A null
     * object is sent as the text null, so a null result from getScreenForVivo yields
     * callbackFun('null').
     */
    private void callJsFunc(final JSONObject jsonObject, final String methodName) {
        try {
            Log.d(TAG, "callJsFunc: " + methodName);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    mGameWebView.loadUrl("javascript:" + methodName + "('" + String.valueOf(jsonObject) + "')");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "调用JS方法出现异常：" + e.toString());
            CommonUtil.printThrowableInfo(e);
        }
    }

   /**
    * Hiding is on by default; only the exact value false turns it off, so False or 0 still hides
    * the navigation bar.
    */
   private void judgeHideVirtualKey(){
        String hideVirtualKeyStr = AppConfig.getInstance().getConfigValue("hideVirtualKey");
        boolean hideVirtualKey = true;
        if(!TextUtils.isEmpty(hideVirtualKeyStr)){
            if("false".equals(hideVirtualKeyStr)){
                hideVirtualKey = false;
            }
        }
       Log.d(TAG, "hideVirtualKeyStr===" + hideVirtualKeyStr);
       Log.d(TAG, "hideVirtualKey===" + hideVirtualKey);

        if(hideVirtualKey){
            setHideVirtualKey(this.getWindow());
        }
   }

    /**
     * The layout flags let content extend under the bars, so the layout stays put when the bars
     * appear. On API 19 and later, IMMERSIVE_STICKY lets bars revealed by a swipe hide themselves
     * again; older versions get LOW_PROFILE, which only dims them.
     */
    private void setHideVirtualKey(Window window) {
        //隐藏虚拟按键，并且全屏
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * Returns an object only for channel type 17, holding the two isVivoFeatureSupport results as
     * the strings true or false. For every other channel type it returns null.
     */
    public JSONObject getScreenForVivo() {
        JSONObject dataJsonObject = new JSONObject();
        if (AppConfig.getInstance().getChannelType() == 17) {
            boolean isVivoAoCao = isVivoFeatureSupport(32, this);
            boolean isVivoCircle = isVivoFeatureSupport(8, this);
            try {
                dataJsonObject.put("vivo_aojiao", String.valueOf(isVivoAoCao));
                dataJsonObject.put("vivo_yuanjiao", String.valueOf(isVivoCircle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataJsonObject;
        }
        return null;
    }

    /**
     * Reports RomUtil.hasNotchScreen as a string, for example {"screenType":"true"}.
     */
    public JSONObject getScreenType() {
        JSONObject dataJsonObject = new JSONObject();
        boolean hasNotchScreen = RomUtil.hasNotchScreen(this);
        try {
            dataJsonObject.put("screenType", String.valueOf(hasNotchScreen));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJsonObject;
    }

    /**
     * Turns SDK extension function 105 into a blocking call: it creates a latch, starts the
     * request and waits until onSuccess or onFailed counts it down. A success whose first argument
     * is a JSONObject replaces dataJsonObject; an empty success or a failure leaves it unchanged.
     * When the function is unsupported, it returns null immediately.
     */
    public JSONObject getRealNameMsg() {
        if(Extend.getInstance().isFunctionSupported(105)) {
            countDown = new CountDownLatch(1);
            Extend.getInstance().callFunctionWithParamsCallBack(
                    this, 105,
                    new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // Both branches count down, so the waiting thread is released whether
                            // or not the callback brings an object.
                            if (objects != null && objects.length > 0) {
                                JSONObject jsonObject = (JSONObject) objects[0];
                                dataJsonObject = jsonObject;
                                countDown.countDown();
                            }else{
                                countDown.countDown();
                            }
                        }
                        @Override
                        public void onFailed(Object... objects) {
                            countDown.countDown();
                        }
                    }
            );
            try {
                // Waits with no timeout on the calling thread, here the JS bridge thread. A
                // callback that runs before this line has already counted down, so the wait
                // returns at once. An interrupt ends the wait and returns the current
                // dataJsonObject.
                countDown.await();
            }catch (Exception e){
                Log.e(TAG, "getRealNameMsg erro: " + e.toString());
            }
            return dataJsonObject;
        }
        return null;
    }

    /**
     * vivo 机型是否支持指定的屏幕特性
     */
    private static boolean isVivoFeatureSupport(int mask, @NonNull Context context) {
        // Loads android.util.FtFeature through the context's class loader and invokes its
        // isFeatureSupport(int) by reflection, passing the class itself as receiver. If the class
        // or method is absent, or the call throws, the result is false.
        try {
            ClassLoader loader = context.getClassLoader();
            Class ftFeatureClass = loader.loadClass("android.util.FtFeature");
            Method isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", new Class[]{int.class});
            return (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, mask);
        } catch (Exception e) {
            return false;
        }
    }

}
