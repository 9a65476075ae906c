/*
 * Changes the account's phone number in two requests. A code tap checks the typed number's format,
 * remembers it and asks the server to text a code; a successful reply's message is kept as a uuid
 * and a 60-second countdown starts on the button. A submit tap requires a non-empty code and the
 * same number as the one the code was sent to. It then posts the user id, new number, code and
 * uuid. On a successful change it saves the new number as the login name, sets RESULT_OK and
 * finishes. Both requests share requestParams and are told apart by request code.
 */
package com.norridor.youke.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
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
import com.norridor.youke.mainManager.controller.MlmmApp;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号，绑定手机号
 */
@ContentView(R.layout.activity_bind_phone_edit)
public class BindPhoneEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etBindE_phone)
    private TextView etBindE_phone;
    @ViewInject(R.id.etBindE_code)
    private EditText etBindE_code;
    @ViewInject(R.id.tvBindE_code)
    private TextView tvBindE_code;
    @ViewInject(R.id.tvBindE_submit)
    private TextView tvBindE_submit;

    private CountDownTimer timer;

    /**
     * Assigned from the field on every code tap, before the format check, and later sent as
     * "newPhone".
     */
    private String loginPhone = "";
    private String messageCode = "";
    /**
     * Empty until a send-code reply with status 1 arrives; it is sent as "uuid" in the change
     * request.
     */
    private String uuidCode = "";

    @Override
    public void initView(String tittle) {
        super.initView("修改手机号");
        registerListener();
    }

    private void registerListener() {
        tvBindE_code.setOnClickListener(this);
        tvBindE_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored entirely while MlmmApp.isCanClick() returns false.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvBindE_code: //获取验证码
                    loginPhone = etBindE_phone.getText().toString();
                    if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号格式不正确");
                    } else {
                        sendPhoneMessageCode();
                    }
                    break;
                case R.id.tvBindE_submit: //保存
                    String phoneNumber = etBindE_phone.getText().toString();
                    messageCode = etBindE_code.getText().toString();
                    // Only an exactly empty string is rejected here; whitespace passes on to the
                    // server.
                    if (messageCode.equals("")) {
                        ToastUtils.showAnimToast("请输入短信验证码");
                    } else if (!phoneNumber.equals(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号不正确");
                    } else {
                        changePhoneUrl();
                    }
                    break;
            }
        }
    }

    /**
     * 启动验证码倒计时
     */
    public void sendMessageCode() {
        // The listener is set first because requestVerificationCode calls it without a null check.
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
        tvBindE_code.post(new Runnable() {
            @Override
            public void run() {
                // Built on the button's UI queue; 60 * 1000 ms at 1000 ms steps gives 60 ticks on
                // this button.
                timer = new CountDownTimer(mContext, tvBindE_code, 60 * 1000, 1000);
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
        // The dialog shown here is dismissed at the start of getPhoneCodeToData.
        dialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", loginPhone);
        requestParams = RequestParamsModel.commonRequestParamsToJson(paramMap);
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    //修改手机号
    public void changePhoneUrl() {
        dialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("loanerId", commonPreferences.getUserId());
        // loginPhone is used rather than re-reading the field; the submit branch has already
        // checked that the two are equal.
        paramMap.put("newPhone", loginPhone);
        paramMap.put("phoneCode", messageCode);
        // The uuid links this change to the earlier send-code reply; the code itself comes from
        // the user's input.
        paramMap.put("uuid", uuidCode);
        requestParams = RequestParamsModel.commonRequestParamsToJson(paramMap);
        request(CommonCode.REQUEST_EDIT_PHONE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE://发送验证码
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSendMsgCodeUrl);
                break;
            case CommonCode.REQUEST_EDIT_PHONE://修改手机号
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestUpdatePhoneUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE://发送验证码
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_EDIT_PHONE://修改手机号
                editPhoneCodeToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The superclass handles the failure first, and then the network-error toast is shown for
        // either request code.
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 获取手机验证码请求返回
    public void getPhoneCodeToData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMsg data = JsonMananger.jsonToBean(resultInfo, StatusMsg.class);

                if (data != null) {
                    if (data.getStatus() == 1) {
                        // Unlike BindPhoneActivity, the reply's message is kept as a uuid for the
                        // change request, not as a code to compare locally.
                        uuidCode = data.getMessage();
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

    // 修改手机号
    public void editPhoneCodeToData(String resultInfo) {
        // Dismissed before parsing, so the dialog shown in changePhoneUrl closes on every branch.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage data = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);

                if (data != null) {
                    if (data.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(data.getMessage());
                        // The saved number is what BindPhoneActivity reads and masks the next time
                        // it opens.
                        commonPreferences.saveUserLoginName(loginPhone);
                        // RESULT_OK makes BindPhoneActivity's onActivityResult finish as well,
                        // closing both screens.
                        setResult(RESULT_OK);
                        finish();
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
}
