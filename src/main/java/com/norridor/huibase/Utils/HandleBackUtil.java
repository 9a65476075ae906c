package com.norridor.huibase.Utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 返回键处理：可见的子Fragment有回退栈时先退回子Fragment
 */
public class HandleBackUtil {

    //返回true表示返回键已被Fragment处理
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isVisible()) continue;
            FragmentManager child = fragment.getChildFragmentManager();
            if (handleBackPress(child)) return true;
            if (child.getBackStackEntryCount() > 0) {
                child.popBackStack();
                return true;
            }
        }
        return false;
    }
}
