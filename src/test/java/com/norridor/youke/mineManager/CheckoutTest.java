/*
 * Robolectric tests for BuyOrderActivity, the checkout screen for a VIP top-up. They cover payment
 * by WeChat, Alipay, a payment-code dialog and bank transfer, plus the confirmation shown on
 * leaving. checkout() logs a user in with a given city and opens the screen with the extras the
 * qualification list would pass. pay() taps submit and waits until the server's latest payment id
 * for loaner 1001 moves past P1. WeChat's reply is simulated by opening WXPayEntryActivity and
 * calling onResp directly, and a refused network is simulated by stopping the test server.
 */
package com.norridor.youke.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.BuyOrderActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.norridor.youke.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutTest extends AppTestBase {

    /** The order as TopupListActivity hands it on. */
    private BuyOrderActivity checkout(String city) {
        // The city given here is what decides whether the recent top-ups banner shows, as the
        // first test checks.
        loginAs("13800000001", 1, 2, city);
        // Grade 1, price "300" and qualification ids "1,3" are the same extras MemberTopupTest
        // sees on the intent the qualification list starts.
        Intent order = new Intent(app, BuyOrderActivity.class).putExtra("TypeFrom", 0).putExtra("Vip_Grade", 1)
                .putExtra("Vip_Title", "VIP1").putExtra("Vip_Money", "300").putExtra("QualityIds", "1,3").putExtra("Remark", "周末联系");
        return open(BuyOrderActivity.class, order);
    }

    private String pay(BuyOrderActivity a) {
        tap(a.findViewById(R.id.tvBuyO_submit));
        // P1 is the latest payment before checkout pays, so a different id means the server
        // recorded this order, and that new id is returned.
        waitUntil(() -> !"P1".equals(server.lastPaymentId("1001")));
        return server.lastPaymentId("1001");
    }

    /** WeChat answers the payment by calling the app's entry activity. */
    private void weChatAnswers(int errCode, String errStr) {
        // The entry screen is opened on its own and handed a PayResp directly; it must finish
        // after every answer, whatever the code.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void showsTheOrderAndTheRecentTopUps() {
        BuyOrderActivity a = checkout("青岛市");
        assertEquals("充值—VIP1", text(a, R.id.tvBuyO_type));
        assertEquals("300", text(a, R.id.tvBuyO_money));
        // WeChat is the preselected method, shown by its check icon using the chosen drawable.
        assertEquals(R.drawable.ic_choose_02, icon(a, R.id.ivBuyO_wei));
        // The banner of recent top-ups loads asynchronously, so the test waits for it to become
        // visible.
        waitUntil(() -> a.findViewById(R.id.llBuyO_bo_bao).getVisibility() == View.VISIBLE);

        BuyOrderActivity elsewhere = checkout("北京市");
        settle(1000);
        // For a different city the banner stays gone even after a full second of settling.
        assertEquals(View.GONE, elsewhere.findViewById(R.id.llBuyO_bo_bao).getVisibility());
    }

    @Test
    public void weChatPayHandsThePrepayToWeChatAndItsAnswerDecides() {
        // a WeChat app that names its pay screen, as the SDK looks it up
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The metadata value is the class name the SDK builds its intent for, and the assertion
        // below expects exactly that name on the started intent.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        // Installing the package in the shadow PackageManager is what lets the SDK find WeChat at
        // all.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        BuyOrderActivity a = checkout("青岛市");
        String payId = pay(a);
        // the server records the payment before the app reads its answer
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent toWeChat = started(a);
        assertEquals("com.tencent.mm.Pay", toWeChat.getComponent().getClassName());
        // The prepay id handed to WeChat equals the new payment id, so the order WeChat pays is
        // the one the server just recorded.
        assertEquals(payId, toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        // The remark from the intent extras reaches the server with the payment.
        assertEquals("周末联系", server.paymentRemark(payId));

        // errCode -2 gives the cancelled message; -1 shows errStr when it has text, and falls back
        // to the generic failure message when errStr is empty.
        weChatAnswers(-2, null);
        assertEquals("取消付款", dialogMessage());
        weChatAnswers(-1, "签名错误");
        assertEquals("签名错误", dialogMessage());
        weChatAnswers(-1, "");
        assertEquals("付款失败", dialogMessage());
        // None of the failing answers closes checkout, so the user can try again.
        assertFalse(a.isFinishing());

        // errCode 0 closes checkout with RESULT_OK.
        weChatAnswers(0, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void alipayAnswersUnpaidAndTheTopUpStaysPending() {
        BuyOrderActivity a = checkout("青岛市");
        // Tapping the Alipay row moves the chosen icon from WeChat to Alipay.
        tap(a.findViewById(R.id.llBuyO_zhi));
        assertEquals(R.drawable.ic_choose_02, icon(a, R.id.ivBuyO_zhi));
        assertEquals(R.drawable.ic_choose_01, icon(a, R.id.ivBuyO_wei));
        pay(a);
        // Here the Alipay answer is a cancelled dialog, and checkout stays open.
        waitUntil(() -> "支付已取消".equals(dialogMessage()));
        assertFalse(a.isFinishing());

        // TypeFrom 1 opens the records on the top-up page, index 1, where the new payment must
        // appear as unpaid.
        NewsRecordActivity records = open(NewsRecordActivity.class, new Intent(app, NewsRecordActivity.class).putExtra("TypeFrom", 1));
        RecyclerView rv = pageList(records.findViewById(R.id.vp_type), 1);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // The new top-up is the first of the two rows, titled with its grade and marked pending.
        assertEquals("充值-VIP1", text(row(rv, 0), R.id.tvNewsR_title));
        assertEquals("待支付", text(row(rv, 0), R.id.tvNewsR_status));
    }

    @Test
    public void aCodeAnswerShowsThePaymentCode() {
        // With pay-by-code on, the server answers with a payment code, so a code dialog opens
        // instead of a hand-off to WeChat.
        server.setPayByCode(true);
        BuyOrderActivity a = checkout("青岛市");
        pay(a);
        waitUntil(() -> dialogText(R.id.tvPaymentC_title) != null);
        View code = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(code.findViewById(R.id.tvPaymentC_scan));
        // No WeChat package is installed in this test, so scanning ends in the not-installed
        // toast.
        assertEquals("您还没有安装微信", toast());
        tap(code.findViewById(R.id.tvPaymentC_save));
        // the image is fetched and handed to the gallery; Robolectric's gallery takes none
        waitUntil(() -> toast().startsWith("图片"));
    }

    @Test
    public void weChatsAnswerAfterTheOrderScreenIsGoneEndsQuietly() {
        // No checkout screen is open, so a success answer must just finish the entry screen; the
        // assertion inside weChatAnswers is the whole check.
        weChatAnswers(0, null);
    }

    @Test
    public void aRefusedOrderClosesTheLoadingDialog() {
        BuyOrderActivity a = checkout("青岛市");
        // Stopping the server before submit makes the order request fail while the loading dialog
        // is up.
        server.stop();
        tap(a.findViewById(R.id.tvBuyO_submit));
        networkErrorClosesLoading();
    }

    @Test
    public void bankTransferShowsTheAccountToCopy() {
        BuyOrderActivity a = checkout("青岛市");
        // Tapping the card row selects bank transfer.
        tap(a.findViewById(R.id.llBuyO_ka));
        tap(a.findViewById(R.id.tvBuyO_submit));
        waitUntil(() -> dialogText(R.id.tvPublic_name) != null);
        View account = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("青岛信达金融服务有限公司", text(account, R.id.tvPublic_name));
        String number = text(account, R.id.tvPublic_code);
        // The account number must be non-empty before it is compared with the clipboard, so the
        // copy check cannot pass on empty text.
        assertNotEquals("", number);
        tap(account.findViewById(R.id.tvPublic_code_copy));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Bank transfer creates no payment on the server; the latest is still P1.
        assertEquals("P1", server.lastPaymentId("1001"));
    }

    @Test
    public void leavingAsksFirst() {
        BuyOrderActivity a = checkout("青岛市");
        a.onBackPressed();
        assertEquals("确定要放弃吗？", dialogText(R.id.tvDialog_title));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The yes button dismisses the dialog and keeps checkout open.
        tap(ask.findViewById(R.id.btnDialog_yes));
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        tap(a.findViewById(R.id.ll_top_left));
        // The top-left back control reshows the same dialog instance.
        assertTrue(ask.isShowing());
        tap(ask.findViewById(R.id.btnDialog_no));
        // The no button is what leaves checkout.
        assertTrue(a.isFinishing());
    }
}
