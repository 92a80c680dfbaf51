/*
 * Acts as the device and its user for the app under Robolectric, for the launcher and the tests.
 * startServer starts the ChannelServer once per JVM, sets welmerio.host to it and installs a
 * SecurityManager that intercepts System.exit when MainActivity code calls it. launch builds
 * MainActivity and pushes its controller on stack, with a matching entry in requestCodes. The
 * public actions, except call, end in pump, which repeats step until nothing happens. Each step
 * drains the main looper, logs WebView loads and toasts into page and toasts, builds the services
 * and activities the app started, and pops finished activities with their results. webView and
 * record read stack entry 0, so launch must run before anything else.
 */
package com.qk.plugin.js.shell.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import channelserver.ChannelServer;

import com.qk.plugin.js.shell.MainActivity;
import com.welmerio.http.ApiAsyncTask;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host's part under Robolectric, for the launcher and the tests: it does what Android and the device's user
 * would do for the app (grant the permissions, start the activities and services the app starts, hand results
 * back, press keys and buttons) and records what the page and the user see (page messages, toasts).
 */
public class Host {
    /** The channel server stand-in; one per JVM, since WebApi.HOST is read once. */
    public static ChannelServer server;
    /**
     * When true, an exit from app code goes ahead after a printed line; when false, checkExit
     * throws SecurityException so the app code unwinds and the JVM keeps running.
     */
    public static boolean allowExit;
    /**
     * Status of the last System.exit that app code attempted, whether or not it was allowed; null
     * if none.
     */
    public static Integer exitStatus;

    /**
     * Controllers from bottom to top: index 0 is always MainActivity, because activities never
     * pops the last one, and top() is the last.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Kept the same size as stack; entry i is the request code the activity at stack[i] was
     * started with, or -1 when no result is expected, as for the launcher.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * One service per class name: services skips a second start of a class already here instead of
     * building it again.
     */
    public final List<Service> services = new ArrayList<>();
    /** What the shell sent to the page: "CallbackFromAndroid {json}" or "callbackName {json}". */
    public final List<String> page = new ArrayList<>();
    /**
     * Text of each new toast, in the order record noticed them.
     */
    public final List<String> toasts = new ArrayList<>();
    /**
     * WebView URL seen at the previous record, so a URL that has not changed is not logged twice.
     */
    private String lastUrl;
    /**
     * How many toasts Robolectric had counted at the last record, so that only later toasts are
     * added.
     */
    private int toastCount;

