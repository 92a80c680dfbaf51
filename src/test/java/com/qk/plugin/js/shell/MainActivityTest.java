/*
 * Robolectric tests of the shell's main activity, each driving the app through the inherited host.
 * They cover start-up and the WebView client's URL handling, the empty game URL, the config sent
 * after webDidLoad, logout, extend queries, and lifecycle forwarding together with the float view.
 * Results are observed only through host.page messages, toasts, the shadow WebView and the views
 * held by the window manager.
 */
package com.qk.plugin.js.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.qk.plugin.js.shell.util.CommonUtil;
import com.quicksdk.utility.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Start, channel config, logout, extend queries, lifecycle. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsTheGameAndServesTheBridgeScriptFromAssets() throws Exception {
        // The first page message records the game URL the WebView was asked to load.
        MainActivity activity = host.start();
        assertTrue(host.page.contains("load https://h5.game.example/index.html"));
        WebView web = host.webView();
        // A request for the bridge script is answered with the asset's text. Any other URL, such
        // as game.js, gets null, so the WebView fetches it itself.
        WebResourceResponse script = shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, "https://h5.game.example/js/libQuickSDK_v2.js");
        assertEquals(CommonUtil.getContent(activity, "libQuickSDKH5_To_Client.js"), read(script.getData()));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://h5.game.example/game.js"));
        // URLs on the game's own host load in the WebView. A foreign host leaves the last loaded
        // URL unchanged and is handed out as an activity start whose data is that URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.game.example/level2.html");
        assertEquals("https://h5.game.example/level2.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
        assertEquals("https://h5.game.example/level2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyGameUrlIsToldAndNothingStarts() throws Exception {
        // QuickSDK's AppConfig holds its settings in a private map named values. The map is
        // reached by reflection so the game URL can be blanked before start.
        Field values = AppConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> config = (Map<String, String>) values.get(AppConfig.getInstance());
        config.put("H5GameUrl", "");
        host.start();
        assertEquals("H5游戏的url为空，请配置", lastToast());
        // Nothing reached the page, and Sessid keeps the "" set in resetSdkState, so the init that
        // fills it did not run.
        assertTrue(host.page.isEmpty());
        assertEquals("", com.welmerio.config.AppConfig.Sessid);
    }

    @Test
    public void webDidLoadSendsEveryConfigString() throws Exception {
        host.start();
        send("webDidLoad", "{}");
        JSONObject data = lastPage("setQuickData");
        assertTrue(data.getBoolean("status"));
        assertEquals("10001", data.getString("appid"));
        assertEquals("https://h5.game.example/index.html", data.getString("H5GameUrl"));
        String xml = CommonUtil.getContent(host.top(), "quicksdk.xml");
        // Each "<string " in quicksdk.xml marks one key, and the answer adds one field, status.
        // For example, five entries split into six pieces, giving 5, which matches a data object
        // of six fields.
        assertEquals(xml.split("<string ").length - 1, data.length() - 1);
    }

    @Test
    public void logoutTellsThePage() throws Exception {
        host.start();
        guestLogin();
        send("logout", "{}");
        assertTrue(lastPage("logoutNotify").getBoolean("status"));
    }

    @Test
    public void extendQueriesAnswerTheNamedCallback() throws Exception {
        host.start();
        guestLogin();
        send("extend", "{\"key\":\"getScreenType\",\"callbackFun\":\"onScreen\"}");
        send("extend", "{\"key\":\"getRealNameMsg\",\"callbackFun\":\"onRealName\"}");
        send("extend", "{\"key\":\"getScreenForVivo\",\"callbackFun\":\"onVivo\"}");
        // The three answers are the last three page messages, in the order sent. Each is the
        // callback name, a space, then its argument, and the vivo query's argument is null.
        int n = host.page.size();
        assertEquals("onScreen {\"screenType\":\"false\"}", host.page.get(n - 3));
        assertEquals("onRealName {\"realName\":false,\"age\":0}", host.page.get(n - 2));
        assertEquals("onVivo null", host.page.get(n - 1));
    }

    @Test
    public void lifecycleReachesThePageAndTheFloatAfterLogin() throws Exception {
        host.start();
        // The pause and stop reach the page as onStop only after pump runs the posted work.
        host.stack.get(0).pause().stop();
        host.pump();
        assertNotNull(lastPage("onStop"));
        guestLogin();
        // Logging in again on the login screen, pre-filled with the guest's details, makes the
        // float view appear.
        send("login", "{}");
        host.click("cxw_login");
        TextView floatView = floatView();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // Pausing hides the float, and resuming shows it again. The page list is cleared first so
        // that only a fresh onResume can satisfy the check.
        host.stack.get(0).pause();
        assertEquals(View.GONE, floatView.getVisibility());
        host.page.clear();
        host.stack.get(0).resume();
        host.pump();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertNotNull(lastPage("onResume"));
        // Tapping the float logs out and tells the page, but the activity keeps running.
        floatView.performClick();
        host.pump();
        assertTrue(lastPage("logoutNotify").getBoolean("status"));
        assertFalse(host.top().isFinishing());
    }

    /**
     * Finds the float among the views added to the application's window manager by its label text,
     * and fails the test when none matches.
     */
    private static TextView floatView() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        for (View view : shadow.getViews()) {
            if (view instanceof TextView && "账号".contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no float");
    }

    /**
     * Reads the whole stream and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
