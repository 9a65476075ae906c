package com.norridor.banner.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Common base of the banner adapters: one page per item of the list it holds.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mDatas;

    public BannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    /**
     * Keeps the given list itself, so later changes to it show after the next notify.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
