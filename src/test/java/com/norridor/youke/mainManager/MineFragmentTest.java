package com.norridor.youke.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.mineManager.controller.CouponListActivity;
import com.norridor.youke.mineManager.controller.MemberActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.norridor.youke.mineManager.controller.PersonalActivity;
import com.norridor.youke.mineManager.controller.ProblemListActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.norridor.youke.mineManager.controller.SettingActivity;
import com.norridor.youke.mineManager.controller.TopupCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class MineFragmentTest extends MainTabsTestBase {

    private View mine;

    private View openMine(String phone, int realStatus) {
        loginAs(phone, 0, realStatus, "青岛市");
        mine = openTab(3);
        waitUntil(() -> !text(mine, R.id.tvMine_ren_zheng).isEmpty());
        return mine;
    }

    private String tapped(View v) {
        tap(v);
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    private View gridEntry(int i) {
        return row(mine.findViewById(R.id.rvMine_type), i);
    }

    @Test
    public void showsAndSavesMyInfo() {
        openMine("13800000001", 0);
        assertEquals("张三", text(mine, R.id.tvMine_name));
        assertEquals("已认证", text(mine, R.id.tvMine_ren_zheng));
        assertEquals("180", text(mine, R.id.tvMine_bi));
        assertEquals("20", text(mine, R.id.tvMine_song));
        assertEquals("2", text(mine, R.id.tvMine_coupon));
        assertEquals("VIP1", text(mine, R.id.tvMine_vip));
        assertEquals(2, prefs.getRealStatus());
        assertEquals(1, prefs.getVipGrade());
        assertEquals("张三", prefs.getUserRealName());
        assertTrue(prefs.getUserHeaderImg().startsWith(server.suoUrl()));
    }

    @Test
    public void theHeaderGridAndRowsOpenTheirScreens() {
        openMine("13800000001", 2);
        assertEquals(PersonalActivity.class.getName(), tapped(mine.findViewById(R.id.llMine_head)));
        assertEquals(RealNameActivity.class.getName(), tapped(mine.findViewById(R.id.tvMine_ren_zheng)));
        assertEquals(NewsRecordActivity.class.getName(), tapped(mine.findViewById(R.id.llMine_bi)));
        tap(mine.findViewById(R.id.llMine_song));
        assertEquals(2, started().getIntExtra("TypeFrom", -1));
        assertEquals(CouponListActivity.class.getName(), tapped(mine.findViewById(R.id.llMine_coupon)));
        tap(mine.findViewById(R.id.ivMine_adv));
        assertEquals("分享", started().getStringExtra("Tittle"));

        String[] grid = {RealNameActivity.class.getName(), MemberActivity.class.getName(), null,
                TopupCenterActivity.class.getName(), ProblemListActivity.class.getName(), SettingActivity.class.getName()};
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] != null) assertEquals(grid[i], tapped(gridEntry(i)));
        }
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(gridEntry(6));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("呼叫：400-000-0000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvService_phone));
    }

    @Test
    public void theMemberAndTopUpEntriesWaitForCertification() {
        openMine("13800000002", 0);
        assertEquals("未认证", text(mine, R.id.tvMine_ren_zheng));
        for (int entry : new int[]{1, 3}) {
            assertNull(tapped(gridEntry(entry)));
            assertEquals("实名认证通过后才能查看哟", dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void theOfficialAccountEntryShowsItsQrToSaveOrScan() {
        openMine("13800000001", 2);
        tap(gridEntry(2));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPaymentC_title) != null);
        View qr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("微信公众号", text(qr, R.id.tvPaymentC_title));
        assertEquals("识别二维码", text(qr, R.id.tvPaymentC_scan));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tap(qr.findViewById(R.id.tvPaymentC_scan));
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(qr.findViewById(R.id.tvPaymentC_save));
        // the image is fetched from the server and handed to the gallery
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片"));
    }

    private SettingActivity openSettings() {
        openMine("13800000001", 2);
        tap(gridEntry(5));
        return Robolectric.buildActivity(SettingActivity.class, started()).setup().get();
    }

    @Test
    public void settingsClearTheCacheOpenThePagesAndLogOut() throws Exception {
        try (RandomAccessFile junk = new RandomAccessFile(new File(app.getCacheDir(), "junk"), "rw")) {
            junk.setLength(3 * 1024 * 1024);
        }
        SettingActivity settings = openSettings();
        assertTrue(text(settings.getWindow().getDecorView(), R.id.tvSet_clear).endsWith("MB"));
        tap(settings.findViewById(R.id.llSet_clear));
        assertTrue(text(settings.getWindow().getDecorView(), R.id.tvSet_clear).endsWith("KB"));

        int[] rows = {R.id.llSet_agreement, R.id.llSet_yin_si, R.id.llSet_about};
        String[] titles = {"用户服务协议", "隐私政策", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            tap(settings.findViewById(rows[i]));
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebContentActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("Tittle"));
        }

        tap(settings.findViewById(R.id.tvSet_exit));
        assertEquals("确定要退出当前所登录的账号？", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        assertEquals(LoginMessageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertFalse(prefs.getIsLoginTag());
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerThenLogsOut() {
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.llSet_cancel));
        assertEquals("确定要注销当前所登录的账号？", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        waitUntil(settings::isFinishing);
        assertEquals(LoginMessageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.loanerId("13800000001"));
        assertFalse(prefs.getIsLoginTag());
    }
}
