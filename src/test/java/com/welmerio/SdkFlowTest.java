/*
 * Tests SDK init, role reporting, the exit dialog and HTTP error reporting against the local
 * channel server held in Host.server. Init runs inside host.start, so most tests begin there. The
 * others call Sdk, WZSDK or WZApiTask directly and then pump the host or wait on a queue for the
 * result.
 */
package com.welmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qk.plugin.js.shell.AppTestBase;
import com.qk.plugin.js.shell.example.Host;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.notifier.InitNotifier;
import com.welmerio.activity.CXWLoginActivity;
import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.http.WZApiTask;
import com.welmerio.sdk.WZSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Init, role info, exit, and the HTTP error paths they rest on. */
public class SdkFlowTest extends AppTestBase {

    @Test
    public void startInitialisesTheSdkAgainstTheServer() throws Exception {
        host.start();
        // A successful init stores a 32-character session id and the server's contact details in
        // initMap, and starts exactly one service.
        assertEquals(32, AppConfig.Sessid.length());
        assertEquals("800088888", AppConfig.initMap.get("qq"));
        assertEquals("400-800-8888", AppConfig.initMap.get("phone"));
        assertEquals(1, host.services.size());
    }

    @Test
    public void loginThatComesWhileInitRunsIsDoneAfterIt() throws Exception {
        // The login call is made while the test holds the monitor of the object startServer
        // returns. Inside that block the login screen has not opened; after the block is released
        // and pump runs, it has.
        synchronized (Host.startServer()) {
            host.launch();
            host.call("{\"action\":\"login\",\"data\":{}}");
            assertFalse(host.top() instanceof CXWLoginActivity);
        }
        host.pump();
        assertTrue(host.top() instanceof CXWLoginActivity);
    }

    @Test
    public void refusedInitReachesTheInitNotifiersFailure() throws Exception {
        host.start();
        // The appkey in QuickSDK's config map is replaced by reflection, so the server refuses the
        // signature of the next init and its message reaches onFailed.
        Field values = com.quicksdk.utility.AppConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> config = (Map<String, String>) values.get(com.quicksdk.utility.AppConfig.getInstance());
        config.put("appkey", "not_the_appkey");
        // A one-element array lets the anonymous notifier record a result that the test can read
        // afterwards.
        final String[] failure = new String[1];
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                failure[0] = "success";
            }

            @Override
            public void onFailed(String message, String trace) {
                failure[0] = message;
            }
        });
        Sdk.getInstance().init(host.top(), "", "");
        host.pump();
        assertEquals("签名错误", failure[0]);
    }

    @Test
    public void roleInfoReachesTheServerOnCreateEnterAndLevelUp() throws Exception {
        host.start();
        String uid = guestLogin();
        // The role fields are shared across the three calls, and only the level changes: a create
        // at level 1, then updates at 2 and 3. Each call is checked against the server's stored
        // role for the uid.
        String role = "\"serverId\":\"7\",\"serverName\":\"七区\",\"userRoleId\":\"r9\",\"userRoleName\":\"勇者\"";
        send("updateRole", "{\"isCreateRole\":true," + role + ",\"userRoleLevel\":\"1\"}");
        Map<String, String> stored = Host.server.role(uid);
        assertEquals("七区", stored.get("servername"));
        assertEquals("勇者", stored.get("rolename"));
        assertEquals("1", stored.get("rolelevel"));
        send("updateRole", "{\"isCreateRole\":false," + role + ",\"userRoleLevel\":\"2\"}");
        assertEquals("2", Host.server.role(uid).get("rolelevel"));
        send("updateRole", "{\"isCreateRole\":false," + role + ",\"userRoleLevel\":\"3\"}");
        assertEquals("3", Host.server.role(uid).get("rolelevel"));
    }

    @Test
    public void exitDialogCancelStaysAndExitLogsOutAndEnds() throws Exception {
        host.start();
        guestLogin();
        send("exit", "{}");
        // Cancel closes the dialog without telling the page or setting an exit status. Back opens
        // the dialog again, and exit then sends exitNotify, records status 0 and finishes the
        // activity.
        host.click("dialog_cancel");
        assertNull(host.dialog());
        assertNull(lastPage("exitNotify"));
        assertNull(Host.exitStatus);
        host.back();
        assertNotNull(host.dialog());
        host.click("dialog_exit");
        assertTrue(lastPage("exitNotify").getBoolean("status"));
        assertEquals(Integer.valueOf(0), Host.exitStatus);
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void httpErrorsReachTheListenersOnError() throws Exception {
        host.start();
        // The answers arrive asynchronously, so the queue holds both, and poll waits up to ten
        // seconds. A timeout returns null, which fails the equality check.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        ApiRequestListener listener = new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                answers.add(obj);
            }

            @Override
            public void onError(int statusCode) {
                answers.add(statusCode);
            }
        };
        // the stand-in serves no SdkUpdate: HTTP 404
        WZSDK.get().startUpdateApp(host.top(), AppConfig.appId, AppConfig.appKey, "", listener);
        // A 404 response reaches onError with that status.
        assertEquals(404, answers.poll(10, TimeUnit.SECONDS));
        // nothing listens there: no HTTP status at all
        new WZApiTask("http://127.0.0.1:1/Api/Common/Login", listener, new HashMap<String, Object>(), "k").start();
        // When a request gets no HTTP status at all, onError receives 0.
        assertEquals(0, answers.poll(10, TimeUnit.SECONDS));
    }
}
