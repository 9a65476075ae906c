/*
 * Lets the user edit a name, prefilled from the "Name" intent extra, and hand it back to the
 * calling screen. The save button returns the typed text as a "Name" result extra with RESULT_OK
 * and closes at once. A second path, editPersonalInfo, sends the name to the server under
 * REQUEST_NICK_NAME. onSuccess routes that reply to editNameBeanData, which stores the name
 * locally and closes only when the server status is 1. Both paths share nickName, so it must be
 * set before the request is sent.
 */
package com.norridor.youke.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.ToastUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_name)
public class PersonalNameActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_name)
    private EditText etPersonal_name;
    @ViewInject(R.id.tvPersonal_save)
    private TextView tvPersonal_save;

    private String nickName = "";


    @Override
    public void initView(String tittle) {
        // The title argument is ignored, and the screen always shows this fixed title.
        super.initView("客户备注");

        etPersonal_name.setText(getIntent().getStringExtra("Name"));

        tvPersonal_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is kept in the field as well as returned, so a later editPersonalInfo
                // call sends this same text.
                nickName = etPersonal_name.getText().toString();
                Intent intent = new Intent();
                // The caller reads the result under the same "Name" key used for the incoming
                // extra. An empty field returns an empty string, not null.
                intent.putExtra("Name", nickName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void editPersonalInfo() {
        // editNameBeanData closes the dialog opened here. The map carries the user id and the
        // name, wrapped as JSON under the "data" key.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("F_RealName", nickName);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_NICK_NAME, true);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Replies with any other request code are ignored.
        if (requestCode == CommonCode.REQUEST_NICK_NAME) editNameBeanData(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void editNameBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            // An empty reply, a reply that parses to null, or a status other than 1 each show an
            // error toast and keep the screen open.
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        // The nickname is saved only after the server confirms it, and then
                        // RESULT_OK is returned with no data.
                        commonPreferences.saveNickName(nickName);
                        setResult(RESULT_OK);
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
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

}
