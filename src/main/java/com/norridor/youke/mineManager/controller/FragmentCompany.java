/*
 * Collects the company step of real-name certification: company name, work city, and two photos (a
 * logo image and an employment proof). A photo goes through a permission request, a bottom picker
 * dialog and then the camera or the gallery. It is compressed, Base64-encoded and uploaded as
 * request 1013. The server's reply message becomes the stored image path, shown through Glide with
 * the server prefix. The city comes back from CityChooseActivity in onActivityResult. The public
 * fields hold the current values, pre-filled from the constructor, and the next button validates
 * them before calling setNextStep(1) on RealNameActivity.
 */
package com.norridor.youke.mineManager.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.loginManager.controller.CityChooseActivity;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的---实名认证---步骤1-公司信息
 */
public class FragmentCompany extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.etCompany_name)
    private EditText etCompany_name;
    @ViewInject(R.id.tvCompany_city)
    private TextView tvCompany_city;
    @ViewInject(R.id.ivCompany_logo)
    private ImageView ivCompany_logo;
    @ViewInject(R.id.ivCompany_card)
    private ImageView ivCompany_card;
    @ViewInject(R.id.tvCompany_next)
    private TextView tvCompany_next;

    //本地路径地址
    private File fileUri;
    //图片选择dialog
    private Dialog photoDialog;

    /**
     * nameP and nameC are the province and city names from the city picker. Only nameC is shown
     * and checked by the next button; nameP is only stored.
     */
    public String nameP = "";
    public String nameC = "";
    public String name_company = "";
    /**
     * img_logo and img_card are server-side paths returned by the upload. They are prefixed with
     * APP_SERVER_SUO_URL when loaded, and an empty value means no image yet.
     */
    public String img_logo = "";
    public String img_card = "";

    /**
     * Tells postImageBeanData which image an upload result belongs to: 1 is the logo, 2 the
     * employment proof. A tap sets it before the picker opens.
     */
    private int imgType = 1;
    /**
     * The certification status passed in. It decides whether saved data is pre-filled and whether
     * the form can be edited.
     */
    private int loanerStatus = 0;

    public FragmentCompany(int status, String company, String province, String city, String logo, String card){
        loanerStatus = status;
        name_company = company;
        nameP = province;
        nameC = city;
        img_logo = logo;
        img_card = card;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_company;
    }

    @Override
    public void initView(View rootView) {
        initViewListener();
    }

    private void initViewListener(){
        // Any status above 0 means earlier data exists, so the saved values are pre-filled. Each
        // image loads only when its path is non-empty.
        if(loanerStatus > 0){
            etCompany_name.setText(name_company);
            tvCompany_city.setText(nameC);
            if(!TextUtils.isEmpty(img_logo)){
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+img_logo).into(ivCompany_logo);
            }
            if(!TextUtils.isEmpty(img_card)) {
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+img_card).into(ivCompany_card);
            }
        }
        // Under review (1) or approved (2), the form is locked. The next button is hidden, the
        // name is not editable, and no listeners are attached, so the city and images cannot be
        // changed. Any other status attaches all four listeners.
        if(loanerStatus == 1 || loanerStatus == 2){
            tvCompany_next.setVisibility(View.GONE);
            etCompany_name.setEnabled(false);
        }else{
            tvCompany_city.setOnClickListener(this);
            ivCompany_logo.setOnClickListener(this);
            ivCompany_card.setOnClickListener(this);
            tvCompany_next.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivCompany_logo://去选择图片
                imgType = 1;
                getRequestPermissions();
                break;
            case R.id.ivCompany_card://去选择图片
                imgType = 2;
                getRequestPermissions();
                break;
            case R.id.tvCompany_city:
                Intent intent = new Intent(mContext, CityChooseActivity.class);
                intent.putExtra("ChooseType",0);
                startActivityForResult(intent, CommonCode.REQUESTCODE_City_Choose);
                break;
            case R.id.tvCompany_next:
                // The typed name is copied into the field before the checks run, so it is kept
                // even when a later check fails.
                name_company = etCompany_name.getText().toString();
                if(name_company.equals("")){
                    ToastUtils.showAnimErrorToast("请输入公司名称");
                }else if(nameC.equals("")){
                    ToastUtils.showAnimErrorToast("请输入就职工作城市");
                }else if(img_logo.equals("") && img_card.equals("")){
                    ToastUtils.showAnimErrorToast("请上传个人在职证明的照片");
                }else if(getActivity() instanceof RealNameActivity){
                    ((RealNameActivity) getActivity()).setNextStep(1);
                }
                break;
        }
    }

    /** 获取权限 */
    private String[] permissions= {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * On granted, the picker dialog opens. On denied, a toast is shown and nothing else happens.
     */
    private void getRequestPermissions(){
        requestPermissions(mContext, permissions, new RequestPermissionCallBack() {
            @Override
            public void granted() {//去选择图片的dialog
                showPhotoDialog();
            }

            @Override
            public void denied() {
                ToastUtils.showAnimToast("权限不足");
            }
        });
    }

    /** 选择图片的dialog */
    private void showPhotoDialog(){
        View photoDia = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        // The bottom dialog is built once and reused on later taps: full screen width, cancelable
        // by touching outside, with a slide animation. The camera output file is created at the
        // same time, and every camera shot uses that same file.
        if(photoDialog == null){
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(photoDia);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photoDia.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            photoDia.setLayoutParams(layoutParams);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            //设置动画效果
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            //拍照保存的照片
            fileUri = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
        }
        photoDialog.show();

        photoDia.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDia.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // The camera is told to write into fileUri, and the camera branch of
                // onActivityResult reads the photo back from it.
                PhotoUtils.takePictureFragment(FragmentCompany.this, mContext, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        photoDia.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                PhotoUtils.openPicFragment(FragmentCompany.this, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so the stored values and images stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUEST_CODE_GALLERY://从相册选择图片
                    // Gallery results without a data Uri are skipped silently.
                    if(data != null && data.getData() != null){
                        Uri imageUri = data.getData();
                        imageUriToBitmap(imageUri);
                    }
                    break;
                case CommonCode.REQUEST_CODE_CAMERA://拍照返回
                    // The photo is read back from fileUri rather than from the returned intent.
                    imageUriToBitmap(Uri.fromFile(fileUri));
                    break;
                case CommonCode.REQUESTCODE_City_Choose://返回工作城市信息
                    // Both names replace the stored values, but only the city name is displayed.
                    nameP = data.getStringExtra("ProvinceName");
                    nameC = data.getStringExtra("CityName");
                    tvCompany_city.setText(nameC);
                    break;
            }
        }
    }

    /** 将URI转换成Base64编码 */
    private void imageUriToBitmap(Uri imageUri){
        // If compression returns null, no upload happens and no message is shown.
        Bitmap bitmap = PhotoUtils.imageSizeCompress(imageUri,mActivity);
        if(bitmap != null) {
            String imgData = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
            //上传照片的接口
            requestPostImageDataInfo(imgData);
        }
    }

    /** 请求上传图片的数据接口 */
    public void requestPostImageDataInfo(String imgData){
        HashMap<String, String> maps = new HashMap<>();
        maps.put("imgData",imgData);
        // requestParams is not declared here. It must be set before request(1013, true) because
        // doInBackground reads it for the upload.
        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(1013, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode){
            case 1013:
                // Code 1013 posts the Base64 image to requestGenerateImageUrl. onSuccess then
                // routes the same code to postImageBeanData.
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGenerateImageUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object anyEntity) {
        switch (requestCode){
            case 1013:
                postImageBeanData(anyEntity.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object anyEntity) {
        // Every failure shows the same network error toast, whatever the request or state code.
        DialogToast.T.showAnimErrorToast(mContext,getResources().getString(R.string.network_error));
    }

    /** 上传图片成功之后返回的数据 */
    public void postImageBeanData(String imageInfo) {
        try {
            if (!TextUtils.isEmpty(imageInfo)) {
                StatusMsg imageData = JsonMananger.jsonToBean(imageInfo, StatusMsg.class);
                if(imageData != null){
                    // Status 1 means success, and the message field then carries the stored image
                    // path. Any other status shows that message as an error toast. Example: with
                    // imgType 2 and a successful reply, img_card takes the message and the proof
                    // image view reloads from the prefixed path.
                    if(imageData.getStatus()==1){
                        if(imgType == 1){//工作logo
                            img_logo = imageData.getMessage();
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+img_logo).into(ivCompany_logo);
                        }else if(imgType == 2){//在职证明
                            img_card = imageData.getMessage();
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+img_card).into(ivCompany_card);
                        }
                    }else{
                        ToastUtils.showAnimErrorToast(imageData.getMessage());
                    }

                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        // Reached on every outcome, including the failure branches and the caught exception.
        dialog.dismiss();
    }

}
