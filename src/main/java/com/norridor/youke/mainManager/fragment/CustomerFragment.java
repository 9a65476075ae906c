/*
 * Shows the customer-center tab: a three-page ViewPager of FragmentOrderCustomer pages, one for
 * each entry of tittle, with three TextViews acting as a segmented switch above it. Clicking a
 * label moves the pager, and each page change restyles the labels in changeTabLineImg, records
 * isSelectedIndex and refreshes that page through showRefresh. The isFirst flag skips the refresh
 * for the initial styling, and onHiddenChanged refreshes the current page again whenever the
 * fragment is shown.
 */
package com.norridor.youke.mainManager.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.R;
import com.norridor.youke.Utils.TabUtils.FragmentInfo;
import com.norridor.youke.Utils.TabUtils.TablayoutAdapter;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.orderManager.controller.FragmentOrderCustomer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CustomerFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.vpCustomer_list)
    private ViewPager view_pager;

    @ViewInject(R.id.tvCustomer_left)
    private TextView tvCustomer_left;

    @ViewInject(R.id.tvCustomer_middle)
    private TextView tvCustomer_middle;

    @ViewInject(R.id.tvCustomer_line1)
    private TextView tvCustomer_line1;

    @ViewInject(R.id.tvCustomer_right)
    private TextView tvCustomer_right;

    @ViewInject(R.id.tvCustomer_line2)
    private TextView tvCustomer_line2;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Its length sets the page count, the offscreen limit and how many entries of tabClick are
     * used, so it has to stay at three to match the three label views.
     */
    private String[] tittle = {"抢单客户", "派单客户", "退单客户"};

    /**
     * Used up by the first showRefresh call, the one made during setup, so pages are not reloaded
     * right after creation.
     */
    private boolean isFirst = true;
    private int isSelectedIndex = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_customer;
    }

    @Override
    public void initView(View mRootView) {
        tvTopM_tittle.setText("客户中心");

        initViewListener();
        initViewPagerViews();
    }

    private void initViewListener() {
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        //添加点击事件
        TextView[] tabClick = {tvCustomer_left, tvCustomer_middle, tvCustomer_right};
        for (int i = 0; i < tittle.length; i++) {
            tabClick[i].setText(tittle[i]);
            tabClick[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // An unmatched id falls through with index 0 and selects the first page.
        int index = 0;
        switch (v.getId()) {
            case R.id.tvCustomer_left:
                index = 0;
                break;
            case R.id.tvCustomer_middle:
                index = 1;
                break;
            case R.id.tvCustomer_right:
                index = 2;
                break;
        }
        // ViewPager calls onPageSelected only when the page actually changes, so restyling and
        // refresh go through that listener; clicking the already selected label changes nothing.
        view_pager.setCurrentItem(index);
    }

    /***
     * 初始化fragment
     *
     * @return list of FragmentInfo
     */
    public List<FragmentInfo> getItemList() {
        // Built only once; later calls return the same list, so each page keeps a single
        // FragmentOrderCustomer created with its index 0, 1 or 2.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentOrderCustomer.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    /***
     * 加载ViewPagerViews并且配置顶部切换栏
     */
    public void initViewPagerViews() {
        view_pager.setAdapter(new TablayoutAdapter(getChildFragmentManager(), getItemList()));
        // A limit of 3 with 3 pages keeps every page alive, so the fragments held in fragmentInfos
        // remain the ones that showRefresh refreshes.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Styles the initially selected label (0 on first setup); this call also uses up isFirst.
        changeTabLineImg(isSelectedIndex);
    }

    /***
     * 更新改变分类页面的bar主体颜色
     *
     * @param position int of ViewPager position
     */
    public void changeTabLineImg(int position) {
        // Only positions 0, 1 and 2 restyle the labels: the selected one gets white text and a
        // filled background, the others black text and no background. line1 shows only for
        // position 2 and line2 only for position 0.
        if (position == 0) {
            tvCustomer_left.setBackgroundResource(R.drawable.rounded_default_left_25);
            tvCustomer_middle.setBackgroundResource(0);
            tvCustomer_right.setBackgroundResource(0);

            tvCustomer_left.setTextColor(getResources().getColor(R.color.white));
            tvCustomer_middle.setTextColor(getResources().getColor(R.color.text_black));
            tvCustomer_right.setTextColor(getResources().getColor(R.color.text_black));

            tvCustomer_line1.setVisibility(View.GONE);
            tvCustomer_line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvCustomer_left.setBackgroundResource(0);
            tvCustomer_middle.setBackgroundResource(R.color.default_color);
            tvCustomer_right.setBackgroundResource(0);

            tvCustomer_left.setTextColor(getResources().getColor(R.color.text_black));
            tvCustomer_middle.setTextColor(getResources().getColor(R.color.white));
            tvCustomer_right.setTextColor(getResources().getColor(R.color.text_black));

            tvCustomer_line1.setVisibility(View.GONE);
            tvCustomer_line2.setVisibility(View.GONE);
        } else if (position == 2) {
            tvCustomer_left.setBackgroundResource(0);
            tvCustomer_middle.setBackgroundResource(0);
            tvCustomer_right.setBackgroundResource(R.drawable.rounded_default_right_25);

            tvCustomer_left.setTextColor(getResources().getColor(R.color.text_black));
            tvCustomer_middle.setTextColor(getResources().getColor(R.color.text_black));
            tvCustomer_right.setTextColor(getResources().getColor(R.color.white));

            tvCustomer_line1.setVisibility(View.VISIBLE);
            tvCustomer_line2.setVisibility(View.GONE);
        }
        // Stored before the refresh, because showRefresh picks the page by this index.
        isSelectedIndex = position;

        /******************* 子类视图进行刷新 ******************/
        showRefresh();
    }

    //刷新数据
    private void showRefresh() {
        // Trace: setup calls changeTabLineImg(0), which arrives here with isFirst true and only
        // clears it; a later swipe to position 1 reaches the else branch and refreshes
        // fragmentInfos.get(1).
        if (isFirst) isFirst = false;
        else {
            // The cast holds because getItemList fills the list only with FragmentOrderCustomer
            // pages.
            FragmentOrderCustomer orderCustomer = (FragmentOrderCustomer) fragmentInfos.get(isSelectedIndex).fragment;
            orderCustomer.onLoadDataRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the currently selected page, e.g. when the user comes
        // back to this tab.
        if (!hidden)
            showRefresh();
    }
}
