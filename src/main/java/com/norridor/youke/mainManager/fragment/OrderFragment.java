/*
 * Shows a paged, sortable, filterable list of borrower orders to grab, but only when the stored
 * real-name status is 2; any other status shows a verification prompt over one sample order row.
 * initOrderDefault runs on view setup, on each resume and each time the fragment is shown again;
 * it reloads page 1 and fetches the qualification filter list while that list is empty. Column
 * taps and the bottom filter panel change the shared sort and filter fields, and onLoadDataRefresh
 * then resets to page 1 so that requestOrderListDataApi posts them with the stored city. Replies
 * come back through onSuccess or onFailure under the same request code. The loading dialog acts as
 * a busy flag: refresh, load-more and filter reloads all skip while it shows, and
 * updateLoadingStatus closes whichever indicator started the load.
 */
package com.norridor.youke.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.DialogToast;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.DatePickerUtil.TimeUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.norridor.youke.mineManager.model.VipListModel;
import com.norridor.youke.orderManager.controller.OrderDetailsActivity;
import com.norridor.youke.orderManager.model.OrderListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 抢单中心界面
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.recycler_order_filter)
    private RecyclerView recycler_filter;
    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_view;
    @ViewInject(R.id.rlRecycle_list)
    private RelativeLayout rlRecycle_list;
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/
    //筛选属性
    @ViewInject(R.id.llOrder_date)
    private LinearLayout llOrder_date;
    @ViewInject(R.id.llOrder_money)
    private LinearLayout llOrder_money;
    @ViewInject(R.id.llOrder_limit)
    private LinearLayout llOrder_limit;
    @ViewInject(R.id.llOrder_qualification)
    private LinearLayout llOrder_qualification;
    @ViewInject(R.id.tvOrder_date)
    private TextView tvOrder_date;
    @ViewInject(R.id.tvOrder_money)
    private TextView tvOrder_money;
    @ViewInject(R.id.tvOrder_limit)
    private TextView tvOrder_limit;
    @ViewInject(R.id.tvOrder_qualification)
    private TextView tvOrder_qualification;
    @ViewInject(R.id.ivSJ_up_01)
    private ImageView ivSJ_up_01;
    @ViewInject(R.id.ivSJ_down_01)
    private ImageView ivSJ_down_01;
    @ViewInject(R.id.ivSJ_up_02)
    private ImageView ivSJ_up_02;
    @ViewInject(R.id.ivSJ_down_02)
    private ImageView ivSJ_down_02;
    @ViewInject(R.id.ivSJ_up_03)
    private ImageView ivSJ_up_03;
    @ViewInject(R.id.ivSJ_down_03)
    private ImageView ivSJ_down_03;
    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/
    //筛选底层弹框
    @ViewInject(R.id.llOrder_filter)
    private LinearLayout llOrder_filter;
    @ViewInject(R.id.tvOrder_cancel)
    private TextView tvOrder_cancel;
    @ViewInject(R.id.tvOrder_confirm)
    private TextView tvOrder_confirm;
    @ViewInject(R.id.llOrder_filter_bottom)
    private LinearLayout llOrder_filter_bottom;
    //输入额度范围
    @ViewInject(R.id.llOrder_e_du)
    private LinearLayout llOrder_e_du;
    @ViewInject(R.id.etOrder_min)
    private EditText etOrder_min;
    @ViewInject(R.id.etOrder_max)
    private EditText etOrder_max;
    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/
    //筛选index下标
    private ImageView[] sortViews;
    private TextView[] titleViews;
    //请求到数据展示界面
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    /**
     * Set by the load-more listener and cleared by updateLoadingStatus; onFailure uses it to take
     * back the page number it advanced.
     */
    private boolean isLoadingMore = false;
    /**
     * Set by pull-to-refresh; onLoadData also reads it so that the choose-area prompt appears only
     * for a user pull, not for automatic reloads.
     */
    private boolean isRefreshing = false;
    /**
     * One-based page sent as "page"; page 1 replaces the list in getOrderListInfo, and any higher
     * page is appended.
     */
    private int pageNum = 1;
    /**
     * Active sort column sent as "orderType": 0 before any column tap, then 1 date, 2 money or 3
     * limit, as passed to updateTitleTextViews.
     */
    private int typeTitle = 0;
    //未实名认证界面
    @ViewInject(R.id.llOrder_certification)
    private LinearLayout llOrder_certification;
    @ViewInject(R.id.tvOrderA_title)
    private TextView tvOrderA_title;
    @ViewInject(R.id.tvOrderA_content)
    private TextView tvOrderA_content;
    @ViewInject(R.id.tvOrderA_submit)
    private TextView tvOrderA_submit;
    //未实名认证界面的案例条目
    @ViewInject(R.id.tvOrderL_yang_li)
    private TextView tvOrderL_yang_li;
    @ViewInject(R.id.tvOrderL_time)
    private TextView tvOrderL_time;
    @ViewInject(R.id.llOrderL_use)
    private LinearLayout llOrderL_use;
    @ViewInject(R.id.llOrderL_status)
    private LinearLayout llOrderL_status;
    @ViewInject(R.id.llOrderL_tag)
    private LinearLayout llOrderL_tag;
    @ViewInject(R.id.llOrderL_tags)
    private LinearLayout llOrderL_tags;
    @ViewInject(R.id.llOrderL_main)
    private LinearLayout llOrderL_main;

    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/
    private List<VipListModel.DataBean> listFilter = new ArrayList<>();
    /**
     * Backs adapterOrder; getOrderListInfo clears it on page 1 and appends each later page.
     */
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();
    private CommonAdapter adapterFilter;
    private CommonAdapter adapterOrder;
    /**
     * Empty until a money range is confirmed, and then sent as empty strings; they are only
     * replaced after the min and max check in onClick passes.
     */
    private String money_min = "";
    private String money_max = "";
    /**
     * Comma-joined qualification ids from the filter panel, sent as "purposes"; empty when nothing
     * is ticked.
     */
    private String certification_ids = "";
    /**
     * Direction of the active column: 0 is sent as sort "2" with an up arrow, and 1 as sort "1"
     * with a down arrow.
     */
    private int sort_type = 0;
    private int typeFilterViews = 0;//是哪种筛选弹框类型：2为金额段输入，4为认证条件的筛选

    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Adapters are attached before listeners and before initOrderDefault, because initOrderDefault
     * can start requests whose replies call notifyDataSetChanged on those adapters.
     */
    @Override
    public void initView(View rootView) {
        tvTopM_tittle.setText("抢单中心");

        tvEmpty_bg.setText("暂无订单信息");

        // mMainActivity stays unset when the host is any other activity.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }
        initOrderFilterViews();
        initOrderListViews();

        initViewListener();

        initOrderDefault();
    }

    /*初始化点击事件，以及筛选列表下表间的逻辑*/
    private void initViewListener() {

        // Arrows run in up/down pairs per column, so column n uses indexes 2(n-1) and 2(n-1)+1;
        // updateTitleTextViews and resetImageViewDefaultUI both depend on this order.
        sortViews = new ImageView[]{ivSJ_up_01, ivSJ_down_01, ivSJ_up_02, ivSJ_down_02, ivSJ_up_03, ivSJ_down_03};
        titleViews = new TextView[]{tvOrder_date, tvOrder_money, tvOrder_limit, tvOrder_qualification};

        // Each of these views is handled by the switch in onClick under its id.
        View[] viewsArray = {llOrder_date, llOrder_money,
                llOrder_limit, llOrder_qualification,
                tvOrder_cancel, tvOrder_confirm, llOrder_filter_bottom,
                llOrderL_main, tvOrderA_submit};
        for (View clickView : viewsArray) {
            clickView.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A showing dialog means a load is already running, so the pull only ends its
                // spinner and requests nothing.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // The 8000 ms delay ends the spinner in case no reply arrives; a reply ends it
                // sooner through updateLoadingStatus.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!dialog.isShowing()) {
                    isLoadingMore = true;
                    // If the request fails, onFailure subtracts this increment again so the same
                    // page is asked for on the next pull.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(8000);
            }
        });
    }

    /**
     * Shared by the click handlers and setConfirmByOneDialog; each overwrites it before starting
     * its activity.
     */
    private Intent intent = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the real-name screen for any non-2 status; a RESULT_OK return triggers a
            // reload through onActivityResult.
            case R.id.tvOrderA_submit:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(mContext, RealNameActivity.class);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Real_Name);
                }
                break;
            // The sample row opens details with TypeFrom 0 and no BorrowerId, unlike real rows,
            // which send 5 and an id.
            case R.id.llOrderL_main:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("TypeFrom", 0);
                    startActivity(intent);
                }
                break;
            // Date and limit sort at once; money and qualification first open the bottom panel.
            case R.id.llOrder_date:
                updateTitleTextViews(1);
                break;
            case R.id.llOrder_money:
                // Before verification the filter panels stay closed, because the list area is
                // hidden.
                if (loaner_status == 2) {
                    typeFilterViews = 2;
                    llOrder_e_du.setVisibility(View.VISIBLE);
                    recycler_filter.setVisibility(View.GONE);

                    llOrder_filter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llOrder_limit:
                updateTitleTextViews(3);
                break;
            case R.id.llOrder_qualification:
                if (loaner_status == 2) {
                    typeFilterViews = 4;
                    llOrder_e_du.setVisibility(View.GONE);
                    recycler_filter.setVisibility(View.VISIBLE);

                    llOrder_filter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llOrder_filter_bottom:
                llOrder_filter.setVisibility(View.GONE);
                break;
            case R.id.tvOrder_cancel:
                llOrder_filter.setVisibility(View.GONE);
                break;
            // typeFilterViews records which panel was opened, so confirm knows whether to read the
            // range inputs or the ticked qualifications.
            case R.id.tvOrder_confirm:
                if (typeFilterViews == 2) {
                    String min = etOrder_min.getText().toString();
                    String max = etOrder_max.getText().toString();
                    // The typed range is checked first and stored only once it is accepted.
                    if (min.equals("") || max.equals("")) {
                        ToastUtils.showAnimToast("请输入要查看的订单额度范围");
                    } else if (Integer.parseInt(min) > Integer.parseInt(max)) {
                        ToastUtils.showAnimToast("最小额度不可以大于最大额度哟");
                    } else {
                        // For example, min "1000" and max "5000" pass the check and are stored;
                        // with min 6000 and max 5000 a toast shows and the panel stays open.
                        money_min = min;
                        money_max = max;
                        // This sorts by money with the new range; if money was already the active
                        // column, its direction flips as with a second tap.
                        updateTitleTextViews(2);
                    }
                } else if (typeFilterViews == 4) {
                    // Rebuilt from the current ticks on each confirm, so unticking everything
                    // clears the filter.
                    certification_ids = "";
                    for (VipListModel.DataBean bean : listFilter) {
                        if (bean.getIsSelected() == 1) {
                            certification_ids += bean.getQualificationId() + ",";
                        }
                    }
                    // Drops the trailing comma: ticked ids 3 and 7 give "3,7," and then "3,7";
                    // with nothing ticked the string stays empty.
                    if (certification_ids.length() > 0) {
                        certification_ids = certification_ids.substring(0, certification_ids.length() - 1);
                    }
                    llOrder_filter.setVisibility(View.GONE);
                    // The qualification filter keeps the current sort column and direction, and
                    // only reloads from page 1.
                    onLoadDataRefresh();
                }
                break;
        }
    }

    /*处理用户点击不同排序后的文本TextViews展示*/
    private void updateTitleTextViews(int tag) {
        // Any column tap closes an open filter panel, even when the status check below blocks
        // sorting.
        llOrder_filter.setVisibility(View.GONE);

        if (loaner_status == 2) {
            // A second tap on the same column flips the direction, while a new column always
            // starts at 0. For example, money tapped twice goes 0 then 1, and a date tap after
            // that resets to 0.
            if (tag == typeTitle) {
                if (sort_type == 0) {
                    sort_type = 1;
                } else {
                    sort_type = 0;
                }
            } else {
                sort_type = 0;
            }
            resetImageViewDefaultUI();
            // Picks the arrow to darken: tag 2 with sort_type 1 gives index (2-1)*2+1 = 3, the
            // money down arrow.
            ImageView iv = sortViews[(tag - 1) * 2 + sort_type];
            if (sort_type == 0) {
                iv.setImageResource(R.drawable.sj_up_dark);
            } else {
                iv.setImageResource(R.drawable.sj_down_dark);
            }
            // Stored only after the toggle check above, so the comparison uses the column of the
            // previous tap.
            typeTitle = tag;
            onLoadDataRefresh();
        }

    }

    /*将所有排序箭头重置为默认样式*/
    private void resetImageViewDefaultUI() {
        // Even indexes are up arrows and odd indexes are down arrows, matching the pairs built in
        // initViewListener; (i + 2) % 2 equals i % 2.
        for (int i = 0; i < sortViews.length; i++) {
            ImageView view = sortViews[i];
            boolean isEven = ((i + 2) % 2 == 0);
            if (isEven) {
                view.setImageResource(R.drawable.sj_up_brown);
            } else {
                view.setImageResource(R.drawable.sj_down_brown);
            }
        }
    }

    /*适配器初始化处理*/
    private void initOrderFilterViews() {
        // Rows show each qualification with a tick when isSelected is 1; ticks live only in
        // listFilter until confirm reads them.
        adapterFilter = new CommonAdapter<VipListModel.DataBean>(mContext, R.layout.item_order_filter, listFilter) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                final VipListModel.DataBean itemBean = listFilter.get(position);

                holder.setTitleText(R.id.tvOrderF_name, itemBean.getQualificationName());

                if (itemBean.getIsSelected() == 1) {
                    holder.setVisibility(R.id.ivOrderF_tick, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.ivOrderF_tick, View.GONE);
                }

                LinearLayout llOrderF_name = holder.getView(R.id.llOrderF_name);
                // Tapping flips the bean's own flag and redraws only that row, so nothing is sent
                // until the panel is confirmed.
                llOrderF_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemBean.getIsSelected() == 1) {
                            itemBean.setIsSelected(0);
                        } else {
                            itemBean.setIsSelected(1);
                        }
                        // The position comes from the row bind; redrawing this row binds the
                        // listener again.
                        adapterFilter.notifyItemChanged(position);
                    }
                });
            }
        };
        recycler_filter.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_filter.setAdapter(adapterFilter);
        adapterFilter.notifyDataSetChanged();
    }

    /*订单列表适配处理*/
    private void initOrderListViews() {
        // Rows are reused, so every bind sets each view's visibility and text again instead of
        // trusting the last order shown in that row.
        adapterOrder = new CommonAdapter<OrderListModel.DataBean>(mContext, R.layout.item_order_list, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the llOrderL_top header.
                if (position == 0) {
                    holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderL_top, View.GONE);
                }

                // Every listed order shows the buy button; refund and call are always hidden here.
                holder.setVisibility(R.id.tvOrderL_buy, View.VISIBLE);
                holder.setVisibility(R.id.tvOrderL_refund, View.GONE);
                holder.setVisibility(R.id.tvOrderL_call, View.GONE);

                holder.setVisibility(R.id.llOrderL_status, View.VISIBLE);

                final OrderListModel.DataBean itemBean = listOrder.get(position);

                holder.setTitleText(R.id.tvOrderL_name, itemBean.getBorrowerName());

                String addressText = "（" + itemBean.getBorrowerAddress() + "）";
                holder.setTitleText(R.id.tvOrderL_address, addressText);

                String time = itemBean.getCreateTime();
                holder.setTitleText(R.id.tvOrderL_time, time);

                holder.setTitleText(R.id.tvOrderL_money, itemBean.getBorrowingBalance() + "");

                holder.setTitleText(R.id.tvOrderL_date, itemBean.getDeadLine() + "个月");

                // When an order has qualifications, they are shown as tags through a new flow
                // adapter on each bind; with none, the tag row is hidden.
                if (itemBean.getQualification().size() > 0) {
                    holder.setVisibility(R.id.llOrderL_tags, View.VISIBLE);
                    FlowLayoutScrollView flowView = holder.getView(R.id.flow_order_list);
                    List<String> strings = new ArrayList<>();
                    for (OrderListModel.DataBean.QualificationBean bean : itemBean.getQualification()) {
                        strings.add(bean.getQualificationName());
                    }
                    FlowLayoutAdapter<String> adapter = new FlowLayoutAdapter<String>(strings) {
                        @Override
                        public int getItemLayoutID(int position, String item) {
                            return R.layout.item_order_tag;
                        }

                        @Override
                        public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String item) {
                            holder.setText(R.id.tvOrderL_tag, item);
                        }

                        // Tags do nothing when tapped; taps on the row go to the item listener
                        // below.
                        @Override
                        public void onItemClick(int position, String item) {
                        }
                    };
                    flowView.setAdapter(adapter);
                } else {
                    holder.setVisibility(R.id.llOrderL_tags, View.GONE);
                }
            }
        };
        // Opens order details for the tapped borrower; a RESULT_OK return reloads page 1 through
        // onActivityResult.
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                OrderListModel.DataBean itemBean = listOrder.get(position);
                Intent mIntent = new Intent(mContext, OrderDetailsActivity.class);
                mIntent.putExtra("TypeFrom", 5);
                mIntent.putExtra("BorrowerId", "" + itemBean.getBorrowerId());
                startActivityForResult(mIntent, CommonCode.REQUESTCODE_Order_Details);
            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    /*********************************request网络请求方法********************************************/
    private void requestOrderListDataApi() {
        // All filters go out together, so an unset range or qualification is sent as an empty
        // string instead of being left out.
        Map<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        map.put("maxBlan", "" + money_max);
        map.put("minBlan", "" + money_min);
        map.put("purposes", "" + certification_ids);
        map.put("orderType", "" + typeTitle);
        // For example, a first tap on a column leaves sort_type 0 and sends sort "2"; a second tap
        // sends sort "1".
        if (sort_type == 1) {
            map.put("sort", "1");
        } else {
            map.put("sort", "2");
        }
        // onLoadData returns before this point when the city is empty, so a blank city is never
        // posted.
        map.put("city", "" + commonPreferences.getMapCityName());
        map.put("page", "" + pageNum);
        // requestParams is a field, read later by doInBackground for REQUEST_ORDER_LIST, so it
        // must be set before request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);

        request(CommonCode.REQUEST_ORDER_LIST, true);
    }

    /********************************request网络请求数据信息的处理********************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            // REQUEST_ORDER_LIST posts the snatch-list query built in requestOrderListDataApi, and
            // REQUEST_VIP_LIST fetches qualifications by GET. onSuccess must route the same codes.
            case CommonCode.REQUEST_ORDER_LIST:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetSnatchListUrl);
                break;
            case CommonCode.REQUEST_VIP_LIST:
                action.requestOnlyGetHttpData(asyncResult, CommonUrl.requestQualificationListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each code goes to its own parser, which turns the reply text into the matching model.
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_LIST:
                getOrderListInfo(result.toString());
                break;
            case CommonCode.REQUEST_VIP_LIST:
                getQualificationListBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request code gets the same network error toast here. A failed page is not counted,
        // so the next load-more asks for it again.
        if (requestCode == CommonCode.REQUEST_ORDER_LIST && isLoadingMore) {
            pageNum--;
        }
        // Ends whichever dialog or spinner started the request, so the list can be pulled again
        // after an error.
        updateLoadingStatus();
        DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    public void getQualificationListBeanData(String result) {
        // The old entries are dropped before parsing, so a failed reply leaves the filter panel
        // empty and initOrderDefault asks for the list again next time.
        listFilter.clear();
        // Closes the shared loading dialog, which may also have been opened for the order reload.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                VipListModel mBean = JsonMananger.jsonToBean(result, VipListModel.class);
                if (mBean != null) {
                    // A success status with an empty data list is treated as a failure and shows
                    // the server message.
                    if (mBean.getStatus() == 1 && mBean.getData().size() > 0) {
                        for (VipListModel.DataBean bean : mBean.getData()) {
                            // Every fresh qualification starts unticked, so no filter is applied
                            // until the user picks some.
                            bean.setIsSelected(0);
                            listFilter.add(bean);
                        }
                        adapterFilter.notifyDataSetChanged();
                    } else {
                        DialogToast.T.showAnimErrorToast(mContext, mBean.getMessage());
                    }
                } else {
                    DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getOrderListInfo(String result) {
        // A first page replaces the list: clearing and redrawing here shows the empty view until
        // the new rows are added.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }

        // Runs before parsing, so the spinner and dialog end even when the reply is bad.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                OrderListModel mBean = JsonMananger.jsonToBean(result, OrderListModel.class);
                if (mBean != null) {
                    if (mBean.getStatus() == 1) {
                        // An empty page marks the end and stops load-more; a non-empty page turns
                        // it back on.
                        if (mBean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        // Rows are appended in server order after any earlier pages.
                        for (OrderListModel.DataBean bean : mBean.getData()) {
                            listOrder.add(bean);
                        }
                        // Switches between the empty view and the list, and redraws all rows.
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    private void getOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage mBean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (mBean != null) {
                    if (mBean.getStatus() == 1) {
                        onLoadData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(mBean.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Skips when the dialog is already showing; otherwise it shows the dialog, resets to page 1
     * and loads.
     */
    private void onLoadDataRefresh() {
        if (!dialog.isShowing()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    private void onLoadData() {
        // Without a stored city name no request is made.
        if (commonPreferences.getMapCityName().equals("")) {
            // The choose-area prompt shows only after a pull-to-refresh; its confirm button opens
            // the city picker through setConfirmByOneDialog.
            if (isRefreshing) {
                isRefreshing = false;
                showOneDialog("请选择地区，否则无法获取订单信息");
            }
        } else {
            requestOrderListDataApi();
        }
    }

    private void updateLoadingStatus() {
        // Checks go in order: a showing dialog is closed first, and only without one is the
        // refresh or load-more spinner ended and its flag cleared.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            refresh_layout.finishRefresh();
            // A fresh first page clears any earlier end-of-list state, so load-more works again.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        } else if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Keeps load-more on after each page; reaching the end is marked separately by
            // setNoMoreData in getOrderListInfo.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    private void updateListViews() {
        // An empty list shows llEmpty_bg with the no-orders text set in initView.
        if (listOrder.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        adapterOrder.notifyDataSetChanged();
    }

    /*****************************onActivity回调处理***************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads page 1: real-name, order details or city choice, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }

    /*><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><*/
    private int loaner_status = 0;

    /*状态处理，0未实名认证，1实名审核中，2可以查看订单，3实名认证未通过*/
    private void initOrderDefault() {
        // Reread on each call, so a status changed on another screen shows on the next resume or
        // unhide.
        loaner_status = commonPreferences.getRealStatus();
        if (loaner_status == 2) {
            llOrder_certification.setVisibility(View.GONE);
            llOrder_filter.setVisibility(View.GONE);

            rlRecycle_list.setVisibility(View.VISIBLE);
            // A visible dialog blocks this reload, so a resume during a running load requests
            // nothing new.
            onLoadDataRefresh();

            // The qualification list is fetched only while it is empty, which keeps the user's
            // ticks across resumes once it has loaded.
            if (listFilter.size() == 0) {
                request(CommonCode.REQUEST_VIP_LIST, true);
            }
        } else {
            // For status 0, 1 or 3 the sample row is set up: its tag row shown, the flow tags and
            // status row hidden, and today's date in the time field.
            showLoanerStatusViews();
            llOrder_certification.setVisibility(View.VISIBLE);
            tvOrderL_yang_li.setVisibility(View.VISIBLE);
            llOrderL_use.setVisibility(View.VISIBLE);
            llOrderL_status.setVisibility(View.GONE);
            llOrderL_tag.setVisibility(View.VISIBLE);
            llOrderL_tags.setVisibility(View.GONE);
            rlRecycle_list.setVisibility(View.GONE);
            tvOrderL_time.setText(TimeUtils.getTime("yyyy年MM月dd日"));
        }
    }

    private void showLoanerStatusViews() {
        String btnText = "";
        String tvTitleText = "";
        String tvContentText = "";
        // Maps 0, 1 and 3 to button, title and body text; any other value leaves all three empty.
        if (loaner_status == 0) {
            btnText = "去实名认证";
            tvTitleText = "尚未实名认证";
            tvContentText = "认证之后可查看订单";
        } else if (loaner_status == 1) {
            btnText = "认证审核中";
            tvTitleText = "实名审核中";
            tvContentText = "加紧审核中，请耐心等待";
        } else if (loaner_status == 3) {
            btnText = "重新提交审核";
            tvTitleText = "审核未通过";
            tvContentText = "前往查看具体原因并修改";
        }
        tvOrderA_title.setText(tvTitleText);
        tvOrderA_content.setText(tvContentText);
        tvOrderA_submit.setText(btnText);
    }


    @Override
    public void setConfirmByOneDialog() {
        // Opens the city picker with ChooseType 1; when it returns RESULT_OK, onActivityResult
        // reloads with the new city.
        intent = new Intent(mContext, CityChooseActivity.class);
        intent.putExtra("ChooseType", 1);
        startActivityForResult(intent, CommonCode.REQUESTCODE_City_Choose);
    }

    @Override
    public void onResume() {
        // Runs initOrderDefault again, so the screen matches the stored status after returning
        // from verification.
        super.onResume();
        initOrderDefault();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, refreshing the status and list as
        // onResume does.
        if (!hidden) {
            initOrderDefault();
        }
    }
}
