/*
 * Shows one tab of the user's voucher list. The tab index from the arguments, plus one, becomes
 * the type sent with the user id in request 1061, and the JSON reply fills a list bound to a
 * RecyclerView through CommonAdapter. initData sets up the adapter before the first load. Each
 * reply first clears the list and toggles the empty view. The loading dialog is shown for the
 * first load of type 1, and again whenever another screen returns RESULT_OK, after which the list
 * is reloaded.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseSubFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mineManager.model.CouponListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠劵---我的---Fragment
 */
public class FragmentCouponList extends BaseSubFragment {

    /**
     * The backing list is handed to the adapter and changed only in place, so adapter and fragment
     * always share the same list.
     */
    private List<CouponListModel.DataBean> listCoupon = new ArrayList<>();//优惠券列表
    private CommonAdapter adapterCoupon;//优惠券列表显示

    /**
     * The type sent to the server, set to TypeTitle plus one. Example: tab index 2 gives type 3.
     */
    private int orderStatus = 0;
    private int typeFrom = 0;
    /**
     * Cleared after the first dialog is shown, so later refreshes load without it.
     */
    private boolean isFirst = true;

    /**
     * typeFrom is stored as TypeFrom and typeTitle as the zero-based TypeTitle tab index.
     */
    public static FragmentCouponList newInstance(int typeFrom, int typeTitle) {
        FragmentCouponList fragment = new FragmentCouponList();
        Bundle args = new Bundle();
        args.putInt("TypeFrom", typeFrom);
        args.putInt("TypeTitle", typeTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        Bundle bundle = getArguments();
        typeFrom = bundle.getInt("TypeFrom");
        orderStatus = bundle.getInt("TypeTitle") + 1;
        tvEmpty_bg.setText("暂无代金券记录");
        initCouponListView();
        onLoadDataRefresh();
    }

    /** 优惠券列表显示*/
    public void initCouponListView(){
        adapterCoupon = new CommonAdapter<CouponListModel.DataBean>(mContext, R.layout.item_coupon_list,listCoupon) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the top header block.
                if(position == 0){
                    holder.setVisibility(R.id.llCouponL_top,View.VISIBLE);
                }else{
                    holder.setVisibility(R.id.llCouponL_top,View.GONE);
                }
                CouponListModel.DataBean mData = listCoupon.get(position);

                holder.setTitleText(R.id.tvCouponL_money,CommonUtils.splitPriceDecimal(mData.getCouponSum()));
                holder.setTitleText(R.id.tvCouponL_title,mData.getCouponTitle());//优惠券标题
                String createdTime = mData.getCreateTime();
                String outTime = mData.getDisableTime();
                // Each time string is cut to its first ten characters. Both strings must have at
                // least ten characters, or substring throws.
                holder.setTitleText(R.id.tvCouponL_date,"有效期："+createdTime.substring(0,10)+"至"+outTime.substring(0,10));//有效期
                // The rule line reuses the coupon title.
                holder.setTitleText(R.id.tvCouponL_rule,"使用规则："+mData.getCouponTitle());//使用规则

            }
        };
        adapterCoupon.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if(typeFrom == 1 && orderStatus == 1){
                    CouponListModel.DataBean mData = listCoupon.get(position);

                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterCoupon);
        adapterCoupon.notifyDataSetChanged();
    }

    @Override
    public void onLoadData() {
        requestCouponListDataApi();
    }

    public void onLoadDataRefresh() {
        if(!dialog.isShowing()){
            // The dialog appears only for the first load of type 1. When a dialog is already
            // showing, no request is made at all.
            if(isFirst && orderStatus == 1){
                dialog.show();
                isFirst =false;
            }
            onLoadData();
        }
    }

    /** 获取代金券记录模块 */
    private void requestCouponListDataApi(){
        HashMap<String, String> maps = new HashMap<>();
        maps.put("loanerId",commonPreferences.getUserId());
        // The type is sent as a string, for example "1" for the first tab.
        maps.put("type",""+orderStatus);
        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode){
            case 1061:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetCouponListUrl);
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, Object anyEntity) {
        switch (requestCode){
            case 1061:
                getCouponListInfo(anyEntity.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object anyEntity) {
        super.onFailure(requestCode, stateCode, anyEntity);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /** 获取优惠券列表信息 */
    public void getCouponListInfo(String couponInfo) {
        // The list is emptied and the empty view shown before parsing, so a failed or malformed
        // reply leaves the screen empty.
        dialog.dismiss();
        listCoupon.clear();
        updateListViews();
        try {
            if (!TextUtils.isEmpty(couponInfo)) {
                CouponListModel couponData = JsonMananger.jsonToBean(couponInfo, CouponListModel.class);
                if(couponData!=null && couponData.getStatus() == 1) {
                    // Every returned item is appended in the order the server sent it.
                    for (CouponListModel.DataBean bean : couponData.getData()) {
                        listCoupon.add(bean);
                    }
                    updateListViews();
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        if (listCoupon.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterCoupon.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK from a started activity reloads this list with the dialog shown,
            // whatever the request code.
            dialog.show();
            onLoadData();
        }
    }

}
