/*
 * Banner adapter for a top-up ticker, one line per record, saying who topped up how many coins.
 */
package com.norridor.youke.Utils.MyBanner;

import android.view.ViewGroup;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.model.TopupRecordModel;

import java.util.List;

/**
 * Top-up ticker: one line per record, who topped up how many coins.
 */
public class TopLineAdapter extends BannerAdapter<TopupRecordModel.DataBean, BaseViewHolder> {

    public TopLineAdapter(List<TopupRecordModel.DataBean> datas) {
        super(datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every page inflates banner_top_line with the parent's context.
        return new BaseViewHolder(parent.getContext(), parent, R.layout.banner_top_line);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TopupRecordModel.DataBean bean = getData(position);
        // A record named A with money 50 shows "A 充值了 50 金币"; a null field shows as "null" through
        // string concatenation.
        holder.setTitleText(R.id.tvTopL_content, bean.getLoanerName() + " 充值了 " + bean.getMoney() + " 金币");
    }
}
