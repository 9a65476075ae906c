/*
 * Shows one tab of a customer's orders as a paged, refreshable list. newInstance stores the tab
 * index, and initData turns it into a request type, builds the adapter over listOrder and starts
 * the first load. Each load builds its parameters and runs through request, doInBackground and
 * onSuccess; getOrderListInfo then parses the reply and appends it to listOrder, clearing the list
 * first on page 1. Each row's buttons follow its order and refund-audit states and open the refund
 * screen, the details screen or a phone call through the main activity. onActivityResult then
 * either drops the refunded row or reloads the list.
 */
package com.norridor.youke.orderManager.controller;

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
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseListFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.customerManager.controller.ApplyRefundActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.orderManager.model.OrderListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOrderCustomer extends BaseListFragment {

    /**
     * Row data shared by every step: the adapter is built over it, convert reads rows from it by
     * position, and loads and refund results change it before notifyDataSetChanged.
     */
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();
    private CommonAdapter adapterOrder;
    /**
     * The tab index goes under "TypeTitle", and initData adds 1 to it. For example, tab 0 becomes
     * request type 1.
     */
    public static FragmentOrderCustomer newInstance(int tabIndex) {
        FragmentOrderCustomer fragment = new FragmentOrderCustomer();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stays 0 until initData runs. It is sent as the "type" parameter and also sets the details
     * screen's TypeFrom as typeTitle+5.
     */
    private int typeTitle=0;

    /**
     * Only the type-1 tab shows the loading dialog, and only on its first refresh.
     */
    private boolean isFirst = true;
    /**
     * Row position of the last refund button pressed. onActivityResult removes this index when the
     * refund screen returns OK. The status label does not set it.
     */
    private int isSelectedIndex = 0;
    @Override
    public void initData() throws NullPointerException {
        super.initData();


        // the request type is the tab index counted from 1
        typeTitle=getArguments().getInt("TypeTitle")+1;

        tvEmpty_bg.setText("暂无订单信息");
        initOrderListView();
        onLoadDataRefresh();
        mMainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
    }

    /**
     * 初始化订单列表
     */
    public void initOrderListView() {
        (adapterOrder = new CommonAdapter<OrderListModel.DataBean>(mContext, R.layout.item_order_list, listOrder) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {

                // The header block is shown only above the first row.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llOrderL_top, View.GONE);
                }

                final OrderListModel.DataBean itemBean = listOrder.get(position);
                viewHolder.setTitleText(R.id.tvOrderL_name, itemBean.getBorrowerName());
                viewHolder.setTitleText(R.id.tvOrderL_address, "（" + itemBean.getBorrowerAddress() + "）");
                viewHolder.setTitleText(R.id.tvOrderL_time, itemBean.getCreateTime());
                String loanAmount = itemBean.getBorrowingBalance();
                viewHolder.setTitleText(R.id.tvOrderL_money, "" + loanAmount);
                viewHolder.setTitleText(R.id.tvOrderL_date, itemBean.getDeadLine() + "个月");

                // Tags appear only when the qualification list is non-empty. Each bind builds a
                // fresh FlowLayoutAdapter from the qualification names.
                if (itemBean.getQualification().size() > 0) {
                    viewHolder.setVisibility(R.id.llOrderL_tags, View.VISIBLE);
                    FlowLayoutScrollView flowlayout = viewHolder.getView(R.id.flow_order_list);
                    List<String> listTags = new ArrayList<>();
                    for (OrderListModel.DataBean.QualificationBean qualification : itemBean.getQualification()) {
                        listTags.add(qualification.getQualificationName());
                    }
                    FlowLayoutAdapter<String> adapter = new FlowLayoutAdapter<String>(listTags) {

                        @Override
                        public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String bean) {
                            holder.setText(R.id.tvOrderL_tag, bean);
                        }

                        @Override
                        public int getItemLayoutID(int position, String bean) {
                            return R.layout.item_order_tag;
                        }

                        @Override
                        public void onItemClick(int position, String data) {

                        }
                    };
                    flowlayout.setAdapter(adapter);
                } else {
                    viewHolder.setVisibility(R.id.llOrderL_tags, View.GONE);
                }

                // All four action views are hidden first because row views are reused. Without
                // this, a row could keep buttons from an earlier order; the branches below then
                // reveal only the ones that apply.
                viewHolder.setVisibility(R.id.tvOrderL_buy, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_refund, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_call, View.GONE);
                viewHolder.setVisibility(R.id.tvOrderL_state, View.GONE);

                // auditStatus 退单状态：0审核中，1审核通过，2拒绝

                int orderStatus = Integer.parseInt(itemBean.getOrderStatus());
                String refundStr = "";
                String auditStatus = itemBean.getAuditStatus();
                // Any audit value other than "0", "1" or "2" leaves the status label empty.
                if (auditStatus.equals("0")) {
                    refundStr = "退单中";
                } else if (auditStatus.equals("1")) {
                    refundStr = "已退单";
                } else if (auditStatus.equals("2")) {
                    refundStr = "退单拒绝";
                }
                viewHolder.setTitleText(R.id.tvOrderL_state, refundStr);

                // With status 0 the call button shows, plus either the refund button or, if the
                // refund was rejected, the status label. For example, status 0, audit "2" and
                // unlocks "1" gives call plus "退单拒绝". An unlocks value of "2" hides refund again.
                // Status 1 shows only the label, and status 2 or any other value shows no action.
                if (orderStatus == 0) {
                    viewHolder.setVisibility(R.id.tvOrderL_call, View.VISIBLE);

                    if (auditStatus.equals("2")) {
                        viewHolder.setVisibility(R.id.tvOrderL_state, View.VISIBLE);
                    } else {
                        viewHolder.setVisibility(R.id.tvOrderL_refund, View.VISIBLE);
                    }

                    if (itemBean.getUnlocks().equals("2")) {
                        viewHolder.setVisibility(R.id.tvOrderL_refund, View.GONE);
                    }

                } else if (orderStatus == 1) {
                    viewHolder.setVisibility(R.id.tvOrderL_state, View.VISIBLE);
                } else if (orderStatus == 2) {
                    viewHolder.setVisibility(R.id.tvOrderL_refund, View.GONE);
                }

                viewHolder.setOnClickListener(R.id.tvOrderL_refund, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The position is captured when the row is bound, so the row removed later
                        // is the one at this index at that time.
                        isSelectedIndex = position;
                        gotoRefundReason(0, "" + itemBean.getOrderId());
                    }
                });

                viewHolder.setOnClickListener(R.id.tvOrderL_state, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Opens the same refund screen in view mode. isSelectedIndex is not
                        // changed, because nothing is removed on return.
                        gotoRefundReason(1, "" + itemBean.getOrderId());
                    }
                });

                viewHolder.setOnClickListener(R.id.tvOrderL_call, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        mMainActivity.getPermissionsCall(itemBean.getBorrowerPhone());
                    }
                });
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the details screen with TypeFrom typeTitle+5 (type 1 gives 6) and the
                // borrower id as a string. An OK result reloads the list through onActivityResult.
                OrderListModel.DataBean itemBean = listOrder.get(position);

                Intent intentGo = new Intent(mContext, OrderDetailsActivity.class);
                intentGo.putExtra("TypeFrom", typeTitle+5);
                intentGo.putExtra("BorrowerId", "" + itemBean.getBorrowerId());
                startActivityForResult(intentGo, CommonCode.REQUESTCODE_Order_Details);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    /**
     * 退单理由
     */
    private void gotoRefundReason(int type, String orderId) {
        // type is 0 from the refund button and 1 from the status label; the result comes back
        // under REQUESTCODE_Order_Refund.
        Intent intentGo = new Intent(mContext, ApplyRefundActivity.class);
        intentGo.putExtra("TypeFrom", type);
        intentGo.putExtra("OrderId", orderId);
        startActivityForResult(intentGo, CommonCode.REQUESTCODE_Order_Refund);
    }

    /**
     * 订单列表
     */
    private void requestOrderListDataApi() {
        // Every value is sent as a string: the user id from preferences, the request type and the
        // page number.
        HashMap params = new HashMap<>();
        params.put("loanerId", commonPreferences.getUserId());
        params.put("type", "" + typeTitle);
        params.put("page", "" + pageNum);

        // Kept in a field so doInBackground can read it when the request runs, which means it must
        // be set before request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // REQUEST_ORDER_LIST must match the code checked in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ORDER_LIST, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Posts the saved parameters to the order list URL. The reply then reaches onSuccess under
        // the same code.
        if (requestCode == CommonCode.REQUEST_ORDER_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestMyOrderListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultData) {
        if (requestCode == CommonCode.REQUEST_ORDER_LIST) {
            // The raw JSON text is passed on for parsing.
            String resultInfo = resultData.toString();
            getOrderListInfo(resultInfo);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultMsg) {
        // The base handling runs first, then a network error toast is shown.
        super.onFailure(requestCode, state, resultMsg);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void onLoadDataRefresh() {
        // A refresh asked for while a load is running is skipped. Otherwise pageNum is reset to 1,
        // so getOrderListInfo clears the list before adding rows.
        if (isLoadingData()) {
            return;
        }
        if (isFirst && typeTitle == 1) {
            dialog.show();
            isFirst = false;
        }
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestOrderListDataApi();
    }

    /**
     * 订单列表数据
     */
    public void getOrderListInfo(String resultInfo) {
        // Page 1 clears the list and refreshes the view before parsing, so a failed first page
        // leaves the empty view rather than old rows.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                OrderListModel orderModel = JsonMananger.jsonToBean(resultInfo, OrderListModel.class);
                if (orderModel != null && orderModel.getStatus() == 1) {

                    // A page with no rows marks the list as having no more data. Any page with
                    // rows turns loading more back on.
                    if (orderModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (OrderListModel.DataBean itemBean : orderModel.getData()) {
                        listOrder.add(itemBean);
                    }
                    updateListViews();
                } else {
                    // A null model or any status other than 1 adds no rows and shows a failure
                    // toast.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Chooses between the empty view and the list by row count, then redraws every row.
     */
    private void updateListViews() {
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterOrder.notifyDataSetChanged();
    }

    /**
     * 退单或审核中请求返回数据监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refund applied from a row removes that row; the detail screen may have unlocked or
        // refunded any row, so its OK reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonCode.REQUESTCODE_Order_Refund) {
            // Removes the row recorded when its refund button was pressed.
            listOrder.remove(isSelectedIndex);
            adapterOrder.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }

    }
}
