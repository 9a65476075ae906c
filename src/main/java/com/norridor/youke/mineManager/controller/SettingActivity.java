/*
 * Shows the settings screen: the current cache size, the app name with a version, and rows that
 * open other screens, clear the cache or ask for confirmation. Every click first passes
 * MlmmApp.isCanClick. One confirmation dialog serves both account deletion and logout and is
 * reconfigured each time it is shown. Confirming deletion posts the user id to the server, and a
 * status of 1 then runs the same exit path as confirming logout.
 */
package com.norridor.youke.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.CleanDataUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.Service.ServiceUtil;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.loginManager.controller.PwdForgetActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llSet_phone)
    private LinearLayout llSet_phone;
    @ViewInject(R.id.llSet_pwd)
    private LinearLayout llSet_pwd;
    @ViewInject(R.id.llSet_agreement)
    private LinearLayout llSet_agreement;
    @ViewInject(R.id.llSet_yin_si)
    private LinearLayout llSet_yin_si;
    @ViewInject(R.id.llSet_about)
    private LinearLayout llSet_about;
    @ViewInject(R.id.llSet_clear)
    private LinearLayout llSet_clear;
    @ViewInject(R.id.llSet_cancel)
    private LinearLayout llSet_cancel;

    @ViewInject(R.id.tvSet_clear)
    private TextView tvSet_clear;
    @ViewInject(R.id.tvSet_version)
    private TextView tvSet_version;
    @ViewInject(R.id.tvSet_exit)
    private TextView tvSet_exit;

    /**
     * Built on first use; showConformDialog rewrites its text and its Yes handler on every later
     * call.
     */
    private SelfTwoButtonDialog conformDialog;


    @Override
    public void initView(String title) {
        super.initView("设置");

        getInformation();
        initViewListener();
    }

    private void getInformation() {
        try {
            // If reading the cache size throws, the trace is printed and the label keeps its
            // layout text; the version is still set.
            String cacheSize = CleanDataUtils.getTotalCacheSize(MlmmApp.getInstance());
            tvSet_clear.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version suffix is a fixed string here, not read from the installed package.
        String version = AppUtils.getAppName(mContext) + " V1.0.6";
        tvSet_version.setText(version);
    }

    private void initViewListener() {
        // All eight views share this activity as listener, and onClick dispatches on the view id.
        View[] viewArr = new View[]{llSet_phone, llSet_pwd, llSet_agreement, llSet_yin_si, llSet_about,
                llSet_clear, llSet_cancel, tvSet_exit};
        for (View view : viewArr) {
            view.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // When isCanClick returns false the click is dropped without any feedback.
        if (MlmmApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llSet_phone:
                    startActivity(new Intent(mContext, BindPhoneActivity.class));//换绑手机
                    break;
                case R.id.llSet_pwd:
                    startActivity(new Intent(mContext, PwdForgetActivity.class).putExtra("TypeFrom", 1));//修改登录密码
                    break;
                case R.id.llSet_agreement:
                    // The three document rows differ only in the title passed under the "Tittle"
                    // key.
                    Intent agreement = new Intent(mContext, WebContentActivity.class);
                    agreement.putExtra("Tittle", "用户服务协议");
                    startActivity(agreement);
                    break;
                case R.id.llSet_yin_si:
                    Intent yinsi = new Intent(mContext, WebContentActivity.class);
                    yinsi.putExtra("Tittle", "隐私政策");
                    startActivity(yinsi);
                    break;
                case R.id.llSet_about:
                    Intent about = new Intent(mContext, WebContentActivity.class);
                    about.putExtra("Tittle", "关于我们");
                    startActivity(about);
                    break;
                case R.id.llSet_clear:
                    // The size is read again after clearing, so the label shows what remains.
                    CleanDataUtils.clearAllCache(mContext);
                    String cacheSize = CleanDataUtils.getTotalCacheSize(mContext);
                    tvSet_clear.setText(cacheSize);
                    break;
                case R.id.llSet_cancel:
                    showConformDialog(1);
                    break;
                case R.id.tvSet_exit:
                    showConformDialog(2);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Type 1 is account deletion and type 2 is logout; any other type leaves an empty message and
     * the "确定" label. On the first call the message goes in through setMessage and the Yes label
     * through setYesOnclickListener. Later calls update both through setMessageStr and setYesStr.
     */
    private void showConformDialog(final int type) {
        String message = "";
        String yes = "确定";
        if (type == 1) {
            message = "确定要注销当前所登录的账号？";
            yes = "注销账号";
        } else if (type == 2) {
            message = "确定要退出当前所登录的账号？";
            yes = "退出登录";
        }

        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(message);
            // The No button only hides the dialog, so it is set once for both uses.
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });

        } else {
            conformDialog.setMessageStr(message);
            conformDialog.setYesStr(yes);
        }
        // Replaced on every call, so the captured type always matches the dialog now shown.
        conformDialog.setYesOnclickListener(yes, new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();

                if (type == 1) {
                    requestDeleteUserUrl();
                } else if (type == 2) {
                    doExit();
                }
            }
        });
        conformDialog.show();
    }


    private void requestDeleteUserUrl() {
        // The progress dialog is hidden again in getDeleteDataToBean.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_DELETE_USER, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case CommonCode.REQUEST_DELETE_USER:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestUserDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case CommonCode.REQUEST_DELETE_USER:
                getDeleteDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        super.onFailure(code, state, result);
        // Shown after the base class handles the failure.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Status 1 shows the server's message and logs out. Any other status keeps the user signed in
     * and shows the message. Empty text or a null bean gives the generic failure toast, and an
     * HttpException while parsing gives the unusual-request toast.
     */
    public void getDeleteDataToBean(String json) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMessage mBean = JsonMananger.jsonToBean(json, StatusMessage.class);
                if (mBean != null) {
                    if (mBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(mBean.getMessage());
                        doExit();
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
     * Clears the stored login data and cancels the login service before opening the login screen.
     * It then closes this screen and asks AppManager to finish MainActivity as well.
     */
    private void doExit() {
        commonPreferences.userLogoutApp(); //清除存储信息
        ServiceUtil.cancelLoginService(mContext);
        startActivity(new Intent(mContext, LoginMessageActivity.class));
        finish();
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

}
