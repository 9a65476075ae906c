/*
 * Tests the main screen after a logged-in start. It covers the four tabs and their fragments, the
 * double back press that leaves, and the service call from the Mine tab. It also covers the GPS
 * settings round trip and the periodic device check that logs the user out after a login on
 * another device. Tabs are read through Robolectric's TabHost shadow and the fragment manager, and
 * dialogs through the dialog shadows. The device check runs by building the service from the
 * intent the scheduled alarm holds.
 */
package com.norridor.youke.loginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.Utils.Service.RequestLoginStatusService;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mainManager.fragment.CustomerFragment;
import com.norridor.youke.mainManager.fragment.HomeFragment;
import com.norridor.youke.mainManager.fragment.MineFragment;
import com.norridor.youke.mainManager.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

public class MainTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    /**
     * Every test starts logged in as PHONE before the main screen opens.
     */
    private MainActivity openMain() {
        loginAs(PHONE, 1, 2, "青岛市");
        return open(MainActivity.class);
    }

    /** Robolectric's TabHost keeps the tabs' specs instead of adding their indicators to the bar. */
    private ShadowTabHost tabs(MainActivity main) {
        return shadowOf((TabHost) main.findViewById(R.id.tabhost));
    }

    @Test
    public void theFourTabsShowTheirFragmentsAndBackTwiceLeaves() {
        MainActivity main = openMain();
        String[] titles = {"首页", "抢单中心", "客户中心", "我的"};
        Class<?>[] fragments = {HomeFragment.class, OrderFragment.class, CustomerFragment.class, MineFragment.class};
        TabHost host = main.findViewById(R.id.tabhost);
        // every tab, then back to the first: the tabs hide and show their fragments, which keep their views
        for (int i : new int[]{0, 1, 2, 3, 0}) {
            // Each tab's indicator view is read from its spec, since the bar itself holds none
            // here.
            View tab = shadowOf(tabs(main).getSpecByTag(titles[i])).getIndicatorAsView();
            assertEquals(titles[i], text(tab, R.id.itemTextView));
            host.setCurrentTab(i);
            // Idling runs the fragment transaction that the tab change posted.
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.contentLayout && !f.isHidden()) shown.add(f);
            }
            // Exactly one fragment in the content area is visible, the tab's own; the others are
            // hidden, not removed.
            assertEquals(1, shown.size());
            assertTrue(fragments[i].isInstance(shown.get(0)));
        }

        // The first back press only warns; the second one finishes.
        main.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theServiceLineIsOfferedFromMineAndCalledOnceCallPhoneIsGranted() throws Exception {
        MainActivity main = openMain();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 6 of the Mine list is the service line; without CALL_PHONE it first asks for that
        // permission.
        tap(row(main.findViewById(R.id.rvMine_type), 6));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is made in the shadow and then delivered to the callback with code 1024, which
        // makes the screen show the call sheet.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView call = sheet.findViewById(R.id.tvService_phone);
        assertEquals("呼叫：" + MlmmApp.servicePhoneNo, call.getText().toString());
        tap(call);
        // Tapping the number closes the sheet and dials MlmmApp's service phone.
        assertFalse(sheet.isShowing());
        Intent dial = started(main);
        assertEquals("tel:" + MlmmApp.servicePhoneNo, dial.getDataString());
    }

    @Test
    public void returningFromTheGpsSettingsChecksGpsAgain() {
        // GPS is off, so asking for location shows the dialog that leads to the system settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = openMain();
        main.getPermissions(null, "location");
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gps.isShowing());
        tap(gps.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());

        // Coming back, even cancelled, checks GPS again; since it is still off, a fresh dialog
        // appears.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != gps);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Logs the phone in on another device, straight at the server. */
    private void loginElsewhere(String deviceId) throws Exception {
        // Password login with a given device id, which the server keeps as the phone's last
        // device.
        post("loaner/register", "{\"loanerPhone\":\"" + PHONE + "\",\"password\":\"123456\",\"loginType\":\"password\",\"micId\":\""
                + deviceId + "\"}");
    }

    /** What the alarm that MainActivity set up starts: the device check. */
    private void runCheck(Intent alarmIntent) {
        // Creates the service with the alarm's intent and delivers one start command, as the alarm
        // firing would.
        Robolectric.buildService(RequestLoginStatusService.class, alarmIntent).create().startCommand(0, 1);
    }

    @Test
    public void aLoginOnAnotherDeviceSendsThisOneBackToTheLoginScreen() throws Exception {
        loginElsewhere("device-a");
        // The local device id matches the one just used, so this device is the server's last one.
        prefs.saveAndroidDeviceId("device-a");
        MainActivity main = openMain();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Opening the main screen schedules an alarm whose pending intent starts
        // RequestLoginStatusService.
        Intent check = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RequestLoginStatusService.class.getName(), check.getComponent().getClassName());

        // still the last device: nothing happens
        prefs.saveIsOtherDeviceLogin(true);
        runCheck(check);
        // The flag was set true beforehand, so seeing it cleared shows the check ran and found
        // this device still current.
        waitUntil(() -> !prefs.getIsOtherDeviceLogin());
        assertTrue(prefs.getIsLoginTag());
        assertFalse(main.isFinishing());

        // Another device now logs in, so the next check raises the flag, clears the login flag and
        // finishes the main screen. It also cancels the alarm and starts the SMS login with a
        // reason message.
        loginElsewhere("device-b");
        runCheck(check);
        waitUntil(prefs::getIsOtherDeviceLogin);
        assertFalse(prefs.getIsLoginTag());
        assertTrue(main.isFinishing());
        assertNull(alarms.getNextScheduledAlarm());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginMessageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("异地登录", login.getStringExtra("Message"));

        // The SMS screen shows that reason in a dialog and refills the phone.
        LoginMessageActivity a = open(LoginMessageActivity.class, login);
        assertEquals(a.getString(R.string.test_other_login), dialogMessage());
        assertEquals(PHONE, text(a, R.id.etMessage_phone));
    }
}
