/*
 * Base for single-page list fragments using fragment_base_sub: a list and an empty-state text,
 * with no refresh or paging.
 */
package com.norridor.youke.BaseViewManager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 不分页列表Fragment基类
 */
public abstract class BaseSubFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_base_sub;
    }

    @Override
    public void initView(View view) {
        // The base never calls onLoadData; the subclass decides when, typically from initData.
        initData();
    }

    //视图就绪后初始化数据
    public void initData() {
    }

    //加载列表数据
    public abstract void onLoadData();

    /**
     * Toggles only the text; the list's own visibility is left as it is.
     */
    public void showEmptyView() {
        tvEmpty_bg.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        tvEmpty_bg.setVisibility(View.GONE);
    }
}
