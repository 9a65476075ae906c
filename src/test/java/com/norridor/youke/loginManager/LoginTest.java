/*
 * Walks the login screens end to end against the test server: SMS login, which registers an
 * unknown phone, password login opened from the SMS screen, and the forgotten-password reset. Each
 * flow types into fields, taps buttons, and waits on toasts, the code button's countdown or the
 * screen finishing. It then checks saved preferences and the server's accounts. Validation tests
 * fix one input at a time, so each message shows the checks before it passed. Stopping the server
 * checks that a failed network call closes the loading dialog.
 */
package com.norridor.youke.loginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.controller.LoginActivity;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.loginManager.controller.PwdForgetActivity;
import com.norridor.youke.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * The server has no account for this phone, so SMS login must create one.
     */
    private static final String NEW_PHONE = "13900000009";

    /** Taps "get code" and waits for the answer: the countdown starts on the button. */
    private void sendCode(Activity a, int phoneId, String phone, int codeId) {
        type(a, phoneId, phone);
        TextView code = a.findViewById(codeId);
        tap(code);
        // Once the button is disabled the server has issued the code, so lastSms can be read
        // straight after.
        waitUntil(() -> !code.isEnabled());
    }

    /**
     * The expected toast comes from the server's answer, so it is waited for rather than asserted
     * at once.
     */
    private void submitAndWaitFor(Activity a, int submitId, String expectedToast) {
        tap(a.findViewById(submitId));
        waitUntil(() -> expectedToast.equals(toast()));
    }

    @Test
    public void smsLoginRegistersANewPhoneAndOpensTheMainScreen() {
        LoginMessageActivity a = open(LoginMessageActivity.class);
        sendCode(a, R.id.etMessage_phone, NEW_PHONE, R.id.tvMessage_code);
        type(a, R.id.etMessage_code, server.lastSms(NEW_PHONE));
        // Ticking the agreement swaps its image to the checked drawable.
        tap(a.findViewById(R.id.ivMessage_agree));
        assertEquals(R.drawable.ic_choose_02, icon(a, R.id.ivMessage_agree));
        tap(a.findViewById(R.id.tvMessage_submit));

        // Login finishes the SMS screen and starts the main screen; the new account's id, the
        // phone and the logged-in flag are saved.
        waitUntil(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a));
        assertNotNull(server.loanerId(NEW_PHONE));
        assertTrue(prefs.getIsLoginTag());
        assertEquals(server.loanerId(NEW_PHONE), prefs.getUserId());
        assertEquals(NEW_PHONE, prefs.getUserLoginName());
    }

    @Test
    public void smsLoginChecksEachInputInTurn() {
        LoginMessageActivity a = open(LoginMessageActivity.class);
        // A seven-digit phone fails the format check before any request is made.
        type(a, R.id.etMessage_phone, "1380000");
        tap(a.findViewById(R.id.tvMessage_code));
        assertEquals("手机号格式不正确", toast());
        type(a, R.id.etMessage_phone, "");
        tap(a.findViewById(R.id.tvMessage_submit));
        assertEquals("请输入手机号", toast());

        sendCode(a, R.id.etMessage_phone, NEW_PHONE, R.id.tvMessage_code);
        // The phone is changed after the code was sent, and submit rejects a phone that differs
        // from the one the code went to.
        type(a, R.id.etMessage_phone, "13900000008");
        tap(a.findViewById(R.id.tvMessage_submit));
        assertEquals("手机号不正确", toast());
        type(a, R.id.etMessage_phone, NEW_PHONE);
        tap(a.findViewById(R.id.tvMessage_submit));
        assertEquals("请输入验证码", toast());

        String code = server.lastSms(NEW_PHONE);
        // Picks a code that differs from the one sent, whatever the server generated.
        type(a, R.id.etMessage_code, code.equals("000000") ? "111111" : "000000");
        tap(a.findViewById(R.id.tvMessage_submit));
        // With the agreement unticked, submit shows a dialog instead of sending.
        assertTrue(a.oneDialog.isShowing());
        assertEquals("请先阅读并同意相关协议~", text(a.oneDialog.getWindow().getDecorView(), R.id.tvDialog_message));

        tap(a.findViewById(R.id.ivMessage_agree));
        submitAndWaitFor(a, R.id.tvMessage_submit, "验证码错误");
        // A wrong code leaves the screen open and creates no account.
        assertFalse(a.isFinishing());
        assertEquals(null, server.loanerId(NEW_PHONE));
    }

    @Test
    public void refusedConnectionsCloseTheLoadingDialog() throws Exception {
        LoginMessageActivity sms = open(LoginMessageActivity.class);
        // Both screens are opened before the server stops; the password screen comes from the SMS
        // screen's link.
        LoginActivity a = openPasswordLogin(sms);
        server.stop();
        type(sms, R.id.etMessage_phone, NEW_PHONE);
        tap(sms.findViewById(R.id.tvMessage_code));
        networkErrorClosesLoading();

        // Clears the earlier toast so the second network failure is judged on its own.
        ShadowToast.reset();
        type(a, R.id.etLogin_name, "13800000001");
        type(a, R.id.etLogin_pwd, "123456");
        tap(a.findViewById(R.id.ivLogin_agree));
        tap(a.findViewById(R.id.tvLogin_submit));
        networkErrorClosesLoading();
    }

    /** From the SMS login, the password login screen as the app opens it. */
    private LoginActivity openPasswordLogin(LoginMessageActivity sms) throws Exception {
        // Opens the very intent the SMS screen started, so the password screen gets the extras the
        // app would give it.
        tap(sms.findViewById(R.id.tvMessage_pwd));
        Intent intent = started(sms);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return open(LoginActivity.class, intent);
    }

    /**
     * Logs in from a fresh SMS screen: success finishes both screens, opens the main screen from
     * the SMS one and saves the phone's account id.
     */
    private void passwordLogin(String phone, String password) throws Exception {
        LoginMessageActivity sms = open(LoginMessageActivity.class);
        LoginActivity a = openPasswordLogin(sms);
        type(a, R.id.etLogin_name, phone);
        type(a, R.id.etLogin_pwd, password);
        tap(a.findViewById(R.id.ivLogin_agree));
        tap(a.findViewById(R.id.tvLogin_submit));
        waitUntil(a::isFinishing);
        assertTrue(sms.isFinishing());
        assertEquals(MainActivity.class.getName(), next(sms));
        assertEquals(server.loanerId(phone), prefs.getUserId());
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        passwordLogin("13800000001", "123456");
        assertEquals("13800000001", prefs.getUserLoginName());
        // This account's VIP grade, 1, is saved as well.
        assertEquals(1, prefs.getVipGrade());
    }

    @Test
    public void passwordLoginChecksAndItsLinks() throws Exception {
        LoginMessageActivity sms = open(LoginMessageActivity.class);
        LoginActivity a = openPasswordLogin(sms);
        // Each tap adds one missing input, so the toasts follow the check order: phone first, then
        // password.
        tap(a.findViewById(R.id.tvLogin_submit));
        assertEquals("请填写登录手机号", toast());
        type(a, R.id.etLogin_name, "13800000001");
        tap(a.findViewById(R.id.tvLogin_submit));
        assertEquals("请填写登录密码", toast());
        type(a, R.id.etLogin_pwd, "654321");
        // The eye button switches the password field to visible text.
        tap(a.findViewById(R.id.ivLogin_pwd));
        EditText pwd = a.findViewById(R.id.etLogin_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        tap(a.findViewById(R.id.tvLogin_submit));
        assertTrue(a.oneDialog.isShowing());
        tap(a.findViewById(R.id.ivLogin_agree));
        // A wrong password for a known phone is refused, and the logged-in flag stays unset.
        submitAndWaitFor(a, R.id.tvLogin_submit, "手机号或密码错误");
        assertFalse(prefs.getIsLoginTag());

        // The forgot link opens the reset screen; the SMS link finishes the password screen and
        // leaves the SMS screen open.
        tap(a.findViewById(R.id.tvLogin_forget));
        assertEquals(PwdForgetActivity.class.getName(), next(a));
        tap(a.findViewById(R.id.tvLogin_message));
        assertTrue(a.isFinishing());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAfterItsChecksAndThenLogsIn() throws Exception {
        LoginMessageActivity sms = open(LoginMessageActivity.class);
        tap(sms.findViewById(R.id.tvMessage_forget));
        Intent forget = started(sms);
        PwdForgetActivity a = open(PwdForgetActivity.class, forget);

        // Checks run in this order: phone, code sent, code typed, new password, matching
        // confirmation, then the phone matching the one the code went to.
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("请输入手机号", toast());
        type(a, R.id.etPwdForget_phone, "13800000002");
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("请发送验证码", toast());
        sendCode(a, R.id.etPwdForget_phone, "13800000002", R.id.tvPwdForget_code);
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("请输入短信验证码", toast());
        type(a, R.id.etPwdForget_code, server.lastSms("13800000002"));
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("请输入新密码", toast());
        type(a, R.id.etPwdForget_pwd, "abc123");
        type(a, R.id.etPwdForget_pwd_new, "abc124");
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("新密码2次输入不一致", toast());
        // A mismatch clears the confirmation field.
        assertEquals("", ((EditText) a.findViewById(R.id.etPwdForget_pwd_new)).getText().toString());
        type(a, R.id.etPwdForget_pwd_new, "abc123");
        type(a, R.id.etPwdForget_phone, "13800000001");
        tap(a.findViewById(R.id.tvPwdForget_submit));
        assertEquals("手机号码不正确", toast());

        // the confirm field's eye shows what was typed
        EditText confirm = a.findViewById(R.id.etPwdForget_pwd_new);
        tap(a.findViewById(R.id.ivPwdForget_pwd_new));
        assertEquals(R.drawable.pwd_open, icon(a, R.id.ivPwdForget_pwd_new));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, confirm.getInputType());

        type(a, R.id.etPwdForget_phone, "13800000002");
        // With the server stopped the reset fails and its loading dialog closes; serve restarts
        // the server for the real attempt.
        server.stop();
        tap(a.findViewById(R.id.tvPwdForget_submit));
        networkErrorClosesLoading();
        serve();
        submitAndWaitFor(a, R.id.tvPwdForget_submit, "密码设置成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the SMS login hands the phone on to the password login
        shadowOf(sms).receiveResult(forget, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // Given the reset's result, the SMS screen opens the password login with the phone already
        // filled in.
        LoginActivity login = open(LoginActivity.class, started(sms));
        assertEquals("13800000002", text(login, R.id.etLogin_name));

        // The new password now logs that phone in.
        passwordLogin("13800000002", "abc123");
    }
}
