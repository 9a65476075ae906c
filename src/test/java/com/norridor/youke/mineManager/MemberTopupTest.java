/*
 * Robolectric tests for the member centre and the top-up path. MemberActivity shows the account
 * and opens its tiles, TopupCenterActivity lists VIP grades and TopupListActivity picks
 * qualifications for one grade. Submitting that list starts BuyOrderActivity with the order
 * extras. follow() reads the last intent an activity started, checks its target class and opens
 * that class with it, so a test walks from screen to screen. TypeFrom 0 gives the top-up centre
 * and 1 the upgrade centre, as the titles and grade counts show.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mineManager.controller.BuyOrderActivity;
import com.norridor.youke.mineManager.controller.MemberActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.norridor.youke.mineManager.controller.PersonalNameActivity;
import com.norridor.youke.mineManager.controller.TaoCanActivity;
import com.norridor.youke.mineManager.controller.TopupCenterActivity;
import com.norridor.youke.mineManager.controller.TopupListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberTopupTest extends AppTestBase {

    private MemberActivity member() {
        MemberActivity a = open(MemberActivity.class);
        // The main layout stays hidden until member data arrives, so its visibility marks the end
        // of loading.
        waitUntil(() -> a.findViewById(R.id.llMember_main).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Follows the activity's last started intent, as Android would. */
    private <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent started = started(from);
        // Checking the class first makes a wrong navigation fail here, instead of at some later
        // view lookup on the wrong screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    private TopupCenterActivity center(int typeFrom) {
        // TypeFrom 0 lists all five grades under the top-up title; 1 lists only higher grades
        // under the upgrade title.
        return open(TopupCenterActivity.class, new Intent(app, TopupCenterActivity.class).putExtra("TypeFrom", typeFrom));
    }

    @Test
    public void memberCentreShowsMyAccountAndOpensItsTiles() {
        login();
        MemberActivity a = member();
        assertEquals("180", text(a, R.id.tvMember_total));
        assertEquals("20", text(a, R.id.tvMember_song));
        assertEquals("VIP1", text(a, R.id.tvMember_name));
        RecyclerView tiles = a.findViewById(R.id.rv_member);

        // Tile 0 opens the package screen for the current grade, whose second qualification row is
        // checked.
        tap(row(tiles, 0));
        TaoCanActivity pack = follow(a, TaoCanActivity.class);
        assertEquals(View.VISIBLE, pack.findViewById(R.id.llTaoCan_main).getVisibility());
        assertEquals("VIP1", text(pack, R.id.tvTaoCan_vip));
        RecyclerView quals = pack.findViewById(R.id.rv_tao_can);
        assertEquals("有社保", text(row(quals, 1), R.id.tvTaoCan_title));

        tap(row(tiles, 1));
        Intent records = started(a);
        assertEquals(NewsRecordActivity.class.getName(), records.getComponent().getClassName());
        // Tile 1 opens the records on their first tab, TypeFrom 0.
        assertEquals(0, records.getIntExtra("TypeFrom", -1));
        tap(row(tiles, 4));
        Intent rules = started(a);
        assertEquals(WebContentActivity.class.getName(), rules.getComponent().getClassName());
        // Tile 4 opens a web page whose title travels under the extra key "Tittle", spelled as the
        // app reads it.
        assertEquals("信贷公约", rules.getStringExtra("Tittle"));

        tap(a.findViewById(R.id.tvMember_grade));
        Intent upgrade = started(a);
        assertEquals(TopupCenterActivity.class.getName(), upgrade.getComponent().getClassName());
        // The grade label starts the centre in upgrade mode, TypeFrom 1.
        assertEquals(1, upgrade.getIntExtra("TypeFrom", -1));
    }

    @Test
    public void withoutAPackageMyPackageExplainsInstead() {
        loginAs("13800000002", -1, 0, "");
        MemberActivity a = member();
        tap(row(a.findViewById(R.id.rv_member), 0));
        // A user without a package gets a dialog from tile 0, and nothing is started.
        assertEquals("尚未购买VIP套餐哟", dialogMessage());
        assertNull(started(a));
    }

    private TextView chip(Activity list, int i) {
        return row(list.findViewById(R.id.rv_topup_list), i).findViewById(R.id.tvCertification_name);
    }

    private TopupListActivity qualifications(Activity center, int row) {
        RecyclerView grades = center.findViewById(R.id.rv_vip_list);
        // Waiting until the adapter holds more than the given row guarantees the tapped row
        // exists.
        waitUntil(() -> grades.getAdapter().getItemCount() > row);
        tap(row(grades, row));
        TopupListActivity list = follow(center, TopupListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_topup_list);
        // Seven qualifications are listed for every grade these tests open.
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        return list;
    }

    @Test
    public void refusedConnectionsCloseTheLoadingDialog() {
        login();
        TopupCenterActivity center = center(0);
        RecyclerView grades = center.findViewById(R.id.rv_vip_list);
        waitUntil(() -> grades.getAdapter().getItemCount() == 5);
        // The server stops after the grades have loaded, so only the qualification load that
        // follows is refused.
        server.stop();
        tap(row(grades, 1));
        follow(center, TopupListActivity.class);
        networkErrorClosesLoading();

        // Clearing toasts lets the second check see only what the member screen raises.
        ShadowToast.reset();
        open(MemberActivity.class);
        networkErrorClosesLoading();
    }

    @Test
    public void topUpPicksAGradeAndItsQualificationsThenChecksOut() {
        login();
        TopupCenterActivity center = center(0);
        assertEquals("充值中心", center.tv_top_center.getText().toString());
        RecyclerView grades = center.findViewById(R.id.rv_vip_list);
        waitUntil(() -> grades.getAdapter().getItemCount() == 5);
        assertEquals("VIP1", text(row(grades, 1), R.id.tvVip_name));
        // Row 1 is VIP1 at 300, the same price checkout later receives.
        assertEquals("300", text(row(grades, 1), R.id.tvVip_money));

        TopupListActivity list = qualifications(center, 1);
        assertEquals("VIP1", text(list, R.id.tvTopupL_vip));
        // Ordinary grades hide the remark field; only the custom grade shows it.
        assertEquals(View.GONE, list.findViewById(R.id.tvTopupL_remark).getVisibility());
        chip(list, 0).performClick();
        chip(list, 2).performClick();
        // A selected chip's text turns white.
        assertEquals(list.getResources().getColor(R.color.white), chip(list, 2).getCurrentTextColor());
        tap(list.findViewById(R.id.tvTopupL_submit));

        Intent order = started(list);
        assertEquals(BuyOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("Vip_Grade", -1));
        assertEquals("300", order.getStringExtra("Vip_Money"));
        // Ids are chip positions plus one, joined by commas in list order: positions 0 and 2 give
        // "1,3".
        assertEquals("1,3", order.getStringExtra("QualityIds"));
        assertEquals(0, order.getIntExtra("TypeFrom", -1));
        // The list finishes with RESULT_OK once checkout is started.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void upgradeListsOnlyHigherGradesAtTheDifference() {
        login();
        TopupCenterActivity center = center(1);
        assertEquals("升级中心", center.tv_top_center.getText().toString());
        RecyclerView grades = center.findViewById(R.id.rv_vip_list);
        waitUntil(() -> grades.getAdapter().getItemCount() == 3);
        assertEquals("VIP2", text(row(grades, 0), R.id.tvVip_name));
        // The first upgrade grade is VIP2 for a VIP1 user, priced at the difference rather than at
        // its full price.
        assertEquals("300", text(row(grades, 0), R.id.tvVip_money));
        tap(row(grades, 0));
        assertEquals(1, started(center).getIntExtra("TypeFrom", -1));
    }

    @Test
    public void qualificationChoiceRules() {
        login();
        TopupCenterActivity center = center(0);
        TopupListActivity list = qualifications(center, 2); // VIP2: 3 choices
        View submit = list.findViewById(R.id.tvTopupL_submit);
        tap(submit);
        // Submitting with nothing chosen raises the choose-a-qualification toast.
        assertEquals("请选择资质", toast());
        chip(list, 0).performClick();
        tap(submit);
        // One of VIP2's three choices is not enough, and nothing is started.
        assertEquals("资质自选项还没有选完哟", toast());
        assertNull(started(list));
        chip(list, 1).performClick();
        chip(list, 2).performClick();
        chip(list, 3).performClick();
        // A fourth pick over VIP2's limit of three raises the full dialog, and chip 3 stays
        // unselected with black text.
        assertEquals("资质自选项数已满", dialogMessage());
        assertEquals(list.getResources().getColor(R.color.text_black), chip(list, 3).getCurrentTextColor());
        chip(list, 0).performClick(); // a chosen one can be given back
        chip(list, 3).performClick();
        tap(submit);
        // After chip 0 is given back and chip 3 taken, positions 1, 2 and 3 give "2,3,4".
        assertEquals("2,3,4", started(list).getStringExtra("QualityIds"));
    }

    @Test
    public void theCustomGradeTakesARemark() {
        login();
        TopupCenterActivity center = center(0);
        // Row 4 is the custom grade, the only one showing the remark field.
        TopupListActivity list = qualifications(center, 4);
        TextView remark = list.findViewById(R.id.tvTopupL_remark);
        assertEquals(View.VISIBLE, remark.getVisibility());
        tap(remark);
        Intent ask = started(list);
        // The name screen is opened with the intent the list started, and its result is delivered
        // back by hand below.
        PersonalNameActivity name = open(PersonalNameActivity.class, ask);
        type(name, R.id.etPersonal_name, "只要本地客户");
        tap(name.findViewById(R.id.tvPersonal_save));
        assertTrue(name.isFinishing());
        shadowOf(list).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // The saved text comes back through the result intent and fills the remark field.
        assertEquals("只要本地客户", remark.getText().toString());

        chip(list, 0).performClick(); // one choice is enough for the custom grade
        tap(list.findViewById(R.id.tvTopupL_submit));
        Intent order = started(list);
        assertEquals(4, order.getIntExtra("Vip_Grade", -1));
        // The remark travels to checkout as the Remark extra.
        assertEquals("只要本地客户", order.getStringExtra("Remark"));
        assertFalse(order.getStringExtra("QualityIds").isEmpty());
    }
}
