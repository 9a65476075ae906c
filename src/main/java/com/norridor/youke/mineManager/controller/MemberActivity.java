/*
 * Builds the member centre screen: a header filled from the server's personal record, and a
 * two-column grid of six entries that open other screens. Each onResume shows the progress dialog
 * and calls requestGetPersonalDataInfo, which stores the request body in requestParams before
 * calling request(). The base class then calls doInBackground, which posts that body, and
 * onSuccess hands the reply to getInformationBeanData. That method fills the header, keeps the
 * first record in itemBean and saves the VIP grade, title and synopsis to commonPreferences; the
 * grid's package entry later reads that saved grade to decide whether it may open.
 */
package com.norridor.youke.mineManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mineManager.model.PersonalModel;
import com.norridor.youke.orderManager.controller.OrderRecordActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member)
public class MemberActivity extends BaseActivity {

    @ViewInject(R.id.llMember_main)
    private LinearLayout llMember_main;
    @ViewInject(R.id.tvMember_name)
    private TextView tvMember_name;
    @ViewInject(R.id.tvMember_total)
    private TextView tvMember_total;
    @ViewInject(R.id.tvMember_song)
    private TextView tvMember_song;
    @ViewInject(R.id.tvMember_grade)
    private TextView tvMember_grade;
    @ViewInject(R.id.rv_member)
    private MyRecyclerView rv_member;

    /**
     * Holds the grid's items; initPartViews replaces it with a list over namePart, so item
     * positions line up with namePart, titlePart and imgPart.
     */
    private List listPart = new ArrayList();
    /**
     * The three parallel arrays must stay the same length and order, because convert reads each
     * one at the same position. The click handler switches on the namePart text, so renaming a
     * label here without renaming its case leaves that item doing nothing.
     */
    private String[] namePart = {"我的套餐", "消费记录", "推送记录", "抢单记录", "信贷公约", "信贷规范"};
    private String[] titlePart = {"VIP客户设置", "消费充值记录", "推送历史记录", "历史抢单", "规范与公约", "规范与公约"};
    private int[] imgPart = {R.drawable.member_tao_can, R.drawable.member_xiao_fei, R.drawable.member_tui_song,
                            R.drawable.member_qiang_dan, R.drawable.member_gong_yue, R.drawable.member_gui_fan};
    private CommonAdapter adapterPart;
    private Intent intent = null;
    /**
     * First record of the last successful personal-info reply, handed to TaoCanActivity; it stays
     * null until a load succeeds.
     */
    private PersonalModel.DataBean itemBean;

