package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.PwdEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PwdEditActivityTest extends AppTestBase {

    private PwdEditActivity activity;

    private String save(String old, String fresh) {
        ((EditText) activity.findViewById(R.id.etPwd_old)).setText(old);
        ((EditText) activity.findViewById(R.id.etPwd_new)).setText(fresh);
        ((EditText) activity.findViewById(R.id.etPwd_confirm)).setText(fresh);
        ShadowToast.reset();
        activity.findViewById(R.id.tvPwd_save).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private PwdEditActivity open() {
        return Robolectric.buildActivity(PwdEditActivity.class, new Intent(app, PwdEditActivity.class)).setup().get();
    }

    @Test
    public void changesThePasswordWithTheOldOne() {
        loginAs("13800000001", 1, 2, "青岛市");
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
        loginAs("13800000001", 1, 2, "青岛市");
        activity = open();
        assertEquals("请输入原密码", save("", "654321"));
        assertEquals("请输入新密码", save("123456", ""));
        assertEquals("新密码格式不正确", save("123456", "abc12"));
        assertEquals("", ((EditText) activity.findViewById(R.id.etPwd_new)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
