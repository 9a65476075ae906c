/*
 * Shows a paged list of orders for one of the zones selected by the TypeFrom intent extra. Value 0
 * is the default zone, and 2 and 3 each have their own title and endpoint. The request carries the
 * user id, the map city and pageNum. Each row shows borrower details and its qualification names
 * as tags in a flow layout. Tapping a row opens OrderDetailsActivity, passing TypeFrom plus one
 * and the borrower id. A RESULT_OK on return reloads from page 1. pageNum, requestParams, dialog,
 * the empty view and recycler_View are inherited from BaseListRefreshActivity. getOrderBeanData
 * clears the list on page 1 and appends to it on later pages.
 */
package com.norridor.youke.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseListRefreshActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;
import com.norridor.youke.orderManager.model.OrderListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class PushListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();

    /**
     * Holds the TypeFrom extra, which defaults to 0 when absent. It selects the title, the
     * endpoint in doInBackground and the value forwarded to order details.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String tittle) {
        // This default title stays for TypeFrom 0 and for any value other than 2 or 3.
        super.initView("免单专区");

        tvEmpty_bg.setText("暂无订单信息");

        // Must be read before onLoadDataRefresh, because doInBackground chooses the URL from it.
        // For values other than 0, 2 or 3, doInBackground posts nothing.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 2) {
            tv_top_center.setText("派单专区");
        } else if (typeFrom == 3) {
            tv_top_center.setText("福利专区");
        }

        initListView();

        onLoadDataRefresh();
    }

    private void initListView() {

        (adapter = new CommonAdapter<OrderListModel.DataBean>(mContext, R.layout.item_order_list, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // The header appears only on row 0. The else branch resets recycled holders so the
                // header does not reappear on other rows.
                if (position == 0) {
                    holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderL_top, View.GONE);
                }

                // These four visibilities are set on every bind, so a recycled holder never keeps
                // a previous row's button states.
                holder.setVisibility(R.id.tvOrderL_buy, View.VISIBLE);
                holder.setVisibility(R.id.tvOrderL_refund, View.GONE);
                holder.setVisibility(R.id.tvOrderL_call, View.GONE);
                holder.setVisibility(R.id.llOrderL_status, View.VISIBLE);

                OrderListModel.DataBean dataBean = listOrder.get(position);

                holder.setTitleText(R.id.tvOrderL_name, dataBean.getBorrowerName());
                // The address is shown wrapped in full-width parentheses after the name.
                holder.setTitleText(R.id.tvOrderL_address, "（" + dataBean.getBorrowerAddress() + "）");
                holder.setTitleText(R.id.tvOrderL_time, dataBean.getCreateTime());
                // The amount is converted to text by string concatenation. For example, 5000
                // becomes "5000".
                holder.setTitleText(R.id.tvOrderL_money, "" + dataBean.getBorrowingBalance());
                // The deadline number is followed by a month suffix. For example, 12 becomes "12"
                // plus that suffix.
                holder.setTitleText(R.id.tvOrderL_date, dataBean.getDeadLine() + "个月");


                // Any row without qualifications hides the whole tag area. A row with at least one
                // shows a tag for each qualification name.
                if (dataBean.getQualification().size() > 0) {

                    holder.setVisibility(R.id.llOrderL_tags, View.VISIBLE);

                    FlowLayoutScrollView mFlowLayoutScrollView = holder.getView(R.id.flow_order_list);

                    List<String> listTags = new ArrayList<>();
                    for (OrderListModel.DataBean.QualificationBean tagBean : dataBean.getQualification()) {
                        listTags.add(tagBean.getQualificationName());
                    }

                    // A new FlowLayoutAdapter is set on every bind, so a recycled row shows only
                    // the current order's tags.
                    mFlowLayoutScrollView.setAdapter(new FlowLayoutAdapter<String>(listTags) {
                        @Override
                        public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String bean) {
                            holder.setText(R.id.tvOrderL_tag, bean);
                        }

                        @Override
                        public int getItemLayoutID(int position, String bean) {
                            return R.layout.item_order_tag;
                        }

                        // Tapping a tag does nothing. The row-level click listener handles
                        // navigation.
                        @Override
                        public void onItemClick(int position, String bean) {

                        }
                    });

                } else {
                    holder.setVisibility(R.id.llOrderL_tags, View.GONE);
                }

            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                OrderListModel.DataBean dataBean = listOrder.get(position);
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // The detail screen receives a value one higher than this screen's, so TypeFrom 2
                // here is sent as 3.
                intent.putExtra("TypeFrom", typeFrom + 1);
                // The borrower id is sent as a string extra.
                intent.putExtra("BorrowerId", dataBean.getBorrowerId() + "");
                // onActivityResult does not check the request code, so any RESULT_OK reloads.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);

        recycler_View.setLayoutManager(manager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void requestOrderListApi() {

        Map<String, String> map = new HashMap<>();

        map.put("loanerId", commonPreferences.getUserId());
        map.put("city", commonPreferences.getMapCityName());
        // The page is sent as a string. Together with the user id and city, this forms the JSON
        // body stored in requestParams.
        map.put("page", "" + pageNum);

        requestParams = RequestParamsModel.commonRequestParamsToJson(map);

        request(CommonCode.REQUEST_ORDER_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        if (what == CommonCode.REQUEST_ORDER_LIST) {
            // The same request code posts to a different endpoint for each of TypeFrom 0, 2 and 3,
            // with identical parameters.
            if (typeFrom == 0) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetSaleListUrl);
            } else if (typeFrom == 2) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetPushListUrl);
            } else if (typeFrom == 3) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetMapListUrl);
            }
        }
    }

    @Override
    public void onSuccess(int what, Object resultInfo) {
        if (what == CommonCode.REQUEST_ORDER_LIST) {
            getOrderBeanData(resultInfo.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object object) {
        super.onFailure(what, state, object);
        // Every failed request also shows the generic network-error toast after the base class
        // handles the failure.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getOrderBeanData(String objString) {

        // A first-page response clears old orders and refreshes the views at once, so a failed
        // reload shows the empty view rather than stale rows.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }

        // Runs for every response before parsing, whether or not the body turns out valid.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(objString)) {

                OrderListModel dataBean = JsonMananger.jsonToBean(objString, OrderListModel.class);

                if (dataBean != null) {

                    if (dataBean.getStatus() == 1) {

                        // Orders are appended, so with pageNum 2 the new items follow the first
                        // page's rows.
                        for (OrderListModel.DataBean bean : dataBean.getData()) {
                            listOrder.add(bean);
                        }

                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(dataBean.getMessage());
                    }

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }

            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException exception) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }

    private void updateListViews() {
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        dialog.show();
        // Resetting to page 1 makes getOrderBeanData clear the list, so a refresh replaces the
        // rows instead of appending to them.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestOrderListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
