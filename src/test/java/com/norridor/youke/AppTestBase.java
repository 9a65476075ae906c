package com.norridor.youke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.stub.server.ApiServer;
import com.sun.net.httpserver.HttpServer;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.mainManager.controller.MlmmApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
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
        waitOutTapGuards();
        // FileProvider keeps the folders of the first test's app; each test has folders of its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Ends the app's one-second double-tap guards (they read the wall clock), as a second's wait would. */
    private static void waitOutTapGuards() {
        try {
            for (Class<?> c : new Class<?>[]{MlmmApp.class, OnMultiClickListener.class, BaseActivity.class}) {
                Field f = c.getDeclaredField("lastClickTime");
                f.setAccessible(true);
                f.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps as a user would, a second after the last tap. */
    protected void tap(View v) {
        waitOutTapGuards();
        v.performClick();
        settle(50);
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


    /** Points the app at a server that answers every request with body; closing it points the app back. */
    protected AutoCloseable answering(String body) throws IOException {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + fake.getAddress().getPort() + "/prod-api/api/";
        return () -> {
            fake.stop(0);
            BaseHuiApp.APP_SERVER_URL = server.apiUrl();
        };
    }


    /** Lays a list out so that its rows exist as views. */
    protected void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }


    protected View row(RecyclerView rv, int i) {
        layout(rv);
        return rv.getChildAt(i);
    }
}
