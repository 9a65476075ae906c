/*
 * Base for paged list activities, with the same paging as BaseListFragment. pageNum is reset to 1
 * on pull, advanced on load-more, and rolled back when a load-more fails. Its static helpers are
 * package-visible so the fragment base shares one copy of the listener and finishing logic.
 */
package com.norridor.youke.BaseViewManager;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 分页列表Activity基类，子类以@ContentView指定activity_refresh_list或activity_refresh_list2
 */
public abstract class BaseListRefreshActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout)
    protected RefreshLayout refresh_layout;
    @ViewInject(R.id.recycler_View)
    protected RecyclerView recycler_View;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;

    /**
     * Starts at 1 and is set back to 1 on every accepted pull.
     */
    protected int pageNum = 1;//当前页码

    @Override
    public void initView(String title) {
        // The listeners are attached after the base initView; refresh_layout must already be
        // injected at this point.
        super.initView(title);
        setPagingListeners(refresh_layout, dialog, () -> {
            pageNum = 1;
            onLoadData();
        }, () -> {
            pageNum++;
            onLoadData();
        });
    }

    //加载当前页数据
    public abstract void onLoadData();

    //收到数据后结束加载状态
    public void updateLoadingStatus() {
        finishLoading(dialog, refresh_layout);
    }

    /**
     * Pull and load-more listeners, shared with BaseListFragment. A pull or a load-more is ignored
     * while the loading dialog is up. The 8000 ms finish is only a fallback, because
     * updateLoadingStatus closes the header as a response arrives.
     */
    static void setPagingListeners(RefreshLayout refresh_layout, Dialog dialog, Runnable firstPage, Runnable nextPage) {
        refresh_layout.setOnRefreshListener(refreshLayout -> {
            if (!dialog.isShowing()) firstPage.run();
            // pageNum changes only inside the runnables, so a skipped gesture leaves the page
            // untouched.
            refreshLayout.finishRefresh(8000);
        });
        refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            if (!dialog.isShowing()) nextPage.run();
            refreshLayout.finishLoadMore(8000);
        });
    }

    //结束加载框与刷新头尾（与BaseListFragment共用）
    static void finishLoading(Dialog dialog, RefreshLayout refresh_layout) {
        // Each part is finished only if active, so calling this when nothing is loading does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (refresh_layout.isRefreshing()) {
            refresh_layout.finishRefresh();
        }
        if (refresh_layout.isLoading()) {
            refresh_layout.finishLoadMore();
        }
    }

    //请求失败：结束加载状态，加载更多失败的页码不计
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Tested before finishLoading ends the footer; a failed load of page 4 puts pageNum back
        // to 3.
        if (refresh_layout.isLoading()) {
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
