/*
 * Base activity that sets up a shared top bar, presenter, async request manager, preference store
 * and wait dialog in onCreate, then gives subclasses helpers for network requests, back and touch
 * handling, a one-button dialog and runtime permission flows. initGPS asks for location
 * permissions in stages chosen by API level. onRequestPermissionsResult sends each request code to
 * the next stage, to a dialog pointing at app settings, or to the granted()/denied() hooks that
 * subclasses override. The activity passes itself as the listener to AsyncTaskManager, and
 * onFailure dismisses the wait dialog. onCreate must run first, because it creates
 * mAsyncTaskManager and dialog.
 */
package com.norridor.youke.BaseViewManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.StatusBarUtils;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity基类父类
 * 父类并且有网络数据操作相关的接口
 */
@ContentView(R.layout.layout_topbar_back)
public abstract class BaseActivity<T> extends FragmentActivity implements BaseDataListener, IBasePermission {

    //本页面顶部相关布局
    @ViewInject(R.id.bg_line) public View bg_line;
    /**
     * These views are filled by x.view().inject in onCreate and stay null before that; initView
     * checks ll_top_left for null before attaching its listener.
     */
    @ViewInject(R.id.ll_top_left) public LinearLayout ll_top_left;
    @ViewInject(R.id.iv_top_left) public ImageView iv_top_left;
    @ViewInject(R.id.ll_top_back) public LinearLayout ll_top_back;
    @ViewInject(R.id.tv_top_center) public TextView tv_top_center;
    @ViewInject(R.id.iv_top_right) public ImageView iv_top_right;
    @ViewInject(R.id.tv_top_right) public TextView tv_top_right;

    /**
     * 基础上下文/保存的实例状态
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle mSavedInstanceState;//保存的实例状态

    /**
     * 常用工具
     */
    protected CommonPreferences commonPreferences;//SharedPreferences存储数据对象

    /**
     * 请求页面相关属性
     */
    protected SweetAlertDialog dialog;//基础弹出框类
    protected BasePresenter action;//页面请求数据的接口
    protected RequestParamsModel requestParamsModel;//传递参数对象类
    protected HashMap<String, String> requestMap;//请求参数集合
    protected String requestParams;//请求参数

    /**
     * 请求数据相关参数
     */
    public AsyncTaskManager mAsyncTaskManager;
    public SelfOneButtonDialog oneDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is added to AppManager here and removed in onDestroy, so the manager's list
        // holds this activity for its whole lifetime.
        AppManager.getAppManager().addActivity(this);
        // On API 28 and above the window lets content draw into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //设置状态栏
        StatusBarUtils.setStatusBar(this);

        // Injection has to come before initView, which reads the injected top-bar views.
        x.view().inject(this);
        action = new BasePresenter(this);

        // Both fields refer to this instance. initDialog builds its dialog from mContext, so these
        // assignments must come before it.
        mContext = BaseActivity.this;
        mActivity = BaseActivity.this;
        mSavedInstanceState = savedInstanceState;

        // AsyncTaskManager is obtained with the application context rather than the activity.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());//获取实例

