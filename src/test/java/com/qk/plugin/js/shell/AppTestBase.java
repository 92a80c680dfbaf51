package com.qk.plugin.js.shell;

import com.qk.plugin.js.shell.example.Host;
import com.welmerio.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app as its host would (see Host), against the channel server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit makes a new instance per test, so each test drives its own Host.
     */
    protected final Host host = new Host();

    /** The SDK keeps its state in statics, which live on from one test to the next in the same JVM. */
    @Before
    public void resetSdkState() {
        AppConfig.tempMap.clear();
        AppConfig.loginMap.clear();
        AppConfig.isShow = false;
        AppConfig.isFirst = false;
        AppConfig.uid = "";
        AppConfig.userName = "";
        AppConfig.Sessid = "";
        // exitStatus is static on Host as well; null means no exit was reported.
        Host.exitStatus = null;
    }

    protected void send(String action, String data) throws Exception {
        // data goes in unquoted, so it must already be JSON text such as "{}".
        host.send("{\"action\":\"" + action + "\",\"data\":" + data + "}");
    }

    /** The data of the last CallbackFromAndroid message with this action, or null. */
    protected JSONObject lastPage(String action) throws JSONException {
        // The search runs from the end, so the newest message with that action wins.
        for (int i = host.page.size() - 1; i >= 0; i--) {
            String message = host.page.get(i);
            // Other messages, such as page loads and named callbacks, are skipped without parsing.
            if (message.startsWith("CallbackFromAndroid ")) {
                JSONObject json = new JSONObject(message.substring("CallbackFromAndroid ".length()));
                if (json.getString("action").equals(action)) {
                    return json.getJSONObject("data");
                }
            }
        }
        return null;
    }

    protected String lastToast() {
        // This gives null when no toast has been shown.
        return host.toasts.isEmpty() ? null : host.toasts.get(host.toasts.size() - 1);
    }

    /** Logs in as a new guest from the page's login; returns the uid the page got. */
    protected String guestLogin() throws Exception {
        send("login", "{}");
        host.click("cxw_directly");
        // If no loginNotify was sent, this throws and the test fails.
        return lastPage("loginNotify").getString("uid");
    }
}
