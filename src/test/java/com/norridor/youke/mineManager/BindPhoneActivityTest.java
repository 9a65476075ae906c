/*
 * Robolectric tests for moving the logged-in account to a new phone number across two screens.
 * BindPhoneActivity checks an SMS code sent to the current number and then starts
 * BindPhoneEditActivity for a result. On that second screen a new number and its own SMS code are
 * submitted. Codes are read back from what the test server recorded as sent, and the happy path
 * checks that the server's loaner id moves to the new number and the stored login name follows. It
 * also checks that the first screen finishes with RESULT_OK once the second reports success.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.BindPhoneActivity;
import com.norridor.youke.mineManager.controller.BindPhoneEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneActivityTest extends AppTestBase {

    /**
     * OLD is the current login number and appears masked on the verify screen with its middle four
     * digits replaced, as 138****0002; NEW is the number it is moved to.
     */
    private static final String OLD = "13800000002", NEW = "13900000009";

    /** Taps and returns the toast that follows. */
    private String tap(Activity activity, int id) {
        // Clearing the shadow toasts first makes toast() report only what this tap raised, not a
        // message left from an earlier step.
        ShadowToast.reset();
        tap(activity.findViewById(id));
        // The short settle lets the click's work post its toast before it is read.
        settle(250);
        return toast();
    }

    @Test
    public void movesTheAccountToTheNewPhoneAfterBothCodes() {
        loginAs(OLD, -1, 0, "");
        String loanerId = server.loanerId(OLD);
        BindPhoneActivity verify = open(BindPhoneActivity.class);
        assertEquals("138****0002", text(verify, R.id.etBind_phone));

        tap(verify, R.id.tvBind_code);
        // The code is only known once the server has recorded an SMS for OLD, so the test waits
        // for it instead of reading at once.
        waitUntil(() -> server.lastSms(OLD) != null);
        // The code button turning disabled shows the send went through on the screen's side as
        // well.
        waitUntil(() -> !verify.findViewById(R.id.tvBind_code).isEnabled());
        type(verify, R.id.etBind_code, server.lastSms(OLD));
        tap(verify, R.id.tvBind_next);
        // The edit screen is started for a result, so it is taken from the shadow's for-result
        // queue and not from plain started intents.
        ShadowActivity.IntentForResult next = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(BindPhoneEditActivity.class.getName(), next.intent.getComponent().getClassName());

        // Opening the edit screen with the very intent the verify screen built carries over
        // whatever extras it attached.
        BindPhoneEditActivity edit = open(BindPhoneEditActivity.class, next.intent);
        type(edit, R.id.etBindE_phone, NEW);
        tap(edit, R.id.tvBindE_code);
        waitUntil(() -> server.lastSms(NEW) != null);
        type(edit, R.id.etBindE_code, server.lastSms(NEW));
        tap(edit, R.id.tvBindE_submit);
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(NEW, prefs.getUserLoginName());
        // The same loaner id is now found under NEW and no longer under OLD, so the account was
        // moved rather than copied.
        assertEquals(loanerId, server.loanerId(NEW));
        assertNull(server.loanerId(OLD));

        // Robolectric does not pass one activity's result to another, so the edit screen's
        // RESULT_OK is delivered to the verify screen by hand.
        shadowOf(verify).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void theCurrentPhoneCodeIsChecked() {
        loginAs(OLD, -1, 0, "");
        BindPhoneActivity verify = open(BindPhoneActivity.class);
        // With no code typed, next stops at the empty-code toast before any SMS exists.
        assertEquals("请输入短信验证码", tap(verify, R.id.tvBind_next));
        tap(verify, R.id.tvBind_code);
        waitUntil(() -> server.lastSms(OLD) != null);
        // The typed code is chosen to differ from the one sent: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        type(verify, R.id.etBind_code, server.lastSms(OLD).equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码不正确", tap(verify, R.id.tvBind_next));
        // A wrong code must not start the edit screen.
        assertNull(started(verify));
    }

    @Test
    public void theNewPhoneIsCheckedBeforeSaving() {
        loginAs(OLD, -1, 0, "");
        BindPhoneEditActivity edit = open(BindPhoneEditActivity.class);
        type(edit, R.id.etBindE_phone, "1390000");
        // A seven-digit number fails the format check on the code button, before any SMS is
        // requested.
        assertEquals("手机号格式不正确", tap(edit, R.id.tvBindE_code));

        type(edit, R.id.etBindE_phone, NEW);
        tap(edit, R.id.tvBindE_code);
        waitUntil(() -> server.lastSms(NEW) != null);
        assertEquals("请输入短信验证码", tap(edit, R.id.tvBindE_submit));
        // the number was edited after its code was sent
        type(edit, R.id.etBindE_code, server.lastSms(NEW));
        type(edit, R.id.etBindE_phone, "13900000008");
        // The typed code is the valid one for NEW, so this toast comes from the number check, not
        // the code check.
        assertEquals("手机号不正确", tap(edit, R.id.tvBindE_submit));
        assertFalse(edit.isFinishing());
        // The stored login name stays OLD, so a rejected submit saves nothing.
        assertEquals(OLD, prefs.getUserLoginName());
    }
}
