/*
 * Shows the member's current package: its title, a summary of its benefits and a list of
 * qualification names, all read from the PersonalModel.DataBean passed in the "MemberBean" extra.
 * initView reads the bean, fills the header texts and copies each qualification name into
 * listQualification. It then calls initPartViews, which builds the RecyclerView adapter over that
 * list. Nothing is fetched from the network, and the content is filled in only when the bean
 * carries a non-empty loaner phone.
 */
package com.norridor.youke.mineManager.controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.model.PersonalModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tao_can)
public class TaoCanActivity extends BaseActivity {

    @ViewInject(R.id.llTaoCan_main)
    private LinearLayout llTaoCan_main;
    @ViewInject(R.id.tvTaoCan_vip)
    private TextView tvTaoCan_vip;
    @ViewInject(R.id.tvTaoCan_quan_yi)
    private TextView tvTaoCan_quan_yi;
    @ViewInject(R.id.rv_tao_can)
    private RecyclerView recycler_view;
    private CommonAdapter adapterPart;

    private PersonalModel.DataBean itemBean;
    /**
     * Plain names taken from the bean's qualification entries, one string per entry, in the bean's
     * order.
     */
    private List<String> listQualification = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title argument is ignored, so the page always uses this fixed heading.
        super.initView("我的套餐");
        // Transparent, so the top bar shows the page background.
        ll_top_back.setBackgroundColor(Color.TRANSPARENT);

        itemBean = (PersonalModel.DataBean) getIntent().getSerializableExtra("MemberBean");
        String vipPhone = itemBean.getLoanerPhone();
        // A null or empty loaner phone leaves llTaoCan_main at the visibility set by the layout
        // and skips building the list.
        if (!TextUtils.isEmpty(vipPhone)) {

            llTaoCan_main.setVisibility(View.VISIBLE);

            tvTaoCan_vip.setText(itemBean.getVipTitle());
            tvTaoCan_quan_yi.setText(itemBean.getVipSynopsis());

            List<PersonalModel.DataBean.QualificationBean> listBean = itemBean.getQualification();
            // The loop walks the bean's qualification list directly, so a bean with no
            // qualifications gives an empty list and an empty RecyclerView.
            for (PersonalModel.DataBean.QualificationBean entity : listBean) {
                listQualification.add(entity.getQualificationName());
            }
            initPartViews();
        }
    }

    private void initPartViews() {
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_tao_can, listQualification) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // The divider is hidden on the first row and shown on every other row. The
                // explicit VISIBLE branch matters because RecyclerView reuses holders: a holder
                // first bound at position 0 would otherwise keep its hidden line when rebound
                // further down.
                if (position == 0) {
                    holder.setVisibility(R.id.TaoCan_line, View.GONE);
                } else {
                    holder.setVisibility(R.id.TaoCan_line, View.VISIBLE);
                }
                holder.setTitleText(R.id.tvTaoCan_title,
                        listQualification.get(position));
            }
        };
        // The adapter is created only after listQualification is filled, so the first bind already
        // has every qualification name.
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

}
