/*
 * Lets a signed-in user change their password: the old password, a new one and a confirmation are
 * checked on the device and then sent to the server. Two eye icons each toggle one field between
 * masked and visible text, and each toggle has its own boolean. Saving runs editPasswordInfo,
 * which builds the JSON body in requestParams and calls request. doInBackground posts that body
 * for REQUEST_EDIT_PWD, and onSuccess passes the reply to editPwdBeanData. The screen closes only
 * when the server answers with status 1.
 */
package com.norridor.youke.mineManager.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 密码编辑页面
 */
@ContentView(R.layout.activity_pwd_edit)
public class PwdEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etPwd_old)
    private EditText etPwd_old;
    @ViewInject(R.id.etPwd_new)
    private EditText etPwd_new;
    @ViewInject(R.id.etPwd_confirm)
    private EditText etPwd_confirm;
    @ViewInject(R.id.ivPwd_new)
    private ImageView ivPwd_new;
    @ViewInject(R.id.ivPwd_confirm)
    private ImageView ivPwd_confirm;
    @ViewInject(R.id.tvPwd_save)
    private TextView tvPwd_save;

    /**
     * These are filled on save and read later by editPasswordInfo, so they must be set before the
     * request is built.
     */
    private String pwdOld = "", pwdNew = "";
    /**
     * false means the field masks its text. Each flag flips on every tap of its icon.
     */
    private boolean isPwdNewOpen = false;
    private boolean isPwdConfirmOpen = false;

    @Override
    public void initView(String tittle) {
        super.initView("修改密码");

        registerListener();
    }

    private void registerListener() {
        View[] views = {ivPwd_new, ivPwd_confirm, tvPwd_save};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPwd_new:
                if (isPwdNewOpen) {
                    isPwdNewOpen = false;
                    ivPwd_new.setImageResource(R.drawable.pwd_close);
                    // Closing restores the masked password type and the closed-eye icon, keeping
                    // the icon, the input type and the flag in step.
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdNewOpen = true;
                    ivPwd_new.setImageResource(R.drawable.pwd_open);
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivPwd_confirm:
                if (isPwdConfirmOpen) {
                    isPwdConfirmOpen = false;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_close);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdConfirmOpen = true;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_open);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tvPwd_save:
                pwdOld = etPwd_old.getText().toString();
                pwdNew = etPwd_new.getText().toString();
                String pwdConfirm = etPwd_confirm.getText().toString();
                // Checks run in order and stop at the first failure: empty old password, empty new
                // password, new password under 6 characters, then mismatch. For example, "abc12"
                // fails the length check and clears the new field, while "abc123" with
                // confirmation "abc124" clears only the confirmation.
                if (TextUtils.isEmpty(pwdOld)) {
                    ToastUtils.showAnimErrorToast("请输入原密码");
                } else if (TextUtils.isEmpty(pwdNew)) {
                    ToastUtils.showAnimErrorToast("请输入新密码");
                } else if (pwdNew.length() < 6) {
                    ToastUtils.showAnimErrorToast("新密码格式不正确");
                    etPwd_new.setText("");
                } else if (!pwdNew.equals(pwdConfirm)) {
                    // This message uses the plain toast, not the error toast used by the other
                    // checks.
                    ToastUtils.showAnimToast("新密码2次输入不一致");
                    etPwd_confirm.setText("");
                } else {
                    // The confirmation value is not sent; only the old and new passwords go to the
                    // server.
                    editPasswordInfo();
                }
                break;
        }
    }


    public void editPasswordInfo() {

        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // The user id from preferences is sent under the key loanerId.
        map.put("loanerId", commonPreferences.getUserId());
        map.put("oldPassword", pwdOld);
        map.put("newPassword", pwdNew);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_EDIT_PWD, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only REQUEST_EDIT_PWD is posted; other codes do nothing.
        if (requestCode == CommonCode.REQUEST_EDIT_PWD)
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestEditPasswordUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_EDIT_PWD) editPwdBeanData(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void editPwdBeanData(String resultInfo) {
        // The dialog is dismissed first, so the progress dialog from editPasswordInfo closes
        // whatever the reply is.
        dialog.dismiss();
        try {
            // A reply that is empty, parses to null, or has a status other than 1 shows an error
            // toast and leaves the fields as entered, so the user can retry.
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure raised as HttpException gets a different message from an empty or
            // rejected reply.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
