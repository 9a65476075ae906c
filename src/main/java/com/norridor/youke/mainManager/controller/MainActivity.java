/*
 * Hosts the bottom-tab main screen and handles permissions and location for its fragments.
 * initView saves default region names, starts Bugly and the login-check service, then builds one
 * tab for each entry of MainTabBarController. Fragments call one of the getPermissions methods,
 * which record the requested action in permissionsType, plus phoneNo, image_url or homeFragment as
 * needed, before asking for permissions. granted then reads that field to place the call, show the
 * service dialog, fetch the location or run the photo step. Location results are saved in
 * commonPreferences and pushed to the HomeFragment through setCityName.
 */
package com.norridor.youke.mainManager.controller;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.Service.ServiceUtil;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mainManager.fragment.HomeFragment;
import com.norridor.youke.mineManager.controller.DialogPhoneService;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Time of the last back press that showed the exit hint; with 0 here the first press always
     * shows the hint.
     */
    private long startTime = 0;

    private FragmentTabHost mFragmentTabHost;
    private TabHost.TabSpec tabSpec;

    /**
     * Pending action read by granted(); each request method overwrites it before asking for
     * permissions, so only the latest request is acted on. Its starting value "location" means a
     * grant that arrives before any request runs the location fetch.
     */
    private String permissionsType = "location";
    private String[] permissionsPhone = {"android.permission.CALL_PHONE"};
    private String[] permissionsCamera = {"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Number dialed by showPhoneCallDialog; getPermissionsCall replaces it with the caller's
     * number.
     */
    private String phoneNo = MlmmApp.servicePhoneNo;
    private DialogPhoneService serviceDialog;

    private HomeFragment homeFragment;
    private String image_url = "";

    @Override
    public void initView(String tittle) {
        super.initView("");

        /******************** 默认定位 ********************/
        commonPreferences.saveMapLocationNames("山东省", "青岛市", "黄岛区");

        /******************** Bugly初始化 ********************/
        MlmmApp.getInstance().initBugly();

        // 定时检查是否在其他设备登录
        ServiceUtil.startLoginService(this);

        initLayout();
    }

    private void initLayout() {
        mFragmentTabHost = findViewById(R.id.tabhost);
        // setup must run before any addTab; R.id.contentLayout is the container the tab fragments
        // are placed in.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        String[] tabTexts = MainTabBarController.getTabText();
        // Index i reads the same position from the text, image and fragment arrays, so all three
        // need equal length and matching order; e.g. i = 1 pairs the second label with the second
        // drawable and OrderFragment.
        for (int i = 0; i < tabTexts.length; i++) {
            tabSpec = mFragmentTabHost.newTabSpec(tabTexts[i]).setIndicator(getTabView(i));
            mFragmentTabHost.addTab(tabSpec, MainTabBarController.getFragments()[i], null);
            mFragmentTabHost.setTag(i);
        }
    }

    /**
     * 利用布局文件设置底部菜单样式
     *
     * @param i 索引和数组对应
     * @return 返回样式View
     */
    private View getTabView(int i) {
        // Inflated with a null root because the tab host attaches this view as the tab indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.tabitem_havetext, null);

        TextView tv = view.findViewById(R.id.itemTextView);
        ImageView imageView = view.findViewById(R.id.itemImgView);

        tv.setText(MainTabBarController.getTabText()[i]);
        imageView.setImageDrawable(getResources().getDrawable(MainTabBarController.getTabImg()[i]));

        return view;
    }

    /***
     * 首页定位相关进行权限处理并且自定义打开GPS弹出框
     *
     * @param homeControl 首页控制类
     * @param type        当前功能
     */
    public void getPermissions(HomeFragment homeControl, String type) {
        this.homeFragment = homeControl;
        this.permissionsType = type;

        // Only "phone" and "location" are acted on here; any other type is stored but starts
        // nothing.
        if (type.equals("phone")) {
            this.phoneNo = MlmmApp.servicePhoneNo;
            // 版本判断:6.0及以上版本需要动态获取权限
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(mContext, permissionsPhone);
            } else {
                showPhoneCallDialog();
            }
        } else if (type.equals("location")) {
            //需要判断GPS是否已经打开，同时赋值正确的值
            initGPS();
        }
    }

    /***
     * 拨打电话相关进行权限处理并且自定义提示框
     *
     * @param phoneNo 电话号码
     */
    public void getPermissionsCall(String phoneNo) {
        this.permissionsType = "phone";
        // getPermissions puts the service number back for its own "phone" request.
        this.phoneNo = phoneNo;

        // 版本判断:6.0及以上版本需要动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(mContext, permissionsPhone);
        } else {
            showPhoneCallDialog();
        }
    }

    /***
     * 客服相关进行权限处理并且自定义提示框
     */
    public void getPermissionsServiceCall() {
        this.permissionsType = "service";

        // 版本判断:6.0及以上版本需要动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(mContext, permissionsPhone);
        } else {
            showServiceDialog();
        }
    }

    /***
     * 请求相机和存储权限，同意后处理图片
     *
     * @param url 图片地址
     */
    public void getPermissionsCamera(String url) {
        this.permissionsType = "camera";
        this.image_url = url;

        // Unlike the phone paths there is no API-level branch, so the photo step always waits for
        // granted().
        requestPermissions(mContext, permissionsCamera);
    }

    /***
     * 重写BaseActivity中的方法
     */
    @Override
    public void granted() {
        // 如果权限被同意
        if (this.permissionsType.equals("phone")) {
            showPhoneCallDialog();
        } else if (this.permissionsType.equals("service")) {
            showServiceDialog();
        } else if (this.permissionsType.equals("location")) {
            getLocationCity();
        } else if (this.permissionsType.equals("camera")) {
            PhotoUtils.returnToBitMap(mContext, image_url);
        }
    }

    @Override
    public void denied() {
        // 如果权限被拒绝
    }

    /***
     * 拒绝打开GPS相关进行权限处理并且自定义提示框
     */
    public void getGPSCancel() {
        // 如果手动拒绝了GPS的开启
        getLocationFailed();
    }

    /***
     * 拨打电话:利用系统自带拨打电话的弹出框提醒进行拨打
     */
    private void showPhoneCallDialog() {
        PhoneUtils.makePhoneCall(this, phoneNo);
    }

    /***
     * 拨打电话:利用自定义双按钮进行提醒拨打
     */
    private void showServiceDialog() {
        // Created on first use and then reused, so repeated requests show the same dialog
        // instance.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(mActivity);
        }
        serviceDialog.showDialogView();
    }

    /***
     * 手动获取当前的定位信息
     */
    private void getLocationCity() {
        commonPreferences.saveLocationTag(true);

        dialog.setTitleText("正在获取位置信息..");
        // The progress dialog cannot be dismissed by the user, so both callbacks below must
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                // 如果定位成功的话
                dialog.dismiss();

                commonPreferences.saveMapLocationNames(aMapLocation.getProvince(),
                        aMapLocation.getCity(), aMapLocation.getDistrict());

                // 设置当前定位的地址
                if (homeFragment != null)
                    homeFragment.setCityName();
            }

            @Override
            public void getFailed() {
                // 如果定位失败的话
                dialog.dismiss();
                ToastUtils.showAnimToast("定位失败..");
                // After the toast, the home fragment is still told to refresh its city name, as it
                // is after a successful fix.
                getLocationFailed();
            }
        });
    }

    /***
     * 定位失败相关处理
     */
    private void getLocationFailed() {
        // Shared by a failed fix and a refused GPS prompt; neither changes the stored names, they
        // only ask the home fragment to refresh.
        if (homeFragment != null) {
            homeFragment.setCityName();
        }
    }

    /***
     * 在GPS跳转设置中没有打开的情况下再次开启GPS
     *
     * @param requestCode 参数区别
     * @param resultCode  参数区别
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SETTINGS_LOCATION_SOURCE is the return from the GPS settings screen, so GPS is checked
        // again.
        if (requestCode == CommonCode.SETTINGS_LOCATION_SOURCE) {
            //需要判断GPS是否已经打开，同时赋值正确的值
            initGPS();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /******************** Bugly检测更新 ********************/
        MlmmApp.getInstance().updateBugly();
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Two presses within 2000 ms exit. With startTime at 0, a press at t=10000 gives 10000 >=
        // 2000, so it shows the hint and stores 10000. A press at 11500 gives 1500 and finishes,
        // while one at 12500 gives 2500 and shows the hint again.
        if (currentTimeMillis - this.startTime >= 2000) {
            ToastUtils.showAnimToast("再按一次退出");
            this.startTime = currentTimeMillis;
        } else {
            finish();
        }
    }

}
