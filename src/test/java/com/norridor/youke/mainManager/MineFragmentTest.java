/*
 * Tests the mine tab for a user logged in with a given phone and real-name status: the header
 * values and what they store, the entries that open other screens, the entries held back until
 * certification, and the official-account QR dialog. openMine waits until the certification label
 * has text, which shows that the user-info reply has been displayed. tapped and gridEntry shorten
 * the tap-then-read-next-activity steps and the lookup of grid cells.
 */
package com.norridor.youke.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.view.View;

import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.CouponListActivity;
import com.norridor.youke.mineManager.controller.MemberActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.norridor.youke.mineManager.controller.PersonalActivity;
import com.norridor.youke.mineManager.controller.ProblemListActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.norridor.youke.mineManager.controller.SettingActivity;
import com.norridor.youke.mineManager.controller.TopupCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        return next(main);
    }

    private View gridEntry(int i) {
        return row(mine.findViewById(R.id.rvMine_type), i);
    }

    @Test
    public void showsAndSavesMyInfo() {
        // The login passes status 0, yet the screen shows the user as certified and prefs holds 2,
        // so the header and the stored status, grade, name and avatar come from the server's reply
        // for this phone, with the avatar path joined to suoUrl.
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
        // The gift entry is checked by its TypeFrom of 2 rather than by its class.
        tap(mine.findViewById(R.id.llMine_song));
        assertEquals(2, started(main).getIntExtra("TypeFrom", -1));
        assertEquals(CouponListActivity.class.getName(), tapped(mine.findViewById(R.id.llMine_coupon)));
        // The advert opens a page titled for sharing.
        tap(mine.findViewById(R.id.ivMine_adv));
        assertEquals("分享", started(main).getStringExtra("Tittle"));

        // Entry 2 opens a dialog rather than an activity, so its slot is null and is skipped.
        String[] grid = {RealNameActivity.class.getName(), MemberActivity.class.getName(), null,
                TopupCenterActivity.class.getName(), ProblemListActivity.class.getName(), SettingActivity.class.getName()};
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] != null) assertEquals(grid[i], tapped(gridEntry(i)));
        }
    }

    @Test
    public void theMemberAndTopUpEntriesWaitForCertification() {
        openMine("13800000002", 0);
        assertEquals("未认证", text(mine, R.id.tvMine_ren_zheng));
        // Entries 1 and 3 start nothing for this user and show the certification notice;
        // dismissing it lets the next pass of the loop read its own dialog.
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
        // The QR content appears only after a load, so the test waits until the latest dialog
        // holds the title view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPaymentC_title) != null);
        View qr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("微信公众号", text(qr, R.id.tvPaymentC_title));
        assertEquals("识别二维码", text(qr, R.id.tvPaymentC_scan));

        // A package named com.tencent.mm is installed in the shadow package manager so the scan
        // entry has an app to start.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tap(qr.findViewById(R.id.tvPaymentC_scan));
        assertEquals("com.tencent.mm", started(main).getComponent().getPackageName());

        // Camera and storage permissions are granted beforehand so that saving goes ahead without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(qr.findViewById(R.id.tvPaymentC_save));
        // the image is fetched from the server and handed to the gallery
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片"));
    }
}
