/*
 * Lists help topics of one type and opens the chosen topic's page in WebContentActivity.
 * newInstance stores a zero-based index, and initData turns it into the type sent to the server,
 * builds the adapter and starts a load. The request is posted under
 * CommonCode.REQUEST_PROBLEM_LIST. getProblemListInfo then replaces listProblem with the whole
 * returned list, since there is no paging, updates the empty view and adapter, and closes the
 * loading dialog.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseSubFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mineManager.model.ProblemListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自助解决
 */
public class FragmentProblemList extends BaseSubFragment {

    /**
     * The backing list, read by position by both the adapter and the item click handler.
     */
    private List<ProblemListModel.DataBean> listProblem = new ArrayList<>();

    private CommonAdapter adapterProblem;

    /**
     * The type sent to the server, which is one more than the "TitleType" argument.
     */
    private int titleType = 0;
    /**
     * Set to false once the first-load dialog has been shown.
     */
    private boolean isFirst = true;

    public static FragmentProblemList newInstance(int titleType) {
        FragmentProblemList fragment = new FragmentProblemList();
        Bundle args = new Bundle();
        args.putInt("TitleType", titleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // Adds 1 so that index 0 becomes type 1, index 1 becomes type 2, and so on.
        titleType = getArguments().getInt("TitleType") + 1;
        //初始化适配器
        initProblemListView();
        onLoadDataRefresh();
    }

    //问题列表
    public void initProblemListView() {
        // The empty view stays hidden until the first response, so it does not show while the list
        // loads.
        hideEmptyView();
        adapterProblem = new CommonAdapter<ProblemListModel.DataBean>(mContext, R.layout.item_problem_list, listProblem) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                ProblemListModel.DataBean dataBean = listProblem.get(position);

                holder.setTitleText(R.id.tvProblem_title, dataBean.getProblemTitle());
            }
        };

        adapterProblem.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ProblemListModel.DataBean dataBean = listProblem.get(position);
                // The detail URL joins the server base, the details path and the problem id with
                // no separators; for example, id 7 makes the URL end in "7".
                String url = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestProblemDetailsUrl + dataBean.getProblemId();
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", dataBean.getProblemTitle());
                intent.putExtra("WebUrl", url);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterProblem);
        adapterProblem.notifyDataSetChanged();
    }

    /**
     * 1、获取问题列表
     */
    private void requestProblemListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // Only the type is sent, so every call returns the full list and replaces the old one.
        params.put("type", "" + titleType);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_PROBLEM_LIST, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case CommonCode.REQUEST_PROBLEM_LIST:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestGetProblemListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case CommonCode.REQUEST_PROBLEM_LIST: //问题列表
                getProblemListInfo(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        super.onFailure(code, state, result);
        //失败
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProblemListInfo(String resultInfo) {
        // The list is cleared first, so a failed or empty response leaves it empty and shows the
        // empty view.
        listProblem.clear();
        updateListViews();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ProblemListModel bean = JsonMananger.jsonToBean(resultInfo, ProblemListModel.class);
                if (bean != null && bean.getStatus() == 1) {

                    for (ProblemListModel.DataBean item : bean.getData()) {
                        listProblem.add(item);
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
        // This runs after every branch, the HttpException one included, so the dialog opened in
        // onLoadDataRefresh gets closed.
        dialog.dismiss();
    }

    public void onLoadDataRefresh() {
        // While the dialog is showing, no new request is started from here.
        if (!dialog.isShowing()) {
            // Only the first load for type 1 (argument 0) shows the dialog; other types load
            // without it.
            if (isFirst && titleType == 1) {
                dialog.show();
                isFirst = false;
            }
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestProblemListDataApi();
    }

    private void updateListViews() {
        if (listProblem.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterProblem.notifyDataSetChanged();
    }

    //接收启动的回调结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the list without showing the dialog, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            onLoadData();
        }
    }
}
