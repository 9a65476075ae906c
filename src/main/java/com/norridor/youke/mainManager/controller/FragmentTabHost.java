/*
 * Turns a TabHost into a switcher of fragments inside one container. setup must run before any
 * addTab: it initialises the host and stores the manager, the container id and the change
 * listener. addTab records each tab's tag and fragment class in mTabs. onTabChanged then hides the
 * last fragment and, in one transaction, shows or creates the fragment for the new tag, and it
 * records the new tab in mLastTab.
 */
package com.norridor.youke.mainManager.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 底部菜单的TabHost，每个标签对应一个Fragment
 * 切换标签时隐藏/显示Fragment（不销毁视图），所以各Fragment的onHiddenChanged会被调用
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The tab whose fragment is on screen; it is null until the first tab change, so the first
     * switch hides nothing.
     */
    private TabInfo mLastTab;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss) {
            this.tag = tag;
            this.clss = clss;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup() looks up the host's tab widget and content frame, and it has to run
        // before any tab is added.
        setup();
        mFragmentManager = manager;
        mContainerId = containerId;
        setOnTabChangedListener(this);
    }

    //args：调用方都传null，Fragment不带参数
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // 标签内容由Fragment显示，TabHost自己的内容区放一个空View
        tabSpec.setContent(tag -> new View(getContext()));
        // The fragment starts out null and is created only when its tab is first selected; the
        // stored tag is what onTabChanged matches tabId against.
        mTabs.add(new TabInfo(tabSpec.getTag(), clss));
        // Adding the first tab makes TabHost select it and call onTabChanged, so the manager and
        // the listener must already be set by setup.
        addTab(tabSpec);
    }

    //TabHost只在标签变化时回调
    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        // Every tab is scanned; if two tabs share a tag, the last match wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) newTab = tab;
        }

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null) ft.hide(mLastTab.fragment);
        // After recreation the manager may still hold a fragment under this tag, and reusing it
        // avoids adding a second copy to the container.
        if (newTab.fragment == null) newTab.fragment = mFragmentManager.findFragmentByTag(newTab.tag);
        if (newTab.fragment == null) {
            // The FragmentFactory builds the fragment from its class name, so each tab's class
            // needs a public no-argument constructor.
            newTab.fragment = mFragmentManager.getFragmentFactory().instantiate(getContext().getClassLoader(), newTab.clss.getName());
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        // commitAllowingStateLoss lets the switch go through even after the state is saved; if
        // that state is later restored, this change is lost.
        ft.commitAllowingStateLoss();
    }
}
