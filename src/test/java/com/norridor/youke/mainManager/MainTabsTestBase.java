package com.norridor.youke.mainManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.controller.FragmentTabHost;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MainTabBarController;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Starts the main screen after a login, as the login screens do, and switches its tabs. */
public abstract class MainTabsTestBase extends AppTestBase {

    protected MainActivity main;

    /** Opens MainActivity and shows tab index (0 home, 1 grab centre, 2 customers, 3 mine); returns its view. */
    protected View openTab(int index) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        return showTab(index);
    }

    protected View showTab(int index) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainTabBarController.getTabText()[index]).getView();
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

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The intent of the screen the last tap started. */
    protected Intent started() {
        return shadowOf(main).getNextStartedActivity();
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

    /** The message of the dialog on top, if it is one of the app's one- and two-button dialogs. */
    protected String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d != null && d.isShowing() ? d.findViewById(R.id.tvDialog_message) : null;
        return message == null ? null : message.getText().toString();
    }
}
