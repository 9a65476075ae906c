/*
 * Lets a FragmentActivity's back press go first to the child back stack of a visible top-level
 * fragment. The activity calls it and falls back to its own handling when it returns false.
 */
package com.norridor.huibase.Utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 返回键处理：可见的Fragment有子回退栈时先退回子Fragment
 */
public class HandleBackUtil {

    //返回true表示返回键已被Fragment处理
    public static boolean handleBackPress(FragmentActivity activity) {
        // Fragments are checked in the manager's list order, and the first visible one with a
        // non-empty child back stack wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            FragmentManager child = fragment.getChildFragmentManager();
            if (fragment.isVisible() && child.getBackStackEntryCount() > 0) {
                // popBackStack is asynchronous, so the child fragment is removed shortly after
                // true is returned.
                child.popBackStack();
                return true;
            }
        }
        return false;
    }
}
