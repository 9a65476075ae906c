/*
 * Shows frequently asked questions in three swipeable pages, one per entry in tittle, with three
 * text views acting as tabs above them. initView wires the tab clicks first and then builds the
 * pager adapter from getItemList. A tab click moves the pager, and the pager's page-selected
 * callback calls changeTabLineImg, so both swiping and tapping end in the same highlight code. The
 * tittle array, the three tab views and the three branches of changeTabLineImg all assume exactly
 * three pages.
 */
package com.norridor.youke.mineManager.controller;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.TabUtils.FragmentInfo;
import com.norridor.youke.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_problem_list)
public class ProblemListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.vpProblem_list)
    private ViewPager view_pager;

    @ViewInject(R.id.tvProblem_left)
    private TextView tvProblem_left;
    @ViewInject(R.id.tvProblem_middle)
    private TextView tvProblem_middle;
    @ViewInject(R.id.tvProblem_right)
    private TextView tvProblem_right;
    @ViewInject(R.id.tvProblem_line1)
    private TextView tvProblem_line1;
    @ViewInject(R.id.tvProblem_line2)
    private TextView tvProblem_line2;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    public String[] tittle = {"认证相关", "充值相关", "抢单相关"};


    @Override
    public void initView(String tittle) {
        // The title argument is ignored in favour of a fixed one.
        super.initView("常见问题");

        initViewListener();

        createTabLayoutView();
    }

    private void initViewListener() {
        // Entry i of tittle labels the view at index i, so tittle must not have more entries than
        // this array holds, or the loop throws ArrayIndexOutOfBoundsException.
        TextView[] tvTextViews = {tvProblem_left, tvProblem_middle, tvProblem_right};
        for (int i = 0; i < tittle.length; i++) {
            TextView textView = tvTextViews[i];
            textView.setText(tittle[i]);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Starts at 0, so the left tab, and any unmatched id, selects the first page.
        int item = 0;
        switch (view.getId()) {
            case R.id.tvProblem_left:
                break;
            case R.id.tvProblem_middle:
                item = 1;
                break;
            case R.id.tvProblem_right:
                item = 2;
                break;
        }
        // The highlight is not changed here. It follows from the pager's onPageSelected callback
        // when the page actually changes.
        view_pager.setCurrentItem(item);
    }

    /* One problem-list fragment per tab title */
    public List<FragmentInfo> getItemList() {
        // The list is built once, and later calls return the same list, so fragments are not
        // recreated. Each fragment gets its tab index: for example, "充值相关" at index 1 gets
        // FragmentProblemList.newInstance(1).
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentProblemList.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // With a limit of 3 and only three pages, every page stays alive once created, so
        // switching tabs does not rebuild them.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /* Highlight the first tab */
        changeTabLineImg(0);
    }

    /* Dynamically modify selection status */
    public void changeTabLineImg(int position) {

        // The selected tab gets the default_color background and white text, while the other two
        // lose their background and use black text. line2 shows only for position 0, line1 shows
        // only for position 2, and both are hidden for position 1. Positions outside 0 to 2 leave
        // the tabs unchanged.
        if (position == 0) {
            tvProblem_left.setBackgroundResource(R.color.default_color);
            tvProblem_middle.setBackgroundResource(0);
            tvProblem_right.setBackgroundResource(0);
            tvProblem_left.setTextColor(getResources().getColor(R.color.white));
            tvProblem_middle.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_right.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_line1.setVisibility(View.GONE);
            tvProblem_line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvProblem_left.setBackgroundResource(0);
            tvProblem_middle.setBackgroundResource(R.color.default_color);
            tvProblem_right.setBackgroundResource(0);
            tvProblem_left.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_middle.setTextColor(getResources().getColor(R.color.white));
            tvProblem_right.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_line1.setVisibility(View.GONE);
            tvProblem_line2.setVisibility(View.GONE);
        } else if (position == 2) {
            tvProblem_left.setBackgroundResource(0);
            tvProblem_middle.setBackgroundResource(0);
            tvProblem_right.setBackgroundResource(R.color.default_color);
            tvProblem_left.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_middle.setTextColor(getResources().getColor(R.color.text_black));
            tvProblem_right.setTextColor(getResources().getColor(R.color.white));
            tvProblem_line1.setVisibility(View.VISIBLE);
            tvProblem_line2.setVisibility(View.GONE);
        }
    }

}
