package com.qk.plugin.js.shell.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, against the channel server stand-in, and drives it from standard input:
 * a JSON line is what the H5 page sends to JObject.callAndroidFunction; "type <view-id> <text>", "click <view-id> [position]"
 * and "back" act on the screen in front; "home" presses the home key and goes back into the app; "float" taps the SDK
 * float. After each line it prints the screen, what the shell sent to the page and any toast.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private int pageSeen;
        private int toastsSeen;

        @Test
        public void run() throws Exception {
            Host.allowExit = true;
            Host.startServer();
            System.out.println("渠道服务器替身: http://127.0.0.1:" + Host.server.getPort());
            Host host = new Host();
            host.start();
            print(host);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                try {
                    if (line.startsWith("{")) {
                        host.send(line);
                    } else if (line.startsWith("type ")) {
                        String[] parts = line.split(" ", 3);
                        host.type(parts[1], parts.length > 2 ? parts[2] : "");
                    } else if (line.startsWith("click ")) {
                        String[] parts = line.split(" ");
                        host.click(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : -1);
                    } else if (line.equals("back")) {
                        host.back();
                    } else if (line.equals("home")) {
                        host.home();
                    } else if (line.equals("float")) {
                        host.tapFloat();
                    } else {
                        System.out.println("? 一行 JSON，或 type <view-id> <文字>、click <view-id> [序号]、back、home、float");
                        continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                print(host);
            }
        }

        private void print(Host host) {
            System.out.println(host.screen());
            for (; pageSeen < host.page.size(); pageSeen++) {
                System.out.println("-> page: " + host.page.get(pageSeen));
            }
            for (; toastsSeen < host.toasts.size(); toastsSeen++) {
                System.out.println("-> toast: " + host.toasts.get(toastsSeen));
            }
        }
    }
}
