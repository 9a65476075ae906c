/*
 * Covers the consult list screen, which loads consults from the test server after login. The tests
 * check the rows, the empty view for an empty data array, and that the loading dialog closes when
 * the server is down. A tapped row opens the web page screen with that consult's detail URL.
 */
package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.homeManager.controller.ZiXunListActivity;

import org.junit.Test;

public class ZiXunListActivityTest extends AppTestBase {

    /**
     * Logs in before each open, so every test starts from a logged-in user.
     */
    private ZiXunListActivity open() {
        login();
        return open(ZiXunListActivity.class);
    }

    @Test
    public void listsTheConsultsAndOpensTheDetailPage() {
        ZiXunListActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recycler_view_list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        View first = row(rv, 0);
        assertEquals("提前还款要注意什么", text(first, R.id.tvZX_title));
        assertEquals("2025-06-07 09:00:00", text(first, R.id.tvZX_time));
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty_bg).getVisibility());

        first.performClick();
        Intent started = started(activity);
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("行业咨询详情", started.getStringExtra("Tittle"));
        // The detail URL is built from the API root and the row's consult id, 5 for the first row.
        assertEquals(server.apiUrl() + "index/consult?consultId=5", started.getStringExtra("WebUrl"));
    }

    @Test
    public void noConsultsShowsTheEmptyView() throws Exception {
        // Inside this block the list request gets a status 1 answer with an empty data array.
        try (AutoCloseable none = answering("{\"status\":1,\"message\":\"\",\"data\":[]}")) {
            ZiXunListActivity activity = open();
            View empty = activity.findViewById(R.id.llEmpty_bg);
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
            // The list is made invisible rather than gone.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycler_view_list).getVisibility());
        }
    }

    @Test
    public void aRefusedConnectionClosesTheLoadingDialog() {
        server.stop();
        open();
        networkErrorClosesLoading();
    }
}
