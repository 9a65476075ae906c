/*
 * Base for paged list fragments using fragment_base_list. A pull reloads page 1 and a load-more
 * asks for the next page; both go through the subclass's onLoadData, which reads pageNum. The
 * listener wiring and the finishing of loading states are the static helpers of
 * BaseListRefreshActivity. Subclasses call updateLoadingStatus when data arrives.
 */
package com.norridor.youke.BaseViewManager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 分页列表Fragment基类：下拉刷新从第1页加载，上拉加载下一页
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * These fields are injected in BaseFragment.onCreateView before initView runs.
     */
    @ViewInject(R.id.refresh_layout)
    protected RefreshLayout refresh_layout;
    @ViewInject(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;

    protected int pageNum = 1;//当前页码

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View view) {
        // The shared helper skips a gesture while the wait dialog is showing, leaving pageNum
        // unchanged.
        BaseListRefreshActivity.setPagingListeners(refresh_layout, dialog, () -> {
            pageNum = 1;
            onLoadData();
        }, () -> {
            pageNum++;
            onLoadData();
        });
        // initData runs after the listeners are attached.
        initData();
    }

    //视图就绪后初始化数据
    public void initData() {
    }

    //加载当前页数据
    public abstract void onLoadData();

    //是否正在加载数据
    public boolean isLoadingData() {
        // Any one of the three means a request is in flight.
        return dialog.isShowing() || refresh_layout.isRefreshing() || refresh_layout.isLoading();
    }

    //收到数据后结束加载状态
    public void updateLoadingStatus() {
        BaseListRefreshActivity.finishLoading(dialog, refresh_layout);
    }

    //请求失败：结束加载状态，加载更多失败的页码不计
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (refresh_layout.isLoading()) {
            // Checked before updateLoadingStatus closes the footer, which would clear isLoading.
            // For example, a failed load of page 3 puts pageNum back to 2, so the next load-more
            // asks for 3 again.
            pageNum--;
        }
        updateLoadingStatus();
    }

    public void showEmptyView() {
        tvEmpty_bg.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        tvEmpty_bg.setVisibility(View.GONE);
    }
}
