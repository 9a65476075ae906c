/*
 * Shows consumption records as tabs over a ViewPager, with one fragment for each title in
 * CommonCode.tittleNewsRecord, and opens on the tab index given by the TypeFrom extra.
 */
package com.norridor.youke.mineManager.controller;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.TabUtils.FragmentInfo;
import com.norridor.youke.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab_default)
public class NewsRecordActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private int orderType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("消费记录");

        // Defaults to 0, the first tab; MemberActivity passes 0.
        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    /**
     * Builds the list only once, creating FragmentNewsRecord.newInstance(i) for title i; later
     * calls return the same list, so the tabs are never duplicated.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size()==0){
            for (int i = 0; i < CommonCode.tittleNewsRecord.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleNewsRecord[i],
                        FragmentNewsRecord.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // Runs after the adapter is set so the pages exist; ViewPager clamps an out-of-range index
        // into 0 to count-1.
        view_pager.setCurrentItem(orderType);
    }


}
