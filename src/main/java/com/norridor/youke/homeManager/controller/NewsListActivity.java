/*
 * Loads news items page by page and shows their titles in a two-column grid. Tapping an item opens
 * WebContentActivity on a detail URL built from the news id. Loading runs onLoadDataRefresh, then
 * onLoadData, then requestNewsListApi, which stores the POST body in the inherited requestParams.
 * The code passed to request comes back as what in doInBackground, which posts to the list URL,
 * and in onSuccess, which hands the body to getNewsBeanData. pageNum, requestParams, dialog,
 * recycler_View and action are inherited from BaseListRefreshActivity and are shared by these
 * steps.
 */
package com.norridor.youke.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseListRefreshActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.model.NewsListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list2)
public class NewsListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    private List<NewsListModel.DataBean> listNews = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        // The passed title is ignored and a fixed title is used instead.
        super.initView("秒单展业喜报");

        initListView();

        // initListView must run first, because the response handler calls updateListViews, which
        // uses the adapter.
        onLoadDataRefresh();
    }

    private void initListView() {

        (adapter = new CommonAdapter<NewsListModel.DataBean>(mContext, R.layout.item_news_list, listNews) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setTitleText(R.id.tvNewsL_content, listNews.get(position).getNewsTitle());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                NewsListModel.DataBean dataBean = listNews.get(position);
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "喜报详情");
                // The detail path and the id are joined with no separator, so the path constant
                // must already end where the id belongs. For example, id 42 is appended directly
                // as "42".
                intent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_URL + CommonUrl.requestGetNewsDetailsUrl + dataBean.getNewsId());
                startActivity(intent);
            }
        });

        // A span count of 2 places two news items on each row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);

        recycler_View.setLayoutManager(manager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void requestNewsListApi() {

        Map<String, String> map = new HashMap<>();
        // The page is sent as a string, so pageNum 3 becomes "3".
        map.put("page", "" + pageNum);
        // requestParams must be assigned before request(...), because doInBackground reads it from
        // the field rather than taking it as an argument.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_NEWS_LIST ties this request to the branches in doInBackground and onSuccess, so
        // all three must change together.
        request(CommonCode.REQUEST_NEWS_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        if (what == CommonCode.REQUEST_NEWS_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetAllNewsListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object resultInfo) {
        if (what == CommonCode.REQUEST_NEWS_LIST) {
            getNewsBeanData(resultInfo.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object object) {
        super.onFailure(what, state, object);
        // After the base class handles the failure, every failed request also shows the generic
        // network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getNewsBeanData(String objString) {

        // On the first page the old items are cleared and the views are refreshed at once. If page
        // 1 then fails to parse, the empty view shows instead of stale rows.
        if (pageNum == 1) {
            listNews.clear();
            updateListViews();
        }

        // Runs for every response before parsing, so it happens even when the body is empty or the
        // status is not 1.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(objString)) {

                NewsListModel dataBean = JsonMananger.jsonToBean(objString, NewsListModel.class);

                if (dataBean != null) {

                    // Status 1 means success. Any other status shows the server's message and
                    // leaves the list unchanged.
                    if (dataBean.getStatus() == 1) {

                        // Items are appended, so page 2 follows the rows of page 1.
                        for (NewsListModel.DataBean bean : dataBean.getData()) {
                            listNews.add(bean);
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
        // Toggles between the empty view and the list based only on the list size, then redraws
        // all rows.
        if (listNews.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // The progress dialog is shown before the request starts.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestNewsListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads the list, whatever requestCode it came with.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
