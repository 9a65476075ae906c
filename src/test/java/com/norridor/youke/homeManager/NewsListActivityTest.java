/*
 * Checks the news list. The first load shows five items in a two-column grid, loading more adds a
 * sixth, and a refresh brings it back to five. Tapping a row opens a web page with that item's id.
 * A later load that brings nothing keeps the six rows, ends loading and leaves the empty
 * background hidden.
 */
package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.NewsListActivity;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;

import java.time.Duration;

public class NewsListActivityTest extends AppTestBase {

    private NewsListActivity activity;
    private RecyclerView rv;
    private RefreshLayout refresh;

    private void open() {
        login();
        activity = open(NewsListActivity.class);
        rv = activity.findViewById(R.id.recycler_View);
        refresh = activity.findViewById(R.id.refresh_layout);
        // Five rows means the first page has arrived.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
    }

    private String title(int row) {
        // row() drops item animations and lays the list out first, so the row view exists.
        return text(row(rv, row), R.id.tvNewsL_content);
    }

    @Test
    public void pagesOfNewsInTwoColumnsOpenTheirDetailPage() {
        open();
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("六月首周喜报", title(0));

        refresh.autoLoadMore();
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("黄岛区会员单月成交20单", title(5));

        // Advances the looper clock instead of sleeping, so the footer's delayed close runs before
        // the refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the footer closes
        refresh.autoRefresh();
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        // The second row is the item whose web URL ends in newsId=5.
        rv.getChildAt(1).performClick();
        Intent started = started(activity);
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("喜报详情", started.getStringExtra("Tittle"));
        assertEquals(server.apiUrl() + "index/news?newsId=5", started.getStringExtra("WebUrl"));
    }

    @Test
    public void anEmptyPageEndsLoadingMoreAndKeepsTheRows() {
        open();
        refresh.autoLoadMore();
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        refresh.autoLoadMore();
        // Runs the looper for a second to show that no further rows arrive.
        settle(1000);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertFalse(refresh.isLoading());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty_bg).getVisibility());
    }
}
