/*
 * Shows a user's paged list of money records, with the kind chosen by an integer passed to
 * newInstance: 1 for recharge, 2 for gift, anything else for consumption. initData reads that
 * kind, sets the matching empty-list text, builds the adapter over listRecord and starts the first
 * load. Each load posts the kind and pageNum under request code 1061. doInBackground runs the HTTP
 * post for that code, and onSuccess hands the JSON to getRecordListInfo, which clears listRecord
 * on page 1, appends the new rows and refreshes the empty view and adapter. The adapter and
 * listRecord are shared state, so the adapter must exist before any response arrives.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseListFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mineManager.model.NewsRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息记录表
 */
public class FragmentNewsRecord extends BaseListFragment {

    /**
     * These are the rows the adapter shows, read by convert by position; the list is cleared on
     * page 1 and appended to on later pages.
     */
    private List<NewsRecordModel.DataBean> listRecord = new ArrayList<>();

    private CommonAdapter adapterOrder;

    /**
     * Record kind read from the "OrderStatus" argument; it is sent as changeType and also picks
     * the empty text, the first-load dialog and whether the status column shows.
     */
    private int typeTitle = 0;
    /**
     * Set to false after the first refresh that shows the loading dialog, so that dialog appears
     * at most once from this path.
     */
    private boolean isFirst = true;

    public static FragmentNewsRecord newInstance(int titleType) {
        FragmentNewsRecord fragment = new FragmentNewsRecord();
        Bundle args = new Bundle();
        args.putInt("OrderStatus", titleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        // getArguments() returns a Bundle holding this key only when the fragment was created
        // through newInstance.
        typeTitle = getArguments().getInt("OrderStatus");
        String title;
        if (typeTitle == 1) {
            title = "暂无充值记录";
        } else if (typeTitle == 2) {
            title = "暂无赠送记录";
        } else {
            title = "暂无消费记录";
        }
        tvEmpty_bg.setText(title);

        // The adapter is built before the first load because every response path calls
        // updateListViews, which calls adapterOrder.notifyDataSetChanged.
        initRecordListView();
        onLoadDataRefresh();
    }

    //记录列表
    public void initRecordListView() {
        adapterOrder = new CommonAdapter<NewsRecordModel.DataBean>(mContext, R.layout.item_news_record, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the llNewsR_top header; the else branch matters because
                // a recycled holder may still be VISIBLE from row 0.
                if (position == 0) {
                    holder.setVisibility(R.id.llNewsR_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llNewsR_top, View.GONE);
                }

                NewsRecordModel.DataBean dataBean = listRecord.get(position);

                // The title is the change type text followed directly by the borrower name, with
                // no separator.
                holder.setTitleText(R.id.tvNewsR_title, dataBean.getChangeType() + dataBean.getBorrowerName());
                holder.setTitleText(R.id.tvNewsR_date, dataBean.getCreateTime());
                holder.setTitleText(R.id.tvNewsR_money, dataBean.getMoney());

                // The pay-status column is filled and shown only for the recharge kind (1) and
                // hidden for every other kind.
                if (typeTitle == 1) {
                    holder.setTitleText(R.id.tvNewsR_status, dataBean.getPayStatus());
                    holder.setVisibility(R.id.tvNewsR_status, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvNewsR_status, View.GONE);
                }

            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    /**
     * 1、获取记录列表
     */
    private void requestRecordListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("loanerId", commonPreferences.getUserId());
        // The begin and end times are empty strings, so only the kind, the user id and the page
        // shape the request.
        params.put("beginTime", "");
        params.put("endTime", "");
        params.put("changeType", "" + typeTitle);
        params.put("page", "" + pageNum);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // 1061 is the code that doInBackground and onSuccess switch on, so all three places must
        // use the same value.
        request(1061, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1061:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestRecordsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1061: //列表
                getRecordListInfo(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        super.onFailure(code, state, result);
        //失败
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecordListInfo(String resultInfo) {
        // Page 1 means a refresh, so the old rows are dropped and the empty view updated before
        // parsing; later pages only append.
        if (this.pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                NewsRecordModel bean = JsonMananger.jsonToBean(resultInfo, NewsRecordModel.class);
                if (bean != null && bean.getStatus() == 1) {

                    // An empty page marks the end of the data; for example, page 1 with 10 rows
                    // keeps loading on, then page 2 with 0 rows turns it off and the 10 rows stay.
                    if (bean.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (NewsRecordModel.DataBean item : bean.getData()) {
                        listRecord.add(item);
                    }
                    updateListViews();

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            // The loading dialog is shown only on the first refresh, and only for kind 0.
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
            // pageNum is reset so that getRecordListInfo treats the response as a refresh.
            this.pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }

    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterOrder.notifyDataSetChanged();
    }

    //接收启动的回调结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads from page 1 with the dialog showing, whatever the
        // requestCode.
        if (resultCode == Activity.RESULT_OK) {
            dialog.show();
            this.pageNum = 1;
            onLoadData();
        }
    }
}
