/*
 * Tests the grab-centre tab: its paged order list, the date and limit sorts, the amount and
 * qualification filter panel, the sample view shown to an uncertified user, the area prompt on a
 * pull with no city, and how a failed first load or load-more is handled. openGrabCentre waits for
 * the first page of five rows. waitForFirst waits on both the row count and the first name,
 * because after a re-sort the count can already match while the old rows are still shown.
 */
package com.norridor.youke.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.youke.R;
import com.norridor.youke.Utils.DatePickerUtil.TimeUtils;
import com.norridor.youke.homeManager.controller.QiangListActivity;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderFragmentTest extends MainTabsTestBase {

    private View grab;
    private RecyclerView orders;

    private void openGrabCentre() {
        login();
        grab = openTab(1);
        orders = grab.findViewById(R.id.refreshL_recycler);
        waitUntil(() -> orders.getAdapter().getItemCount() == 5);
    }

    private String firstName() {
        return text(row(orders, 0), R.id.tvOrderL_name);
    }

    /** Waits until the first row shows name, the list having been reloaded. */
    private void waitForFirst(String name, int rows) {
        waitUntil(() -> orders.getAdapter().getItemCount() == rows && firstName().equals(name));
    }

    @Test
    public void listsPagesSortsAndOpensTheGrabOrders() {
        openGrabCentre();
        assertEquals("吴敏", firstName());
        SmartRefreshLayout refresh = grab.findViewById(R.id.refreshL_layout);
        // Load-more appends page two, so 5 rows become 6.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> orders.getAdapter().getItemCount() == 6);

        // A sort reloads page one, so the count goes back to 5; the date sort puts 李明 first.
        tap(grab.findViewById(R.id.llOrder_date));
        waitForFirst("李明", 5);
        // The limit control toggles its direction: the first tap puts 吴敏 first and the second puts
        // 孙丽 first.
        tap(grab.findViewById(R.id.llOrder_limit));
        waitForFirst("吴敏", 5);
        tap(grab.findViewById(R.id.llOrder_limit));
        waitForFirst("孙丽", 5);

        // A pull keeps the chosen sort, so 孙丽 is still first afterwards.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals("孙丽", firstName());

        // The first row opens its detail with TypeFrom 5 and borrower "4".
        tap(row(orders, 0));
        Intent detail = started(main);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("TypeFrom", 0));
        assertEquals("4", detail.getStringExtra("BorrowerId"));
    }

    @Test
    public void theAmountRangeIsCheckedThenItAndTheQualificationsFilterPageOne() {
        openGrabCentre();
        EditText min = grab.findViewById(R.id.etOrder_min);
        EditText max = grab.findViewById(R.id.etOrder_max);
        // The amount control shows the filter panel, and confirming with both fields empty is
        // refused with a toast.
        tap(grab.findViewById(R.id.llOrder_money));
        assertEquals(View.VISIBLE, grab.findViewById(R.id.llOrder_filter).getVisibility());
        tap(grab.findViewById(R.id.tvOrder_confirm));
        assertEquals("请输入要查看的订单额度范围", ShadowToast.getTextOfLatestToast());
        // A minimum of 100000 over a maximum of 30000 is refused, and the panel stays open.
        min.setText("100000");
        max.setText("30000");
        tap(grab.findViewById(R.id.tvOrder_confirm));
        assertEquals("最小额度不可以大于最大额度哟", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grab.findViewById(R.id.llOrder_filter).getVisibility());
        // the refused range is not kept: the next sort lists all
        tap(grab.findViewById(R.id.tvOrder_cancel));
        tap(grab.findViewById(R.id.llOrder_date));
        waitForFirst("李明", 5);
        // an amount longer than the field holds is cut, not taken
        tap(grab.findViewById(R.id.llOrder_money));
        // Eleven digits are typed and nine are kept, so the field holds at most nine characters.
        max.setText("10000000000");
        assertEquals("100000000", max.getText().toString());

        // The valid range 30000 to 80000 closes the panel and leaves three orders, with 赵强 first
        // and 周杰 third.
        min.setText("30000");
        max.setText("80000");
        tap(grab.findViewById(R.id.tvOrder_confirm));
        assertEquals(View.GONE, grab.findViewById(R.id.llOrder_filter).getVisibility());
        waitForFirst("赵强", 3);
        assertEquals("周杰", text(row(orders, 2), R.id.tvOrderL_name));

        tap(grab.findViewById(R.id.llOrder_qualification));
        // Seven qualifications load; ticking the second one ("有车") and confirming narrows the
        // three orders to 周杰, so both filters apply together.
        RecyclerView quals = grab.findViewById(R.id.recycler_order_filter);
        waitUntil(() -> quals.getAdapter().getItemCount() == 7);
        View car = row(quals, 1);
        assertEquals("有车", text(car, R.id.tvOrderF_name));
        tap(car.findViewById(R.id.llOrderF_name));
        assertEquals(View.VISIBLE, row(quals, 1).findViewById(R.id.ivOrderF_tick).getVisibility());
        tap(grab.findViewById(R.id.tvOrder_confirm));
        waitForFirst("周杰", 1);
    }

    @Test
    public void anUncertifiedUserSeesTheSampleAndTheWayToCertification() {
        loginAs("13800000002", -1, 0, "青岛市");
        grab = openTab(1);
        // Real status 0 shows the certification block, with a sample row dated today, in place of
        // the list.
        assertEquals(View.VISIBLE, grab.findViewById(R.id.llOrder_certification).getVisibility());
        assertEquals(View.GONE, grab.findViewById(R.id.rlRecycle_list).getVisibility());
        assertEquals("尚未实名认证", text(grab, R.id.tvOrderA_title));
        assertEquals(TimeUtils.getTime("yyyy年MM月dd日"), text(grab, R.id.tvOrderL_time));
        tap(grab.findViewById(R.id.tvOrderA_submit));
        assertEquals(RealNameActivity.class.getName(), started(main).getComponent().getClassName());
        // The sample row opens with TypeFrom 0.
        tap(grab.findViewById(R.id.llOrderL_main));
        assertEquals(0, started(main).getIntExtra("TypeFrom", -1));

        // Switching to another tab and back shows the fragment again; it then reads the new status
        // 3 and changes the title and the button text.
        prefs.saveRealStatus(3);
        showTab(2);
        grab = showTab(1);
        assertEquals("审核未通过", text(grab, R.id.tvOrderA_title));
        assertEquals("重新提交审核", text(grab, R.id.tvOrderA_submit));
    }

    @Test
    public void withoutACityAPullAsksForOne() {
        loginAs("13800000001", 1, 2, "");
        openTab(0);
        // Clearing the stored names after the home tab has opened leaves the grab tab with no
        // city.
        prefs.saveMapLocationNames("", "", "");
        grab = showTab(1);
        // a pull is ignored until the qualification reply closes the first load's dialog
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SweetAlertDialog && d.isShowing()));
        SmartRefreshLayout refresh = grab.findViewById(R.id.refreshL_layout);
        // The pull asks for an area, and confirming opens the picker with ChooseType 1.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("请选择地区，否则无法获取订单信息", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        Intent choose = started(main);
        assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, choose.getIntExtra("ChooseType", 0));
    }

    @Test
    public void theFirstLoadShowsTheLoadingDialogUntilItFails() {
        login();
        server.stop();
        // With the server stopped, the first load shows a SweetAlertDialog, which must close once
        // the network error arrives.
        open(QiangListActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        networkErrorClosesLoading();
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        openGrabCentre();
        SmartRefreshLayout refresh = grab.findViewById(R.id.refreshL_layout);
        // Stopping the server after page one makes the load-more fail with the network-error
        // toast.
        server.stop();
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> app.getString(R.string.network_error).equals(toast()));
        // The looper is idled for another second before the server is restarted; the second
        // load-more must then add page two, so the failure has not stopped further loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        serve();
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> orders.getAdapter().getItemCount() == 6);
    }
}
