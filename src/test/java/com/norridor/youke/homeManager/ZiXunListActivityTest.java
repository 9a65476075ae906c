package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.homeManager.controller.ZiXunListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class ZiXunListActivityTest extends AppTestBase {

    private ZiXunListActivity open() {
        loginAs("13800000001", 1, 2, "青岛市");
        return Robolectric.buildActivity(ZiXunListActivity.class, new Intent(app, ZiXunListActivity.class)).setup().get();
    }

    @Test
    public void listsTheConsultsAndOpensTheDetailPage() {
        ZiXunListActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recycler_view_list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);

        View first = rv.getChildAt(0);
        assertEquals("提前还款要注意什么", ((TextView) first.findViewById(R.id.tvZX_title)).getText().toString());
        assertEquals("2025-06-07 09:00:00", ((TextView) first.findViewById(R.id.tvZX_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty_bg).getVisibility());

        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("行业咨询详情", started.getStringExtra("Tittle"));
        assertEquals(server.apiUrl() + "index/consult?consultId=5", started.getStringExtra("WebUrl"));
    }

    @Test
    public void noConsultsShowsTheEmptyView() throws Exception {
        try (AutoCloseable none = answering("{\"status\":1,\"message\":\"\",\"data\":[]}")) {
            ZiXunListActivity activity = open();
            View empty = activity.findViewById(R.id.llEmpty_bg);
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycler_view_list).getVisibility());
        }
    }
}