    public static synchronized ChannelServer startServer() throws Exception {
        if (server == null) {
            server = ChannelServer.start(0, 10001, "cxw_demo_appkey_8f3a");
            System.setProperty("welmerio.host", "http://127.0.0.1:" + server.getPort());
            // Both checkPermission overrides do nothing, so every other permission passes and only
            // exits are judged.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    // An exit whose stack has no MainActivity frame, such as the launcher's own
                    // final System.exit, passes straight through.
                    if (!fromApp()) {
                        return;
                    }
                    exitStatus = status;
                    if (allowExit) {
                        System.out.println("== System.exit(" + status + ")");
                    } else {
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            });
        }
        return server;
    }

    /**
     * Walks the current stack; the prefix test also matches MainActivity's nested and anonymous
     * classes, e.g. MainActivity$1.
     */
    private static boolean fromApp() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().startsWith(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app's launcher screen as the device would, with both permissions granted. */
    public MainActivity start() throws Exception {
        // Runs the whole startup until quiet, then returns the bottom activity.
        launch();
        pump();
        return (MainActivity) stack.get(0).get();
    }

    /** Creates and resumes the launcher screen, and lets nothing else run yet. */
    public void launch() throws Exception {
        // The server and welmerio.host must exist before the activity is created, since the app
        // reads the host then.
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        stack.add(main);
        // -1 keeps requestCodes the same size as stack; a launcher screen hands back no result.
        requestCodes.add(-1);
        main.create();
        // Recorded between create and start: a URL loaded in onCreate is logged here before a
        // later load replaces what getLastLoadedUrl reports.
        record();
        main.start().postCreate(null).resume().visible();
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException before launch, when stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    public WebView webView() {
        // Always looks in the bottom activity by the id name wb_main_game, even when another
        // screen is in front.
        return (WebView) stack.get(0).get().findViewById(id("wb_main_game"));
    }

    /** What the H5 page sends to JObject.callAndroidFunction; the WebView calls it on its own bridge thread. */
    public void send(String json) throws Exception {
        call(json);
        pump();
    }

    /** Like send, but lets only the main looper run while the bridge call lasts. */
    public void call(final String json) throws Exception {
        // The bridge object is the one the app registered under the name JObject; setAccessible
        // lets the call go through even if its class is not public.
        final Object bridge = shadowOf(webView()).getJavascriptInterface("JObject");
        final Method call = bridge.getClass().getMethod("callAndroidFunction", String.class);
        call.setAccessible(true);
        // A one-slot array, since the anonymous Runnable can only capture an effectively final
        // variable yet must hand back the exception.
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.invoke(bridge, json);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "JavaBridge");
        thread.start();
        // While the bridge thread lives, this thread runs step and waits at most 20 ms, so work
        // the call posts to the main looper runs, and a call that waits for that work can finish.
        while (thread.isAlive()) {
            step();
            thread.join(20);
        }
        if (failure[0] != null) {
            // invoke wraps what the app threw in an InvocationTargetException; it is rethrown here
            // on the calling thread.
            throw failure[0];
        }
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        pump();
    }

    /** Clicks a view; on a list or grid, clicks its entry at position. */
    public void click(String idName, int position) {
        View view = find(idName);
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The entry's view is built fresh from the adapter, and the position also serves as
            // its id in the click.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else {
            view.performClick();
        }
        pump();
    }

    public void click(String idName) {
        // Position -1 only matters for an AdapterView; other views just receive performClick.
        click(idName, -1);
    }

    /** The back key, on the dialog in front if one shows, else on the activity in front. */
    public void back() {
        // A showing dialog of the top activity takes the key first, as it would on a device.
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            Activity activity = top();
            // Both halves are sent: CXWpayWebActivity acts on the down event in onKeyDown, while
            // default Activity back handling runs on the up event.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        pump();
    }

    /** The home key, then back into the app: the activity in front is paused and stopped, then restarted, started and resumed. */
    public void home() {
        // Only the top activity goes through the cycle; the pump between the halves lets work
        // posted while it is stopped run before it restarts.
        ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
        front.pause().stop();
        pump();
        front.restart().resume();
        pump();
    }

    /** A tap on the SDK float (the view PushService adds to the window). */
    public void tapFloat() {
        View view = floatView();
        if (view == null) {
            throw new IllegalStateException("no float shows");
        }
        view.performClick();
        pump();
    }

    /** Lets the main looper, the app's threads and the server run until all is quiet. */
    public void pump() {
        // Returns once more than 500 ms pass with no step work and no ApiAsyncTask thread alive.
        // E.g. work at t=0 then nothing: it returns at the first check after t=500, about t=520. A
        // request in flight keeps resetting quiet, so the wait lasts until it ends. After 20 s it
        // returns anyway, without an error.
        long quiet = System.currentTimeMillis();
        long end = quiet + 20000;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            if (step()) {
                quiet = now;
            } else if (requestInFlight()) {
                quiet = now;
                sleep();
            } else if (now - quiet > 500) {
                return;
            } else {
                sleep();
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so the interrupt is not lost to callers that check
            // it.
            Thread.currentThread().interrupt();
        }
    }

    /** An HTTP task of the SDK still waiting for the server. */
    private static boolean requestInFlight() {
        // Scans every live thread; any ApiAsyncTask thread, such as a running WZApiTask, counts as
        // an unanswered request.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ApiAsyncTask) {
                return true;
            }
        }
        return false;
    }

    private boolean step() {
        boolean busy = false;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // record after each task, because each task may load a new URL and getLastLoadedUrl keeps
        // only the latest.
        while (!main.isIdle()) {
            main.runOneTask();
            record();
            busy = true;
        }
        record();
        // The single | makes both services() and activities() run on every step, even when the
        // first already found work.
        return services() | activities() | busy;
    }

    private void record() {
        WebView web = webView();
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        // A page load is logged as "load <url>"; the other branch handles javascript: URLs.
        if (url != null && url != lastUrl && !url.startsWith("javascript:")) {
            page.add("load " + url);
        } else if (url != null && url != lastUrl) {
            // Expects name('arg'). E.g. javascript:onLogin('{"a":1}') gives name onLogin and arg
            // {"a":1}; a URL without ( or ' makes substring throw.
            String call = url.substring("javascript:".length());
            String name = call.substring(0, call.indexOf('('));
            String arg = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
            if (name.equals("CallbackFromAndroid")) {
                // Only CallbackFromAndroid carries a Base64 argument; it is decoded before
                // logging.
                arg = new String(Base64.decode(arg, Base64.NO_WRAP));
            }
            page.add(name + " " + arg);
        }
        lastUrl = url;
        // If several toasts appeared since the last record, only the latest text is kept, though
        // the count catches up.
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
    }

    private boolean services() {
        // Takes one queued service start per step; the next one waits for the next step.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        for (Service service : services) {
            if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        // Builds the service from the intent's class, then runs create and startCommand with flags
        // 0 and startId 1.
        services.add(Robolectric.buildService(load(intent).asSubclass(Service.class), intent).create().startCommand(0, 1).get());
        return true;
    }

    private boolean activities() {
        Activity caller = top();
        // An intent without a component is taken off the queue and ignored.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
            // The screen below is paused before the new one is built and fully set up, as on a
            // device.
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(load(intent).asSubclass(Activity.class), intent).setup());
            requestCodes.add(forResult == null ? -1 : forResult.requestCode);
            return true;
        }
        // The bottom activity is never popped, whatever its state; a finishing MainActivity stays
        // on stack.
        if (caller.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ShadowActivity shadow = shadowOf(closed.get());
            closed.pause().stop().destroy();
            // A result goes back only when the screen was started for one. E.g. CXWpayWebActivity
            // finishing with RESULT_OK and a "result" extra reaches the caller's onActivityResult
            // with its request code.
            if (requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.get(stack.size() - 1).resume();
            return true;
        }
        return false;
    }

    private static Class<?> load(Intent intent) {
        // The component's class is loaded by name; a missing class becomes an
        // IllegalStateException.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks up an id resource of the app's package by name; getIdentifier returns 0 if there
        // is none.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it shows and belongs to the top activity.
        return dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == top() ? dialog : null;
    }

    private static Context activityOf(Context context) {
        // Unwraps wrapper contexts, such as a dialog's themed context, down to the activity; a
        // context with no activity inside comes back as its innermost base.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public PopupWindow popup() {
        // Like dialog(): only the latest popup, only while showing and owned by the top activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == top() ? popup : null;
    }

    /** A view of the dialog, the drop-down or the activity in front, by its id name. */
    public View find(String idName) {
        // Searches the dialog first, then the popup, then the activity; the first match wins, so
        // an id on a dialog hides the same id underneath.
        View view = null;
        if (dialog() != null) {
            view = dialog().findViewById(id(idName));
        }
        if (view == null && popup() != null) {
            view = popup().getContentView().findViewById(id(idName));
        }
        if (view == null) {
            view = top().findViewById(id(idName));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The screen in front: its views with ids and texts, then a dialog or drop-down over it. */
    public String screen() {
        // Starts with the top activity's class name, then adds labelled sections for a dialog, a
        // popup and the float when they show.
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName());
        describe(top().getWindow().getDecorView(), out, "  ");
        if (dialog() != null) {
            out.append("\n  [对话框]");
            describe(dialog().getWindow().getDecorView(), out, "    ");
        }
        if (popup() != null) {
            out.append("\n  [下拉列表]");
            describe(popup().getContentView(), out, "    ");
        }
        TextView floating = floatView();
        if (floating != null) {
            out.append("\n  [悬浮窗] ").append(floating.getText());
        }
        return out.toString();
    }

    /** The float PushService shows in the window, or null if none shows. */
    private static TextView floatView() {
        // Returns the first visible TextView among the views added to the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                return (TextView) view;
            }
        }
        return null;
    }

    private void describe(View view, StringBuilder out, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f are looked up by entry name; any other id, including
        // none, gives a null name.
        String name = (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            out.append('\n').append(indent).append(name).append(":");
            // Each adapter entry is built fresh with getView and described one level deeper; a
            // null adapter lists nothing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append('\n').append(indent).append("  [").append(i).append("]");
                describe(list.getAdapter().getView(i, null, list), out, indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        } else if (view instanceof TextView) {
            // EditText text is shown in brackets; views that are neither groups nor TextViews add
            // nothing.
            out.append('\n').append(indent).append(name == null ? "" : name + ": ")
                    .append(view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
    }
}
