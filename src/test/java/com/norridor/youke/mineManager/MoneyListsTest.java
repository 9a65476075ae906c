/*
 * Robolectric tests for two tabbed list screens built on a tab strip over a ViewPager.
 * CouponListActivity lists vouchers per tab, and NewsRecordActivity lists spending, top-up and
 * gift records, opening on the tab named by TypeFrom. tab() reaches a tab's text view through the
 * strip's first child, and list() takes the recycler of a pager page. The records test seeds
 * pending top-ups by posting straight to the server, then pages through them five at a time.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.CouponListActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;

public class MoneyListsTest extends AppTestBase {

    private TextView tab(Activity a, int i) {
        // The strip's first child holds the tab views in order, so child i is tab i.
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_type)).getChildAt(0)).getChildAt(i);
    }

    private RecyclerView list(Activity a, int page) {
        return pageList(a.findViewById(R.id.vp_type), page);
    }

    @Test
    public void vouchersAreListedPerTab() {
        login();
        CouponListActivity a = open(CouponListActivity.class, new Intent(app, CouponListActivity.class).putExtra("TypeFrom", 0));
        assertEquals("未使用", tab(a, 0).getText().toString());
        assertEquals("已过期", tab(a, 2).getText().toString());
        // The first tab is selected when the screen opens.
        assertTrue(tab(a, 0).isSelected());

        RecyclerView usable = list(a, 0);
        waitUntil(() -> usable.getAdapter().getItemCount() == 2);
        View first = row(usable, 0);
        assertEquals("10", text(first, R.id.tvCouponL_money));
        assertEquals("新人代金券", text(first, R.id.tvCouponL_title));
        assertEquals("有效期：2025-05-01至2099-12-31", text(first, R.id.tvCouponL_date));

        tap(tab(a, 2));
        // Tapping a tab moves the pager to that page and moves the selection with it.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_type)).getCurrentItem());
        assertTrue(tab(a, 2).isSelected() && !tab(a, 0).isSelected());
        RecyclerView expired = list(a, 2);
        waitUntil(() -> expired.getAdapter().getItemCount() == 1);
        assertEquals("有效期：2025-01-01至2025-02-01", text(row(expired, 0), R.id.tvCouponL_date));
    }

    @Test
    public void aTabWithoutVouchersShowsTheEmptyText() {
        loginAs("13800000002", -1, 0, "");
        CouponListActivity a = open(CouponListActivity.class, new Intent(app, CouponListActivity.class).putExtra("TypeFrom", 0));
        // The empty text lives inside the page's fragment view, reached through the activity's
        // item list.
        TextView empty = a.getItemList().get(1).fragment.getView().findViewById(R.id.tvEmpty_bg);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无代金券记录", empty.getText().toString());
        // The empty text shows while the list holds no rows at all.
        assertEquals(0, list(a, 1).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedVoucherLoadClosesTheLoadingDialog() {
        login();
        server.stop();
        // The server is stopped before the screen opens, so its first voucher load fails.
        open(CouponListActivity.class, new Intent(app, CouponListActivity.class).putExtra("TypeFrom", 0));
        networkErrorClosesLoading();
    }

    /** A pending top-up made straight against the server, as another device would. */
    private void pendingTopUp() throws Exception {
        // Grade 0 with no qualities and payment type 2 leaves an unpaid top-up that the records
        // list as the trial grade.
        post("pay/newWeChat", "{\"loanerId\":\"1001\",\"grade\":\"0\",\"quality\":\"\",\"paymentType\":\"2\"}");
    }

    @Test
    public void recordsOpenOnTheNamedTabAndPage() throws Exception {
        // Five seeded payments plus the one already paid make the six top-ups the paging comment
        // counts.
        for (int i = 0; i < 5; i++) pendingTopUp();
        login();
        // TypeFrom 2 opens the records on the gifts tab.
        NewsRecordActivity a = open(NewsRecordActivity.class, new Intent(app, NewsRecordActivity.class).putExtra("TypeFrom", 2));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_type)).getCurrentItem());
        assertEquals("赠送记录", tab(a, 2).getText().toString());
        assertTrue(tab(a, 2).isSelected());
        RecyclerView gifts = list(a, 2);
        waitUntil(() -> gifts.getAdapter().getItemCount() == 1);
        View gift = row(gifts, 0);
        assertEquals("充值赠送-VIP1", text(gift, R.id.tvNewsR_title));
        assertEquals("+20.00", text(gift, R.id.tvNewsR_money));
        // Gift rows hide the status label that top-up rows show.
        assertEquals(View.GONE, gift.findViewById(R.id.tvNewsR_status).getVisibility());

        tap(tab(a, 0));
        RecyclerView spent = list(a, 0);
        waitUntil(() -> spent.getAdapter().getItemCount() == 4);
        assertEquals("抢单-林涛", text(row(spent, 0), R.id.tvNewsR_title));

        // top-ups: 6 payments, 5 a page; the third page is empty and ends paging
        tap(tab(a, 1));
        RecyclerView topUps = list(a, 1);
        // The first page holds five rows, with the seeded pending top-ups ahead of the paid one.
        waitUntil(() -> topUps.getAdapter().getItemCount() == 5);
        View pending = row(topUps, 0);
        assertEquals("充值-VIP体验", text(pending, R.id.tvNewsR_title));
        assertEquals("待支付", text(pending, R.id.tvNewsR_status));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tvNewsR_status).getVisibility());
        RefreshLayout refresh = a.getItemList().get(1).fragment.getView().findViewById(R.id.refresh_layout);
        // Loading more fetches page two, which holds the sixth top-up, the paid one.
        refresh.autoLoadMore();
        waitUntil(() -> topUps.getAdapter().getItemCount() == 6);
        assertEquals("已支付", text(row(topUps, 5), R.id.tvNewsR_status));
        // The next load is started only after the previous one has finished.
        waitUntil(() -> !refresh.isLoading());
        refresh.autoLoadMore();
        settle(800);
        // The empty third page adds no rows, so the count stays at six.
        assertEquals(6, topUps.getAdapter().getItemCount());
        assertFalse("no more data after the empty page", refresh.autoLoadMore());
    }
}
