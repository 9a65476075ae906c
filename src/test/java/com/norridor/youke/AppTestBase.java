package com.norridor.youke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in and points the app at it, as the start command does; helpers to log a
 * user in through the app's own preferences and to wait for the network callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected Application app;
    protected CommonPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start();
        BaseHuiApp.APP_SERVER_URL = server.apiUrl();
        BaseHuiApp.APP_SERVER_SUO_URL = server.suoUrl();
        BaseHuiApp.APP_SERVER_WEB_URL = server.webUrl();
        app = RuntimeEnvironment.getApplication();
        prefs = new CommonPreferences(app);
    }

    @After
    public void stopServer() {
        AppManager.getAppManager().finishAllActivity();
        server.stop();
    }

    /** Saves the account as the login screens do: id, name, VIP grade, certification state, city. */
    protected void loginAs(String phone, int vipGrade, int realStatus, String city) {
        prefs.saveUserLoginInfo(server.loanerId(phone), phone, vipGrade, realStatus, city);
        prefs.saveMobile(phone);
    }

    /** Runs the main looper until the condition holds (network answers arrive from worker threads). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper for a while, for checks that nothing (more) happens. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
