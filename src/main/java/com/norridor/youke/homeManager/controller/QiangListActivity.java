/*
 * Hosts an OrderFragment in the qiang_container view and always sets the bar title to "抢单专区",
 * whatever title is passed in.
 */
package com.norridor.youke.homeManager.controller;

import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.fragment.OrderFragment;

import org.xutils.view.annotation.ContentView;

/**
 * Describe: 抢单专区
 */
@ContentView(R.layout.activity_qiang_list)
public class QiangListActivity extends BaseActivity {

    @Override
    public void initView(String tittle) {
        super.initView("抢单专区");
        OrderFragment orderFragment = new OrderFragment();
        // No back-stack entry is made, so Back finishes the activity instead of removing the
        // fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.qiang_container, orderFragment).commit();
    }
}
