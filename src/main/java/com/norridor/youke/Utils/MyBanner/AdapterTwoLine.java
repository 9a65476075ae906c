/*
 * Banner adapter for a notice ticker. Each page binds one TwoLineBean to two rows of title and
 * date, and tapping a row passes that row's id to the single listener.
 */
package com.norridor.youke.Utils.MyBanner;

import android.view.ViewGroup;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.R;

import java.util.List;

/**
 * Notice ticker: each page shows two notices; a tap on a line hands on that notice's id.
 */
public class AdapterTwoLine extends BannerAdapter<TwoLineBean, BaseViewHolder> {

    public interface OnAdapterTwoLineListener {
        void onItemClick(String id);
    }

    /**
     * Read when a row is tapped, so it must be set before the first tap.
     */
    private OnAdapterTwoLineListener mListener;

    public AdapterTwoLine(List<TwoLineBean> datas) {
        super(datas);
    }

    public void setOnAdapterTwoLineListener(OnAdapterTwoLineListener listener) {
        mListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every page inflates item_two_line with the parent's context.
        return new BaseViewHolder(parent.getContext(), parent, R.layout.item_two_line);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TwoLineBean bean = getData(position);
        holder.setTitleText(R.id.tvTwoL_title1, bean.getTitle1());
        holder.setTitleText(R.id.tvTwoL_date1, bean.getDate1());
        holder.setTitleText(R.id.tvTwoL_title2, bean.getTitle2());
        holder.setTitleText(R.id.tvTwoL_date2, bean.getDate2());
        // The lambdas capture this bean; rebinding the holder replaces them with lambdas for the
        // new bean. The first row sends id1, the second id2.
        holder.getView(R.id.llTwoL_one).setOnClickListener(v -> mListener.onItemClick(bean.getId1()));
        holder.getView(R.id.llTwoL_two).setOnClickListener(v -> mListener.onItemClick(bean.getId2()));
    }
}
