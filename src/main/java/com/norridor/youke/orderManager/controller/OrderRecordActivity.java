/*
 * Shows a paged list of order records, either the push history or the grab-order history, chosen
 * by the "TypeFrom" intent extra (0 or 1). initView reads the extra, builds the adapter and starts
 * the first load. onLoadData posts the user id and page number with tag REQUEST_PUSH_LIST,
 * doInBackground picks the endpoint by typeFrom, and onSuccess hands the response text to
 * getRecordBeanData. listRecord is shared by the adapter, the click listener and the parser: page
 * 1 clears it and later pages append to it. Tapping a row opens OrderDetailsActivity, and
 * returning to this screen with RESULT_OK reloads the list.
 */
package com.norridor.youke.orderManager.controller;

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
import com.norridor.youke.orderManager.model.OrderListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

/**
 * 功能描述：推送/抢单记录
 */
@ContentView(R.layout.activity_refresh_list)
public class OrderRecordActivity extends BaseListRefreshActivity {

    /**
     * Raw-typed adapter that reads rows straight from listRecord by position, so every change to
     * the list must be followed by notifyDataSetChanged.
     */
    private CommonAdapter adapter;
    /**
     * Single backing list for the adapter, the click listener and the response parser; it is never
     * replaced, only cleared and appended to.
     */
    private List<OrderListModel.DataBean> listRecord = new ArrayList<>();

    /**
     * Picks both the title and the endpoint; with any value other than 0 or 1 the default title
     * stays and doInBackground sends no request.
     */
    private int typeFrom = 0;               //0推送历史，1抢单记录

    @Override
    public void initView(String title) {
        super.initView("推送记录");

        Intent intent = getIntent();
        // A missing extra falls back to 0, the push-history mode.
        typeFrom = intent.getIntExtra("TypeFrom", 0);
        // Only the grab-order mode overrides the title set by super.initView.
        if (typeFrom == 1) {
            tv_top_center.setText("抢单记录");
        }

        // The adapter must exist before the first load, because the response handler calls
        // adapter.notifyDataSetChanged through updateListViews.
        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<OrderListModel.DataBean>(mContext, R.layout.item_order_list, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the top block, so the list carries a single header
                // above all records.
                if (0 == position) {
                    holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderL_top, View.GONE);
                }
                // Every record row hides the status block and shows the purpose block.
                holder.setVisibility(R.id.llOrderL_status, View.GONE);
                holder.setVisibility(R.id.llOrderL_use, View.VISIBLE);

                OrderListModel.DataBean itemBean = listRecord.get(position);
                holder.setTitleText(R.id.tvOrderL_name, itemBean.getBorrowerName());
                // The address is wrapped in full-width parentheses, e.g. "（" + address + "）".
                holder.setTitleText(R.id.tvOrderL_address, "（" + itemBean.getBorrowerAddress()+"）");
                holder.setTitleText(R.id.tvOrderL_time, itemBean.getCreateTime());
                holder.setTitleText(R.id.tvOrderL_money, itemBean.getBorrowingBalance() + "");
                // The deadline is shown with a month suffix, e.g. 12 becomes "12个月".
                holder.setTitleText(R.id.tvOrderL_date, itemBean.getDeadLine() + "个月");
                holder.setTitleText(R.id.tvOrderL_use, itemBean.getPurpose());

                // The tag row appears only when there is at least one qualification; the name list
                // and its FlowLayoutAdapter are rebuilt on each bind because holders are reused
                // for other rows.
                if (itemBean.getQualification().size() > 0) {
                    holder.setVisibility(R.id.llOrderL_tags, View.VISIBLE);

                    FlowLayoutScrollView flow_orderApply = holder.getView(R.id.flow_order_list);
                    List<String> listItem = new ArrayList<>();
                    for (OrderListModel.DataBean.QualificationBean qualification : itemBean.getQualification()) {
                        listItem.add(qualification.getQualificationName());
                    }

                    // Tags do nothing on tap; each tag is inflated from item_order_tag and shows
                    // the qualification name in tvOrderL_tag.
                    flow_orderApply.setAdapter(new FlowLayoutAdapter<String>(listItem) {
                        @Override
                        public void onItemClick(int position, String itemBean) {

                        }
                        @Override
                        public int getItemLayoutID(int position, String itemBean) {
                            return R.layout.item_order_tag;
                        }
                        @Override
                        public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String bean) {
                            holder.setText(R.id.tvOrderL_tag, bean);
                        }
                    });
                } else {
                    // The row must be hidden explicitly, because a reused holder may still show
                    // tags from a previous record.
                    holder.setVisibility(R.id.llOrderL_tags, View.GONE);
                }
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder holder, int position) {
                OrderListModel.DataBean itemBean = listRecord.get(position);

                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("TypeFrom", 9);
                // BorrowerId is sent as a String, so the receiving screen has to read it as a
                // string extra.
                intent.putExtra("BorrowerId", itemBean.getBorrowerId() + "");
                startActivity(intent);
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 方法描述：订单推荐记录接口
     *
     *          loanerId      用户Id
     *          page          页码
     */
    public void requestRecordListApi() {
        Map<String, Object> map = new HashMap<>();
        // The request body holds the stored user id as loanerId and the current pageNum, converted
        // to a string, as page.
        map.put("loanerId", commonPreferences.getUserId());
        map.put("page", pageNum + "");
        // requestParams is a field that doInBackground reads later, so it has to be set before
        // request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);

        // REQUEST_PUSH_LIST must match the checks in doInBackground and onSuccess, or the
        // response is ignored.
        request(CommonCode.REQUEST_PUSH_LIST, true);
    }

    @Override
    public void doInBackground(int tag, AsyncResult asyncResult) throws HttpException {
        // Both modes share one tag; only the URL differs.
        if (tag == CommonCode.REQUEST_PUSH_LIST) {
            if (typeFrom == 0) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestPushHistoryListUrl);
            } else if (typeFrom == 1) {
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestMyOrderHisListUrl);
            }
        }
    }

    @Override
    public void onSuccess(int tag, Object result) {
        // Responses with any other tag are ignored here.
        if (tag == CommonCode.REQUEST_PUSH_LIST) {
            getRecordBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int tag, int errorNo, Object strMsg) {
        // The base class runs its own failure handling first; then a network-error toast is shown
        // for every failed tag.
        super.onFailure(tag, errorNo, strMsg);
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecordBeanData(String resultInfo) {
        // On page 1 the list is cleared and the empty view updated before parsing, so a failed
        // first page shows the empty view instead of stale rows; later pages keep the existing
        // rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                OrderListModel dataListBean = JsonMananger.jsonToBean(resultInfo, OrderListModel.class);
                if (dataListBean != null) {
                    // Only status 1 appends the returned records in their given order; any other
                    // status shows the server's message and leaves the list unchanged.
                    if (dataListBean.getStatus() == 1) {
                        for (OrderListModel.DataBean dataBean : dataListBean.getData()) {
                            listRecord.add(dataBean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(dataListBean.getMessage());
                    }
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

    private void updateListViews() {
        // The empty view follows the list size, and the adapter is refreshed in both cases.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // The dialog is shown before the request, on the first load and on each reload after a
        // RESULT_OK return.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Base-class load hook; it sends the same request for whatever pageNum currently holds.
        requestRecordListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; cancelled returns keep the current list.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
