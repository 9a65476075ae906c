/*
 * Checks the customers tab: three pages of order rows loaded from the test server, the middle and
 * right labels that switch between them, and each row's call, state, refund and detail actions.
 * Rows are read only after layout() so the RecyclerView has children to read. The results of the
 * screens a row starts are fed back through shadowOf(main).receiveResult to see how the list
 * reacts.
 */
package com.norridor.youke.mainManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.customerManager.controller.ApplyRefundActivity;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;

import org.junit.Test;

public class CustomerFragmentTest extends MainTabsTestBase {

    private View customers;

    private RecyclerView list(int tab) {
        return pageList(customers.findViewById(R.id.vpCustomer_list), tab);
    }

    /**
     * Joins each laid-out row's name field with a space and trims the trailing one, so three rows
     * give "林涛 胡军 马超".
     */
    private String names(RecyclerView rv) {
        layout(rv);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) names.append(text(rv.getChildAt(i), R.id.tvOrderL_name)).append(' ');
        return names.toString().trim();
    }

    private RecyclerView openGrabbedCustomers() {
        login();
        customers = openTab(2);
        RecyclerView grabbed = list(0);
        // Waiting for three rows makes sure the first reply has landed before any row is read.
        waitUntil(() -> grabbed.getAdapter().getItemCount() == 3);
        return grabbed;
    }

    @Test
    public void theThreeTabsListTheirCustomers() {
        RecyclerView grabbed = openGrabbedCustomers();
        assertEquals("林涛 胡军 马超", names(grabbed));
        TextView middle = customers.findViewById(R.id.tvCustomer_middle);
        tap(middle);
        waitUntil(() -> list(1).getAdapter().getItemCount() == 1);
        assertEquals("朱红", names(list(1)));
        // The selected label turns white.
        assertEquals(customers.getResources().getColor(R.color.white), middle.getCurrentTextColor());
        tap(customers.findViewById(R.id.tvCustomer_right));
        waitUntil(() -> list(2).getAdapter().getItemCount() == 1);
        View refunded = row(list(2), 0);
        assertEquals("胡军", text(refunded, R.id.tvOrderL_name));
        assertEquals("退单拒绝", text(refunded, R.id.tvOrderL_state));
        // A row whose refund was refused hides its refund control.
        assertEquals(View.GONE, refunded.findViewById(R.id.tvOrderL_refund).getVisibility());
    }

    @Test
    public void aRowCallsRefundsShowsItsRefundAndOpensItsDetail() {
        RecyclerView grabbed = openGrabbedCustomers();
        View unlocked = row(grabbed, 0);
        View rejected = row(grabbed, 1);
        View normal = row(grabbed, 2);
        // Row 0 hides its refund control, while row 1 shows a state label that can be tapped.
        assertEquals(View.GONE, unlocked.findViewById(R.id.tvOrderL_refund).getVisibility());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tvOrderL_state).getVisibility());

        // With CALL_PHONE granted, the call control starts ACTION_CALL directly, with the row's
        // number in a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(normal.findViewById(R.id.tvOrderL_call));
        Intent call = started(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000014", call.getDataString());

        // The state label of row 1 opens the refund screen with TypeFrom 1 and order "3";
        // returning RESULT_CANCELED must leave the list unchanged.
        tap(rejected.findViewById(R.id.tvOrderL_state));
        Intent view = started(main);
        assertEquals(ApplyRefundActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("TypeFrom", -1));
        assertEquals("3", view.getStringExtra("OrderId"));
        shadowOf(main).receiveResult(view, Activity.RESULT_CANCELED, null);

        // The refund control of row 2 opens the same screen with TypeFrom 0 and order "1";
        // RESULT_OK removes that row, which leaves two names.
        tap(normal.findViewById(R.id.tvOrderL_refund));
        Intent refund = started(main);
        assertEquals(0, refund.getIntExtra("TypeFrom", -1));
        assertEquals("1", refund.getStringExtra("OrderId"));
        shadowOf(main).receiveResult(refund, Activity.RESULT_OK, null);
        assertEquals("林涛 胡军", names(grabbed));

        // Tapping the row itself opens its order detail with TypeFrom 6 and the borrower's id.
        tap(row(grabbed, 0));
        Intent detail = started(main);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("TypeFrom", 0));
        assertEquals("17", detail.getStringExtra("BorrowerId"));
        // the detail screen changed an order: the list is read again, no row is dropped
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        waitUntil(() -> grabbed.getAdapter().getItemCount() == 3);
    }
}
