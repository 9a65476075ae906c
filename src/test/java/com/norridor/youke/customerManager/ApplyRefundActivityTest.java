/*
 * Drives the refund screen as reached from an order's detail page. A new refund is refused until
 * it has both a reason and an uploaded screenshot, and a screenshot whose upload failed does not
 * count. A refused refund reopens read-only. openFromDetail logs in and follows the detail's
 * refund button, and pickSource goes through the permission request and the photo sheet. The saved
 * refund is then checked by posting to the server directly.
 */
package com.norridor.youke.customerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.customerManager.controller.ApplyRefundActivity;
import com.norridor.youke.orderManager.OrderTestBase;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ApplyRefundActivityTest extends OrderTestBase {

    /** Opens the refund screen through the detail's refund button, as the app does. */
    private ApplyRefundActivity openFromDetail(String borrowerId, String label) {
        login();
        OrderDetailsActivity detail = openDetail(6, borrowerId);
        // The button's label shows which refund state the order is in before it is tapped.
        assertEquals(label, detail.tvOrderD_refund.getText().toString());
        tap(detail.tvOrderD_refund);
        // Reuses the exact intent the detail page started for a result, so its extras reach the
        // refund screen.
        return open(ApplyRefundActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
    }

    private void submitRefused(ApplyRefundActivity a, String toast) {
        tap(a.findViewById(R.id.tvRefund_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused submit must show its toast and leave the screen open.
        assertFalse(a.isFinishing());
    }

    /** Taps the screenshot, grants the permissions when asked, and picks a source in the photo sheet. */
    private Intent pickSource(ApplyRefundActivity a, int source) {
        ShadowActivity shadow = shadowOf(a);
        tap(a.findViewById(R.id.ivRefund_image));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadow.getNextStartedActivity(); // the system's permission prompt
        // Answers with the request's own code and permissions, as the system does once the user
        // allows them all.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return pickOnSheet(a, source).intent;
    }

    @Test
    public void appliesWithAReasonAndACameraScreenshot() throws Exception {
        ApplyRefundActivity a = openFromDetail("14", "申请退单");
        submitRefused(a, "请选择退单原因");

        // Submitting the reason sheet with no row chosen is refused with the same toast as the
        // main screen.
        Dialog reasons = tapToDialog(a.findViewById(R.id.llRefund_reason));
        tap(reasons.findViewById(R.id.tvRefundR_submit));
        assertEquals("请选择退单原因", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = reasons.findViewById(R.id.rvRefund_reason);
        // Row 1 is the reason "订单通话异常", which the screen then shows.
        tap(row(rv, 1));
        tap(reasons.findViewById(R.id.tvRefundR_submit));
        assertFalse(reasons.isShowing());
        assertEquals("订单通话异常", text(a, R.id.tvRefund_reason));
        submitRefused(a, "请上传截图凭证");

        Intent camera = pickSource(a, R.id.photo_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo into the app's Pictures folder before the result arrives. The camera
        // result below carries no data, so the image has to be found there.
        jpeg(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg"), 40, 30);
        ImageView image = a.findViewById(R.id.ivRefund_image);
        // Kept so the wait can tell the loaded screenshot apart from the initial drawable.
        Drawable placeholder = image.getDrawable();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> image.getDrawable() != placeholder && image.getDrawable() != null);

        type(a, R.id.etRefund_content, "空号");
        tap(a.findViewById(R.id.tvRefund_submit));
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Reads the stored refund back from the server, as the back office would.
        String stored = post("order/getBackOrder", "{\"loanerId\":\"1001\",\"orderId\":\"1\"}");
        // A chargebackImg under /upload/ shows that the screenshot was uploaded and its server
        // path saved.
        assertTrue(stored, stored.contains("\"chargebackReason\":\"订单通话异常\"") && stored.contains("\"chargebackRemark\":\"空号\"")
                && stored.contains("\"chargebackImg\":\"/upload/"));
    }

    @Test
    public void aFailedUploadLeavesNoScreenshot() throws Exception {
        ApplyRefundActivity a = openFromDetail("14", "申请退单");
        Dialog reasons = tapToDialog(a.findViewById(R.id.llRefund_reason));
        tap(row(reasons.findViewById(R.id.rvRefund_reason), 0));
        tap(reasons.findViewById(R.id.tvRefundR_submit));

        Intent gallery = pickSource(a, R.id.photo_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = jpeg(new File(a.getCacheDir(), "picked.jpg"), 40, 30);
        // Stopping the server after the pick makes the screenshot upload fail with a refused
        // connection.
        server.stop();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        String networkError = a.getString(R.string.network_error);
        waitUntil(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload, submitting still asks for a screenshot.
        submitRefused(a, "请上传截图凭证");
    }

    @Test
    public void aRefusedRefundIsShownReadOnly() {
        ApplyRefundActivity a = openFromDetail("16", "退单拒绝");
        // Waits until the main layout shows; by then the fields hold the stored refund.
        waitUntil(() -> a.findViewById(R.id.llRefund_main).getVisibility() == View.VISIBLE);
        assertEquals("订单无法联系", text(a, R.id.tvRefund_reason));
        assertEquals("多次拨打无人接听", text(a, R.id.etRefund_content));
        assertEquals("*拒绝原因：客户已接通，需求真实", text(a, R.id.tvRefund_feedback));
        assertFalse(a.findViewById(R.id.etRefund_content).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.tvRefund_submit).getVisibility());
        ImageView image = a.findViewById(R.id.ivRefund_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // performClick returns false when no click listener is set, so taps on the screenshot and
        // the reason row do nothing.
        assertFalse(image.performClick());
        assertFalse(a.findViewById(R.id.llRefund_reason).performClick());
    }
}
