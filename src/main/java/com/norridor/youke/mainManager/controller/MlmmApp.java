/*
 * Application class: onCreate runs the base setup and then initialises xUtils, and getInstance
 * casts the base instance to this type for callers such as ToastUtils. It also holds process-wide
 * static flags and a shared click throttle, and it exposes Bugly crash reporting and upgrade
 * checks, which run only when called.
 */
package com.norridor.youke.mainManager.controller;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.youke.Utils.ToastUtils;
import com.tencent.bugly.Bugly;

import org.xutils.x;

/**
 * 应用入口Application
 */
public class MlmmApp extends BaseHuiApp {

    //客服电话
    public static String servicePhoneNo = "400-000-0000";
    //城市选择页是否首次进入（首次进入时自动定位）
    public static boolean isCityChooseFirst = true;
    public static boolean isCityChoosePermissions = false;

    //与AppManager.getAppManager()为同一对象
    public AppManager appManager = AppManager.getAppManager();

    // 两次点击之间的间隔不能少于1000毫秒，全局共用
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * The field is static and shared by every caller, so one accepted click anywhere blocks clicks
     * everywhere for the next second. It starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    public static MlmmApp getInstance() {
        // The cast succeeds only when the running application object is an MlmmApp.
        return (MlmmApp) BaseHuiApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the base setup is finished before xUtils is given this
        // context.
        x.Ext.init(this);
    }

    /**
     * Returns true, and restarts the interval, when at least 1000 ms have passed since the last
     * accepted click.
     */
    public static boolean isCanClick() {
        long currentTime = System.currentTimeMillis();
        // With clicks at 5000 ms and 5600 ms, the gap is 600 < 1000, so the second click is
        // refused and lastClickTime stays at 5000; a click at 6000 then passes. A refused click
        // never moves the window.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    //初始化崩溃上报
    public void initBugly() {
        Bugly.init(this);
    }

    //检查更新
    public void updateBugly() {
        // The isInit check makes this do nothing when initBugly was never called, and the toast
        // shows only when both calls return true.
        if (Bugly.isInit() && Bugly.checkUpgrade()) {
            ToastUtils.showAnimToast("发现新版本");
        }
    }
}
