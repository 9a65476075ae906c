/*
 * Tests the home tab: the date header, the two lists and two banners filled from the test server,
 * pull-to-refresh, the location row with the city picker, and the zone grid with its area,
 * certification and opening-hours checks. openHome waits for all four first replies before a test
 * goes on, and pager reaches a banner's rows through its inner ViewPager2, so banner pages can be
 * counted and tapped like any list row. Some tests replace every server reply with answering, or
 * stop and restart the server with server.stop and serve, to check how the screen copes with a
 * refused or failed load.
 */
package com.norridor.youke.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.NewsListActivity;
import com.norridor.youke.homeManager.controller.NoticeListActivity;
import com.norridor.youke.homeManager.controller.PushListActivity;
import com.norridor.youke.homeManager.controller.QiangListActivity;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.homeManager.controller.ZiXunListActivity;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

public class HomeFragmentTest extends MainTabsTestBase {

    private View home;

    private View openHome() {
        login();
        home = openTab(0);
        RecyclerView zx = home.findViewById(R.id.rv_zi_xun);
        RecyclerView xb = home.findViewById(R.id.rv_xi_bao);
        // all four first replies are in, so none of them lands after a later request's
        waitUntil(() -> count(zx) == 4 && count(xb) > 0 && count(pager(R.id.banner_home)) == 2 && count(pager(R.id.banner_bo_bao)) > 0);
        return home;
    }

    /** The rows of a list whose adapter may not be set yet (the banners get theirs with the reply). */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * The banner's first child is a ViewPager2, and that pager's own first child is the
     * RecyclerView holding the pages.
     */
    private RecyclerView pager(int bannerId) {
        return (RecyclerView) ((ViewPager2) ((ViewGroup) home.findViewById(bannerId)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void dashboardShowsItsFourListsAndTheirRowsOpenTheirScreens() {
        openHome();
        RecyclerView news = home.findViewById(R.id.rv_xi_bao);
        Calendar today = Calendar.getInstance();
        // The day is shown unpadded, and the month is Calendar.MONTH plus one because that field
        // counts from zero: in March it is 2 + 1, shown as "3月".
        assertEquals("" + today.get(Calendar.DATE), text(home, R.id.tvHome_day));
        assertEquals((today.get(Calendar.MONTH) + 1) + "月", text(home, R.id.tvHome_month));
        // There are five news rows, and the news block is visible because the reply held items.
        assertEquals(5, news.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llHome_xi_bao).getVisibility());
        assertEquals(2, pager(R.id.banner_home).getAdapter().getItemCount());
        // The notice banner's first page shows the first notice's title; both it and the bell open
        // the notice list.
        View ticker = row(pager(R.id.banner_bo_bao), 0);
        assertEquals("退单规则调整", text(ticker, R.id.tvTwoL_title1));

        tap(home.findViewById(R.id.ivHome_notice));
        assertEquals(NoticeListActivity.class.getName(), next(main));
        tap(ticker.findViewById(R.id.llTwoL_one));
        assertEquals(NoticeListActivity.class.getName(), next(main));
        tap(home.findViewById(R.id.llXB_more));
        assertEquals(NewsListActivity.class.getName(), next(main));
        tap(home.findViewById(R.id.llZX_more));
        assertEquals(ZiXunListActivity.class.getName(), next(main));

        // A news or consult row opens a web page whose URL is the API root, the item's path and an
        // id query.
        tap(row(news, 0));
        Intent page = started(main);
        assertEquals("喜报详情", page.getStringExtra("Tittle"));
        assertTrue(page.getStringExtra("WebUrl").startsWith(server.apiUrl() + "index/news?newsId="));
        tap(row(home.findViewById(R.id.rv_zi_xun), 0));
        page = started(main);
        assertEquals("咨询详情", page.getStringExtra("Tittle"));
        assertTrue(page.getStringExtra("WebUrl").startsWith(server.apiUrl() + "index/consult?consultId="));
        // The first home banner opens the web content screen.
        tap(row(pager(R.id.banner_home), 0));
        page = started(main);
        assertEquals(WebContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("广告详情", page.getStringExtra("Tittle"));
    }

    @Test
    public void pullToRefreshReloadsAllFour() throws Exception {
        openHome();
        // the server now holds one item of each kind
        try (AutoCloseable fake = answering("{\"status\":1,\"message\":\"\",\"data\":[{\"bannerId\":9,\"bannerUrl\":\"/a.png\","
                + "\"newsId\":9,\"newsTitle\":\"新喜报\",\"noticeId\":9,\"noticeTitle\":\"新公告\",\"createTime\":\"2024-01-02\","
                + "\"consultId\":9,\"consultTitle\":\"新资讯\",\"consultUrl\":\"/a.png\"}]}")) {
            SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout_home);
            // autoRefresh plays the header animation before it loads, so the looper is idled for
            // 500 ms to let the requests go out.
            refresh.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView zx = home.findViewById(R.id.rv_zi_xun);
            RecyclerView xb = home.findViewById(R.id.rv_xi_bao);
            // Each list drops to the single item in the fake reply, because the same JSON answers
            // all four requests.
            waitUntil(() -> zx.getAdapter().getItemCount() == 1 && xb.getAdapter().getItemCount() == 1
                    && pager(R.id.banner_home).getAdapter().getItemCount() == 1 && pager(R.id.banner_bo_bao).getAdapter().getItemCount() == 1);
            assertEquals("新资讯", text(row(zx, 0), R.id.tvZX_title));
            assertEquals("新喜报", text(row(home.findViewById(R.id.rv_xi_bao), 0), R.id.tvXB_content));
            assertEquals(1, pager(R.id.banner_home).getAdapter().getItemCount());
            assertEquals("新公告", text(row(pager(R.id.banner_bo_bao), 0), R.id.tvTwoL_title1));
            assertFalse(refresh.isRefreshing());
        }
    }

    @Test
    public void aRefusedNewsReplyLeavesNoStaleRowsToTap() throws Exception {
        openHome();
        RecyclerView news = home.findViewById(R.id.rv_xi_bao);
        // Every request is answered with status 0 and empty data.
        try (AutoCloseable fake = answering("{\"status\":0,\"message\":\"维护中\",\"data\":[]}")) {
            SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout_home);
            refresh.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the four replies land in any order: wait for the news reply to hide its row
            View row = home.findViewById(R.id.llHome_xi_bao);
            waitUntil(() -> !refresh.isRefreshing() && row.getVisibility() == View.GONE);
        }
        // After layout the news list has no children left, so no row from the first load can still
        // be tapped.
        layout(news);
        assertEquals(0, news.getChildCount());
    }

    @Test
    public void aRefusedFirstLoadClosesTheLoadingDialogSoAPullLoads() throws Exception {
        login();
        // The server is stopped before the tab opens, so the first load fails and its loading
        // dialog must close; once serve restarts the server, a single pull must load the four
        // consult rows.
        server.stop();
        home = openTab(0);
        networkErrorClosesLoading();
        serve();
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout_home);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView zx = home.findViewById(R.id.rv_zi_xun);
        waitUntil(() -> count(zx) == 4);
    }

