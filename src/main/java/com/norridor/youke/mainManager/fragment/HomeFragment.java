/*
 * Builds the home tab: a date header, a four-entry zone grid, an image banner, a vertical two-line
 * notice banner, a horizontal news row and a short consult list, all filled from server replies.
 * initView attaches each adapter to a field-held list, then onLoadDataRefresh fires the requests.
 * Each reply reaches onSuccess by its request code, is parsed, and is copied into the matching
 * list before that adapter is notified. requestParams and the selected zone index are shared with
 * doInBackground, so they must be set before request is called. Pull-to-refresh reruns the same
 * requests, and zone taps first check the stored area and real-name status.
 */
package com.norridor.youke.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.transformer.AlphaPageTransformer;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.MyBanner.AdapterTwoLine;
import com.norridor.youke.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.youke.Utils.MyBanner.TwoLineBean;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.NewsListActivity;
import com.norridor.youke.homeManager.controller.NoticeListActivity;
import com.norridor.youke.homeManager.controller.PushListActivity;
import com.norridor.youke.homeManager.controller.QiangListActivity;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.homeManager.controller.ZiXunListActivity;
import com.norridor.youke.homeManager.model.HomeBannerModel;
import com.norridor.youke.homeManager.model.NewsListModel;
import com.norridor.youke.homeManager.model.NoticeListModel;
import com.norridor.youke.homeManager.model.ZiXunModel;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mineManager.controller.RealNameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * mContext, dialog, commonPreferences, mMainActivity, requestParams, action and request come from
 * BaseFragment. Implementing OnClickListener lets one onClick serve the header and "more" views.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only pull-to-refresh is used; initViewListener turns load-more off.
     */
    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.llHome_type)
    private LinearLayout llHome_type;
    @ViewInject(R.id.rvHome_type)
    private RecyclerView rvHome_type;
    /**
     * Adapter for the four-entry zone grid, built over listTitle in initPartTypeViews.
     */
    private CommonAdapter adapterPart;

    @ViewInject(R.id.llHome_xi_bao)
    private LinearLayout llHome_xi_bao;
    @ViewInject(R.id.rv_xi_bao)
    private RecyclerView rv_xi_bao;
    private CommonAdapter adapterXiBao;

    @ViewInject(R.id.llHome_zi_xun)
    private LinearLayout llHome_zi_xun;
    @ViewInject(R.id.rv_zi_xun)
    private RecyclerView rv_zi_xun;
    private CommonAdapter adapterZiXun;

    @ViewInject(R.id.llHome_bo_bao)
    private LinearLayout llHome_bo_bao;
    @ViewInject(R.id.banner_bo_bao)
    private Banner banner_bo_bao;

    @ViewInject(R.id.banner_home)
    private Banner banner_home;
    @ViewInject(R.id.llHome_banner)
    private LinearLayout llHome_banner;

    @ViewInject(R.id.tvHome_day)
    private TextView tvHome_day;
    @ViewInject(R.id.tvHome_month)
    private TextView tvHome_month;

    @ViewInject(R.id.ivHome_notice)
    private ImageView ivHome_notice;
    @ViewInject(R.id.llHome_location)
    private LinearLayout llHome_location;
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    @ViewInject(R.id.llZX_more)
    private LinearLayout llZX_more;
    @ViewInject(R.id.llXB_more)
    private LinearLayout llXB_more;

    /**
     * Records which one-button dialog is open: 0 is the real-name prompt, 1 a refused time check,
     * 2 a missing area. setConfirmByOneDialog acts on 0 only.
     */
    private int typeDialog = 0;
    /**
     * Grid position of the last zone tap that passed the area and real-name checks. doInBackground
     * uses it to pick the check URL, and getCheckTimeInfo uses it as the PushListActivity extra.
     */
    private int isSelectedTypeIndex = 0;

    /**
     * Set by the pull-to-refresh listener so updateLoadingStatus knows to end the refresh
     * animation rather than a dialog.
     */
    private boolean isRefreshing = false;
    /**
     * Stays true until the first banner reply installs the adapter. After that, banner replies
     * only swap data through setDatas.
     */
    private boolean isFirstRefresh = true;

    /**
     * One Intent field reused by every navigation path. Each path overwrites it before use.
     */
    private Intent intent = null;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // Order matters here. The adapters must exist before onLoadDataRefresh, because replies
        // call notifyDataSetChanged on them. initViewListener sets mMainActivity before
        // checkCityName may use it.
        initDayMonth();
        initPartTypeViews();
        initXiBaoViews();
        initZiXunListView();
        initViewListener();
        checkCityName();
        onLoadDataRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDayMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added. In March, for example, MONTH is 2 and
        // the label reads "3月".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        tvHome_day.setText(day + "");
        tvHome_month.setText(month + "月");
    }

    private void initViewListener() {
        // mMainActivity is assigned only when the host is MainActivity. checkCityName relies on it
        // when the location tag is set.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        View[] views = {llHome_location, ivHome_notice, llXB_more, llZX_more};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }

        // A new load is started only if the progress dialog is not showing, because that dialog
        // means the first load or a zone check is still in progress. finishRefresh(5000) is still
        // called so the animation is scheduled to end even when no load starts.
        refresh_layout.setOnRefreshListener(refreshLayout -> {
            if (!dialog.isShowing()) {
                isRefreshing = true;
                onLoadData();
            }
            refreshLayout.finishRefresh(5000);
        });

        refresh_layout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while MlmmApp.isCanClick returns false.
        if (!MlmmApp.isCanClick()) return;

        switch (v.getId()) {
            case R.id.ivHome_notice:
                startActivity(new Intent(mContext, NoticeListActivity.class));
                break;
            case R.id.llHome_location:
                intent = new Intent(mContext, CityChooseActivity.class);
                intent.putExtra("ChooseType", 1);
                // REQUESTCODE_City_Choose has the same value as REQUESTCODE_Real_Name.
                // onActivityResult refreshes the city label after either returns RESULT_OK.
                startActivityForResult(intent, CommonCode.REQUESTCODE_City_Choose);
                break;
            case R.id.llXB_more:
                startActivity(new Intent(mContext, NewsListActivity.class));
                break;
            case R.id.llZX_more:
                startActivity(new Intent(mContext, ZiXunListActivity.class));
                break;
        }
    }

    /**
     * imgType and tittleType are parallel arrays read by the same grid position in convert, so
     * both must keep four entries in the same order. Positions 0 to 3 also drive the click
     * branching below.
     */
    private int[] imgType = {R.drawable.home_te_jia, R.drawable.home_qiang_dan, R.drawable.home_tui_song, R.drawable.home_fu_li};
    private List<String> listTitle = new ArrayList<>();
    private String[] tittleType = new String[]{"免单专区", "抢单专区", "派单专区", "福利专区"};

    private void initPartTypeViews() {
        listTitle.clear();
        // listTitle becomes a fixed-size view of tittleType, so zone titles can only be changed in
        // the array.
        listTitle = Arrays.asList(tittleType);
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_home_type, listTitle) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivHomeType_img, imgType[position]);
                holder.setTitleText(R.id.tvHomeType_tittle, listTitle.get(position));
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Checks run in order. An empty stored area name shows prompt 2 and stops. Only
                // then is the real-name status checked, where 2 is required and anything else
                // shows prompt 0.
                if (commonPreferences.getMapAreaName().equals("")) {
                    typeDialog = 2;
                    showOneDialog("请点击左上角选择地区，否则无法获取专区的订单信息");
                    return;
                }
                if (commonPreferences.getRealStatus() == 2) {
                    isSelectedTypeIndex = position;
                    // Positions 0 and 3 need a server time check first. Position 1 opens
                    // QiangListActivity and position 2 opens PushListActivity directly with
                    // TypeFrom 2.
                    if (position == 0 | position == 3) {
                        requestCheckTime();
                    } else if (position == 1) {
                        startActivity(new Intent(mContext, QiangListActivity.class));
                    } else {
                        gotoPushListActivity(position);
                    }
                } else {
                    typeDialog = 0;
                    showOneDialog("尚未进行实名认证哟");
                }
            }
        });

        // Four columns hold all four zone entries in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvHome_type.setLayoutManager(layoutManager);
        rvHome_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    @Override
    public void setConfirmByOneDialog() {
        // Only the real-name prompt leads anywhere from here; confirming prompt 1 or 2 starts no
        // activity.
        if (typeDialog == 0) {
            intent = new Intent(mContext, RealNameActivity.class);
            startActivityForResult(intent, CommonCode.REQUESTCODE_Real_Name);
        }
    }

    /**
     * TypeFrom carries the tapped grid position, which is 0, 2 or 3 on the paths that call this.
     */
    private void gotoPushListActivity(int position) {
        intent = new Intent(mContext, PushListActivity.class);
        intent.putExtra("TypeFrom", position);
        startActivity(intent);
    }

    private List<NewsListModel.DataBean> listNews = new ArrayList<>();

    public void initXiBaoViews() {
        adapterXiBao = new CommonAdapter<NewsListModel.DataBean>(mContext, R.layout.item_xi_bao, listNews) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first news item shows llXB_left, so that block appears once, at the
                // start of the horizontal row.
                if (position == 0) {
                    holder.setVisibility(R.id.llXB_left, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llXB_left, View.GONE);
                }
                holder.setTitleText(R.id.tvXB_content, listNews.get(position).getNewsTitle());
            }
        };

        adapterXiBao.setOnItemClickListener((holder, position) -> {
            NewsListModel.DataBean itemData = listNews.get(position);
            intent = new Intent(mContext, WebContentActivity.class);
            intent.putExtra("Tittle", "喜报详情");
            // The detail address joins the server base, the news-detail path and the item's
            // newsId, then opens in WebContentActivity.
            intent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_URL + CommonUrl.requestGetNewsDetailsUrl + itemData.getNewsId());
            startActivity(intent);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_xi_bao.setLayoutManager(layoutManager);
        rv_xi_bao.setAdapter(adapterXiBao);
        adapterXiBao.notifyDataSetChanged();
    }

    private List<ZiXunModel.DataBean> listZixun = new ArrayList<>();

    public void initZiXunListView() {
        // Binds each consult row's image URL, title and creation time from listZixun, which
        // getZiXunListInfo caps at four entries.
        adapterZiXun = new CommonAdapter<ZiXunModel.DataBean>(mContext, R.layout.item_zi_xun, listZixun) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ZiXunModel.DataBean bean = listZixun.get(position);
                holder.setImageUrl(R.id.ivZX_image, bean.getConsultUrl());
                holder.setTitleText(R.id.tvZX_title, bean.getConsultTitle());
                holder.setTitleText(R.id.tvZX_time, bean.getCreateTime());
            }
        };

        adapterZiXun.setOnItemClickListener((holder, position) -> {
            ZiXunModel.DataBean itemBean = listZixun.get(position);
            intent = new Intent(mContext, WebContentActivity.class);
            intent.putExtra("Tittle", "咨询详情");
            // Built like the news link, but with the consult-detail path and consultId.
            intent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_URL + CommonUrl.requestConsultDetailsUrl + itemBean.getConsultId());
            startActivity(intent);
        });

        rv_zi_xun.setLayoutManager(new LinearLayoutManager(mContext));
        rv_zi_xun.setAdapter(adapterZiXun);
        adapterZiXun.notifyDataSetChanged();
    }

    /************************************************************************************************
     * 接口请求
     ************************************************************************************************/
    public void requestHomePagerInfoUrl() {
        // Each reply is handled by its own request code in onSuccess, so every section fills
        // independently of the others. The notice request is the only one of the four that sends
        // the user id.
        request(CommonCode.REQUEST_BANNER_INFO, true);
        request(CommonCode.REQUEST_NEWS_LIST, true);
        requestNoticeListDataApi();
        request(CommonCode.REQUEST_ZI_XUN, true);
    }

    private void requestNoticeListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        // requestParams is a shared field read later in doInBackground, so it is set immediately
        // before the request that uses it. The banner, news and consult requests send no body.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_NOTICE_LIST, true);
    }

    private void requestCheckTime() {
        // The dialog shown here blocks pull-to-refresh until getCheckTimeInfo dismisses it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_CHECK_TIME, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_BANNER_INFO:
                action.requestOnlyGetHttpData(result, CommonUrl.requestGetBannerListUrl);
                break;
            case CommonCode.REQUEST_NOTICE_LIST:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestNoticeListUrl);
                break;
            case CommonCode.REQUEST_NEWS_LIST:
                action.requestOnlyGetHttpData(result, CommonUrl.requestGetNewsListUrl);
                break;
            case CommonCode.REQUEST_ZI_XUN:
                action.requestOnlyGetHttpData(result, CommonUrl.requestGetConsultListUrl);
                break;
            case CommonCode.REQUEST_CHECK_TIME:
                // Index 0 uses the time-check URL. Any other index uses the welfare URL, and only
                // index 3 reaches this branch.
                if (isSelectedTypeIndex == 0) {
                    action.requestPostHttpData(result, requestParams, CommonUrl.requestCheckTimeUrl);
                } else {
                    action.requestPostHttpData(result, requestParams, CommonUrl.requestCheckWelfareTimeUrl);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each case passes the reply's toString text to its parser. Codes not listed here are
        // ignored.
        switch (requestCode) {
            case CommonCode.REQUEST_BANNER_INFO:
                getBannerListInfo(result.toString());
                break;
            case CommonCode.REQUEST_NOTICE_LIST:
                getNoticeListInfo(result.toString());
                break;
            case CommonCode.REQUEST_NEWS_LIST:
                getNewsListInfo(result.toString());
                break;
            case CommonCode.REQUEST_ZI_XUN:
                getZiXunListInfo(result.toString());
                break;
            case CommonCode.REQUEST_CHECK_TIME:
                getCheckTimeInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error_no, Object result) {
        // After the base handling, a network-error toast is shown whatever the request code was.
        super.onFailure(requestCode, error_no, result);
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();

    /**
     * The banner list is replaced only when the reply parses with status 1. Empty text, a null
     * parse or another status keep the banners already shown.
     */
    public void getBannerListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel banner = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (banner != null) {
                    if (banner.getStatus() == 1) {
                        listBanner.clear();
                        List<HomeBannerModel.DataBean> listData = banner.getData();
                        for (HomeBannerModel.DataBean itemData : listData) {
                            listBanner.add(itemData);
                        }
                        // The first successful reply builds the adapter, and later replies reuse
                        // it through setDatas.
                        if (isFirstRefresh) {
                            initBannerViews();
                        } else {
                            banner_home.setDatas(listBanner);
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // The flag is cleared before anything else, so every later banner reply takes the setDatas
        // path.
        isFirstRefresh = false;
        // The adapter reads listBanner directly. Registering this fragment as the lifecycle owner
        // ties the banner to the fragment's lifecycle.
        banner_home.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
        banner_home.setBannerGalleryEffect(0, 10);
    }

    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();
    private List<TwoLineBean> listTwoLine = new ArrayList<>();

    /**
     * Builds the notice banner pages from a status-1 reply; other replies leave the old pages in
     * place.
     */
    public void getNoticeListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                NoticeListModel itemModel = JsonMananger.jsonToBean(result, NoticeListModel.class);
                if (itemModel != null) {
                    if (itemModel.getStatus() == 1) {
                        listNotice.clear();
                        NoticeListModel.DataBean itemBean;
                        // Only the first two server notices are kept; for example, five returned
                        // notices become the first two.
                        for (int i = 0; i < itemModel.getData().size(); i++) {
                            if (i < 2) {
                                itemBean = itemModel.getData().get(i);
                                listNotice.add(itemBean);
                            }
                        }

                        // Padding with fixed titles always leaves exactly two notices. One server
                        // notice gets one filler, and none gets two fillers.
                        if (listNotice.size() == 1) {
                            NoticeListModel.DataBean itemData = new NoticeListModel.DataBean();
                            itemData.setNoticeTitle("邀请好友有好礼，折扣券免费送");
                            listNotice.add(itemData);
                        }
                        if (listNotice.size() == 0) {
                            NoticeListModel.DataBean item1 = new NoticeListModel.DataBean();
                            item1.setNoticeTitle("秒单展业APP最新版本上新了");
                            NoticeListModel.DataBean item2 = new NoticeListModel.DataBean();
                            item2.setNoticeTitle("邀请好友有好礼，折扣券免费送");
                            listNotice.add(item1);
                            listNotice.add(item2);
                        }

                        // Two notices per banner page
                        int size = listNotice.size() / 2 + listNotice.size() % 2;
                        listTwoLine.clear();
                        TwoLineBean twoLineBean;
                        // With two notices, size is 2/2 + 2%2 = 1, so the loop runs once with i =
                        // 0 and builds one page holding both lines.
                        for (int i = 0; i < size * 2; i += 2) {
                            twoLineBean = new TwoLineBean();

                            NoticeListModel.DataBean item1 = listNotice.get(i);
                            twoLineBean.setId1("" + item1.getNoticeId());
                            twoLineBean.setTitle1(item1.getNoticeTitle());
                            twoLineBean.setDate1(item1.getCreateTime());

                            int next = i + 1;
                            // When the count is odd, the last page's second line is filled with
                            // empty strings rather than reading past the list.
                            if (next == listNotice.size()) {
                                twoLineBean.setId2("");
                                twoLineBean.setTitle2("");
                                twoLineBean.setDate2("");
                            } else {
                                NoticeListModel.DataBean item2 = listNotice.get(next);
                                twoLineBean.setId2("" + item2.getNoticeId());
                                twoLineBean.setTitle2(item2.getNoticeTitle());
                                twoLineBean.setDate2(item2.getCreateTime());
                            }
                            listTwoLine.add(twoLineBean);
                        }

                        // Every reply installs a new two-line adapter, vertical orientation and
                        // fade transformer on banner_bo_bao.
                        AdapterTwoLine twoLine = new AdapterTwoLine(listTwoLine);
                        banner_bo_bao.setAdapter(twoLine).setOrientation(RecyclerView.VERTICAL)
                                .setPageTransformer(new AlphaPageTransformer());
                        twoLine.setOnAdapterTwoLineListener(id -> {
                            // A tap opens the notice list only when the server sent at least one
                            // notice, so pages made only of filler titles do nothing. The tapped
                            // id is not used.
                            if (itemModel.getData().size() > 0) {
                                intent = new Intent(mContext, NoticeListActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getNewsListInfo(String result) {
        // The list is cleared and the row hidden first, so a failed reply leaves no stale rows.
        listNews.clear();
        updateNewsListViews();
        try {
            if (!TextUtils.isEmpty(result)) {
                NewsListModel itemModel = JsonMananger.jsonToBean(result, NewsListModel.class);
                if (itemModel != null) {
                    if (itemModel.getStatus() == 1) {
                        // Every item of a status-1 reply is copied in. Any other status leaves the
                        // row hidden by the earlier update.
                        List<NewsListModel.DataBean> listData = itemModel.getData();
                        for (NewsListModel.DataBean itemData : listData) {
                            listNews.add(itemData);
                        }
                        updateNewsListViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Shows the news row only while listNews has items, then redraws the adapter.
     */
    private void updateNewsListViews() {
        if (listNews.size() > 0) {
            llHome_xi_bao.setVisibility(View.VISIBLE);
        } else {
            llHome_xi_bao.setVisibility(View.GONE);
        }
        adapterXiBao.notifyDataSetChanged();
    }

    public void getZiXunListInfo(String result) {
        // The list is emptied and the section hidden before parsing. updateLoadingStatus is called
        // here, making this reply the one that closes the first-load dialog or ends a pull
        // refresh.
        listZixun.clear();
        updateListViews();
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ZiXunModel itemModel = JsonMananger.jsonToBean(result, ZiXunModel.class);
                if (itemModel != null) {
                    if (itemModel.getStatus() == 1) {
                        for (ZiXunModel.DataBean itemBean : itemModel.getData()) {
                            // Only the first four items are kept. With six returned, items five
                            // and six are skipped.
                            if (listZixun.size() < 4) {
                                listZixun.add(itemBean);
                            }
                        }
                        updateListViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Shows the consult section only while listZixun has items, then redraws the adapter.
     */
    private void updateListViews() {
        if (listZixun.size() > 0) {
            llHome_zi_xun.setVisibility(View.VISIBLE);
        } else {
            llHome_zi_xun.setVisibility(View.GONE);
        }
        adapterZiXun.notifyDataSetChanged();
    }

    private void getCheckTimeInfo(String result) {
        // Closes the dialog opened by requestCheckTime before the result is read.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMsg msg = JsonMananger.jsonToBean(result, StatusMsg.class);
                if (msg != null) {
                    // Status 1 opens the push list for the selected zone. Any other status shows
                    // the server's message as prompt 1.
                    if (msg.getStatus() == 1) {
                        gotoPushListActivity(isSelectedTypeIndex);
                    } else {
                        typeDialog = 1;
                        showOneDialog(msg.getMessage());
                    }
                } else {
                    // A null parse and an empty reply both fall back to the request-failed toast.
                    // A thrown HttpException gets the separate "unusual" toast.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /************************************************************************************************
     * 刷新、加载
     ************************************************************************************************/
    public void updateLoadingStatus() {
        // A showing dialog, from the first load or a zone check, is dismissed first. Otherwise a
        // pending pull refresh is finished once, and clearing isRefreshing keeps a later call from
        // finishing it again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (isRefreshing) {
                isRefreshing = false;
                refresh_layout.finishRefresh();
            }
        }
    }

    private void onLoadDataRefresh() {
        // The dialog is shown before loading, so pull-to-refresh is ignored until the consult
        // reply dismisses it.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        // The first load and each pull-to-refresh run through here and send the same set of
        // requests.
        requestHomePagerInfoUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with this request code relabels the city, so a cancelled chooser leaves
        // the label unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonCode.REQUESTCODE_City_Choose) {
            setCityName();
        }
    }

    public void setCityName() {
        // TextUtils.isEmpty covers both null and "", and either case falls back to the choose-city
        // text.
        if (!TextUtils.isEmpty(commonPreferences.getMapCityName())) {
            tvHome_location.setText(commonPreferences.getMapCityName());
        } else {
            tvHome_location.setText("选择城市");
        }
    }

    /**
     * 检测定位
     */
    private void checkCityName() {
        // When the location tag is set, MainActivity is asked for the location permission with
        // this fragment passed along, and the label is not set here. Otherwise the stored city is
        // shown at once.
        if (commonPreferences.getLocationTag()) {
            mMainActivity.getPermissions(this, "location");
        } else {
            setCityName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab becomes visible again, the label is reread from preferences so a city
        // stored while it was hidden appears.
        if (!hidden) {
            setCityName();
        }
    }

}
