/*
 * Tests the SDK login screens through the host: password login, empty-field checks, the back key,
 * the saved account list and its file copy, filling from the accounts file, registration by user
 * name and by phone, and password reset by SMS code. Passwords are read from Seference's saved
 * list and SMS codes from Host.server.lastCode, so no test fixes their values.
 */
package com.welmerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qk.plugin.js.shell.AppTestBase;
import com.qk.plugin.js.shell.MainActivity;
import com.qk.plugin.js.shell.example.Host;
import com.welmerio.config.AppConfig;
import com.welmerio.utils.Seference;
import com.welmerio.utils.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Login, register, forgotten password, and the account stores they rest on. */
public class LoginTest extends AppTestBase {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        host.start();
        // The guest login saves the account, so reopening the login screen pre-fills its name.
        String uid = guestLogin();
        String user = AppConfig.userName;
        send("login", "{}");
        assertEquals(user, host.text("cxw_edit_user"));
        // A wrong password shows a toast and reports a failed login, and the screen stays open for
        // another try.
        host.type("cxw_edit_pwd", "wrong1");
        host.click("cxw_login");
        assertEquals("密码错误", lastToast());
        assertFalse(lastPage("loginNotify").getBoolean("status"));
        host.type("cxw_edit_pwd", passwordOf(user));
        host.click("cxw_login");
        JSONObject login = lastPage("loginNotify");
        assertTrue(login.getBoolean("status"));
        assertEquals(uid, login.getString("uid"));
        // The retry returns the guest's uid and a 32-character token, and control goes back to
        // MainActivity.
        assertEquals(32, login.getString("token").length());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutARequest() throws Exception {
        host.start();
        send("login", "{}");
        // The message count is taken before the clicks. The same count afterwards shows that
        // neither refused click sent anything to the page.
        int sent = host.page.size();
        host.click("cxw_login");
        assertEquals("账号不能为空！", lastToast());
        host.type("cxw_edit_user", "someone");
        host.click("cxw_login");
        assertEquals("密码不为空！", lastToast());
        assertEquals(sent, host.page.size());
    }