    @Test
    public void theLocationRowChoosesTheCityShownOnHome() {
        openHome();
        // The location label starts with the city given at login.
        assertEquals("青岛市", text(home, R.id.tvHome_location));
        tap(home.findViewById(R.id.llHome_location));
        Intent choose = started(main);
        assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The home screen passes ChooseType 1 to the picker.
        assertEquals(1, choose.getIntExtra("ChooseType", 0));

        CityChooseActivity city = open(CityChooseActivity.class, choose);
        // The indexable view's first child is its RecyclerView; the picker fills it
        // asynchronously, hence the wait.
        RecyclerView list = (RecyclerView) ((ViewGroup) city.findViewById(R.id.indexable_city_choose)).getChildAt(0);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Province, city and district are tapped in turn; the third choice finishes the picker,
        // and its result code is handed back to the main activity.
        tapCity(list, "山东省");
        tapCity(list, "济南市");
        tapCity(list, "历下区");
        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(choose, shadowOf(city).getResultCode(), null);
        assertEquals("济南市", text(home, R.id.tvHome_location));

        // with the area chosen, a zone opens on the city's orders
        tap(row(home.findViewById(R.id.rvHome_type), 2));
        // The zone starts its list asynchronously, so the test waits for the started activity
        // instead of reading it at once.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PushListActivity zone = open(PushListActivity.class, started(main));
        RecyclerView orders = zone.findViewById(R.id.recycler_View);
        // The zone lists five orders for the chosen city.
        waitUntil(() -> orders.getAdapter().getItemCount() == 5);
        assertEquals("袁超", text(row(orders, 0), R.id.tvOrderL_name));
    }

    @Test
    public void zonesOpenTheirListsWhileOpenAndTellTheHoursWhenClosed() {
        openHome();
        RecyclerView zones = home.findViewById(R.id.rvHome_type);
        assertEquals("免单专区", text(row(zones, 0), R.id.tvHomeType_tittle));

        // Zone 1 opens the grab list, and a real instance of it is opened to check its title and
        // five orders.
        tap(row(zones, 1));
        Intent grab = started(main);
        assertEquals(QiangListActivity.class.getName(), grab.getComponent().getClassName());
        QiangListActivity qiang = open(QiangListActivity.class, grab);
        assertEquals("抢单专区", text(qiang.getWindow().getDecorView(), R.id.tv_top_center));
        RecyclerView orders = qiang.findViewById(R.id.refreshL_recycler);
        waitUntil(() -> orders.getAdapter().getItemCount() == 5);

        // Zones 2, 0 and 3 all open the push list and differ only in TypeFrom, which equals the
        // zone index.
        for (int zone : new int[]{2, 0, 3}) {
            tap(row(zones, zone));
            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent list = started(main);
            assertEquals(PushListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(zone, list.getIntExtra("TypeFrom", -1));
        }

        // Opening and closing at 00:00 leaves the welfare zone closed at any time, so zone 3 shows
        // its hours in a dialog and starts nothing.
        server.setZoneHours("welfareTime", "00:00", "00:00");
        tap(row(zones, 3));
        waitUntil(() -> dialogMessage() != null && dialogMessage().startsWith("福利专区开放时间"));
        assertNull(started(main));
    }

    @Test
    public void zonesAskForAnAreaFirstThenForCertification() {
        loginAs("13800000002", -1, 0, "青岛市");
        home = openTab(0);
        RecyclerView zones = home.findViewById(R.id.rvHome_type);
        // An empty district counts as no area chosen: zone 1 asks for one, and the confirm button
        // only closes the dialog.
        prefs.saveMapLocationNames("山东省", "青岛市", "");
        tap(row(zones, 1));
        assertEquals("请点击左上角选择地区，否则无法获取专区的订单信息", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        assertNull(started(main));

        // With a district set the area check passes, and this user, logged in with real status 0,
        // is stopped at certification; confirming opens the real-name screen.
        prefs.saveMapLocationNames("山东省", "青岛市", "黄岛区");
        tap(row(zones, 0));
        assertEquals("尚未进行实名认证哟", dialogMessage());
        assertNull(started(main));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_yes));
        assertEquals(RealNameActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
