/*
 * Runs a three-step certification screen. On start it fetches the user's certification record from
 * the server. On success it builds company, personal and audit pages from that record inside a
 * NoSlidingViewPager, and the user moves between them through the three title labels or
 * setNextStep. The record's loanerStatus picks the third label and the starting titleStatus, which
 * caps how far right the labels may move. Submission reads fields straight from the company and
 * person pages, so those pages must exist first. Both requests run through the base request,
 * doInBackground and onSuccess cycle, matched by request code.
 */
package com.norridor.youke.mineManager.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerUtils.NoSlidingViewPager;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.TabUtils.FragmentInfo;
import com.norridor.youke.Utils.TabUtils.TablayoutAdapter;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mineManager.model.CertificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证（分步骤）
 */

@ContentView(R.layout.activity_real_name)
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llRealName_title)
    private LinearLayout llRealName_title;
    @ViewInject(R.id.tvRealName_left)
    private TextView tvRealName_left;
    @ViewInject(R.id.tvRealName_middle)
    private TextView tvRealName_middle;
    @ViewInject(R.id.tvRealName_right)
    private TextView tvRealName_right;
    @ViewInject(R.id.vp_real_name)
    private NoSlidingViewPager view_pager;


    /**
     * Filled only once by getItemList; after the first call its size check returns these same
     * three pages instead of building new ones.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private FragmentCompany fragmentCompany;
    private FragmentPerson fragmentPerson;
    private FragmentAudit fragmentAudit;

    /**
     * Step labels set by initViewListener from loanerStatus; null until the record arrives, and
     * its length also sets the pager's offscreen limit.
     */
    public String[] tittle;
    /**
     * Highest step index the title labels may open: the middle label needs a value above 0 and the
     * right label a value above 1.
     */
    public int titleStatus = 0;
    /**
     * Certification state copied from the server record; 0 and 3 make leaving ask for
     * confirmation, any other value closes at once.
     */
    public int loanerStatus = 0;
    /**
     * First record of the fetch response; null until getInformationBeanData succeeds, and
     * getItemList reads every page's data from it.
     */
    public CertificationModel.DataBean certificationBean;

    /**
     * Created lazily on the first back action and reused afterwards.
     */
    private SelfTwoButtonDialog conformDialog;


    /**
     * The pages are built only from the server's record, fetched anew on every start, so pages
     * saved by an earlier instance are not restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public void initView(String title) {
        super.initView("实名认证");
        ll_top_back.setBackgroundResource(0);

        // Pages are not built here; they are created when the reply reaches
        // getInformationBeanData.
        requestGetPersonalDataInfo();//获取实名认证信息
    }

    /**
     * Maps loanerStatus to the step labels and the starting titleStatus. For example, status 3
     * gives titleStatus 1, so the middle label opens but the right does not, while status 1 or 2
     * gives 2 and opens all three. Must run before createTabLayoutView, which reads tittle.
     */
    private void initViewListener() {

        if (loanerStatus == 0) {
            titleStatus = 0;
            tittle = new String[]{"公司认证", "个人认证", "提交审核"};
        } else if (loanerStatus == 1) {
            titleStatus = 2;
            tittle = new String[]{"公司认证", "个人认证", "审核状态"};
        } else if (loanerStatus == 2) {
            titleStatus = 2;
            tittle = new String[]{"公司认证", "个人认证", "审核通过"};
        } else if (loanerStatus == 3) {
            titleStatus = 1;
            tittle = new String[]{"公司认证", "个人认证", "审核状态"};
        }

        TextView[] textViews = new TextView[]{tvRealName_left, tvRealName_middle, tvRealName_right};
        // Each label gets the title with the same index, and every label shares this activity as
        // its click listener.
        for (int i = 0; i < tittle.length; i++) {
            TextView textView = textViews[i];
            textView.setText(tittle[i]);
            textView.setOnClickListener(this);
        }

        // The top-left area goes through onClick so it asks for confirmation like the hardware
        // back key.
        ll_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The left label always opens page 0. The middle and right labels open a page only once
        // titleStatus has reached it, so with titleStatus 1 a tap on the right label changes
        // nothing.
        int position = 0;
        boolean isChange = false;
        switch (view.getId()) {
            case R.id.ll_top_left:
                showConformDialog();
                break;
            case R.id.tvRealName_left:
                isChange = true;
                break;
            case R.id.tvRealName_middle:
                if (titleStatus > 0) {
                    position = 1;
                    isChange = true;
                }
                break;
            case R.id.tvRealName_right:
                if (titleStatus > 1) {
                    position = 2;
                    isChange = true;
                }
                break;
            default:
                break;
        }
        if (isChange) {
            changeTabTitleViews(position);
        }
    }


    /**
     * The list order fixes the page indices 0, 1 and 2 that onClick, changeTabTitleViews and
     * setNextStep use. Every page also receives the record's loanerStatus.
     */
    public List<FragmentInfo> getItemList() {

        if (fragmentInfos.size() == 0) {

            fragmentCompany = new FragmentCompany(certificationBean.getLoanerStatus(),
                    certificationBean.getLoanerOrgan(),
                    certificationBean.getLoanerQuality4(),
                    certificationBean.getLoanerQuality5(),
                    certificationBean.getLoanerQuality1(),
                    certificationBean.getQualityType());
            fragmentInfos.add(new FragmentInfo(tittle[0], fragmentCompany));
            fragmentPerson = new FragmentPerson(certificationBean.getLoanerStatus(),
                    certificationBean.getLoanerName(),
                    certificationBean.getLoanerIdno(),
                    certificationBean.getLoanerGender(),
                    certificationBean.getLoanerIdphoto(),
                    certificationBean.getLoanerIdphotoBack(),
                    certificationBean.getLoanerIdphotoHand());
            fragmentInfos.add(new FragmentInfo(tittle[1], fragmentPerson));
            fragmentAudit = new FragmentAudit(certificationBean.getLoanerStatus(),
                    certificationBean.getReason());
            fragmentInfos.add(new FragmentInfo(tittle[2], fragmentAudit));

        }

        return fragmentInfos;
    }

    public void createTabLayoutView() {
        // Needs tittle and certificationBean to be set, which getInformationBeanData ensures by
        // calling initViewListener first.
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        // A limit equal to the page count keeps every page's view alive while switching between
        // them.
        view_pager.setOffscreenPageLimit(tittle.length);
        changeTabTitleViews(0);
    }

    /**
     * Enlarges and bolds the chosen label (16, bold), resets the other two to 14 regular, then
     * shows that page. A position outside 0 to 2 leaves the label styles untouched.
     */
    public void changeTabTitleViews(int position) {
        if (position == 0) {
            tvRealName_left.setTextSize(16);
            tvRealName_left.setTypeface(Typeface.DEFAULT_BOLD);

            tvRealName_middle.setTextSize(14);
            tvRealName_middle.setTypeface(Typeface.DEFAULT);
            tvRealName_right.setTextSize(14);
            tvRealName_right.setTypeface(Typeface.DEFAULT);
        } else if (position == 1) {
            tvRealName_left.setTextSize(14);
            tvRealName_left.setTypeface(Typeface.DEFAULT);

            tvRealName_middle.setTextSize(16);
            tvRealName_middle.setTypeface(Typeface.DEFAULT_BOLD);
            tvRealName_right.setTextSize(14);
            tvRealName_right.setTypeface(Typeface.DEFAULT);
        } else if (position == 2) {
            tvRealName_left.setTextSize(14);
            tvRealName_left.setTypeface(Typeface.DEFAULT);
            tvRealName_middle.setTextSize(14);
            tvRealName_middle.setTypeface(Typeface.DEFAULT);

            tvRealName_right.setTextSize(16);
            tvRealName_right.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view_pager.setCurrentItem(position);
    }


    /**
     * 获取实名认证信息
     */
    public void requestGetPersonalDataInfo() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // Code 1007 must match the cases in doInBackground and onSuccess.
        request(1007, true);
    }

    /**
     * Reads the current field values held by the company and person pages. The keys mirror the
     * record getters that getItemList used to fill those pages.
     */
    public void requestCertificationDataUrl() {
        dialog.show();
        //1、公司
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());

        map.put("loanerOrgan", fragmentCompany.name_company);
        map.put("loanerQuality4", fragmentCompany.nameP);
        map.put("loanerQuality5", fragmentCompany.nameC);
        map.put("loanerQuality1", fragmentCompany.img_logo);
        map.put("qualityType", fragmentCompany.img_card);
        //2、个人
        map.put("loanerName", fragmentPerson.name_real);
        map.put("loanerIdno", fragmentPerson.name_code);
        map.put("loanerGender", fragmentPerson.type_gender);
        map.put("loanerIdphoto", fragmentPerson.img_zheng);
        map.put("loanerIdphotoBack", fragmentPerson.img_fan);
        map.put("loanerIdphotoHand", fragmentPerson.img_shou);

        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_CERTIFICATION, true);
    }


    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1007:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestGetCertificationUrl);
                break;
            case CommonCode.REQUEST_CERTIFICATION:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestSubmitCertificationUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case 1007:
                getInformationBeanData(result.toString());
                break;
            case CommonCode.REQUEST_CERTIFICATION:
                submitStatusBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        super.onFailure(code, state, result);
        T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }


    /**
     * 处理提交认证的结果
     */
    public void submitStatusBeanData(String json) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMsg mBean = JsonMananger.jsonToBean(json, StatusMsg.class);
                if (mBean != null) {
                    if (mBean.getStatus() == 1) {
                        commonPreferences.saveRealStatus(1);
                        ToastUtils.showAnimSuccessToast(mBean.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(mBean.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Only status 1 with at least one record shows the title bar and builds the pages.
     * initViewListener must run before createTabLayoutView, because the pages take their titles
     * from tittle. With loanerStatus 3, the record's reason is shown after the pages exist.
     */
    public void getInformationBeanData(String json) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                CertificationModel mBean = JsonMananger.jsonToBean(json, CertificationModel.class);
                if (mBean != null) {
                    if (mBean.getStatus() == 1 && mBean.getData().size() > 0) {
                        llRealName_title.setVisibility(View.VISIBLE);
                        certificationBean = mBean.getData().get(0);
                        loanerStatus = certificationBean.getLoanerStatus();
                        commonPreferences.saveRealStatus(loanerStatus);

                        initViewListener();
                        createTabLayoutView();
                        if (loanerStatus == 3) {
                            showOneDialog(certificationBean.getReason());
                        }
                    } else {
                        T.showAnimErrorToast(mContext, mBean.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }

    }

    /**
     * Sets titleStatus outright, so a smaller position also lowers the cap on which labels open.
     */
    public void setNextStep(int position) {
        titleStatus = position;
        changeTabTitleViews(position);
    }


    private void showConformDialog() {
        // Only states 0 and 3 ask before leaving; "暂时离开" closes the screen and "继续认证" just hides
        // the dialog.
        if (loanerStatus == 0 || loanerStatus == 3) {
            if (conformDialog == null) {
                conformDialog = new SelfTwoButtonDialog(mContext);
                conformDialog.setMessage("确认退出吗？");
                conformDialog.setNoOnclickListener("暂时离开", new SelfTwoButtonDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        conformDialog.dismiss();
                        finish();
                    }
                });
                conformDialog.setYesOnclickListener("继续认证", new SelfTwoButtonDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        conformDialog.dismiss();
                    }
                });
            }
            conformDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showConformDialog();
    }
}
