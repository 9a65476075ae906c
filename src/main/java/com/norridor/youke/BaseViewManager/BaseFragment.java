/*
 * Base for the app's fragments. onAttach builds the context-bound helpers, then onCreateView
 * inflates the subclass layout, injects its views with xUtils, builds the wait dialog and calls
 * initView. Requests go through the shared AsyncTaskManager with this fragment as listener, so the
 * doInBackground, onSuccess and onFailure hooks below receive their results. It also wraps runtime
 * permission requests: one pending callback is stored and answered in onRequestPermissionsResult,
 * and it keeps a reusable one-button dialog.
 */
package com.norridor.youke.BaseViewManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.controller.MainActivity;

import org.xutils.x;

/**
 * Fragment基类：注入布局视图，并且有网络数据操作相关的接口
 */
public abstract class BaseFragment extends Fragment implements BaseDataListener {

    protected Context mContext;
    protected Activity mActivity;
    protected MainActivity mMainActivity;//由子类在宿主为MainActivity时赋值

    protected CommonPreferences commonPreferences;//SharedPreferences存储数据对象

    protected SweetAlertDialog dialog;//基础弹出框类
    protected BasePresenter action;//页面请求数据的接口
    protected String requestParams;//请求参数

    /**
     * Created on the first showOneDialog call and reused after that.
     */
    public SelfOneButtonDialog oneDialog;

    /**
     * Marks this fragment's own permission request; results with any other code are ignored.
     */
    private final int mRequestCode = 1024;//自定义权限请求码
    /**
     * Holds only the latest callback; a second request before the first answer replaces it.
     */
    private RequestPermissionCallBack permissionCallBack;

    /**
     * Runs before onCreateView, so mContext, commonPreferences and action already exist when
     * initView uses them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        commonPreferences = new CommonPreferences(mContext);
        action = new BasePresenter(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(attachLayoutId(), container, false);
        // Injection runs before initView so the @ViewInject fields of subclasses are set by then.
        x.view().inject(this, view);
        // The dialog exists only once the view is created; onFailure dismisses it, so it relies on
        // this having run.
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
        // initView comes last, so a subclass may already show the dialog or start requests there.
        initView(view);
        return view;
    }

    //页面布局
    public abstract int attachLayoutId();

    //视图注入后初始化页面
    public abstract void initView(View view);

    //开启网络数据请求
    public void request(int requestCode, boolean needFlash) {
        // Passes the application context rather than the fragment's; requestCode tells the
        // callbacks which request answered.
        AsyncTaskManager.getInstance(mContext.getApplicationContext()).request(requestCode, needFlash, this);
    }

    //展示单按钮提示框
    public void showOneDialog(String title) {
        if (oneDialog == null) oneDialog = new SelfOneButtonDialog(mContext);
        oneDialog.setMessage(title);
        // The listener is set again on each call; confirming first dismisses the dialog, then runs
        // the subclass hook.
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                setConfirmByOneDialog();
            }
        });
        oneDialog.show();
    }

    /**
     * Empty hook for subclasses, run after the one-button dialog is confirmed.
     */
    public void setConfirmByOneDialog() {
    }

    /**
     * 申请权限：已全部授予时直接回调granted，否则由本Fragment申请，结果在onRequestPermissionsResult中回调
     */
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack callBack) {
        // Stored first, so both the immediate path and the later system answer reach the same
        // callback.
        permissionCallBack = callBack;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Calls Fragment's own two-argument requestPermissions, so the answer comes to
                // this fragment. The whole array is asked for, including permissions already held.
                requestPermissions(permissions, mRequestCode);
                return;
            }
        }
        // Reached only when every permission is already held; granted runs synchronously, before
        // this method returns.
        callBack.granted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode) return;
        // An empty result means the request was interrupted, which counts as denied.
        boolean hasAllGranted = grantResults.length > 0;
        // A single denial decides it, e.g. {GRANTED, DENIED} leads to denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) hasAllGranted = false;
        }
        if (hasAllGranted) {
            permissionCallBack.granted();
        } else {
            permissionCallBack.denied();
        }
    }

    //与Activity的权限回调相同
    public interface RequestPermissionCallBack extends IBasePermission {
    }

    /**********************************************************************************************
     * 网络请求回调
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

    /**
     * Empty default hooks; subclasses override the ones they need.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    //请求失败时关闭加载框，子类重写时先调用
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismissing is harmless when the dialog is not showing.
        dialog.dismiss();
    }
}
