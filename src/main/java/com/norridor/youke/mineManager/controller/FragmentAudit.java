/*
 * Shows the final step of real-name certification. It builds a title, a message and a button label
 * from the status given to the constructor. The button then either asks the hosting
 * RealNameActivity to submit the certification data or closes that activity.
 */
package com.norridor.youke.mineManager.controller;

import android.view.View;
import android.widget.TextView;

import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的---实名认证---步骤3-审核
 */
public class FragmentAudit extends BaseFragment {

    @ViewInject(R.id.tvOrderA_title)
    private TextView tvOrderA_title;
    @ViewInject(R.id.tvOrderA_content)
    private TextView tvOrderA_content;
    @ViewInject(R.id.tvOrderA_submit)
    private TextView tvOrderA_submit;

    private RealNameActivity realNameActivity;

    private int loaner_status = 0;
    private String msg_reason = "";

    /**
     * The status and rejection reason are only stored here; initView reads them later, once the
     * injected views are available.
     */
    public FragmentAudit(int status, String reason){
        loaner_status = status;
        msg_reason = reason;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_audit;
    }

    @Override
    public void initView(View rootView) {
        // The host reference is kept only when the fragment sits inside RealNameActivity, and the
        // click handler below uses it.
        if(getActivity() instanceof RealNameActivity){
            realNameActivity = (RealNameActivity) getActivity();
        }
        showLoanerStatusViews();

        tvOrderA_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Statuses 0 (not certified) and 3 (rejected) submit again through the host.
                // Statuses 1, 2 and any other value just close the host activity.
                if(loaner_status == 0 || loaner_status == 3){
                    realNameActivity.requestCertificationDataUrl();
                }else{
                    realNameActivity.finish();
                }
            }
        });
    }

    /**
     * Maps the status to the three texts on screen. Any status outside 0 to 3 leaves all three
     * texts empty.
     */
    private void showLoanerStatusViews(){
        String titleA = "";
        String contentA = "";
        String submitA = "";
        if(loaner_status == 0){//loaner_status  0未认证 1认证审核中 2认证已完成 3认证不通过
            titleA = "进行实名认证";
            contentA = "提交后需进行审核，请耐心等待";
            submitA = "提交审核";
        }else if(loaner_status == 1){
            titleA = "实名审核中";
            contentA = "加紧审核中，请耐心等待";
            submitA = "认证审核中";
        }else if(loaner_status == 2){
            titleA = "审核已通过";
            contentA = "恭喜您审核已通过";
            submitA = "确认完成";
        }else if(loaner_status == 3){
            titleA = "审核未通过原因";
            // For a rejection, the server-supplied reason passed to the constructor replaces the
            // fixed message text.
            contentA = msg_reason;
            submitA = "重新提交审核";
        }
        tvOrderA_title.setText(titleA);
        tvOrderA_content.setText(contentA);
        tvOrderA_submit.setText(submitA);
    }

}
