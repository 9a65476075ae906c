/*
 * Supplies the bottom tabs' labels, icons and fragment classes as three parallel arrays, where
 * position i in each describes the same tab and array order is tab order; each call builds a fresh
 * array.
 */
package com.norridor.youke.mainManager.controller;

import com.norridor.youke.R;
import com.norridor.youke.mainManager.fragment.CustomerFragment;
import com.norridor.youke.mainManager.fragment.HomeFragment;
import com.norridor.youke.mainManager.fragment.MineFragment;
import com.norridor.youke.mainManager.fragment.OrderFragment;

/**
 * This Class is main tab-bar main text, image and jump controller.
 */
public class MainTabBarController {

    public static String[] getTabText() {
        return new String[]{"首页", "抢单中心", "客户中心", "我的"};
    }

    public static int[] getTabImg() {
        return new int[]{R.drawable.tabbar_home,
                R.drawable.tabbar_order,
                R.drawable.tabbar_customer,
                R.drawable.tabbar_mine};
    }

    /**
     * Classes rather than instances, since MainActivity hands these to addTab for the tab host to
     * use.
     */
    public static Class[] getFragments() {
        return new Class[]{HomeFragment.class,
                OrderFragment.class,
                CustomerFragment.class,
                MineFragment.class};
    }

}
