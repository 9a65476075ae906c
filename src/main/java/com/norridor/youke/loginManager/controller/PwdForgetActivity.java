/*
 * Resets or changes the login password in two server round trips: the user asks for an SMS code
 * for a phone number, then submits the code and a new password. Taps enter through onClick.
 * sendPhoneMessageCode and editPasswordInfo each fill the shared requestParams field and call
 * request with a request code, which doInBackground turns into an HTTP POST and onSuccess sends to
 * the matching parser. A successful code send keeps the server message as uuidCode and starts the
 * resend countdown. The reset request must follow it and echoes loginPhone, the code and uuidCode;
 * on success the phone goes back to the caller and the screen closes.
 */
package com.norridor.youke.loginManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.DatePickerUtil.CountDownTimer;
import com.norridor.youke.Utils.ToastUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码 Activity
 */

@ContentView(R.layout.activity_pwd_forget)
public class PwdForgetActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.etPwdForget_phone)
    private EditText etPwdForget_phone;

    @ViewInject(R.id.etPwdForget_pwd)
    private EditText etPwdForget_pwd;

    @ViewInject(R.id.etPwdForget_code)
    private EditText etPwdForget_code;

    @ViewInject(R.id.etPwdForget_pwd_new)
    private EditText etPwdForget_pwd_new;

    @ViewInject(R.id.ivPwdForget_delete)
    private ImageView ivPwdForget_delete;

    @ViewInject(R.id.tvPwdForget_code)
    private TextView tvPwdForget_code;

    @ViewInject(R.id.ivPwdForget_pwd)
    private ImageView ivPwdForget_pwd;

    @ViewInject(R.id.ivPwdForget_pwd_new)
    private ImageView ivPwdForget_pwd_new;

    @ViewInject(R.id.tvPwdForget_submit)
    private TextView tvPwdForget_submit;

    /**
     * Countdown shown on the code button; a new instance replaces it on each successful code send.
     */
    private CountDownTimer timer;
    /**
     * Callback that sendMessageCode installs and requestVerificationCode invokes; null until the
     * first successful code send.
     */
    private UpdateUIValidationCode updateUIValidationCode;

    /**
     * Phone the last code request was made for; submit requires the field to still equal it, it is
     * sent as loanerPhone, and the result intent returns it.
     */
    private String loginPhone = "";
    private String messageCode = "";
    private String pwdNew = "";
    /**
     * Server message from a successful code send, sent back as the uuid parameter with the reset
     * request; empty until then.
     */
    private String uuidCode = "";
    /**
     * Set true only by a successful code reply and never reset on this screen; submit refuses to
     * go on while it is false.
     */
    private boolean isSendCode = false;
    /**
     * Visibility state of each password field, flipped by its eye icon; both start masked.
     */
    private boolean isPwdOpen = false;
    private boolean isPwdNewOpen = false;
    /**
     * 1 selects change-password mode, which sets the title and requires the phone to equal the
     * stored login name; any other value, including the default 0 when the extra is missing, is
     * forgot-password mode with only a format check.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String tittle) {
        // Passes an empty title; only change-password mode sets one below.
        super.initView("");

        ll_top_back.setBackgroundColor(Color.TRANSPARENT);

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        if (typeFrom == 1) {
            tv_top_center.setText("修改密码");
        }

        registerListener();
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        // Only these five views get clicks, and each needs a matching case in onClick.
        View[] views = {ivPwdForget_delete,tvPwdForget_code,ivPwdForget_pwd,ivPwdForget_pwd_new,tvPwdForget_submit};
        for (View view:views){
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPwdForget_delete: {
                etPwdForget_phone.setText("");
                ivPwdForget_delete.setVisibility(View.GONE);
                break;
            }
            case R.id.tvPwdForget_code: {
                String tempPhone = etPwdForget_phone.getText().toString();
                // Recorded only when the code is sent, so a rejected number leaves the phone that
                // submit compares against.
                if (typeFrom == 1) {
                    // The number must equal the stored login name exactly, so a differently
                    // formatted copy of the same number is rejected.
                    if (!commonPreferences.getUserLoginName().equals(tempPhone)) {
                        ToastUtils.showAnimErrorToast("请输入登录手机号");
                    } else {
                        loginPhone = tempPhone;
                        sendPhoneMessageCode();
                    }
                } else {
                    // Forgot-password mode only checks the format, so any well-formed number can
                    // request a code.
                    if (!CommonUtils.isTelPhoneNumber(tempPhone)) {
                        ToastUtils.showAnimErrorToast("手机号格式不正确");
                    } else {
                        loginPhone = tempPhone;
                        sendPhoneMessageCode();
                    }
                }
                break;
            }
            case R.id.ivPwdForget_pwd: {
                // Changing the input type switches the field between masked and plain text; the
                // icon and flag follow, so the next tap flips it back.
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_close);
                    etPwdForget_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_open);
                    etPwdForget_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            }
            case R.id.ivPwdForget_pwd_new: {
                // Same toggle for the confirmation field, with its own flag so the two fields show
                // and hide independently.
                if (isPwdNewOpen) {
                    isPwdNewOpen = false;
                    ivPwdForget_pwd_new.setImageResource(R.drawable.pwd_close);
                    etPwdForget_pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdNewOpen = true;
                    ivPwdForget_pwd_new.setImageResource(R.drawable.pwd_open);
                    etPwdForget_pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            }
            case R.id.tvPwdForget_submit: {
                // Checks run in order and stop at the first failure, so one tap shows one message:
                // empty phone, no code sent, empty code, empty password, mismatched confirmation,
                // then a phone other than the one the code went to.
                String tempPhone = etPwdForget_phone.getText().toString();
                messageCode = etPwdForget_code.getText().toString();
                pwdNew = etPwdForget_pwd.getText().toString();
                String pwdNewAgain = etPwdForget_pwd_new.getText().toString();
                if (tempPhone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else if (!isSendCode) {
                    ToastUtils.showAnimToast("请发送验证码");
                } else if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimToast("请输入短信验证码");
                } else if (TextUtils.isEmpty(pwdNew)) {
                    ToastUtils.showAnimToast("请输入新密码");
                } else if (!pwdNew.equals(pwdNewAgain)) {
                    ToastUtils.showAnimToast("新密码2次输入不一致");
                    // Only the confirmation is cleared, so the user retypes just that field.
                    etPwdForget_pwd_new.setText("");
                } else if (!tempPhone.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号码不正确");
                } else {
                    editPasswordInfo();
                }
                break;
            }
        }
    }

    /**
     * 发送验证码回调
     */
    public interface UpdateUIValidationCode {
        //回调内容
        void setupdateUIValidationCode();
    }

    /**
     * 发送验证码并回调
     */
    public void sendMessageCode() {
        // The listener has to be set before requestVerificationCode runs, since that call uses it
        // without a null check; here the callback only starts the countdown.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });

        requestVerificationCode();
    }

    /**
     * 获取验证码UI
     */
    private void requestVerificationCode() {
        // Throws a NullPointerException if reached before setOnListener has been called.
        updateUIValidationCode.setupdateUIValidationCode();
    }

    /**
     * 验证码UI显示
     */
    private void upDatePhoneVerificationCodeUI() {
        //更新UI
        tvPwdForget_code.post(new Runnable() {
            @Override
            public void run() {
                // 60 * 1000 ms in total with a 1000 ms step gives 60 ticks; the timer is handed
                // the code button, and a fresh one is built on every successful send.
                timer = new CountDownTimer(mContext, tvPwdForget_code, 60 * 1000, 1000);
                timer.start();
            }
        });
    }

    /**
     * 设置监听
     */
    public void setOnListener(UpdateUIValidationCode myListener) {
        this.updateUIValidationCode = myListener;
    }

    /**
     * 发送短信验证码
     */
    public void sendPhoneMessageCode() {
        // Sends only the phone; the reply, parsed in getPhoneCodeToData, carries the uuid that
        // editPasswordInfo needs later.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", loginPhone);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // REQUEST_SEND_CODE must match the cases in doInBackground and onSuccess.
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /**
     * 修改登录密码
     */
    public void editPasswordInfo() {
        // Opens the progress dialog that editPwdBeanData dismisses once the reply arrives.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("loanerPhone", loginPhone);
        params.put("password", pwdNew);
        params.put("phoneCode", messageCode);
        // uuidCode comes from the code reply, so this request only makes sense after a successful
        // send, which submit enforces through isSendCode.
        params.put("uuid", uuidCode);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_EDIT_PWD,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Both branches post the shared requestParams, so each sender must fill that field just
        // before calling request.
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSendMsgCodeUrl);
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestForgetPasswordUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                // Both handlers get the reply as text and parse it themselves.
                getPhoneCodeToData(obj.toString());
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                editPwdBeanData(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failed request shows the same network error, whichever request code it was.
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取验证码数据
     */
    public void getPhoneCodeToData(String value) {
        // Dismissed first so every path below, including the error toasts, leaves the dialog
        // closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(value)) {
                StatusMsg result = JsonMananger.jsonToBean(value, StatusMsg.class);
                if (result != null) {
                    int code = result.getStatus();
                    // Status 1 is success: it marks the code as sent, keeps the message as the
                    // uuid and starts the countdown. Any other status shows the server message and
                    // leaves isSendCode unchanged.
                    if (code == 1) {
                        isSendCode = true;
                        uuidCode = result.getMessage();

                        sendMessageCode();
                    } else {
                        String message = result.getMessage();
                        ToastUtils.showAnimErrorToast(message);
                    }
                } else {
                    // A reply that parses to null and an empty reply both show the same
                    // request-failed text.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException thrown while parsing is reported as a request anomaly, not as a
            // network error.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 修改登录密码结果数据
     */
    public void editPwdBeanData(String value) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(value)) {
                StatusMsg result = JsonMananger.jsonToBean(value, StatusMsg.class);
                if (result != null) {
                    int code = result.getStatus();
                    if (code == 1) {
                        // On success the server message is shown as the success text before the
                        // screen closes.
                        ToastUtils.showAnimSuccessToast(result.getMessage());

                        gotoLoginActivity();
                    } else {
                        String message = result.getMessage();
                        ToastUtils.showAnimErrorToast(message);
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

    private void gotoLoginActivity() {
        // Only the extras reach the caller, since setResult returns this intent as result data
        // instead of starting it; the phone goes back under the key Phone.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("Phone", loginPhone);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
