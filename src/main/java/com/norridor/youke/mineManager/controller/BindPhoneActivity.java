/*
 * Confirms the user's identity before a phone number change. It shows the stored login number
 * masked and read-only, and asks the server to text a code to it. On success it keeps the returned
 * message as the expected code and starts a 60-second countdown on the code button. When the typed
 * code matches, it opens BindPhoneEditActivity for a result, and closes itself with RESULT_OK once
 * that screen reports RESULT_OK.
 */
package com.norridor.youke.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.DatePickerUtil.CountDownTimer;
import com.norridor.youke.Utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号，绑定手机号
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etBind_phone)
    private EditText etBind_phone;
    @ViewInject(R.id.etBind_code)
    private EditText etBind_code;
    @ViewInject(R.id.tvBind_code)
    private TextView tvBind_code;
    @ViewInject(R.id.tvBind_next)
    private TextView tvBind_next;

    private CountDownTimer timer;

    /**
     * Read from preferences in initView and later sent as the "phone" parameter, so the code
     * always goes to the stored number, not to the field text.
     */
    private String loginPhone = "";
    /**
     * Empty until a send succeeds, so any non-empty typed code fails the match before then.
     */
    private String messageCode = "";

    @Override
    public void initView(String tittle) {
        super.initView("验证身份");

        loginPhone = commonPreferences.getUserLoginName();
        // Keeps the first 3 and the characters at 7 to 10, e.g. 12345678901 becomes 123****8901; a
        // stored name shorter than 11 characters makes substring throw.
        etBind_phone.setText(loginPhone.substring(0, 3) + "****" + loginPhone.substring(7, 11));
        etBind_phone.setEnabled(false);

        registerListener();
    }

    private void registerListener() {
        tvBind_code.setOnClickListener(this);
        tvBind_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBind_code: //获取验证码
                sendPhoneMessageCode();
                break;
            case R.id.tvBind_next: //下一步
                String mCode = etBind_code.getText().toString();
                if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.showAnimToast("请输入短信验证码");
                } else if (!mCode.equals(messageCode)) {
                    ToastUtils.showAnimToast("短信验证码不正确");
                } else {
                    // onActivityResult does not check this 4004 request code and reacts to
                    // resultCode alone.
                    startActivityForResult(new Intent(this, BindPhoneEditActivity.class), 4004);
                }
                break;
        }
    }

    /**
     * 启动验证码倒计时
     */
    public void sendMessageCode() {
        // The listener must be set before requestVerificationCode runs, since that method calls it
        // without a null check.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setUpdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    private void requestVerificationCode() {
        updateUIValidationCode.setUpdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button's queue builds and starts the timer on the UI thread; 60 * 1000 ms
        // total at 1000 ms steps gives 60 ticks.
        tvBind_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvBind_code, 60 * 1000, 1000);
                timer.start();
            }
        });
    }

    public interface UpdateUIValidationCode {
        void setUpdateUIValidationCode();
    }

    private UpdateUIValidationCode updateUIValidationCode;

    public void setOnListener(UpdateUIValidationCode myListener) {
        updateUIValidationCode = myListener;
    }

    /**
     * 发送手机验证码请求
     */
    public void sendPhoneMessageCode() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", loginPhone);
        // requestParams is a shared field that doInBackground reads, so it has to be assigned
        // before request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(paramMap);
        // The request code routes the call to the matching case in doInBackground and in
        // onSuccess.
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE://发送验证码
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSendCodeUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE://发送验证码
                getPhoneCodeToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request code shows the same network-error toast here, with no call to the
        // superclass.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 获取手机验证码请求返回
    public void getPhoneCodeToData(String resultInfo) {
        // The dialog is dismissed first, so it closes on every branch below, including the catch.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMsg data = JsonMananger.jsonToBean(resultInfo, StatusMsg.class);

                if (data != null) {
                    // Only status 1 counts as success, and in that case the message field carries
                    // the code; any other status shows the message as the error.
                    if (data.getStatus() == 1) {
                        messageCode = data.getMessage();
                        sendMessageCode();
                    } else {
                        ToastUtils.showAnimErrorToast(data.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the edit screen is passed upward, so both screens close together after a
        // successful change.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
