/*
 * Robolectric tests of the order record list, opened with TypeFrom 1 for grab history and 0 for
 * push history. The grab test buys three more orders through the API, then checks paging: five
 * rows first, six after load-more. It also checks that a row opens OrderDetailsActivity with
 * TypeFrom 9, a read-only detail with no phone and no action buttons.
 */
package com.norridor.youke.orderManager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;
import com.norridor.youke.orderManager.controller.OrderRecordActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class OrderRecordActivityTest extends OrderTestBase {

    /**
     * Logs in before building the intent, so every test that opens the list is already signed in.
     */
    private OrderRecordActivity open(int typeFrom) {
        login();
        Intent intent = new Intent(app, OrderRecordActivity.class).putExtra("TypeFrom", typeFrom);
        return open(OrderRecordActivity.class, intent);
    }

    @Test
    public void grabHistoryPagesAndOpensTheReadOnlyDetail() throws Exception {
        // three more grabbed orders: six in all, five a page
        for (String id : new String[]{"1", "2", "3"}) {
            post("buy/payAmount", "{\"loanerId\":\"1001\",\"borrowerId\":\"" + id + "\"}");
        }
        OrderRecordActivity a = open(1);
        assertEquals("抢单记录", a.tv_top_center.getText().toString());
        RecyclerView rv = a.findViewById(R.id.recycler_View);
        // The adapter count is polled because the list loads asynchronously. Five is one page, so
        // the sixth order only appears after autoLoadMore.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        View first = row(rv, 0);
        // Grab-history rows show the use block and hide the status block.
        assertEquals(View.VISIBLE, first.findViewById(R.id.llOrderL_use).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.llOrderL_status).getVisibility());

        tap(first);
        Intent started = started(a);
        assertEquals(9, started.getIntExtra("TypeFrom", 0));
        OrderDetailsActivity detail = showDetail(started);
        // The detail is matched to the tapped row by borrower name.
        assertEquals(text(first, R.id.tvOrderL_name), detail.tvOrderD_name.getText().toString());
        assertEquals("", detail.tvOrderD_phone.getText().toString());
        assertEquals(View.GONE, detail.tvOrderD_buy.getVisibility());
        assertEquals(View.GONE, detail.tvOrderD_call.getVisibility());
        assertEquals(View.GONE, detail.tvOrderD_refund.getVisibility());
    }

    @Test
    public void pushHistoryListsTheDispatchedOrders() {
        OrderRecordActivity a = open(0);
        assertEquals("推送记录", a.tv_top_center.getText().toString());
        RecyclerView rv = a.findViewById(R.id.recycler_View);
        // The default login has exactly one pushed order, whose borrower is shown by name.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("朱红", text(row(rv, 0), R.id.tvOrderL_name));
    }
}
