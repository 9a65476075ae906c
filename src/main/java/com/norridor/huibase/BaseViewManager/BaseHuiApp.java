/*
 * Application subclass that exposes itself through a static accessor, holds server address
 * strings, and keeps its resources at font scale 1 so the system font-size setting does not change
 * layouts. onCreate runs the reflective step for API 28 and above first, and only then records the
 * instance. getResources performs the font reset, and onConfigurationChanged only triggers it
 * before passing the change on.
 */
package com.norridor.huibase.BaseViewManager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseHuiApp extends MultiDexApplication {

    public static String APP_SERVER_NAME = "https://app.server.example";

    /**
     * Built once by concatenation when the class initialises, so assigning a new APP_SERVER_NAME
     * later leaves this and the next two strings unchanged.
     */
    public static String APP_SERVER_URL = APP_SERVER_NAME + "/prod-api/api/";
    public static String APP_SERVER_SUO_URL = APP_SERVER_NAME + "/prod-api";
    public static String APP_SERVER_WEB_URL = APP_SERVER_NAME + "/App_Ashx/Views/";//实际使用的view目录

    private static BaseHuiApp instance;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static BaseHuiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        instance = this;
    }

    /**
     * 禁止手机设置字体大小影响布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting the scale, and the returned
        // object is discarded.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 禁止手机设置字体大小影响布局
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // With a fontScale of 1.3 this branch applies a fresh default Configuration, whose
        // fontScale is 1, so later calls skip the branch until the system scale changes again.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    // 通过反射标记隐藏API警告已显示，避免Android P及以上弹出提示框
    private void disableAPIDialog() {
        // Nothing is done below API 28. Otherwise the current ActivityThread is fetched through
        // its static currentActivityThread method and its mHiddenApiWarningShown field is set to
        // true, and any reflection failure is printed while startup continues.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
