/*
 * Supplies a ViewPager with pages from a list of FragmentInfo entries, taking each page's fragment
 * and its tab title from the same entry by position, so the list order sets both the page order
 * and the title order.
 */
package com.norridor.youke.Utils.TabUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页标题取自FragmentInfo.title
 */
public class TablayoutAdapter extends FragmentPagerAdapter {

    private final List<FragmentInfo> fragmentInfos;

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfos) {
        // Only the page on screen reaches RESUMED; neighbouring pages that the pager keeps stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is stored as passed, not copied, so later changes to it change what getCount
        // and getItem report.
        this.fragmentInfos = fragmentInfos;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentInfos.get(position).fragment;
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos.get(position).title;
    }
}
