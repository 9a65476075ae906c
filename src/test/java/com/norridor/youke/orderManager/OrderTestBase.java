package com.norridor.youke.orderManager;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the order, refund and record tests: the detail screen, dialogs. */
public abstract class OrderTestBase extends AppTestBase {

    /** Opens the detail as the lists do and waits for the coupon and detail loads. */
    protected OrderDetailsActivity openDetail(int typeFrom, String borrowerId) {
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("TypeFrom", typeFrom).putExtra("BorrowerId", borrowerId);
        return showDetail(intent);
    }

    protected OrderDetailsActivity showDetail(Intent intent) {
        OrderDetailsActivity a = open(OrderDetailsActivity.class, intent);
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
}
