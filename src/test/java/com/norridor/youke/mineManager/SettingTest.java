/*
 * Robolectric tests of the settings screen: cache size and clearing, the three info pages, a
 * password change limited to the logged-in phone, logging out, and deleting the account.
 * openSettings logs in through loginAs before opening SettingActivity. The two sign-out tests
 * share confirmAndCheckLoggedOut, which answers the confirm dialog and then checks prefs, the next
 * screen, the main activity and the alarm schedule.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.TextView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.loginManager.controller.PwdForgetActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mineManager.controller.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTestBase {

    private SettingActivity openSettings(String phone) {
        loginAs(phone, 1, 2, "青岛市");
        return open(SettingActivity.class);
    }

    /** Confirms the settings dialog and checks the user is logged out to the SMS login, the main screen closed. */
    private void confirmAndCheckLoggedOut(SettingActivity a, MainActivity main, String message) {
        // The prompt text is checked before tapping yes, because log-out and delete share this
        // dialog and differ only in their message.
        assertEquals(message, dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        waitUntil(a::isFinishing);
        assertFalse(prefs.getIsLoginTag());
        assertEquals("", prefs.getUserId());
        assertEquals(LoginMessageActivity.class.getName(), next(a));
        assertTrue(main.isFinishing());
        // After signing out, the AlarmManager shadow is expected to hold no pending alarm.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(app.getCacheDir(), "img.bin");
        // 2048 zero bytes in the cache directory show as 2048 / 1024 = 2.0KB with one decimal.
        // Tapping the clear row drops the shown size to 0.0KB and deletes the file.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity a = openSettings("13800000001");
        TextView size = a.findViewById(R.id.tvSet_clear);
        assertEquals("2.0KB", size.getText().toString());
        tap(a.findViewById(R.id.llSet_clear));
        assertEquals("0.0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void agreementPrivacyAndAboutPagesOpen() throws Exception {
        SettingActivity a = openSettings("13800000001");
        // Parallel arrays: the row at each index must start a page whose "Tittle" extra equals the
        // title at that index.
        int[] rows = {R.id.llSet_agreement, R.id.llSet_yin_si, R.id.llSet_about};
        String[] titles = {"用户服务协议", "隐私政策", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            tap(a.findViewById(rows[i]));
            assertEquals(titles[i], started(a).getStringExtra("Tittle"));
        }
    }

    @Test
    public void changingThePasswordAcceptsOnlyTheLoggedInPhone() throws Exception {
        SettingActivity a = openSettings("13800000002");
        tap(a.findViewById(R.id.llSet_pwd));
        // The settings row starts PwdForgetActivity titled as a password change. The captured
        // intent is passed to open so the screen gets the same extras.
        PwdForgetActivity pwd = open(PwdForgetActivity.class, started(a));
        assertEquals("修改密码", pwd.tv_top_center.getText().toString());
        // A phone other than the logged-in one is refused with a toast before any request, so the
        // server records no SMS for it. The logged-in phone then does get a code.
        type(pwd, R.id.etPwdForget_phone, "13800000001");
        tap(pwd.findViewById(R.id.tvPwdForget_code));
        assertEquals("请输入登录手机号", toast());
        assertNull(server.lastSms("13800000001"));
        type(pwd, R.id.etPwdForget_phone, "13800000002");
        tap(pwd.findViewById(R.id.tvPwdForget_code));
        waitUntil(() -> server.lastSms("13800000002") != null);
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        SettingActivity a = openSettings("13800000001");
        MainActivity main = open(MainActivity.class);
        tap(a.findViewById(R.id.tvSet_exit));
        confirmAndCheckLoggedOut(a, main, "确定要退出当前所登录的账号？");
        // A plain log-out leaves the account on the server, which still maps the phone to loaner
        // id 1001.
        assertEquals("1001", server.loanerId("13800000001"));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        SettingActivity a = openSettings("13800000002");
        MainActivity main = open(MainActivity.class);
        // a refused connection closes the loading dialog and keeps the account
        server.stop();
        tap(a.findViewById(R.id.llSet_cancel));
        // The delete confirm is tapped by hand because this request fails and the screen stays
        // open, which confirmAndCheckLoggedOut would not allow.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        networkErrorClosesLoading();
        assertTrue(prefs.getIsLoginTag());
        // The server is restarted so the second delete attempt can succeed.
        serve();

        tap(a.findViewById(R.id.llSet_cancel));
        confirmAndCheckLoggedOut(a, main, "确定要注销当前所登录的账号？");
        // After deletion the server no longer knows the phone.
        assertNull(server.loanerId("13800000002"));
    }
}
