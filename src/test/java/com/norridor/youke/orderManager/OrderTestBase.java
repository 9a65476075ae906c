package com.norridor.youke.orderManager;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;


import com.norridor.youke.AppTestBase;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Steps shared by the order, refund and record tests: a logged-in user, taps, dialogs, server calls. */
public abstract class OrderTestBase extends AppTestBase {

    protected void login() {
        loginAs("13800000001", 1, 2, "青岛市");
    }

    /** Opens the detail as the lists do and waits for the coupon and detail loads. */
    protected OrderDetailsActivity openDetail(int typeFrom, String borrowerId) {
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("TypeFrom", typeFrom).putExtra("BorrowerId", borrowerId);
        return showDetail(intent);
    }

    protected OrderDetailsActivity showDetail(Intent intent) {
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitUntil(() -> a.llOrderD_main.getVisibility() == View.VISIBLE && !a.isFinishing());
        settle(100);
        return a;
    }

    protected Dialog tapToDialog(View v) {
        tap(v);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Calls the server stand-in directly, as another device or the back office would. */
    protected String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
