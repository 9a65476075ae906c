/*
 * Robolectric tests of the real-name certification screen. It has three pages in a ViewPager
 * (company, person and audit), and step reads the current one. open waits for the title bar to
 * become visible, which these tests take as the sign that loading is done. fragment and page find
 * a page's fragment and its view by class. upload drives the photo sheet's gallery row and waits
 * until the fragment holds the uploaded image. The tests cover a first submission, a recreated
 * screen, a refused load, and a refused certification with its reason and exit prompt.
 */
package com.norridor.youke.mineManager;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mineManager.controller.FragmentAudit;
import com.norridor.youke.mineManager.controller.FragmentCompany;
import com.norridor.youke.mineManager.controller.FragmentPerson;
import com.norridor.youke.mineManager.controller.RealNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

public class RealNameActivityTest extends AppTestBase {

    /**
     * Phone used with loginAs for an account with no certification yet. The plain login() account
     * already has a record, as aRecreatedScreenShowsTheRecordAgain shows.
     */
    private static final String PHONE = "13800000002";
    private RealNameActivity activity;

    private RealNameActivity open() {
        activity = open(RealNameActivity.class);
        waitUntil(() -> activity.findViewById(R.id.llRealName_title).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Returns the first fragment of the requested type in the support fragment manager. Throwing
     * AssertionError with the class name makes a missing page fail like any other assertion.
     */
    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    private View page(Class<? extends Fragment> type) {
        return fragment(type).getView();
    }

    /**
     * Pager index: 0 is the company page, 1 the person page and 2 the audit page, the order the
     * first test advances through.
     */
    private int step() {
        return ((ViewPager) activity.findViewById(R.id.vp_real_name)).getCurrentItem();
    }

    /**
     * Resets the toast shadow before clicking, so the value returned can only come from this
     * click.
     */
    private String tap(View page, int id) {
        ShadowToast.reset();
        page.findViewById(id).performClick();
        return toast();
    }

    /**
     * Taps the image view to open the photo sheet, picks its gallery row, and answers that
     * captured intent with a JPEG written to the cache. The supplier then polls the fragment's
     * image field, because the upload completes asynchronously.
     */
    private void upload(View page, int id, BooleanSupplier uploaded) throws Exception {
        tap(page.findViewById(id));
        Intent pick = pickOnSheet(activity, R.id.photo_gallery).intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg(new File(app.getCacheDir(), "id.jpg"), 200, 120)));
        waitUntil(uploaded);
    }

    @Test
    public void certifiesStepByStepAndSubmitsForReview() throws Exception {
        loginAs(PHONE, -1, 0, "");
        // Camera and storage are granted up front, so the upload steps below don't stop at a
        // permission request.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        open();
        assertEquals("提交审核", text(activity.findViewById(R.id.llRealName_title), R.id.tvRealName_right));
        activity.findViewById(R.id.tvRealName_middle).performClick();
        assertEquals(0, step());

        View company = page(FragmentCompany.class);
        // Each tap of next reports the first missing item: company name, then city, then the proof
        // photo. Only when all three are set does the pager move to page 1.
        assertEquals("请输入公司名称", tap(company, R.id.tvCompany_next));
        type(activity, R.id.etCompany_name, "青岛信达");
        assertEquals("请输入就职工作城市", tap(company, R.id.tvCompany_next));
        company.findViewById(R.id.tvCompany_city).performClick();
        // The city row starts CityChooseActivity with ChooseType 0. The result is answered by hand
        // with a province and a city, and only the city name shows on the row.
        Intent city = started(activity);
        assertEquals(CityChooseActivity.class.getName(), city.getComponent().getClassName());
        assertEquals(0, city.getIntExtra("ChooseType", -1));
        shadowOf(activity).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("ProvinceName", "山东省").putExtra("CityName", "青岛市"));
        assertEquals("青岛市", text(company, R.id.tvCompany_city));
        assertEquals("请上传个人在职证明的照片", tap(company, R.id.tvCompany_next));
        // The fragment is held in a local variable so that the upload lambdas can poll its image
        // fields.
        FragmentCompany companyStep = fragment(FragmentCompany.class);
        upload(company, R.id.ivCompany_logo, () -> !companyStep.img_logo.isEmpty());
        tap(company, R.id.tvCompany_next);
        assertEquals(1, step());

