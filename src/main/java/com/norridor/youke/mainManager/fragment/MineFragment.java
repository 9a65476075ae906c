/*
 * Builds the "personal center" tab. It shows the user's profile header, their balances and a
 * two-column grid of shortcut entries, and it tints the title bar as the page scrolls. Each time
 * the fragment resumes or is shown again, it requests the profile from the server. The response
 * fills the header views and is also written into commonPreferences; later checks such as
 * getIsMember read the real-name status back from there. Requests go through the base class's
 * request/doInBackground/onSuccess cycle, keyed by a CommonCode request code. The shared
 * requestParams field carries the request body between these steps.
 */
package com.norridor.youke.mainManager.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast;
import com.norridor.huibase.Utils.IsInstallThirdApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;
import com.norridor.huibase.Utils.ObservableScrollView;
import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mineManager.controller.CouponListActivity;
import com.norridor.youke.mineManager.controller.DialogPaymentCode;
import com.norridor.youke.mineManager.controller.MemberActivity;
import com.norridor.youke.mineManager.controller.NewsRecordActivity;
import com.norridor.youke.mineManager.controller.PersonalActivity;
import com.norridor.youke.mineManager.controller.ProblemListActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;
import com.norridor.youke.mineManager.controller.SettingActivity;
import com.norridor.youke.mineManager.controller.TopupCenterActivity;
import com.norridor.youke.mineManager.model.PersonalModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * It handles clicks on the header views and takes scroll callbacks from the ObservableScrollView,
 * so it can fade the title bar in.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    @ViewInject(R.id.llMine_top) private LinearLayout llMine_top;
    @ViewInject(R.id.scroll_view_mine) private ObservableScrollView scroll_view;

    @ViewInject(R.id.ivTopM_right) private ImageView ivTopM_right;
    @ViewInject(R.id.tvTopM_tittle) private TextView tvTopM_tittle;
    @ViewInject(R.id.llTopM_top) private LinearLayout llTopM_top;

    @ViewInject(R.id.llMine_bi) private LinearLayout llMine_bi;
    @ViewInject(R.id.llMine_song) private LinearLayout llMine_song;
    @ViewInject(R.id.llMine_coupon) private LinearLayout llMine_coupon;
    @ViewInject(R.id.llMine_head) private LinearLayout llMine_head;

    @ViewInject(R.id.ivMine_head) private ImageView ivMine_head;
    @ViewInject(R.id.tvMine_ren_zheng) private TextView tvMine_ren_zheng;
    @ViewInject(R.id.tvMine_name) private TextView tvMine_name;
    @ViewInject(R.id.tvMine_bi) private TextView tvMine_bi;
    @ViewInject(R.id.tvMine_song) private TextView tvMine_song;
    @ViewInject(R.id.tvMine_coupon) private TextView tvMine_coupon;
    @ViewInject(R.id.tvMine_vip) private TextView tvMine_vip;

    @ViewInject(R.id.ivMine_adv) private ImageView ivMine_adv;
    @ViewInject(R.id.rvMine_type) private MyRecyclerView rvMine_type;

    /**
     * This is the measured height of llMine_top in pixels. Once the scroll offset reaches it, the
     * title bar is fully opaque. It stays 0 until the first layout pass.
     */
    private int moveHeight = 0;
    private CommonAdapter adapterPart;
    /**
     * It starts empty and is replaced in initPartViews by a fixed-size list view of namePart. Its
     * size is the grid's item count.
     */
    private List listPart = new ArrayList<>();
    /**
     * namePart, titlePart and imgPart are parallel arrays that convert indexes by position. All
     * three must keep the same length and order, and the click switch in initPartViews depends on
     * that order too.
     */
    private String[] namePart = {"实名认证", "会员中心", "微信公众号", "充值中心", "常见问题", "设置中心", "客户中心"};
    private String[] titlePart = {"个人企业资质认证", "消费明细及会员", "更多资讯关注公众号", "充值解锁更多权限",
            "使用指南及常见问题", "账号密码设置", "在线客户服务"};
    private int[] imgPart = {R.drawable.mine_shi_ming, R.drawable.mine_hui_yuan, R.drawable.mine_wei_xin,
            R.drawable.mine_chong_zhi, R.drawable.mine_wen_ti, R.drawable.mine_she_zhi, R.drawable.mine_ke_fu};

    private DialogPaymentCode codeDialog;
    /**
     * This is the first data entry of the last successful profile response. It stays null until
     * one arrives.
     */
    private PersonalModel.DataBean itemBean;
    /**
     * Only onClick assigns this field. The grid click handler declares its own local intent
     * instead.
     */
    private Intent intent = null;

    @Override public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The grid is built before the listeners are attached. The title bar starts fully transparent,
     * and onScrollChanged makes it opaque later.
     */
    @Override public void initView(View view) {
        tvTopM_tittle.setText("个人中心");
        llTopM_top.setBackgroundColor(Color.alpha(0));
        initPartViews();
        initViewListener();
        initListeners();
    }

    /**
     * mMainActivity is set only when the host is a MainActivity. The customer-service entry and
     * the QR-code save action both call through it.
     */
    private void initViewListener() {
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        // These six views share this fragment as their click listener, and onClick tells them
        // apart by view id.
        View[] views = new View[]{llMine_head, tvMine_ren_zheng, llMine_bi, llMine_song, ivMine_adv, llMine_coupon};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override public void onClick(View view) {
        // The tap is ignored whenever MlmmApp.isCanClick() returns false, before any branch runs.
        boolean isClick = MlmmApp.isCanClick();
        if (!isClick) return;
        switch (view.getId()) {
            case R.id.ivMine_adv:
                intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "分享");
                startActivity(intent);
                break;
            case R.id.llMine_head:
                intent = new Intent(mContext, PersonalActivity.class);
                // This starts PersonalActivity for a result, but onActivityResult only delegates
                // to super. The profile is still refreshed, because onResume requests it again
                // when the activity returns.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Personal);
                break;
            case R.id.llMine_bi:
                intent = new Intent(mContext, NewsRecordActivity.class);
                // The balance and gift rows open the same NewsRecordActivity and differ only in
                // TypeFrom: 0 for llMine_bi and 2 for llMine_song.
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.llMine_song:
                intent = new Intent(mContext, NewsRecordActivity.class);
                intent.putExtra("TypeFrom", 2);
                startActivity(intent);
                break;
            case R.id.llMine_coupon:
                intent = new Intent(mContext, CouponListActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.tvMine_ren_zheng:
                intent = new Intent(mContext, RealNameActivity.class);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Real_Name);
                break;
        }
    }

    /**
     * The scroll listener is wired up only after the first global layout, so moveHeight holds the
     * real height of llMine_top before any scroll callback can read it.
     */
    private void initListeners() {
        llMine_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The listener removes itself at once, so the height is measured only on the first
                // layout pass.
                llMine_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveHeight = llMine_top.getHeight();
                scroll_view.setScrollViewListener(MineFragment.this);
            }
        });
    }

    /**
     * Maps the vertical scroll offset y to the title bar's background alpha, in three bands: at or
     * above the top, within the header height, and past it.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top, or in an overscroll, the bar is fully transparent. The RGB values have no
        // visible effect at alpha 0.
        if (y <= 0) {
            llTopM_top.setBackgroundColor(Color.argb(0, 204, 0, 0));
        } else if (y > 0 && y <= moveHeight) {
            // The alpha grows linearly with the offset. With moveHeight 400 and y 100, scale is
            // 0.25 and alpha is 63.75, so the bar is drawn with alpha 63. At y 400 it reaches 255.
            float scale = (float) y / moveHeight;
            float alpha = 255 * scale;
            llTopM_top.setBackgroundColor(Color.argb((int) alpha, 255, 81, 36));
        } else {
            llTopM_top.setBackgroundColor(Color.argb(255, 255, 81, 36));
        }
    }

    private void initPartViews() {
        // Arrays.asList gives a fixed-size view of namePart. The adapter gets seven items, which
        // fill four rows of the two-column grid, with one cell in the last row.
        listPart = Arrays.asList(namePart);
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listPart) {
            @Override public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgPart[position]);
                holder.setTitleText(R.id.tvMineType_name, namePart[position]);
                holder.setTitleText(R.id.tvMineType_title, titlePart[position]);
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            // The position follows the namePart order: 0 is real-name, 1 is member, 2 is the
            // official-account QR code, 3 is top-up, 4 is FAQ, 5 is settings and 6 is customer
            // service.
            @Override public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        intent = new Intent(mContext, RealNameActivity.class);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Real_Name);
                        break;
                    case 1:
                        // The member center and top-up center (case 3) open only when the cached
                        // real-name status passes getIsMember. Otherwise a dialog is shown and
                        // nothing is started.
                        if (getIsMember()) {
                            intent = new Intent(mContext, MemberActivity.class);
                            startActivityForResult(intent, CommonCode.REQUESTCODE_Member);
                        }
                        break;
                    case 2:
                        // Instead of opening a screen, this fetches the QR-code image path. The
                        // dialog appears in getWeiCodeBeanData once the response arrives.
                        requestGetWeiCodeDataInfo();
                        break;
                    case 3:
                        if (getIsMember()) {
                            intent = new Intent(mContext, TopupCenterActivity.class);
                            intent.putExtra("TypeFrom", 0);
                            startActivityForResult(intent, CommonCode.REQUESTCODE_Top_Up);
                        }
                        break;
                    case 4:
                        startActivity(new Intent(mContext, ProblemListActivity.class));
                        break;
                    case 5:
                        intent = new Intent(mContext, SettingActivity.class);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Setting);
                        break;
                    case 6:
                        // This calls back into the host MainActivity, using the reference captured
                        // in initViewListener.
                        mMainActivity.getPermissionsServiceCall();
                        break;
                }
            }
        });

        // Two columns laid out vertically; the item layout decides the cell height.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvMine_type.setLayoutManager(manager);
        rvMine_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * Reads the real-name status that getInformationBeanData last saved. Only 2, which means
     * verification passed, returns true. Any other value, including one from before the first
     * profile response, shows a prompt and returns false.
     */
    private boolean getIsMember() {
        int realStatus = commonPreferences.getRealStatus();
        if (realStatus == 2) {
            return true;
        } else {
            showOneDialog("实名认证通过后才能查看哟");
            return false;
        }
    }

    /**
     * 个人中心数据
     */
    public void requestGetPersonalDataInfo() {
        HashMap<String, String> map = new HashMap<>();
        // The only body field is the user id stored in commonPreferences.
        map.put("loanerId", commonPreferences.getUserId());
        // The parameters live in a shared field, so they are set right before each request call.
        // The code passed to request picks the URL in doInBackground and the parser in onSuccess.
        // REQUEST_PERSONAL_GET and REQUEST_WEI_CODE must match in all three places.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_PERSONAL_GET, true);
    }

    /**
     * 公众号信息
     */
    public void requestGetWeiCodeDataInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_WEI_CODE, true);
    }

    /**
     * Runs the HTTP POST for the given request code, using the requestParams already set by the
     * caller. Codes that are not listed here send no request.
     */
    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        switch (code) {
            case CommonCode.REQUEST_PERSONAL_GET:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetUserNameUrl);
                break;
            case CommonCode.REQUEST_WEI_CODE:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetWeiCodeUrl);
                break;
        }
    }

    /**
     * The raw result is converted to a string and sent to the parser that matches the code that
     * started the request.
     */
    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case CommonCode.REQUEST_PERSONAL_GET:
                getInformationBeanData(result.toString());
                break;
            case CommonCode.REQUEST_WEI_CODE:
                getWeiCodeBeanData(result.toString());
                break;
        }
    }

    /**
     * Every failure, whatever its code or state, shows the same network-error toast.
     */
    @Override
    public void onFailure(int code, int state, Object result) {
        DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    /**
     * 个人中心数据
     */
    public void getInformationBeanData(String resultInfo) {
        // The base-class dialog is dismissed before parsing, so every branch below, including the
        // error toasts, runs with it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                PersonalModel personalModel = JsonMananger.jsonToBean(resultInfo, PersonalModel.class);
                if (personalModel != null) {
                    // A status of 1 alone is not enough. The data list must also hold at least one
                    // entry, and only its first element is used.
                    if (personalModel.getStatus() == 1 && personalModel.getData().size() > 0) {
                        itemBean = personalModel.getData().get(0);
                        // The avatar path is stored as an absolute URL by prefixing the server
                        // base. Glide then loads it from the stored preference, with ic_head_02
                        // shown until the load finishes.
                        commonPreferences.saveUserHeaderImg(BaseHuiApp.APP_SERVER_SUO_URL + itemBean.getAvatar());
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_head_02);
                        Glide.with(mContext).load(commonPreferences.getUserHeaderImg()).apply(options).into(ivMine_head);

                        //      认证状态（0未认证 1认证申请中 2认证通过 3认证拒绝）
                        commonPreferences.saveRealStatus(itemBean.getLoanerStatus());
                        // The color is reset to black first, so a status that changed away from 2
                        // does not keep the verified color from an earlier response.
                        tvMine_ren_zheng.setTextColor(getResources().getColor(R.color.text_black));
                        if (itemBean.getLoanerStatus() == 2) {
                            tvMine_ren_zheng.setText("已认证");
                            tvMine_ren_zheng.setTextColor(getResources().getColor(R.color.default_color));
                        } else if (itemBean.getLoanerStatus() == 3) {
                            tvMine_ren_zheng.setText("认证未通过");
                        } else if (itemBean.getLoanerStatus() == 1) {
                            tvMine_ren_zheng.setText("认证审核中");
                        } else {
                            tvMine_ren_zheng.setText("未认证");
                        }
                        commonPreferences.saveUserRealName(itemBean.getLoanerName());
                        tvMine_name.setText(itemBean.getLoanerName());
                        tvMine_bi.setText(CommonUtils.splitPriceDecimal(itemBean.getCurrMoney()));
                        tvMine_song.setText(CommonUtils.splitPriceDecimal(itemBean.getSumGive()));
                        // Both balances pass through CommonUtils.splitPriceDecimal before display,
                        // while the coupon total is shown exactly as the server returns it.
                        tvMine_coupon.setText(itemBean.getSumCoupon());
                        tvMine_vip.setText(itemBean.getVipTitle());

                        // These values are cached in preferences, presumably so that screens such
                        // as the member and personal pages can read them without another request.
                        commonPreferences.saveVipGrade(itemBean.getVip());
                        commonPreferences.saveVipTitle(itemBean.getVipTitle());
                        commonPreferences.saveVipContent(itemBean.getVipSynopsis());
                        commonPreferences.saveUserLoginName(itemBean.getLoanerPhone());

                        // The gender code is stored as display text: "0" becomes male, "1" becomes
                        // female, and any other value becomes unknown.
                        String mSex = "未知";
                        if (itemBean.getLoanerGender().equals("0")) {
                            mSex = "男";
                        } else if (itemBean.getLoanerGender().equals("1")) {
                            mSex = "女";
                        }
                        commonPreferences.saveUserGender(mSex);
                        commonPreferences.saveCompanyName(itemBean.getLoanerOrgan());
                        commonPreferences.saveLoginCity(itemBean.getCityStr());
                    } else {
                        DialogToast.T.showAnimErrorToast(mContext, personalModel.getMessage());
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

    /**
     * 微信公众号二维码
     */
    private void getWeiCodeBeanData(String resultInfo) {
        // Like the profile parser, this dismisses the base dialog first, then reports errors with
        // ToastUtils instead of DialogToast.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage objectMsg = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (objectMsg != null) {
                    if (objectMsg.getStatus() == 1) {
                        // On success the message field carries a relative image path, not text.
                        // Prefixing the server base turns it into the URL of the QR-code image.
                        showCodeDialog(BaseHuiApp.APP_SERVER_SUO_URL + objectMsg.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(objectMsg.getMessage());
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

    private void showCodeDialog(final String imgUrl) {
        // The dialog is built once and reused. The image URL and the save callback both keep the
        // imgUrl from the first call.
        if (codeDialog == null) {
            codeDialog = new DialogPaymentCode(mActivity, imgUrl);
            codeDialog.setPayCodeOnClickListener(new DialogPaymentCode.PayCodeOnClickListener() {
                @Override public void saveImageUrl() {
                    // Saving the image goes through MainActivity, which handles the permission
                    // request before storing the image at imgUrl.
                    mMainActivity.getPermissionsCamera(imgUrl);
                }

                @Override public void gotoScanning() {  //去识别
                    IsInstallThirdApp.toWeChatScanDirect(mContext);
                }
            });
            codeDialog.setTitleText("微信公众号");
            codeDialog.setRightButtonText("识别二维码");
        }
        // This runs on every call, so each tap on the official-account entry shows the cached
        // dialog again.
        codeDialog.showPaymentCodeDialogView();
    }

    /**
     * The result codes from the activities started for a result are not handled here. The profile
     * refresh in onResume covers their return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The profile is fetched on every resume, so balances and verification status are current
     * after returning from any screen this fragment opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestGetPersonalDataInfo();
    }

    /**
     * When the host switches tabs by hiding and showing fragments, onResume does not fire again.
     * This refreshes the profile each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestGetPersonalDataInfo();
        }
    }

}
