package com.norridor.youke.Utils.MyBanner;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.homeManager.model.HomeBannerModel;

import java.util.List;

/**
 * Home image banner: each page shows a banner image from the server; a tap opens its details page.
 */
public class ImageBannerAdapter extends BannerAdapter<HomeBannerModel.DataBean, BaseViewHolder> {

    private final Context mContext;

    public ImageBannerAdapter(Context context, List<HomeBannerModel.DataBean> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mContext, parent, R.layout.banner_image);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        HomeBannerModel.DataBean bean = getData(position);
        holder.setBannerImageUrl(R.id.ivBanner_image, bean.getBannerUrl());
        // WebContentActivity builds the details address from the banner id for this title.
        holder.getItemView().setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebContentActivity.class);
            intent.putExtra("Tittle", "广告详情");
            intent.putExtra("WebUrl", "" + bean.getBannerId());
            mContext.startActivity(intent);
        });
    }
}
