package com.norridor.youke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.stub.server.ApiServer;
import com.sun.net.httpserver.HttpServer;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.mainManager.controller.MlmmApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in and points the app at it, as the start command does; helpers to log a
 * user in through the app's own preferences, to wait for the network callbacks, and to open screens,
 * tap, type and read them as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected Application app;
    protected CommonPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        serve();
        app = RuntimeEnvironment.getApplication();
        prefs = new CommonPreferences(app);
        waitOutTapGuards();
        // FileProvider keeps the folders of the first test's app; each test has folders of its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Starts the server stand-in (again after a stop, on a new port) and points the app at it. */
    protected void serve() throws IOException {
        server.start();
        BaseHuiApp.APP_SERVER_URL = server.apiUrl();
        BaseHuiApp.APP_SERVER_SUO_URL = server.suoUrl();
        BaseHuiApp.APP_SERVER_WEB_URL = server.webUrl();
    }

    /** Ends the app's one-second double-tap guards (they read the wall clock), as a second's wait would. */
    protected static void waitOutTapGuards() {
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

    /** Logs in the seeded certified VIP1 user of Qingdao. */
    protected void login() {
        loginAs("13800000001", 1, 2, "青岛市");
    }

    /** Runs the main looper until the condition holds (network answers arrive from worker threads). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            settle(20);
        }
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

    /** Calls the server stand-in directly, as another device or the back office would. */
    protected String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens a screen by intent, as the app starts it. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    /** The next intent that a started (each is read once), or null. */
    protected Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The class name of the next activity that a started, or null. */
    protected String next(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for the network-error toast of a refused request and for no loading dialog to stay up. */
    protected void networkErrorClosesLoading() {
        waitUntil(() -> app.getString(R.string.network_error).equals(toast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SweetAlertDialog && d.isShowing()));
    }

    /** The message of the app's one- or two-button dialog on top, if it shows. */
    protected String dialogMessage() {
        return dialogText(R.id.tvDialog_message);
    }

    /** The drawable resource that image view id shows. */
    protected static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The text of view id in the latest dialog, if it is showing and holds that view. */
    protected String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v == null ? null : v.getText().toString();
    }

    /** Taps source (camera or gallery) on the photo sheet that shows; returns what the app started. */
    protected ShadowActivity.IntentForResult pickOnSheet(Activity a, int source) {
        tap(ShadowDialog.getLatestDialog().findViewById(source));
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Writes a plain w x h JPEG to file. */
    protected static Uri jpeg(File file, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The list on page i of a tabbed screen's pager. */
    protected static RecyclerView pageList(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
    }

    /** Taps the row of the city list that names name. */
    protected void tapCity(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tvCityC_name).equals(name)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Lays a list out so that its rows exist as views. */
    protected void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }
    /** Row i of a laid-out list; without change animations, so a changed row is one view, not an old and a new. */
    protected View row(RecyclerView rv, int i) {
        rv.setItemAnimator(null);
        layout(rv);
        return rv.getChildAt(i);
    }
}
