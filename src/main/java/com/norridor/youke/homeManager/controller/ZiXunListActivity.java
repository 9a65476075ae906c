/*
 * Shows a list of industry news items fetched from the server and opens each one in
 * WebContentActivity. initView builds the adapter over listZixun, then shows the loading dialog
 * and sends a request tagged REQUEST_ZI_XUN. That request code is what doInBackground and
 * onSuccess switch on, so the GET and its reply are handled by the matching cases. On success the
 * JSON is parsed into ZiXunModel and the list is refilled in place. The adapter is then redrawn,
 * and the empty view is switched on when no items came back.
 */
package com.norridor.youke.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.model.ZiXunModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 行业资讯
 */
@ContentView(R.layout.activity_view_list)
public class ZiXunListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;
    /**
     * convert and the click listener both read this list by position, so it is refilled in place
     * and never reassigned.
     */
    private List<ZiXunModel.DataBean> listZixun = new ArrayList<>();
    private String title = "";

    @Override
    public void initView(String tittle) {
        super.initView("行业资讯");

        initZiXunListView();

        // Shows the loading dialog, then sends REQUEST_ZI_XUN. The dialog is dismissed only when a
        // response reaches getZiXunListDataToBean.
        onLoadDataRefresh();
    }

    /**
     * 资讯
     */
    private void initZiXunListView() {

        commonAdapter = new CommonAdapter<ZiXunModel.DataBean>(mContext, R.layout.item_zi_xun, listZixun) {

            @Override
            public void convert(final BaseViewHolder holder, final int position) {

                ZiXunModel.DataBean dataBean = listZixun.get(position);

                holder.setImageUrl(R.id.ivZX_image, dataBean.getConsultUrl());

                holder.setTitleText(R.id.tvZX_title, dataBean.getConsultTitle());

                holder.setTitleText(R.id.tvZX_time, dataBean.getCreateTime());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // The position indexes listZixun directly, so it matches the list as last
                // refilled.
                ZiXunModel.DataBean dataBean = listZixun.get(position);

                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "行业咨询详情");
                // The full detail URL is the server URL plus the consult path plus this item's id.
                // WebContentActivity finds none of its keywords in this title and loads the URL as
                // given.
                intent.putExtra("WebUrl",
                        BaseHuiApp.APP_SERVER_URL + CommonUrl.requestConsultDetailsUrl + dataBean.getConsultId());
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        // At this point the list is still empty; it is redrawn again once the reply has been
        // parsed.
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 请求接口数据
     */
    public void requestZiXunListDataApi() {

        // REQUEST_ZI_XUN links this request to the matching cases in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ZI_XUN, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {

        switch (requestCode) {

            case CommonCode.REQUEST_ZI_XUN://网络请求
                // A plain GET to the consult-list path, with no parameters set. The result object
                // is what later reaches onSuccess.
                action.requestOnlyGetHttpData(result, CommonUrl.requestGetConsultListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {

            case CommonCode.REQUEST_ZI_XUN://网络请求
                getZiXunListDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);

        // Any failed request shows the generic network-error toast after the base handling.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 解析获取数据
     */
    public void getZiXunListDataToBean(String resultInfo) {

        // Dismissed before parsing, so the dialog closes on every outcome below, including a parse
        // error.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                ZiXunModel ziXunModel = JsonMananger.jsonToBean(resultInfo, ZiXunModel.class);

                if (ziXunModel != null) {

                    // A status other than 1 leaves the previous list and views unchanged and shows
                    // no message.
                    if (ziXunModel.getStatus() == 1) {

                        // Cleared first so that a repeated load replaces the items instead of
                        // adding to them. For example, 5 old items and 3 new ones leave 3.
                        listZixun.clear();
                        for (ZiXunModel.DataBean dataBean : ziXunModel.getData()) {

                            listZixun.add(dataBean);
                        }

                        if (listZixun.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the list's space in the layout while the empty view
                            // is shown.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                } else {

                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }

            } else {

                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {

            // Parse errors that JsonMananger reports as HttpException end here and show the
            // "unusual" toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on return; the list is fetched only from initView.
        super.onResume();

    }

    /**
     * 数据刷新
     */
    private void onLoadDataRefresh() {

        dialog.show();
        onLoadData();
    }

    /**
     * Sends the request without showing the dialog. onLoadDataRefresh is the caller that shows the
     * dialog first.
     */
    public void onLoadData() {

        requestZiXunListDataApi();
    }
}