        commonPreferences = new CommonPreferences(mContext);
        // The wait dialog is built before initView. initView("") clears the title, so a subclass
        // calls initView with its own title afterwards.
        initDialog();
        initView("");
    }

    /**
     * Tapping the left top-bar area finishes the activity. The title text is set on every call.
     */
    public void initView(String title) {
        if (ll_top_left != null) {
            ll_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        tv_top_center.setText(title);
    }

    //开启网络数据请求
    public void request(String url, int requestCode) {
        // The null checks make these request helpers do nothing if onCreate has not yet created
        // the manager.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(url, requestCode, this);
        }
    }

    //开启网络数据请求
    public void request(int requestCode, boolean needFlash) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, needFlash, this);
        }
    }

    //取消请求网络
    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * Static, so one timestamp is shared by every activity: a tap on one page counts against the
     * next tap on any page for 1000 ms.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when at least 1000 ms have passed since the previous call, otherwise false.
     * lastClickTime starts at 0, so the first call returns true. Every call stores the current
     * time, rejected ones included. Example: previous call at 5000, a call at 5600 gives 600 <
     * 1000 and returns false, and a call at 6700 gives 1100 and returns true.
     */
    public static boolean isFastClick() {
        boolean isFast = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isFast = true;
        } else {
            isFast = false;
        }
        lastClickTime = currentTime;
        return isFast;
    }

    @Override
    public void onBackPressed() {
        // HandleBackUtil gets the back press first, and the default behaviour runs only when it
        // returns false.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus and the finger lifts, the keyboard is hidden and the method
        // returns the hide result without calling super for that event.
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP)
                return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void initDialog() {
        // Dialog titled from R.string.dialog_wait, created once per activity. onFailure dismisses
        // it.
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Pressing back while the wait dialog is showing closes the dialog and finishes
                // the whole page. Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    //展示单按钮提示框
    public void showOneDialog(String title) {
        // The dialog is created once and reused. The message and confirm listener are set again on
        // every call, so the latest message is shown.
        if (oneDialog == null) oneDialog = new SelfOneButtonDialog(this);
        oneDialog.setMessage(title);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                // Only the confirm button reaches setConfirmByOneDialog, because the cancel
                // listener does nothing.
                setConfirmByOneDialog();
            }
        });
        oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        oneDialog.show();
    }

    /**
     * Empty hook that subclasses override to act when the one-button dialog is confirmed.
     */
    public void setConfirmByOneDialog() {

    }

    @Override
    protected void onDestroy() {
        // After the framework's own teardown, the activity is removed from AppManager, matching
        // the add in onCreate.
        super.onDestroy();

        //remove from manager
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Request code used by requestPermissions(Context, String[]) and handled in the last branch of
     * onRequestPermissionsResult.
     */
    private final int mRequestCode = 1024;//自定义请求码

    /**
     * API 29 set: foreground and background location are asked for in a single request.
     */
    private String[] permissionsQ = new String[]{
            //CoarseLocation
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            //后台定位权限
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    /**
     * Set for API 23 to 28, where background location is not a separate permission.
     */
    private String[] permissionsO = new String[]{
            //CoarseLocation
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public  String[] permissionsPhone = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    public  String[] permissionsBack = new String[]{
            //后台定位权限
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    /**
     * Used for the first step on Android 11 and later, under code 13.
     */
    public  String[] permissionsLocation = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    /**
     * Worked case on API 30 with nothing granted: the first call requests permissionsLocation
     * under SETTINGS_LOCATION_PHONE_STATE. When all of those are granted,
     * onRequestPermissionsResult shows a prompt and then requests background location under
     * SETTINGS_LOCATION_BACK. A later call with everything granted goes straight to granted().
     * Below API 23, granted() is called with no check.
     */
    public void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If the GPS provider is off, no permission is requested. A non-cancelable dialog instead
        // opens the location source settings, whose result returns under SETTINGS_LOCATION_SOURCE.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (lacksPermission(permissionsLocation)) {
                    ActivityCompat.requestPermissions(this,
                            permissionsLocation,
                            CommonCode.SETTINGS_LOCATION_PHONE_STATE);
                } else if (lacksPermission(permissionsBack)) {
                    ActivityCompat.requestPermissions(this, permissionsBack, CommonCode.SETTINGS_LOCATION_BACK);
                } else {
                    granted();
                }
            } else if (Build.VERSION.SDK_INT >= 29) {
                if (lacksPermission(permissionsQ)) {
                    ActivityCompat.requestPermissions(this, permissionsQ, CommonCode.SETTINGS_LOCATION_FINE);
                } else {
                    granted();
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                //校验是否已具有模糊定位权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only coarse location is checked here, but coarse and fine are requested
                    // together.
                    ActivityCompat.requestPermissions(this, permissionsO, CommonCode.SETTINGS_LOCATION_FINE);
                } else {
                    granted();
                }
            } else {
                granted();
            }
        } else {
            new android.app.AlertDialog.Builder(this).setTitle("权限许可提示").setMessage("您好！系统检测到未开启GPS定位服务").
                    setPositiveButton("开启", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, CommonCode.SETTINGS_LOCATION_SOURCE);
                        }
                    }).setCancelable(false).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermission(String[] permissions) {
        // Returns true at the first permission not granted. An empty array returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示提示对话框
     */
    public void showPermissionsSettingDialog() {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("权限许可提示")
                .setMessage("需要手动授权否则会导致某些功能无法使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant permissions by hand. The result returns under
                        // SETTINGS_APPLICATION_DETAILS.
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivityForResult(intent, CommonCode.SETTINGS_APPLICATION_DETAILS);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
        // Dialog buttons exist only after show(), so their colours are set after the dialog is
        // displayed.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasAllGranted = true;
        // Code 13 needs every result, phone state and foreground location. On success the user is
        // told to choose "allow all the time", and background location is then requested under
        // code 16.
        if (requestCode == CommonCode.SETTINGS_LOCATION_PHONE_STATE) {
            // &= folds every result into one flag. An empty result array leaves the flag true,
            // which is why the length check below is also needed.
            for (int grantResult : grantResults) {
                hasAllGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (grantResults.length > 0 && hasAllGranted) {
                new android.app.AlertDialog.Builder(this).setTitle("权限许可提示").
                        setMessage("需要提供后台位置权限，请在设置页面选择始终允许")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mActivity is used because "this" inside the listener is the
                                // click listener, not the activity.
                                ActivityCompat.requestPermissions(mActivity, permissionsBack, CommonCode.SETTINGS_LOCATION_BACK);
                            }
                        }).setCancelable(false).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            } else {
                showPermissionsSettingDialog();
            }
        } else if (requestCode == CommonCode.SETTINGS_LOCATION_BACK) {
            // Only the first result is checked, since permissionsBack holds a single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted();
            } else {
                denied();
            }
        } else if (requestCode == CommonCode.SETTINGS_LOCATION_FINE) {
            // Only the first result decides here, even when permissionsQ or permissionsO asked for
            // several.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted();
            } else {
                showPermissionsSettingDialog();
            }
        } else if (requestCode == mRequestCode) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String permission : permissions) {
                stringBuilder.append(permission + "\r\n");
            }
            //判断每个权限是否授权
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    denied();
                    break;
                }
            }
            if (hasAllGranted) {
                granted();
            }
        }
    }

    //自定义方法申请权限、页面需要权限可调用
    public void requestPermissions(final Context context, final String[] permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String permission : permissions) {
            stringBuilder.append(permission + "\r\n");
        }
        // The flag stays true only if every permission is already held. In that case granted() is
        // called at once and no request is made.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                // 以前授予权限
                continue;
            } else {
                granted = false;
                // 判断是否需要解释为什么需要授权 shouldShowRequestPermissionRationale
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    // Climbs to the top-level parent so the rationale dialog is hosted by the
                    // outermost activity when this one is embedded.
                    Activity tempActivity = mActivity;
                    while (tempActivity.getParent() != null) {
                        tempActivity = tempActivity.getParent();
                    }
                    new android.app.AlertDialog.Builder(tempActivity).setTitle("权限许可提示").
                            setMessage("您好！请允许该权限开通否则会影响正常功能的使用").
                            setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            }).setCancelable(false).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } else {
                    // 切换界面去授权 requestPermissions
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                // The loop stops at the first missing permission. The request or rationale dialog
                // still covers the whole array, so each call shows at most one prompt.
                break;
            }
        }
        // When a request was made, the outcome arrives later through onRequestPermissionsResult
        // under mRequestCode instead of here.
        if (granted) {
            granted();
        }
    }

    /**
     * 权限申请成功
     */
    @Override
    public void granted() {
    }

    /**
     * 权限申请失败
     */
    @Override
    public void denied() {
    }

    /**********************************************************************************************
     * 网络请求回调
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    //请求失败时关闭加载框，子类重写时先调用
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failure closes the wait dialog. Subclasses that override this call super first so the
        // dialog does not stay open.
        dialog.dismiss();
    }


    /**
     * Empty hook, allowed to throw HttpException, for subclasses that do work on the background
     * side of a request.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

    }

}
