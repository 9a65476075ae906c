/*
 * Robolectric tests for ProblemListActivity, which shows three text tabs over a ViewPager, each
 * page listing problems loaded from the server. Tapping a row opens WebContentActivity on that
 * problem's page. list() lays out a page's recycler before rows are read, because title() reads
 * laid-out child views and not adapter items. The selected tab's text is white and the others use
 * text_black.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mineManager.controller.ProblemListActivity;

import org.junit.Test;

public class ProblemListActivityTest extends AppTestBase {

    /**
     * Set by the test before list() is first called, which depends on it.
     */
    private ViewPager pager;

    /** The problem list on the given tab's page, laid out. */
    private RecyclerView list(int tab) {
        RecyclerView rv = pageList(pager, tab);
        // Without a layout pass the recycler has no child views, and getChildAt would return null.
        layout(rv);
        return rv;
    }

    private static String title(RecyclerView rv, int row) {
        return text(rv.getChildAt(row), R.id.tvProblem_title);
    }

    @Test
    public void aRefusedLoadClosesTheLoadingDialog() {
        login();
        server.stop();
        open(ProblemListActivity.class);
        networkErrorClosesLoading();
    }

    @Test
    public void threeTabsListTheirProblemsAndOpenTheDetailPage() {
        login();
        ProblemListActivity activity = open(ProblemListActivity.class);
        pager = activity.findViewById(R.id.vpProblem_list);
        TextView left = activity.findViewById(R.id.tvProblem_left);
        TextView middle = activity.findViewById(R.id.tvProblem_middle);
        assertEquals("认证相关", left.getText().toString());
        assertEquals("充值相关", middle.getText().toString());
        assertEquals("抢单相关", text(activity, R.id.tvProblem_right));
        assertEquals(Color.WHITE, left.getCurrentTextColor());

        // All three pages load independently, so the test waits until each holds its two problems.
        waitUntil(() -> list(0).getAdapter().getItemCount() == 2 && list(1).getAdapter().getItemCount() == 2
                && list(2).getAdapter().getItemCount() == 2);
        assertEquals("实名认证需要多久", title(list(0), 0));
        assertEquals("什么情况可以退单", title(list(2), 1));

        middle.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, middle.getCurrentTextColor());
        // Clicking the middle tab moves the pager and swaps the colours: middle turns white, left
        // turns back to text_black.
        assertEquals(activity.getColor(R.color.text_black), left.getCurrentTextColor());

        RecyclerView recharge = list(1);
        assertEquals("充值后金币何时到账", title(recharge, 0));
        recharge.getChildAt(0).performClick();
        Intent started = started(activity);
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("充值后金币何时到账", started.getStringExtra("Tittle"));
        // The page URL is the API base plus index/problem with this problem's id, 3.
        assertEquals(server.apiUrl() + "index/problem?problemId=3", started.getStringExtra("WebUrl"));
    }
}
