/*
 * Lets the user pick the qualifications included in a chosen membership grade before ordering it.
 * The grade, title, benefits, price and number of picks (vip_size) come from extras set by
 * TopupCenterActivity. When vip_size is above zero, a qualification list is fetched and shown as a
 * 3-column grid of toggle chips, and each chip's isSelected flag (0 or 1) holds the selection
 * state. getSelectedSize counts the flags and rebuilds qualityIds, so it must run before
 * qualityIds is read. Grade 4 also lets the user enter a remark through PersonalNameActivity.
 * Submitting passes the selection on to BuyOrderActivity.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mineManager.model.VipListModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topup_list)
public class TopupListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvTopupL_vip)
    private TextView tvTopupL_vip;
    @ViewInject(R.id.tvTopupL_quan_yi)
    private TextView tvTopupL_quan_yi;
    @ViewInject(R.id.tvTopupL_remark)
    private TextView tvTopupL_remark;
    @ViewInject(R.id.tvTopupL_submit)
    private TextView tvTopupL_submit;
    @ViewInject(R.id.llTopupL_zi_zhi)
    private LinearLayout llTopupL_zi_zhi;
    @ViewInject(R.id.rv_topup_list)
    private RecyclerView recycler_view;
    private CommonAdapter adapterPart;

    private Intent intent;
    /**
     * Holds the fetched entries themselves. Selection state lives on each entry, not in a separate
     * set.
     */
    private List<VipListModel.DataBean> listQualification = new ArrayList<>();
    /**
     * qualityIds is rewritten by every getSelectedSize call, and remark_str is set only from the
     * PersonalNameActivity result.
     */
    private String vip_money = "", vip_title = "", qualityIds = "", remark_str = "";
    /**
     * vip_size is the number of qualifications the user may pick, and also the number required. A
     * value of 0 skips the list and its request entirely.
     */
    private int vip_grade = 0, vip_size = 0, typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("资质选择");
        ll_top_back.setBackgroundResource(0);

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        vip_grade = getIntent().getIntExtra("Vip_Grade", 0);
        vip_title = getIntent().getStringExtra("Vip_Title");
        String vip_content = getIntent().getStringExtra("Vip_Content");
        vip_money = getIntent().getStringExtra("Vip_Money");
        vip_size = getIntent().getIntExtra("Vip_Size", 0);

        tvTopupL_vip.setText(vip_title);
        tvTopupL_quan_yi.setText(vip_content);

        // The adapter is created only when vip_size is above 0. Loading the list depends on it,
        // because updateListViews uses adapterPart.
        if (vip_size > 0) {
            initPartViews();
            onLoadData();
        }

        // Only grade 4 shows the remark field, and isSelectedVIPSize skips the count check for
        // this grade.
        if (vip_grade == 4) {
            tvTopupL_remark.setVisibility(View.VISIBLE);
        }

        initViewListener();
    }

    private void initViewListener() {
        View[] views = {tvTopupL_remark, tvTopupL_submit};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever MlmmApp.isCanClick() is false, so the tap is dropped.
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvTopupL_remark:
                intent = new Intent(mContext, PersonalNameActivity.class);
                // The current remark text is passed along so the edit screen can start from it.
                intent.putExtra("Name", tvTopupL_remark.getText().toString());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Nick_Name);
                break;
            case R.id.tvTopupL_submit:
                // 刷新 qualityIds，使其包含当前所有选中项
                getSelectedSize();
                // With vip_size 0 no list exists, qualityIds stays empty, and this check is
                // skipped.
                if (vip_size > 0 && qualityIds.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择资质");
                    return;
                }
                // For example, with vip_size 3 and two chips selected, the check fails and the
                // order screen is not opened.
                if (!isSelectedVIPSize()) {
                    ToastUtils.showAnimToast("资质自选项还没有选完哟");
                    return;
                }

                intent = new Intent(mContext, BuyOrderActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("Vip_Grade", vip_grade);
                intent.putExtra("Vip_Title", vip_title);
                intent.putExtra("Vip_Money", vip_money);
                intent.putExtra("QualityIds", qualityIds);
                intent.putExtra("Remark", remark_str);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Buy_Result);
                // Setting RESULT_OK before finishing makes TopupCenterActivity finish too, so both
                // selection screens leave the stack once the order screen opens.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    private boolean isSelectedVIPSize() {
        // Grade 4 accepts any number of picks. Other grades need at least vip_size of them.
        if (vip_grade == 4) {
            return true;
        } else {
            int selectedSize = getSelectedSize();
            return selectedSize >= vip_size;
        }
    }

    private void initPartViews() {
        adapterPart = new CommonAdapter<VipListModel.DataBean>(mContext, R.layout.item_certification_name, listQualification) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // itemBean and position are captured when the row is bound, and the click listener
                // below uses them.
                final VipListModel.DataBean itemBean = listQualification.get(position);
                TextView tvName = holder.getView(R.id.tvCertification_name);
                tvName.setText(itemBean.getQualificationName());
                // Any value other than 0 is drawn as selected, in the filled style with white
                // text.
                if (itemBean.getIsSelected() == 0) {
                    tvName.setBackgroundResource(R.drawable.rounded_default_light_10);
                    tvName.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    tvName.setBackgroundResource(R.drawable.rounded_default_10);
                    tvName.setTextColor(getResources().getColor(R.color.white));
                }
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting is always allowed. Selecting is allowed only while fewer
                        // than vip_size chips are on; for example, with vip_size 2 and two chips
                        // on, a third tap shows the "full" dialog and changes nothing.
                        if (itemBean.getIsSelected() == 1) {
                            itemBean.setIsSelected(0);
                        } else {
                            int selectedSize = getSelectedSize();
                            if (selectedSize < vip_size) {
                                itemBean.setIsSelected(1);
                            } else {
                                showOneDialog("资质自选项数已满");
                            }
                        }
                        // Rebinding only this cell redraws its colours from the updated flag.
                        adapterPart.notifyItemChanged(position);
                    }
                });
            }
        };
        // The grid has three chips per row, running top to bottom.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 获取选中数量，并更新选中的资质 id
     */
    private int getSelectedSize() {
        int selectedSize = 0;
        // This local variable shadows the field and is copied to the field only at the end.
        String qualityIds = "";
        for (VipListModel.DataBean itemBean : listQualification) {
            if (itemBean.getIsSelected() == 1) {
                selectedSize++;
                // Ids are joined in list order with a trailing comma. For example, ids 3 and 7
                // give "3,7,", which is trimmed below to "3,7".
                qualityIds += itemBean.getQualificationId() + ",";
            }
        }
        // With nothing selected the string stays empty, so the substring step is skipped.
        if (qualityIds.length() > 0) {
            qualityIds = qualityIds.substring(0, qualityIds.length() - 1);
        }
        this.qualityIds = qualityIds;
        return selectedSize;
    }


    /**
     * 请求资质列表
     */
    public void requestQualificationListDataInfo() {
        dialog.show();
        // This reuses the REQUEST_VIP_LIST code. doInBackground and onSuccess on this screen treat
        // it as the qualification request.
        request(CommonCode.REQUEST_VIP_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        if (what == CommonCode.REQUEST_VIP_LIST) {
            // A parameterless GET to the qualification list URL.
            action.requestOnlyGetHttpData(asyncResult, CommonUrl.requestQualificationListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == CommonCode.REQUEST_VIP_LIST) {
            getQualificationListBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        super.onFailure(what, state, result);
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                getResources().getString(R.string.network_error));
    }

    public void getQualificationListBeanData(String result) {
        // The list is cleared and the area hidden before parsing, so a failed reply leaves the
        // qualification area hidden.
        listQualification.clear();
        updateListViews();

        dialog.dismiss();
        try {
            //解析对象
            if (!TextUtils.isEmpty(result)) {
                VipListModel entity = JsonMananger.jsonToBean(result, VipListModel.class);
                if (entity != null) {
                    // A successful status with an empty data list is treated as an error and shows
                    // the server message.
                    if (entity.getStatus() == 1 && entity.getData().size() > 0) {
                        List<VipListModel.DataBean> list = entity.getData();
                        for (VipListModel.DataBean itemData : list) {
                            // Every fetched entry starts unselected, whatever the server sent.
                            itemData.setIsSelected(0);
                            listQualification.add(itemData);
                        }
                        updateListViews();
                    } else {
                        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, entity.getMessage());
                    }
                } else {
                    com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                            getResources().getString(R.string.toast_request_failed));
                }
            } else {
                com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                        getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                    getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        if (listQualification.size() > 0) {
            llTopupL_zi_zhi.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the area but keeps its layout space.
            llTopupL_zi_zhi.setVisibility(View.INVISIBLE);
            recycler_view.setVisibility(View.INVISIBLE);
        }
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 请求接口
     */
    private void onLoadData() {
        requestQualificationListDataInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUESTCODE_Nick_Name:
                    // Only a RESULT_OK from the remark screen changes the remark. The returned
                    // text is both shown and kept for the order intent.
                    remark_str = data.getStringExtra("Name");
                    tvTopupL_remark.setText(remark_str);
                    break;
            }
        }
    }
}
