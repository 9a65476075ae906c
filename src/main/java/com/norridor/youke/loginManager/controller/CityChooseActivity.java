/*
 * Lets the user pick a province, then a city, then an area from a tree loaded from the server, or
 * take the current GPS position. The chosen names are either saved to preferences (ChooseType 1)
 * or returned in a result Intent. The province tree is cached in the CommonCode singleton, so a
 * later visit skips the request once a load has succeeded. Each tap on the indexed list moves
 * typeChoose down one level, rebuilds listName from the chosen parent's children and refreshes the
 * adapter; a level with no children ends the choice early. The area request and the location
 * lookup share one loading dialog, and isLoadingArea and isLocation stop either one from closing
 * it while the other is still running.
 */
package com.norridor.youke.loginManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.loginManager.CityPickerUtil.Bean.UserEntity;
import com.norridor.youke.loginManager.CityPickerUtil.adapter.ContactAdapter;
import com.norridor.youke.loginManager.model.CityListModel;
import com.norridor.youke.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 城市选择
 */
@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends BaseActivity {

    @ViewInject(R.id.llCityC_area)
    private LinearLayout llCityC_area;
    @ViewInject(R.id.tvCityC_area)
    private TextView tvCityC_area;
    @ViewInject(R.id.llCityC_city)
    private LinearLayout llCityC_city;
    @ViewInject(R.id.tvCityC_city)
    private TextView tvCityC_city;
    @ViewInject(R.id.llCityC_province)
    private LinearLayout llCityC_province;
    @ViewInject(R.id.tvCityC_province)
    private TextView tvCityC_province;
    @ViewInject(R.id.indexable_city_choose)
    private IndexableLayout indexableLayout;
    @ViewInject(R.id.llCityC_choose)
    private LinearLayout llCityC_choose;

    @ViewInject(R.id.tvCityC_location)
    private TextView tvCityC_location;
    @ViewInject(R.id.llCityC_location)
    private LinearLayout llCityC_location;

    private ContactAdapter mAdapter;
    /**
     * The level currently listed: 1 shows provinces, 2 the cities of the chosen province, 3 the
     * areas of the chosen city.
     */
    private int typeChoose = 1;
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    /**
     * listCity and listArea hold the children of the chosen province and city. listName holds the
     * names shown for the current level and is rebuilt by getNameListData.
     */
    private List<CityListModel.DataBean> listProvince = new ArrayList<>();
    private List<CityListModel.DataBean.ChildrenBeanX> listCity = new ArrayList<>();
    private List<CityListModel.DataBean.ChildrenBeanX.ChildrenBean> listArea = new ArrayList<>();
    private List<String> listName = new ArrayList<>();

    /**
     * These two flags record which of the jobs sharing the dialog are still in progress; each is
     * cleared when its job finishes.
     */
    private boolean isLoadingArea = false;
    private boolean isLocation = false;

    /**
     * 1 saves the chosen names to preferences. Any other value, including the default 0, returns
     * them as Intent extras.
     */
    private int chooseType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("城市选择");

        chooseType = getIntent().getIntExtra("ChooseType", 0);

        // initGPS is called on the first visit while MlmmApp's flag is set. On later visits it is
        // called only after granted has set isCityChoosePermissions.
        if (MlmmApp.isCityChooseFirst) {

            initGPS();
            MlmmApp.isCityChooseFirst = false;
        } else if (MlmmApp.isCityChoosePermissions) {

            initGPS();
        }


        // Reuses the province tree cached by an earlier successful load. Otherwise the tree is
        // requested, and initAdapter runs when the reply arrives.
        if (CommonCode.getInstance().listProvince.size() > 0) {

            listProvince = CommonCode.getInstance().listProvince;
            llCityC_choose.setVisibility(View.VISIBLE);
            initAdapter();
        } else {

            requestAreaListDataApi();
        }

        tvCityC_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the label reads "重新定位", a tap retries location. Once a fix has replaced
                // the label with the city name, a tap returns the cached location instead.
                if (tvCityC_location.getText().equals("重新定位")) {

                    initGPS();
                } else {

                    // This is the location cached in CommonCode by the last successful fix, which
                    // may come from an earlier visit.
                    AMapLocation mapLocation = CommonCode.getInstance().aMapLocation;
                    if (chooseType == 1) {

                        commonPreferences.saveMapLocationNames(mapLocation.getProvince(), mapLocation.getCity(), mapLocation.getDistrict());
                        setResult(RESULT_OK);
                    } else {

                        Intent intent = new Intent();
                        intent.putExtra("ProvinceName", mapLocation.getProvince());
                        intent.putExtra("CityName", mapLocation.getCity());
                        intent.putExtra("AreaName", mapLocation.getDistrict());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 初始化
     */
    public void initAdapter() {

        mAdapter = new ContactAdapter(this);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {

                if (originalPosition >= 0 && !TextUtils.isEmpty(entity.getNick())) {

                    String nameStr = entity.getNick();

                    if (typeChoose == 1) {

                        // The label must be set before getNameListData, because that method reads
                        // the chosen province back from tvCityC_province to find its cities.
                        tvCityC_province.setText(nameStr);
                        llCityC_province.setVisibility(View.VISIBLE);
                        typeChoose = 2;
                        getNameListData();
                        showChooseAdapter();

                    } else if (typeChoose == 2) {

                        tvCityC_city.setText(nameStr);
                        llCityC_city.setVisibility(View.VISIBLE);
                        // Picking a city goes on to its areas, as picking a province goes on to
                        // its cities.
                        typeChoose = 3;
                        getNameListData();
                        showChooseAdapter();

                    } else if (typeChoose == 3) {

                        tvCityC_area.setText(nameStr);
                        llCityC_area.setVisibility(View.VISIBLE);
                        // Areas are the last level, so the choice ends here.
                        choosePCAend();
                    }
                }
            }
        });

        // Hides the breadcrumb and starts at the province level. If initAdapter runs again after a
        // fresh load, the selection restarts from the top.
        llCityC_province.setVisibility(View.GONE);
        llCityC_city.setVisibility(View.GONE);
        llCityC_area.setVisibility(View.GONE);
        typeChoose = 1;
        getNameListData();
        showChooseAdapter();
    }

    /**
     * 选择结束
     */
    private void choosePCAend() {

        if (chooseType == 1) {

            commonPreferences.saveMapLocationNames(tvCityC_province.getText().toString(), tvCityC_city.getText().toString(), tvCityC_area.getText().toString());
            setResult(RESULT_OK);
        } else {

            Intent intent = new Intent();
            intent.putExtra("ProvinceName", tvCityC_province.getText().toString());
            intent.putExtra("CityName", tvCityC_city.getText().toString());
            intent.putExtra("AreaName", tvCityC_area.getText().toString());
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Rebuilds listName for the level in typeChoose. Provinces come straight from listProvince.
     * Cities come from the province whose name equals the tvCityC_province text, and areas from
     * the listCity entry whose name equals the tvCityC_city text. If no name matches, listName
     * stays empty, and showChooseAdapter then ends the choice.
     */
    private void getNameListData() {

        listName.clear();

        if (typeChoose == 1) {

            for (CityListModel.DataBean dataBean : listProvince) {

                listName.add(dataBean.getName());
            }
        } else if (typeChoose == 2) {

            // listCity is refilled here and kept, because the area step searches it for the chosen
            // city.
            listCity.clear();
            String provinceName = tvCityC_province.getText().toString();

            for (CityListModel.DataBean dataBean : listProvince) {

                if (dataBean.getName().equals(provinceName)) {

                    listCity.addAll(dataBean.getChildren());

                    for (CityListModel.DataBean.ChildrenBeanX beanX : listCity) {

                        listName.add(beanX.getName());
                    }
                }
            }
        } else if (typeChoose == 3) {

            listArea.clear();
            String cityName = tvCityC_city.getText().toString();

            for (CityListModel.DataBean.ChildrenBeanX beanX : listCity) {

                if (beanX.getName().equals(cityName)) {

                    listArea.addAll(beanX.getChildren());

                    for (CityListModel.DataBean.ChildrenBeanX.ChildrenBean bean : listArea) {

                        listName.add(bean.getName());
                    }
                }
            }
        }
    }

    /**
     * 刷新名称列表
     */
    private void showChooseAdapter() {

        // An empty level ends the choice at once. For example, a province with no cities clears
        // the city and area labels, so the result carries the province name and two empty strings.
        if (listName.size() == 0) {

            if (typeChoose == 3) {

                tvCityC_area.setText("");
            } else if (typeChoose == 2) {

                tvCityC_city.setText("");
                tvCityC_area.setText("");
            }

            choosePCAend();
        } else {

            mAdapter.setDatas(initData());
            indexableLayout.setCompareMode(0);

        }
    }


    private List<UserEntity> initData() {

        List<UserEntity> list = new ArrayList<>();
        for (int i = 0; i < listName.size(); i++) {

            // The click handler reads this name back through getNick.
            UserEntity entity = new UserEntity(listName.get(i), listName.get(i));
            list.add(entity);
        }
        return list;
    }

    private List<UserEntity> initDatas() {

        List<UserEntity> list = new ArrayList<>();
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.provinces));
        List<String> data2 = Arrays.asList(getResources().getStringArray(R.array.provinces));
        for (int i = 0; i < data.size(); i++) {

            UserEntity entity = new UserEntity(data.get(i), data2.get(i));
            list.add(entity);
        }
        return list;
    }


    /**
     * 请求接口数据
     */
    public void requestAreaListDataApi() {

        // Set before the request so that a location result arriving in the meantime leaves the
        // shared dialog open.
        isLoadingArea = true;
        HashMap<String, String> stringMap = new HashMap<>();
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(stringMap));
        request(CommonCode.REQUEST_CITY_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {

        switch (requestCode) {

            case CommonCode.REQUEST_CITY_LIST://网络请求
                action.requestOnlyGetHttpData(result, CommonUrl.requestGetAreaListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {

            case CommonCode.REQUEST_CITY_LIST://网络请求
                getAreaListToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);

        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 解析获取数据
     */
    public void getAreaListToData(String resultInfo) {

        isLoadingArea = false;
        // Closes the shared dialog only if no location lookup is still running; getLocationFinish
        // makes the matching check from the other side.
        if (dialog.isShowing() && !isLocation) {
            dialog.dismiss();
        }

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                CityListModel cityListModel = JsonMananger.jsonToBean(resultInfo, CityListModel.class);

                if (cityListModel != null) {

                    // A null model, an empty body or a status other than 1 leaves the list
                    // unchanged and shows no message.
                    if (cityListModel.getStatus() == 1) {

                        listProvince.clear();
                        for (CityListModel.DataBean dataBean : cityListModel.getData()) {

                            listProvince.add(dataBean);
                        }

                        if(listProvince.size()>0){

                            // Only a non-empty tree is cached, so after an empty reply the request
                            // is made again on the next visit.
                            CommonCode.getInstance().listProvince = listProvince;
                            llCityC_choose.setVisibility(View.VISIBLE);
                            initAdapter();
                        }else{

                            llCityC_choose.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*
    地图定位成功/失败
     */
    public void getLocationCity() {

        // Flagged before the dialog is shown, so an area request that finishes meanwhile will not
        // close it.
        isLocation = true;
        if (!dialog.isShowing()) {

            dialog.show();
        }

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation mapLocation) {

                // Cached in the singleton so that the location label here, and later visits, can
                // return the fix without locating again.
                CommonCode.getInstance().aMapLocation = mapLocation;
                tvCityC_location.setText(mapLocation.getCity());
                llCityC_location.setVisibility(View.VISIBLE);

                getLocationFinish();
            }

            @Override
            public void getFailed() {

                // The failure path also clears the flag, so the dialog is not left open. The label
                // keeps its previous text.
                getLocationFinish();
                ToastUtils.showAnimToast("定位失败..");
            }
        });
    }

    private void getLocationFinish() {

        isLocation = false;
        if (dialog.isShowing() && !isLoadingArea) {
            dialog.dismiss();
        }
    }

    @Override
    public void granted() {

        // Permission held: later visits locate by themselves.
        MlmmApp.isCityChoosePermissions = true;
        // In this class, a location lookup is started only from here.
        getLocationCity();
    }

    @Override
    public void denied() {

        // No location is attempted; the province list can still be used to choose.
        ToastUtils.showAnimToast("尚未开启定位权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Returning from the location settings calls initGPS again.
            case CommonCode.SETTINGS_LOCATION_SOURCE:

                initGPS();
                break;
        }
    }
}