    @Test
    public void backKeyReportsAFailedLogin() throws Exception {
        host.start();
        send("login", "{}");
        // Back on the login screen sends loginNotify with status false and returns to the main
        // activity.
        host.back();
        assertFalse(lastPage("loginNotify").getBoolean("status"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void savedAccountsAreListedNewestFirstWithoutDuplicates() throws Exception {
        host.start();
        guestLogin();
        // Two guests are created, then the first logs in again by password. The saved list then
        // holds two entries, first before second, with no duplicate.
        String first = AppConfig.userName;
        guestLogin();
        String second = AppConfig.userName;
        send("login", "{}");
        host.type("cxw_edit_user", first);
        host.type("cxw_edit_pwd", passwordOf(first));
        host.click("cxw_login");
        List<HashMap<String, String>> saved = new Seference(host.top()).getContentList();
        assertEquals(2, saved.size());
        assertEquals(first, saved.get(0).get("account"));
        assertEquals(second, saved.get(1).get("account"));
        // The file follows the list's order, each entry as account, an empty password and uid, for
        // example "name::42".
        Map<String, String> file = new UserInfo().userMap();
        assertEquals(first + "::" + saved.get(0).get("uid"), file.get("user0"));
        assertEquals(2, file.size());

        send("login", "{}");
        // Opening the account popup and picking position 1 fills in the second account's name and
        // password, and closes the popup.
        host.click("userlist");
        host.click("poplist", 1);
        assertEquals(second, host.text("cxw_edit_user"));
        assertEquals(passwordOf(second), host.text("cxw_edit_pwd"));
        assertNull(host.popup());
    }

    @Test
    public void accountsFileFillsTheLoginScreenWhenNoneAreSaved() throws Exception {
        host.start();
        // Only the content argument is written. With no saved accounts, the login screen imports
        // both entries in file order and pre-fills the first.
        new UserInfo().saveUserInfo("", "", "", "alpha1:pw0001:11#beta22:pw0002:22#");
        send("login", "{}");
        assertEquals("alpha1", host.text("cxw_edit_user"));
        assertEquals("pw0001", host.text("cxw_edit_pwd"));
        List<HashMap<String, String>> saved = new Seference(host.top()).getContentList();
        assertEquals(2, saved.size());
        assertEquals("alpha1", saved.get(0).get("account"));
        assertEquals("22", saved.get(1).get("uid"));
    }

    @Test
    public void registerByUserNameReturnsToLoginWhichLogsIn() throws Exception {
        host.start();
        send("login", "{}");
        // Opens registration, then switches to registering by user name.
        host.click("cxw_register");
        host.click("cxw_userregistertv");
        host.type("cxw_edit_user", "hero01");
        host.type("cxw_edit_password", "secret1");
        host.click("cxw_userregisterbt");
        assertTrue(host.toasts.contains("注册成功"));
        // After the success toast the new account logs in straight away, the page gets loginNotify
        // true, and the name heads the saved list.
        assertTrue(lastPage("loginNotify").getBoolean("status"));
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("hero01", new Seference(host.top()).getContentList().get(0).get("account"));
    }

    @Test
    public void registerByPhoneNeedsTheSmsCode() throws Exception {
        host.start();
        send("login", "{}");
        registerPhone("13800000001", "secret1");
        assertTrue(lastPage("loginNotify").getBoolean("status"));
        // A phone registration uses the phone number as the logged-in user name.
        assertEquals("13800000001", AppConfig.userName);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        host.start();
        send("login", "{}");
        // The change button checks the phone first and then the code, each with its own toast. A
        // wrong code is refused; the right one resets the password and returns to the login
        // screen, where the old password now fails.
        registerPhone("13800000002", "secret1");
        send("login", "{}");
        host.click("cxw_forgetpassword");
        assertTrue(host.top() instanceof CXWForgetpasswordActivity);
        host.click("cxw_changepassword");
        assertEquals("请输入手机号", lastToast());
        host.type("cxw_edit_changeiphone", "13800000002");
        host.click("cxw_changepassword");
        assertEquals("请输入验证码", lastToast());
        host.click("cxw_changecodebt");
        assertEquals("验证码已发送", lastToast());
        host.type("cxw_edit_changecord", wrong(Host.server.lastCode("13800000002")));
        host.click("cxw_changepassword");
        assertEquals("验证码错误", lastToast());
        host.type("cxw_edit_changecord", Host.server.lastCode("13800000002"));
        host.click("cxw_changepassword");
        assertEquals("密码已重置，新密码已通过短信发送", lastToast());
        assertTrue(host.top() instanceof CXWLoginActivity);
        host.type("cxw_edit_pwd", "secret1");
        host.click("cxw_login");
        assertEquals("密码错误", lastToast());
    }

    /**
     * Requesting a code turns the button into a countdown label. A wrong code is refused and keeps
     * the register screen; then the right code is submitted, and the caller checks the outcome.
     */
    private void registerPhone(String mobile, String password) {
        host.click("cxw_register");
        host.type("cxw_edit_iphone", mobile);
        host.click("cxw_codebt");
        assertTrue(host.text("cxw_codebt").matches("发送\\d+秒"));
        host.type("cxw_edit_password2", password);
        host.type("cxw_edit_cord", wrong(Host.server.lastCode(mobile)));
        host.click("cxw_phoneregister");
        assertEquals("验证码错误", lastToast());
        assertTrue(host.top() instanceof CXWRegisterActivity);
        host.type("cxw_edit_cord", Host.server.lastCode(mobile));
        host.click("cxw_phoneregister");
    }

    /**
     * Returns a six-digit code that always differs from the given one: "000000" maps to "111111",
     * anything else to "000000".
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * Finds the stored password for user in the saved list, or returns null when the account is
     * not there.
     */
    private String passwordOf(String user) {
        for (HashMap<String, String> account : new Seference(host.top()).getContentList()) {
            if (account.get("account").equals(user)) {
                return account.get("password");
            }
        }
        return null;
    }
}
