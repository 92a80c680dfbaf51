/*
 * Tests the payment screen opened by the page's pay action: paying from the coin balance, the
 * server's web pay page, a refused order fetch, and paying without a login. pay sends one fixed
 * order with amount 6 under the given cpOrderNo, and dialogText reads the text of the result
 * dialog.
 */
package com.welmerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.qk.plugin.js.shell.AppTestBase;
import com.qk.plugin.js.shell.MainActivity;
import com.qk.plugin.js.shell.example.Host;
import com.quicksdk.Sdk;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** Pay: the payment screen against the server stand-in, which answers unpaid unless a test credits coins. */
public class PaymentTest extends AppTestBase {

    private void pay(String cpOrderNo) throws Exception {
        // The amount 6 shows as 60 in cxw_moneytv, and a coin payment takes 60 from the balance,
        // so a credit of 100 leaves 40.
        send("pay", "{\"roleInfo\":{\"partyName\":\"\"},\"orderInfo\":{\"serverId\":\"1\",\"serverName\":\"一区\","
                + "\"userRoleId\":\"r1\",\"userRoleName\":\"勇者\",\"userLevel\":\"3\",\"cpOrderNo\":\"" + cpOrderNo
                + "\",\"goodsId\":\"g1\",\"productName\":\"60钻石\",\"count\":1,\"amount\":6}}");
    }

    private String dialogText() {
        return ((TextView) host.dialog().findViewById(host.id("cxw_result_text"))).getText().toString();
    }

    @Test
    public void platformCoinsPayFromTheBalanceOnlyWhenItIsCredited() throws Exception {
        host.start();
        String uid = guestLogin();
        pay("cp001");
        assertTrue(host.top() instanceof CXWPaymentActivity);
        // The screen shows the price, a coin balance of 0 and the contact details from init. The
        // grid lists three methods, with coins at position 0.
        assertEquals("60", host.text("cxw_moneytv"));
        assertEquals("0", host.text("cxw_pingtaitv"));
        assertEquals("800088888", host.text("cxw_qqtv"));
        assertEquals("400-800-8888", host.text("cxw_iphoentv"));
        assertEquals(3, ((GridView) host.find("cxw_cardgrid")).getAdapter().getCount());
        host.click("cxw_cardgrid", 0);
        // With a zero balance the coin payment is refused, and closing the result returns to the
        // main activity.
        assertEquals("平台币余额不足", dialogText());
        host.click("cxw_result_close");
        assertTrue(host.top() instanceof MainActivity);

        // Credits the uid on the server, so the next order shows a balance of 100 and can be paid.
        Host.server.credit(uid, 100);
        pay("cp002");
        assertEquals("100", host.text("cxw_pingtaitv"));
        host.click("cxw_cardgrid", 0);
        assertEquals("支付成功", dialogText());
        host.click("cxw_result_close");
        pay("cp003");
        assertEquals("40", host.text("cxw_pingtaitv"));
        host.click("cxw_backiv");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void otherMethodsOpenTheServersPayPageAndShowItsResult() throws Exception {
        host.start();
        guestLogin();
        pay("cp004");
        // Position 1 opens the web pay activity with a URL on the local server that carries the
        // order id.
        host.click("cxw_cardgrid", 1);
        assertTrue(host.top() instanceof CXWpayWebActivity);
        String url = host.top().getIntent().getStringExtra("url");
        assertTrue(url.startsWith("http://127.0.0.1:" + Host.server.getPort() + "/pay?orderid="));
        // Fetches that page directly to check that it shows the unpaid state and the cpOrderNo.
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains("订单未支付"));
        assertTrue(page.contains("cp004"));
        // Back from the web page returns to the payment screen, which shows a non-empty result.
        host.back();
        assertTrue(host.top() instanceof CXWPaymentActivity);
        assertTrue(dialogText().length() > 0);
        host.click("cxw_result_close");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void getPayRefusedClosesTheScreenWithTheServersMessage() throws Exception {
        host.start();
        guestLogin();
        // A second init after login makes the server refuse the order fetch. Its message is shown
        // as a toast, and the payment screen closes.
        Sdk.getInstance().init(host.top(), "", "");
        host.pump();
        pay("cp005");
        assertEquals("请先登录", lastToast());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void payWithoutALoggedInUserFailsToThePage() throws Exception {
        host.start();
        send("logout", "{}");
        // After logout, pay is answered with payNotify status failed, carrying the same cpOrderNo.
        pay("cp006");
        assertEquals("failed", lastPage("payNotify").getString("status_key"));
        assertEquals("cp006", lastPage("payNotify").getString("cpOrderNo"));
    }
}
