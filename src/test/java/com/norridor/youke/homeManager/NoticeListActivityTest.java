/*
 * Checks the notice list: three notices load, only the first row shows its top marker, and tapping
 * a row opens a web page for that notice. It also checks failures. A refused connection ends in
 * the network-error toast with no loading dialog left up, and a non-JSON body ends in the
 * unusual-request toast. An answer with status 0 leaves the rows already shown in place.
 */
package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.NoticeListActivity;
import com.norridor.youke.homeManager.controller.WebContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticeListActivityTest extends AppTestBase {

    private NoticeListActivity open() {
        login();
        return open(NoticeListActivity.class);
    }

    private RecyclerView list(NoticeListActivity activity) {
        return activity.findViewById(R.id.recycler_view_list);
    }

    @Test
    public void listsTheNoticesAndOpensTheDetailPage() {
        NoticeListActivity activity = open();
        RecyclerView rv = list(activity);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // Rows exist as child views only after a layout pass.
        layout(rv);

        View first = rv.getChildAt(0);
        assertEquals("退单规则调整", text(first, R.id.tvNotice_tittle));
        assertEquals(View.VISIBLE, first.findViewById(R.id.llNotice_top).getVisibility());
        // The second row has its marker gone, so the marker is not shown on every row.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.llNotice_top).getVisibility());

        first.performClick();
        Intent started = started(activity);
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("公告详情", started.getStringExtra("Tittle"));
        assertTrue(started.getStringExtra("WebUrl").startsWith(server.apiUrl() + "index/notice?noticeId="));
    }

    @Test
    public void networkFailuresEndInTheirToasts() throws Exception {
        // refused connection: onFailure
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + server.port() + "/prod-api/api/";
        // The app already points at this port, so after the stop its request is refused and
        // reaches onFailure.
        server.stop();
        NoticeListActivity activity = open();
        networkErrorClosesLoading();
        server.start();

        // a body that is not JSON: HttpException from jsonToBean
        try (AutoCloseable fake = answering("<html>busy</html>")) {
            // Reloads directly, so the same screen asks the fake server that answers HTML.
            activity.onLoadData();
            String unusual = activity.getString(R.string.toast_request_unusual);
            waitUntil(() -> unusual.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aStatusOtherThanOneKeepsTheRowsShown() throws Exception {
        NoticeListActivity activity = open();
        RecyclerView rv = list(activity);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);

        // A well-formed answer whose status is 0, with an empty data list.
        try (AutoCloseable fake = answering("{\"status\":0,\"message\":\"维护中\",\"data\":[]}")) {
            activity.onLoadData();
            // Nothing visible is awaited here, so the test runs the looper for a while and then
            // checks that the rows are unchanged.
            settle(500);
            assertEquals(3, rv.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, rv.getVisibility());
        }
    }
}