    @Override
    public void initView(String tittle) {
        super.initView("会员中心");
        // Clears the background of ll_top_back, which comes from the base class, so the member
        // layout shows behind it.
        ll_top_back.setBackgroundColor(Color.TRANSPARENT);

        initPartViews();

        // The grade button opens the top-up screen with TypeFrom 1 and a request code; onResume
        // refreshes the header when this screen comes back.
        tvMember_grade.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                intent = new Intent(mContext, TopupCenterActivity.class);
                intent.putExtra("TypeFrom", 1);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Top_Up);
            }
        });
    }

    private void initPartViews() {
        // Arrays.asList gives a fixed-size list backed by namePart, so the list entries and array
        // entries are the same strings at the same positions.
        listPart = Arrays.asList(namePart);
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_member_type, listPart) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                viewHolder.setImageResource(R.id.ivMemberType_img, imgPart[position]);
                viewHolder.setTitleText(R.id.tvMemberType_name, namePart[position]);
                viewHolder.setTitleText(R.id.tvMemberType_title, titlePart[position]);
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The item's label is both the switch key and, for the last two entries, the title
                // sent to the web page.
                String title = listPart.get(position).toString();
                switch (listPart.get(position).toString()){
                    case "我的套餐":
                        // Uses the grade saved by the last successful load, not itemBean; a saved
                        // value of -1 shows a one-button dialog instead of opening the package
                        // screen.
                        if (commonPreferences.getVipGrade() == -1) {
                            showOneDialog("尚未购买VIP套餐哟");
                        } else {
                            intent = new Intent(mContext, TaoCanActivity.class);
                            intent.putExtra("MemberBean", itemBean);
                            startActivity(intent);
                        }
                        break;
                    case "消费记录":
                        // Consumption records go to NewsRecordActivity with TypeFrom 0, which that
                        // screen uses as the tab to show first.
                        intent = new Intent(mContext, NewsRecordActivity.class);
                        intent.putExtra("TypeFrom", 0);
                        startActivity(intent);
                        break;
                    case "推送记录":
                        // gotoRecordList passes 0 here and 1 for the next entry as
                        // OrderRecordActivity's TypeFrom.
                        gotoRecordList(0);
                        break;
                    case "抢单记录":
                        gotoRecordList(1);
                        break;
                    case "信贷公约":
                        gotoWeb(title);
                        break;
                    case "信贷规范":
                        gotoWeb(title);
                        break;
                }
            }
        });

        // Two columns over six items lay the grid out as three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_member.setLayoutManager(gridLayoutManager);
        rv_member.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    private void gotoWeb(String title) {
        intent = new Intent(mContext, WebContentActivity.class);
        intent.putExtra("Tittle", title);
        startActivity(intent);
    }

    /**
     * Uses a local Intent, so the shared intent field is left unchanged.
     */
    private void gotoRecordList(int typeFrom) {
        Intent intent = new Intent(mContext, OrderRecordActivity.class);
        intent.putExtra("TypeFrom", typeFrom);
        startActivity(intent);
    }

    /**
     * 获取个人信息
     */
    public void requestGetPersonalDataInfo() {
        // The body carries only the stored user id under loanerId. It must be written to
        // requestParams before request(), because doInBackground reads that field rather than
        // taking the body as an argument.
        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        this.requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        this.request(CommonCode.REQUEST_PERSONAL_GET, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only the personal-info code is handled; any other request code posts nothing.
        if (requestCode == CommonCode.REQUEST_PERSONAL_GET) {
            action.requestPostHttpData(asyncResult, this.requestParams, CommonUrl.requestGetUserNameUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_PERSONAL_GET) {
            this.getInformationBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    /**
     * Parses the reply into PersonalModel and fills the header only when status is 1 and the data
     * list holds at least one record. Otherwise it shows an error toast: the server message, or a
     * generic failure text for an empty reply or a null parse result. dialog.dismiss() sits after
     * the try, so it runs on every outcome here, including a caught HttpException.
     */
    public void getInformationBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                PersonalModel model = JsonMananger.jsonToBean(resultInfo, PersonalModel.class);
                if (null != model) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        llMember_main.setVisibility(View.VISIBLE);

                        // Only the first record is used; any further records are ignored.
                        itemBean = model.getData().get(0);
                        tvMember_total.setText(CommonUtils.splitPriceDecimal(itemBean.getCurrMoney()));
                        tvMember_song.setText(CommonUtils.splitPriceDecimal(itemBean.getSumGive()));
                        tvMember_name.setText(itemBean.getVipTitle());

                        // A VIP value of 4 hides the grade button with INVISIBLE, which keeps its
                        // space so the header does not shift; any other value shows it.
                        if (itemBean.getVip() == 4){
                            tvMember_grade.setVisibility(View.INVISIBLE);
                        }else{
                            tvMember_grade.setVisibility(View.VISIBLE);
                        }

                        // Saved so that later checks, such as the package entry's -1 test, see the
                        // grade from this reply.
                        commonPreferences.saveVipGrade(itemBean.getVip());
                        commonPreferences.saveVipTitle(itemBean.getVipTitle());
                        commonPreferences.saveVipContent(itemBean.getVipSynopsis());
                    } else {
                        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, model.getMessage());
                    }
                } else {
                    com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
        dialog.dismiss();
    }

    /**
     * Shows the progress dialog that getInformationBeanData dismisses, then starts the request.
     */
    private void onLoadData() {
        dialog.show();
        requestGetPersonalDataInfo();
    }

    /**
     * Reloading on every resume refreshes the balance after returning from top-up or any other
     * screen started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLoadData();
    }
}
