/*
 * Drives the push-order list screen under Robolectric against the test server, one zone per
 * TypeFrom value. Each test logs in, then sets or clears the saved map location. It opens the
 * activity with a TypeFrom extra and polls the adapter until the server's rows arrive. It then
 * checks the rows, paging, the detail launch and its returned result, or the empty state after a
 * refused request.
 */
package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.PushListActivity;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PushListActivityTest extends AppTestBase {

    /**
     * Builds the launch intent with the zone selector under the key "TypeFrom"; the title and the
     * rows shown both depend on it.
     */
    private PushListActivity open(int typeFrom) {
        Intent intent = new Intent(app, PushListActivity.class).putExtra("TypeFrom", typeFrom);
        return open(PushListActivity.class, intent);
    }

    @Test
    public void eachZoneListsItsOrdersInTheCityAndOpensTheOrder() {
        login();
        prefs.saveMapLocationNames("山东省", "青岛市", "黄岛区");
        // Each row holds the TypeFrom sent, the expected title, the first row's name and that
        // row's borrower id.
        Object[][] zones = {{0, "免单专区", "刘洋", "9"}, {2, "派单专区", "黄磊", "11"}, {3, "福利专区", "高峰", "13"}};
        for (Object[] zone : zones) {
            int typeFrom = (int) zone[0];
            PushListActivity activity = open(typeFrom);
            assertEquals(zone[1], activity.tv_top_center.getText().toString());
            RecyclerView rv = activity.findViewById(R.id.recycler_View);
            // The list fills asynchronously from the server, so the count is polled; each zone has
            // two orders in the saved city.
            waitUntil(() -> rv.getAdapter().getItemCount() == 2);
            View first = row(rv, 0);
            assertEquals(zone[2], text(first, R.id.tvOrderL_name));
            assertEquals(View.VISIBLE, first.findViewById(R.id.tvOrderL_buy).getVisibility());
            assertEquals(View.GONE, first.findViewById(R.id.tvOrderL_call).getVisibility());

            tap(first);
            // The row opens the detail for a result, passing TypeFrom shifted by one and the row's
            // borrower id; for example, zone 2 sends 3.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(OrderDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(4015, started.requestCode);
            assertEquals(typeFrom + 1, started.intent.getIntExtra("TypeFrom", -1));
            assertEquals(zone[3], started.intent.getStringExtra("BorrowerId"));
        }
    }

    @Test
    public void anOrderBoughtFromALaterPageLeavesTheListOnReturn() throws Exception {
        login();
        prefs.saveMapLocationNames("山东省", "济南市", "历下区");
        PushListActivity activity = open(2);
        RecyclerView rv = activity.findViewById(R.id.recycler_View);
        // Five rows make the first page; autoLoadMore asks for the next one, and idling the main
        // looper runs the delayed work that this trigger schedules.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second page adds one order, which makes six rows.
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);

        tap(row(rv, 5));
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the detail screen buys it, then answers OK
        post("buy/payAmount", "{\"loanerId\":\"1001\",\"borrowerId\":\"" + detail.getStringExtra("BorrowerId") + "\"}");
        // An OK result makes the screen fetch the list again; with one order bought, five of the
        // six remain.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("袁超", text(row(rv, 0), R.id.tvOrderL_name));
    }

    @Test
    public void aRefusedListShowsTheServerMessage() {
        login();
        // With no saved location the list request is refused, its message shows as a toast, and
        // the empty view keeps its default text.
        prefs.clearMapLocationNames();
        PushListActivity activity = open(2);
        waitUntil(() -> "请选择地区".equals(ShadowToast.getTextOfLatestToast()));
        TextView empty = activity.findViewById(R.id.tvEmpty_bg);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无订单信息", empty.getText().toString());
    }
}
