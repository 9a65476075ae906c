/*
 * Robolectric tests of the order detail screen, opened through openDetail with a TypeFrom and a
 * borrower id. TypeFrom 6 opens one of the user's own orders, and 5 an unsold borrower of the grab
 * centre. The tests cover what each state shows, a failed load, buying with or without a coupon
 * against the coin balance, unlocking the phone number, and calling it under the CALL_PHONE
 * permission.
 */
package com.norridor.youke.orderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.DialogCouponList;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class OrderDetailsActivityTest extends OrderTestBase {

    /**
     * Reads a TextView field of the activity directly, alongside the base class's text lookup by
     * view and id.
     */
    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void showsTheBorrowerThePhoneMaskedAndTheActionsOfItsState() {
        login();
        OrderDetailsActivity mine = openDetail(6, "14");
        assertEquals("马超", text(mine.tvOrderD_name));
        // Until unlocked, the number shows its first three digits, four stars and its last four:
        // 13900000014 appears as 139****0014.
        assertEquals("139****0014", text(mine.tvOrderD_phone));
        assertEquals(View.VISIBLE, mine.tvOrderD_call.getVisibility());
        assertEquals("申请退单", text(mine.tvOrderD_refund));
        assertEquals(View.GONE, mine.tvOrderD_buy.getVisibility());

        // an unsold borrower of the grab centre: no phone, only the buy button with its price
        OrderDetailsActivity unsold = openDetail(5, "1");
        assertEquals("李明", text(unsold.tvOrderD_name));
        assertEquals("12个月", text(unsold.tvOrderD_date));
        assertEquals("", text(unsold.tvOrderD_phone));
        // The buy button's text is the coin price followed by the grab label, here 30 coins.
        assertEquals("30金币抢单", text(unsold.tvOrderD_buy));
        assertEquals(View.GONE, unsold.tvOrderD_call.getVisibility());
        assertEquals(View.GONE, unsold.tvOrderD_refund.getVisibility());
    }

    @Test
    public void aRefusedConnectionClosesTheLoadingDialog() {
        login();
        server.stop();
        open(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtra("TypeFrom", 5).putExtra("BorrowerId", "1"));
        networkErrorClosesLoading();
    }

    @Test
    public void buysWithACouponFromTheSheetAndAShortBalanceIsRefused() throws Exception {
        login();
        // A balance of 10 is below the 30-coin price, so buying without a coupon is refused. With
        // the 20-coin coupon, 10 − (30 − 20) leaves the 0.00 checked at the end.
        server.setBalance("1001", 10);
        OrderDetailsActivity a = openDetail(5, "1");
        Dialog sheet = tapToDialog(a.tvOrderD_buy);
        tap(sheet.findViewById(R.id.tvCouponL_confirm));
        // Confirming with no coupon chosen is refused inside the sheet; cancel goes on to buy
        // without a coupon.
        assertEquals("请选择要使用的代金券", ShadowToast.getTextOfLatestToast());

        // without a coupon the 30 coins are more than the 10 held
        tap(sheet.findViewById(R.id.tvCouponL_cancel));
        waitUntil(() -> "金币余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.tvOrderD_buy.getVisibility());

        sheet = tapToDialog(a.tvOrderD_buy);
        RecyclerView rv = sheet.findViewById(R.id.rv_coupon_list);
        // Choosing row 1 marks only that row and leaves row 0 unmarked, so the sheet allows a
        // single choice.
        tap(row(rv, 1));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ivCouponL_choose).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ivCouponL_choose).getVisibility());
        tap(sheet.findViewById(R.id.tvCouponL_confirm));

        // A successful buy shows the call button, hides buy, masks the new number, and sets
        // RESULT_OK on the activity.
        waitUntil(() -> a.tvOrderD_call.getVisibility() == View.VISIBLE);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.tvOrderD_buy.getVisibility());
        assertEquals("139****0001", text(a.tvOrderD_phone));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // 30 coins less the 20-coin coupon
        assertTrue(post("loaner/getMyInfo", "{\"loanerId\":\"1001\"}").contains("\"currMoney\":\"0.00\""));
    }

    @Test
    public void withoutCouponsAConfirmDialogBuys() throws Exception {
        login();
        // another device has used both coupons
        post("buy/payAmount", "{\"loanerId\":\"1001\",\"borrowerId\":\"2\",\"couponId\":\"1\"}");
        post("buy/payAmount", "{\"loanerId\":\"1001\",\"borrowerId\":\"3\",\"couponId\":\"2\"}");
        // With both coupons used, tapping buy skips the coupon sheet and goes straight to a
        // confirm dialog with the 60-coin price.
        OrderDetailsActivity a = openDetail(5, "4");

        Dialog confirm = tapToDialog(a.tvOrderD_buy);
        assertEquals("确定支付60金币购买此客户订单吗？", dialogMessage());
        tap(confirm.findViewById(R.id.btnDialog_yes));
        waitUntil(() -> a.tvOrderD_call.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.tvOrderD_buy.getVisibility());
        assertTrue(post("loaner/getMyInfo", "{\"loanerId\":\"1001\"}").contains("\"currMoney\":\"80.00\""));

        // the sheet's own check when it has nothing to offer
        DialogCouponList empty = new DialogCouponList(a, new ArrayList<>());
        empty.showCouponDialogView();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponL_confirm));
        assertEquals("暂无可用代金券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockingShowsTheNumberAndWithdrawsTheRefund() {
        login();
        OrderDetailsActivity a = openDetail(6, "14");
        // Tapping the phone row asks first, because unlocking withdraws the refund option.
        Dialog confirm = tapToDialog(a.llOrderD_phone);
        assertEquals("解锁号码后不可退单", dialogMessage());
        tap(confirm.findViewById(R.id.btnDialog_yes));

        // The unlocked number is the full 13900000014 that was shown masked as 139****0014 in the
        // first test.
        waitUntil(() -> "13900000014".equals(text(a.tvOrderD_phone)));
        assertEquals(View.GONE, a.tvOrderD_refund.getVisibility());
        assertEquals(View.VISIBLE, a.tvOrderD_call.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void callsTheBorrowerOnlyWithThePermission() {
        login();
        OrderDetailsActivity a = openDetail(6, "17");
        // unlocked before: full number, no refund
        assertEquals("13900000017", text(a.tvOrderD_phone));
        assertEquals(View.GONE, a.tvOrderD_refund.getVisibility());

        ShadowActivity shadow = shadowOf(a);
        tap(a.tvOrderD_call);
        // Tapping call only requests CALL_PHONE. The denial and the grant are fed back by calling
        // onRequestPermissionsResult with the captured request code and permissions.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the system's permission prompt
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        // Once granted, the screen starts ACTION_CALL with a tel: URI of the full number and stays
        // open.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000017", call.getData().toString());
        assertFalse(a.isFinishing());
    }
}
