/*
 * Shows the user's vouchers as fixed tabs over a ViewPager, with one FragmentCouponList per title
 * in CommonCode.tittleCouponList. The TypeFrom extra is passed to every fragment and also picks
 * the tab that opens first.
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

/**
 * @Description 我的代金券
 */
@ContentView(R.layout.activity_tab_default)
public class CouponListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    private int orderType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("我的代金券");

        // A missing extra gives 0, so the first tab opens; for example, TypeFrom 1 opens the
        // second tab.
        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // Fragments are created only while the list is empty, so later calls return the same
        // instances.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleCouponList.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleCouponList[i], FragmentCouponList.newInstance(orderType, i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);

        // Set after setupWithViewPager so the tab bar and the page start on the same item.
        view_pager.setCurrentItem(orderType);
    }

}
