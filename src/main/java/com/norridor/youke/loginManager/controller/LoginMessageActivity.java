/*
 * Phone and SMS-code login screen, which also serves helpers to the password login screen. Tapping
 * the code button checks the phone format and requests a code. A status 1 reply stores its message
 * as uuidCode and starts a countdown on the button. Submit requires the same phone the code went
 * to, a non-empty code and the agreement toggle. It then posts the login with uuid and device id,
 * saves the returned user and opens MainActivity, finishing itself. Password login and password
 * reset open for a result, and a successful reset forwards its phone to the password login.
 */
package com.norridor.youke.loginManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.DatePickerUtil.CountDownTimer;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.loginManager.model.UserLoginModel;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册登录界面
 * */
@ContentView(R.layout.activity_login_message)
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etMessage_phone)
    private EditText etMessage_phone;
    @ViewInject(R.id.ivMessage_delete)
    private ImageView ivMessage_delete;

    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;

    @ViewInject(R.id.ivMessage_agree)
    private ImageView ivMessage_agree;
    @ViewInject(R.id.tvMessage_agree)
    private TextView tvMessage_agree;

    @ViewInject(R.id.tvMessage_submit)
    private TextView tvMessage_submit;

    @ViewInject(R.id.tvMessage_pwd)
    private TextView tvMessage_pwd;
    @ViewInject(R.id.tvMessage_forget)
    private TextView tvMessage_forget;

    /**
     * Set only when a code is requested with a valid phone. Submit compares the input against it,
     * so it stays empty until that happens.
     */
    private String loginPhone = "";
    private String messageCode = "";
    /**
     * The message of a successful send-code reply; it is sent back as "uuid" with the login and is
     * empty if no code was sent.
     */
    private String uuidCode = "";
    private boolean isAgree = false;

    /**
     * A new timer is created each time a code is sent successfully.
     */
    private CountDownTimer timer;
    /**
     * Reused for the forget-password and password-login navigations.
     */
    private Intent intent = null;

    @Override
    public void initView(String tittle) {
        super.initView("");

        ll_top_back.setBackgroundColor(0);
        ll_top_back.setVisibility(View.INVISIBLE);

        // The same helper is called on this screen's instance by LoginActivity for its own
        // agreement text.
        showPrivacy(tvMessage_agree);

        initViewListener();

        // The isEmpty check keeps equals from running on a null extra. The dialog appears only
        // when the extra matches and the stored other-device flag is also set.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("Message")) && getIntent().getStringExtra("Message").equals("异地登录")) {
            if (commonPreferences.getIsOtherDeviceLogin()) {
                showOtherLoginDialog();
            }
        }
    }

    /**
     * 初始化点击监听
     */
    private void initViewListener() {
        View view[] = {ivMessage_delete, tvMessage_code, tvMessage_forget, tvMessage_pwd, tvMessage_submit, ivMessage_agree};
        for (int i = 0; i < view.length; i++) {
            view[i].setOnClickListener(this);
        }
    }

    /*
     * 点击事件处理
     * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMessage_delete:
                etMessage_phone.setText("");
                ivMessage_delete.setVisibility(View.GONE);
                break;
            case R.id.tvMessage_code:
                loginPhone = etMessage_phone.getText().toString();
                // The format check happens here only. Submit relies on the input matching this
                // stored phone.
                boolean isPhoneNumber = CommonUtils.isTelPhoneNumber(loginPhone);
                if (isPhoneNumber){
                    sendPhoneMessageCode();
                }else {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                }
                break;
            case R.id.tvMessage_forget:
                // Navigation happens only when MlmmApp.isCanClick() returns true.
                if (MlmmApp.isCanClick()){
                    intent = new Intent(mContext, PwdForgetActivity.class);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_PwdReset);
                }
                break;
            case R.id.tvMessage_pwd:
                if (MlmmApp.isCanClick()){
                    gotoLoginActivity("");
                }
                break;
            case R.id.tvMessage_submit:
                String phone = etMessage_phone.getText().toString();
                messageCode = etMessage_code.getText().toString();
                if (phone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else if (!etMessage_phone.getText().toString().equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号不正确");
                } else if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                } else {
                    requestLoginDataApi();
                }
                break;
            case R.id.ivMessage_agree:
                if (isAgree) {
                    isAgree = false;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
        }
    }

    public void showPrivacy(TextView tv_agree) {

        // Both keyword strings must occur in this text. Otherwise indexOf gives -1 and the span
        // ranges below are invalid.
        String privacyTips = getResources().getString(R.string.privacy_tips_login);

        String privacy1 = getResources().getString(R.string.privacy_tips_key1);
        String privacy2 = getResources().getString(R.string.privacy_tips_key2);
        int p1 = privacyTips.indexOf(privacy1);
        int p2 = privacyTips.indexOf(privacy2);

        SpannableString spannableString = new SpannableString(privacyTips);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.default_color));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.default_color));
        spannableString.setSpan(colorSpan1, p1, p1 + privacy1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2, p2, p2 + privacy2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second argument true makes 14 a dp size rather than pixels.
        AbsoluteSizeSpan pTextSize1 = new AbsoluteSizeSpan(14, true);
        AbsoluteSizeSpan pTextSize2 = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(pTextSize1, p1, p1 + privacy1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(pTextSize2, p2, p2 + privacy2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page is chosen only by the "Tittle" extra passed to WebContentActivity.
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "隐私政策");
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping the super call keeps the default underline off; only the color span
                // styles the link.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "用户服务协议");
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan1, p1, p1 + privacy1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, p2, p2 + privacy2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The transparent highlight stops the tapped link from getting a colored background.
        tv_agree.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setText(spannableString);
    }

    /**
     * 保存唯一设备号
     */
    public void saveUserPhoneLoginMacId(String phone) {
        // The value CommonUtils.getOrderTime returns for the phone is stored as the device id.
        // Each login request reads it back as "micId".
        String deviceId = CommonUtils.getOrderTime(phone);
        commonPreferences.saveAndroidDeviceId(deviceId);
    }

    /**
     * 网络请求
     */
    public void sendPhoneMessageCode() {
        // The dialog is dismissed in getPhoneCodeToData on success, or by the base class's failure
        // handling.
        dialog.show();

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("phone", loginPhone);
        requestParams = RequestParamsModel.commonRequestParamsToJson(requestMap);

        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    public void requestLoginDataApi() {

        dialog.show();

        // As in the password login, the device id is saved before the map reads it.
        saveUserPhoneLoginMacId(loginPhone);

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("loanerPhone", loginPhone);
        requestMap.put("phoneCode", messageCode);
        requestMap.put("loginType", "phonecode");
        // This is empty unless a send-code reply with status 1 came first.
        requestMap.put("uuid", uuidCode);
        requestMap.put("micId", commonPreferences.getAndroidDeviceId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(requestMap);

        request(CommonCode.REQUEST_LOGIN_MES, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            // REQUEST_SEND_CODE sends the SMS code and REQUEST_LOGIN_MES logs in. The same codes are
            // used in onSuccess.
            case CommonCode.REQUEST_SEND_CODE:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestSendMsgCodeUrl);
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestRegisterInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                loginClassBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 验证码倒计时
     */
    public void sendMessageCode() {
        // The listener is set and then fired right away, so the net effect is a direct call to
        // upDatePhoneVerificationCodeUI. requestVerificationCode needs the listener set first.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button's queue runs the timer setup on the UI thread after pending layout
        // work.
        tvMessage_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvMessage_code);
                timer.start();
            }
        });
    }

    /**
     * Set only through setOnListener, which sendMessageCode calls before each use.
     */
    private UpdateUIValidationCode updateUIValidationCode;

    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        this.updateUIValidationCode = listener;
    }

    /*
     * 获取登录验证码
     * */
    public void getPhoneCodeToData(String result) {

        // Dismissed before parsing so early returns and errors also close the dialog.
        dialog.dismiss();

        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMsg loginEntity = JsonMananger.jsonToBean(result, StatusMsg.class);
            if (loginEntity == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            if (loginEntity.getStatus() == 1) {
                // On status 1 the message field carries the value later sent as "uuid", not text
                // for the user.
                uuidCode = loginEntity.getMessage();
                sendMessageCode();
            } else {
                ToastUtils.showAnimErrorToast(loginEntity.getMessage());
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void loginClassBeanData(String result) {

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

            // A status of 1 with no data counts as failure and shows the server message.
            if (loginEntity.getStatus() == 1 && loginEntity.getData().size() > 0) {
                UserLoginModel.DataBean dataBean = loginEntity.getData().get(0);
                // The phone saved is the one the code was sent to, which submit has checked
                // against the input.
                dataBean.setLoginPhone(loginPhone);
                saveUserLoginInformation(dataBean);
            } else {
                ToastUtils.showAnimErrorToast(loginEntity.getMessage());
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 保存用户信息
     */
    public void saveUserLoginInformation(UserLoginModel.DataBean dataBean) {
        // Adding "" turns the numeric loaner id into the string the preference call takes.
        commonPreferences.saveUserLoginInfo(dataBean.getLoanerId() + "", dataBean.getLoginPhone(), dataBean.getVip(),
                dataBean.getStatus(), dataBean.getCity());
        gotoMainActivity();
    }

    /**
     * 进入首页
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(LoginMessageActivity.this, MainActivity.class);
        startActivity(intent);
        // This also runs when the password login saves through this instance, so the SMS screen is
        // closed in that case too.
        finish();
    }

    /**
     * 其他设备登录
     */
    private void showOtherLoginDialog() {
        // The phone field is prefilled with the stored login name before the notice appears.
        etMessage_phone.setText(commonPreferences.getUserLoginName());

        SelfOneButtonDialog oneDialog = new SelfOneButtonDialog(this);
        oneDialog.setMessage(getResources().getString(R.string.test_other_login));
        oneDialog.setYesOnclickListener("知道了", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    /*
     * 跳转登录页面
     * */
    private void gotoLoginActivity(String phone) {
        intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("Phone", phone);
        startActivityForResult(intent, CommonCode.REQUESTCODE_MesLogin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password-reset result is acted on. The password login's result code has no
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        // A password reset hands its phone on to the password login.
        if (requestCode == CommonCode.REQUESTCODE_PwdReset && resultCode == RESULT_OK) {
            gotoLoginActivity(data.getStringExtra("Phone"));
        }
    }
}