        View person = page(FragmentPerson.class);
        assertEquals("请输入真实姓名", tap(person, R.id.tvPerson_next));
        type(activity, R.id.etPerson_name, "李四");
        assertEquals("请输入身份证号码", tap(person, R.id.tvPerson_next));
        type(activity, R.id.etPerson_code, "370202199001011234");
        assertEquals("请上传身份认证的照片", tap(person, R.id.tvPerson_next));
        FragmentPerson personStep = fragment(FragmentPerson.class);
        upload(person, R.id.ivPerson_zheng, () -> !personStep.img_zheng.isEmpty());
        upload(person, R.id.ivPerson_fan, () -> !personStep.img_fan.isEmpty());
        // Front and back photos are not enough; the hand-held photo is also required before the
        // pager moves on.
        assertEquals("请上传身份认证的照片", tap(person, R.id.tvPerson_next));
        upload(person, R.id.ivPerson_shou, () -> !personStep.img_shou.isEmpty());
        tap(person, R.id.tvPerson_next);
        assertEquals(2, step());
        // No gender was picked on the form, so type_gender holds "0" when the person step is done.
        assertEquals("0", personStep.type_gender);

        View audit = page(FragmentAudit.class);
        assertEquals("提交审核", text(audit, R.id.tvOrderA_submit));
        tap(audit.findViewById(R.id.tvOrderA_submit));
        // Submitting finishes the screen with RESULT_OK and sets realStatus to 1 in prefs, the
        // pending state that the reopen below relies on.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, prefs.getRealStatus());

        // pending on the server: the next open shows the review state and locks the company step
        open();
        assertEquals("实名审核中", text(page(FragmentAudit.class), R.id.tvOrderA_title));
        assertEquals("青岛信达", text(page(FragmentCompany.class), R.id.etCompany_name));
        assertEquals(View.GONE, page(FragmentCompany.class).findViewById(R.id.tvCompany_next).getVisibility());
    }

    @Test
    public void aRecreatedScreenShowsTheRecordAgain() {
        login();
        // Built with an ActivityController instead of open so that the same screen can be
        // recreated, as on a configuration change. Each instance is waited on separately because
        // the recreated one loads again.
        ActivityController<RealNameActivity> screen = Robolectric.buildActivity(RealNameActivity.class).setup();
        activity = screen.get();
        waitUntil(() -> activity.findViewById(R.id.llRealName_title).getVisibility() == View.VISIBLE);
        screen.recreate();
        activity = screen.get();
        waitUntil(() -> activity.findViewById(R.id.llRealName_title).getVisibility() == View.VISIBLE);
        // These values come from the server record of the login() account, so they prove the
        // recreated fragments are filled after the reload.
        assertEquals("张三", text(page(FragmentPerson.class), R.id.etPerson_name));
        assertEquals("青岛信达金融服务有限公司", text(page(FragmentCompany.class), R.id.etCompany_name));
    }

    @Test
    public void aRefusedLoadClosesTheLoadingDialog() {
        login();
        // With the server stopped before opening, the first load fails. networkErrorClosesLoading
        // then checks that the loading dialog was closed.
        server.stop();
        activity = open(RealNameActivity.class);
        networkErrorClosesLoading();
    }

    @Test
    public void aRefusedCertificationShowsItsReasonAndLeavingAsksFirst() throws Exception {
        loginAs(PHONE, -1, 0, "");
        String id = server.loanerId(PHONE);
        // Posts a certification straight to the API for the new account and has the server refuse
        // it with a reason. The screen therefore opens on a rejected record without going through
        // the form.
        post("loaner/certification", "{\"loanerId\":\"" + id + "\",\"loanerName\":\"李四\",\"loanerOrgan\":\"青岛信达\","
                + "\"loanerIdno\":\"370202199001011234\",\"loanerQuality4\":\"山东省\",\"loanerQuality5\":\"青岛市\"}");
        server.auditCertification(id, false, "身份证照片不清晰");
        open();
        // The refusal reason shows twice: in the activity's oneDialog popup and as the audit page
        // content, whose button then reads as resubmit.
        assertEquals("身份证照片不清晰", text(activity.oneDialog.getWindow().getDecorView(), R.id.tvDialog_message));
        assertEquals("身份证照片不清晰", text(page(FragmentAudit.class), R.id.tvOrderA_content));
        assertEquals("重新提交审核", text(page(FragmentAudit.class), R.id.tvOrderA_submit));
        // the earlier answers come back to be corrected
        assertEquals("青岛信达", text(page(FragmentCompany.class), R.id.etCompany_name));
        assertEquals("青岛市", text(page(FragmentCompany.class), R.id.tvCompany_city));
        // The title bar's right and middle items jump the pager to page 0 and page 1 respectively.
        activity.findViewById(R.id.tvRealName_right).performClick();
        assertEquals(0, step());
        activity.findViewById(R.id.tvRealName_middle).performClick();
        assertEquals(1, step());

        // Back asks first. As the asserts show, yes only dismisses the prompt and keeps the
        // screen, while no finishes the activity.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗？", dialogMessage());
        ask.findViewById(R.id.btnDialog_yes).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ask.findViewById(R.id.btnDialog_no).performClick();
        assertTrue(activity.isFinishing());
    }
}
