/*
 * Loads the notices for the logged-in user in a single unpaged request and shows them in a
 * vertical list, with the first row carrying a header. Tapping a notice opens WebContentActivity
 * on a detail URL built from the notice id. The list and empty view are managed here through
 * fields injected from activity_view_list, not through a refresh-list base class. The flow is
 * onLoadDataRefresh, which shows the dialog, then requestNoticeListDataApi, then doInBackground,
 * which posts to the notice list URL. After that comes onSuccess, then getNoticeListDataToBean,
 * which closes the dialog and replaces the list contents. Every response replaces the whole list,
 * because no page number is sent.
 */
package com.norridor.youke.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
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
import com.norridor.youke.homeManager.model.NoticeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_view_list)
public class NoticeListActivity extends BaseActivity {

    /**
     * These views are bound from the ContentView layout by the xUtils ViewInject annotation.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    private String title = "";
    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();
    private CommonAdapter commonAdapter;

    @Override
    public void initView(String tittle) {
        // The incoming title is ignored and a fixed screen title is used.
        super.initView("秒单展业公告");

        initNoticeListView();

        onLoadDataRefresh();
    }

    private void initNoticeListView() {

        commonAdapter = new CommonAdapter<NoticeListModel.DataBean>(mContext, R.layout.item_notice_list, listNotice) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Only position 0 shows the header block. Both branches are needed because
                // recycled holders keep their last visibility, so a holder that once showed row 0
                // would otherwise keep the header elsewhere.
                if (position == 0) {
                    holder.setVisibility(R.id.llNotice_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llNotice_top, View.GONE);
                }

                NoticeListModel.DataBean dataBean = listNotice.get(position);

                holder.setTitleText(R.id.tvNotice_tittle, dataBean.getNoticeTitle());
                holder.setTitleText(R.id.tvNotice_time, dataBean.getCreateTime());

            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                NoticeListModel.DataBean dataBean = listNotice.get(position);
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "公告详情");
                // The id is appended directly to the detail path with no separator.
                intent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_URL + CommonUrl.requestNoticeDetailsUrl + dataBean.getNoticeId());
                startActivity(intent);
            }
        });
    }

    public void requestNoticeListDataApi() {

        Map<String, String> map = new HashMap<>();
        // Notices are requested for the user id kept in commonPreferences.
        map.put("loanerId", commonPreferences.getUserId());
        // Stored in the inherited requestParams field, which doInBackground posts later, so it
        // must be set before request(...).
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_NOTICE_LIST must match the checks in doInBackground and onSuccess.
        request(CommonCode.REQUEST_NOTICE_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        if (what == CommonCode.REQUEST_NOTICE_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestNoticeListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object resultInfo) {
        if (what == CommonCode.REQUEST_NOTICE_LIST) {
            getNoticeListDataToBean(resultInfo.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object object) {
        super.onFailure(what, state, object);
        // Every failed request also gets the generic network-error toast after the base handling.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getNoticeListDataToBean(String objString) {

        // The dialog is dismissed before any parsing, so it closes on every response that reaches
        // onSuccess, including empty or unparsable bodies.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(objString)) {

                NoticeListModel dataBean = JsonMananger.jsonToBean(objString, NoticeListModel.class);

                if (dataBean != null) {

                    // Any other status leaves the list and views as they were and shows no toast.
                    if (dataBean.getStatus() == 1) {

                        // The list is cleared before refilling, so each response fully replaces
                        // the previous notices.
                        listNotice.clear();
                        for (NoticeListModel.DataBean bean : dataBean.getData()) {
                            listNotice.add(bean);
                        }

                        // INVISIBLE, unlike GONE, keeps the list's layout space while the empty
                        // background is shown over the area.
                        if (listNotice.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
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

        } catch (HttpException exception) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }

    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Delegates straight to the request builder. The dialog is shown only by onLoadDataRefresh.
     */
    public void onLoadData() {
        requestNoticeListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
