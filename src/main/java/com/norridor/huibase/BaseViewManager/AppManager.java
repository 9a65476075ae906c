/*
 * Keeps a list of the open activities in the order they were added, for lookup by class and for
 * closing one, a class or all of them. The list is a plain ArrayList with no locking, so every
 * call has to come from the main thread.
 */
package com.norridor.huibase.BaseViewManager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的Activity管理（单例，主线程使用）
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    //添加Activity到栈顶
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //查找最上层的指定类Activity，没有时返回null
    public Activity getActivity(Class<?> cls) {
        // Scans from the end so the most recently added activity of that class wins.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            // Classes are matched exactly, so a subclass instance does not match its parent class.
            if (activityStack.get(i).getClass().equals(cls)) return activityStack.get(i);
        }
        return null;
    }

    //移除并关闭指定的Activity
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // The activity is removed from the list even when it is already finishing, and finish is
        // not called a second time.
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.finish();
    }

    //关闭指定类的所有Activity
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from activityStack, which would otherwise
        // break the loop with ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) finishActivity(activity);
        }
    }

    //关闭所有Activity
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) finishActivity(activity);
    }
}
