/*
 * Shows three intro pages in a swipeable pager with a dot indicator, and moves on to
 * LoginMessageActivity when btn_back is tapped. Before starting login, the tap stores the
 * first-login flag as false in preferences, and then the guide finishes.
 */
package com.norridor.youke.loginManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.fragment.Fragment1;
import com.norridor.youke.loginManager.fragment.Fragment2;
import com.norridor.youke.loginManager.fragment.Fragment3;
import com.norridor.youke.loginManager.view.CircleIndicator;
import com.norridor.youke.loginManager.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 跳转到引导页面(第一次进入软件)
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_back)
    private Button btn_back;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.circleView)
    private CircleIndicator circleIndicator;

    private PagerAdapter mPgAdapter;
    private List<Fragment> mListFragment = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        super.initView("");

        btn_back.setOnClickListener(this);

        mListFragment.add(new Fragment1());
        mListFragment.add(new Fragment2());
        mListFragment.add(new Fragment3());
        // The pages appear in list order, with Fragment1 first. The indicator is linked to the
        // pager only after the adapter has been set.
        mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        mViewPager.setAdapter(mPgAdapter);
        circleIndicator.setUpWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back) {

            startLoginActivity();
        }
    }

    /**
     * 跳转到登录页
     */
    public void startLoginActivity() {

        // The flag is written before the switch, so it is stored even though this activity
        // finishes right after.
        commonPreferences.setFirstLogin(false);
        Intent intent = new Intent(GuideActivity.this, LoginMessageActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back on the login page does not
        // return here.
        finish();
    }
}
