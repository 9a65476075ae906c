/*
 * Robolectric tests of the password-change screen. Each case logs in, opens PwdEditActivity, fills
 * the old, new and confirm fields through save, and reads back the toast from the save tap. The
 * first test changes the password and then shows the old one is refused. The second walks the
 * input checks in the order the screen reports them, then stops the server to cover a failed
 * request.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.PwdEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PwdEditActivityTest extends AppTestBase {

    private PwdEditActivity activity;

    /**
     * Puts the same value in the new and confirm fields, so only the old-password and new-password
     * checks can fail here. The toast is reset before the click so that waitUntil waits for this
     * click's toast, not one left from an earlier save.
     */
    private String save(String old, String fresh) {
        type(activity, R.id.etPwd_old, old);
        type(activity, R.id.etPwd_new, fresh);
        type(activity, R.id.etPwd_confirm, fresh);
        ShadowToast.reset();
        activity.findViewById(R.id.tvPwd_save).performClick();
        waitUntil(() -> toast() != null);
        return toast();
    }

    private PwdEditActivity open() {
        return open(PwdEditActivity.class);
    }

    @Test
    public void changesThePasswordWithTheOldOne() {
        login();
        activity = open();
        assertEquals("密码修改成功", save("123456", "654321"));
        assertTrue(activity.isFinishing());

        // the old password no longer opens the account
        activity = open();
        assertEquals("原密码不正确", save("123456", "abcdef"));
        assertFalse(activity.isFinishing());
        assertEquals("密码修改成功", save("654321", "abcdef"));
    }

    @Test
    public void theInputsAreCheckedBeforeSending() {
        login();
        activity = open();
        assertEquals("请输入原密码", save("", "654321"));
        assertEquals("请输入新密码", save("123456", ""));
        // abc12 fails the format check, and the next assert shows the screen then empties the
        // new-password field.
        assertEquals("新密码格式不正确", save("123456", "abc12"));
        assertEquals("", text(activity, R.id.etPwd_new));
        // The confirm value differs from the new one, which save never produces, so the fields are
        // typed and the button tapped by hand.
        type(activity, R.id.etPwd_new, "654321");
        type(activity, R.id.etPwd_confirm, "654320");
        tap(activity.findViewById(R.id.tvPwd_save));
        assertEquals("新密码2次输入不一致", toast());
        assertEquals("", text(activity, R.id.etPwd_confirm));
        assertFalse(activity.isFinishing());

        // a refused connection is told and closes the loading dialog
        server.stop();
        save("123456", "654321");
        networkErrorClosesLoading();
    }
}
