/*
 * Password login screen: it checks the typed phone, the password and the agreement toggle, then
 * posts them with loginType "password" and a device id through the base class's request,
 * doInBackground and onSuccess cycle. It leans on the live LoginMessageActivity instance held by
 * the app's activity manager. That instance renders the agreement text, derives the device id
 * before the request, and stores the result of a successful login, which opens the main screen.
 * This screen then finishes itself.
 */
package com.norridor.youke.loginManager.controller;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.loginManager.model.UserLoginModel;
import com.norridor.youke.mainManager.controller.MlmmApp;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 密码登录界面
 * */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are bound by the xUtils annotations before initView runs, so they are non-null when
     * registerListener uses them.
     */
    @ViewInject(R.id.etLogin_name)
    private EditText etLogin_name;
    @ViewInject(R.id.ivLogin_delete)
    private ImageView ivLogin_delete;

    @ViewInject(R.id.etLogin_pwd)
    private EditText etLogin_pwd;
    @ViewInject(R.id.ivLogin_pwd)
    private ImageView ivLogin_pwd;

    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;

    @ViewInject(R.id.tvLogin_message)
    private TextView tvLogin_message;
    @ViewInject(R.id.tvLogin_submit)
    private TextView tvLogin_submit;
    @ViewInject(R.id.tvLogin_forget)
    private TextView tvLogin_forget;

    /**
     * False means the password field is masked; each tap on the eye icon flips it along with the
     * icon and the input type.
     */
    private boolean isPwdOpen = false;
    /**
     * Must be true before submit goes on to the network request; it starts false on every launch.
     */
    private boolean isAgree = false;
    /**
     * Copied from the input fields only on submit, then read by requestPwdLoginUrl and
     * loginClassBeanData.
     */
    private String loginName = "";
    private String loginPwd = "";
    private LoginMessageActivity loginMActivity;

    @Override
    public void initView(String tittle) {
        super.initView("");

        ll_top_back.setBackgroundColor(0);

        // This local hides the field of the same name, so the prefilled phone only fills the
        // input; the field is set on submit.
        String loginName = getIntent().getStringExtra("Phone");
        if (!TextUtils.isEmpty(loginName)) {
            etLogin_name.setText(loginName);
        }
        registerListener();
    }

    private void registerListener() {
        View view[] = {ivLogin_delete, ivLogin_pwd, ivLogin_agree, tvLogin_submit, tvLogin_message, tvLogin_forget};
        for (int i = 0; i < view.length; i++) {
            view[i].setOnClickListener(this);
        }

        // The cast instance is used here and in requestPwdLoginUrl and loginClassBeanData, so the
        // SMS login screen must still be alive while this one is open.
        loginMActivity = (LoginMessageActivity) MlmmApp.getInstance().appManager.getActivity(LoginMessageActivity.class);
        loginMActivity.showPrivacy(tvLogin_agree);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLogin_delete:
                etLogin_name.setText("");
                // The delete icon is hidden once the field is empty.
                ivLogin_delete.setVisibility(View.GONE);
                break;
            case R.id.ivLogin_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_close);
                    // Setting the input type back to the password variation masks the text again.
                    etLogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_open);
                    etLogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.tvLogin_submit:
                loginName = etLogin_name.getText().toString();
                loginPwd = etLogin_pwd.getText().toString();
                // Checks run in order and only the first failure is shown. The phone is not
                // format-checked here, unlike on the SMS screen.
                if (loginName.equals("")) {
                    ToastUtils.showAnimErrorToast("请填写登录手机号");
                } else if (loginPwd.equals("")) {
                    ToastUtils.showAnimToast("请填写登录密码");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                } else {
                    requestPwdLoginUrl();
                }
                break;
            case R.id.tvLogin_message:
                // Closing this screen leaves whatever started it, normally the SMS login screen,
                // in front.
                finish();
                break;
            case R.id.tvLogin_forget:
                startActivity(new Intent(mContext, PwdForgetActivity.class));
                break;
        }
    }

    public void requestPwdLoginUrl() {
        dialog.show();

        // This must run before the micId line, because it writes the device id that
        // getAndroidDeviceId reads back.
        loginMActivity.saveUserPhoneLoginMacId(loginName);

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("loanerPhone", loginName);
        requestMap.put("password", loginPwd);
        requestMap.put("loginType", "password");
        requestMap.put("micId", commonPreferences.getAndroidDeviceId());
        // requestParams is a shared base-class field that doInBackground posts for this request
        // code.
        requestParams = RequestParamsModel.commonRequestParamsToJson(requestMap);

        // REQUEST_LOGIN must match the cases in doInBackground and onSuccess, or the response is
        // silently ignored.
        request(CommonCode.REQUEST_LOGIN, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_LOGIN:
                // It uses the same URL as the SMS login; the "loginType" value tells the two
                // apart.
                action.requestPostHttpData(result, requestParams, CommonUrl.requestRegisterInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_LOGIN:
                loginClassBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void loginClassBeanData(String result) {

        // Dismissing first closes the progress dialog on every exit path below.
        dialog.dismiss();

        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            UserLoginModel loginEntity = JsonMananger.jsonToBean(result, UserLoginModel.class);
            if (loginEntity == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            // Both conditions are needed. A status of 1 with an empty data list falls to the else
            // branch and toasts the server message. Only the first element is used.
            if (loginEntity.getStatus() == 1 && loginEntity.getData().size() > 0) {
                UserLoginModel.DataBean dataBean = loginEntity.getData().get(0);
                // The phone stored with the user comes from the input, not from the response.
                dataBean.setLoginPhone(loginName);
                // This saves the user, starts MainActivity and finishes the SMS screen; the finish
                // below then closes this one.
                loginMActivity.saveUserLoginInformation(dataBean);
                finish();
            } else {
                ToastUtils.showAnimErrorToast(loginEntity.getMessage());
            }
        } catch (HttpException e) {
            // The parse call declares HttpException; malformed JSON ends here with the generic
            // error toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
