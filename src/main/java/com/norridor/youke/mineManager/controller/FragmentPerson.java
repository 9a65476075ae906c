/*
 * Collects a real-name identity check made of a typed name, an ID number and three photos, and
 * uploads each photo as soon as it is chosen. The constructor takes a status and earlier values;
 * initViewListener fills in the fields when the status is above 0 and makes the form read-only for
 * status 1 or 2. Tapping a photo slot records the slot in imgType, asks for camera and storage
 * permissions, then offers camera or gallery. onActivityResult turns the chosen image into a
 * compressed Base64 string and posts it under request code 1013. postImageBeanData then stores the
 * returned path in the slot imgType names and shows the image. The next button validates the form,
 * derives the gender and moves the host RealNameActivity to step 2.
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
import com.norridor.huibase.Utils.IdcardUtils;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseFragment;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证
 */
public class FragmentPerson extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.etPerson_name)
    private EditText etPerson_name;

    @ViewInject(R.id.etPerson_code)
    private EditText etPerson_code;

    @ViewInject(R.id.ivPerson_zheng)
    private ImageView ivPerson_zheng;

    @ViewInject(R.id.ivPerson_fan)
    private ImageView ivPerson_fan;

    @ViewInject(R.id.ivPerson_shou)
    private ImageView ivPerson_shou;

    @ViewInject(R.id.tvPerson_next)
    private TextView tvPerson_next;

    /**
     * Form state. An empty image string means that photo is not uploaded yet; a filled one is a
     * path shown after APP_SERVER_SUO_URL. type_gender starts as "2" and changes only when
     * getGender recognises the ID number.
     */
    public String name_real = "", name_code = "", type_gender = "2", img_zheng = "", img_fan = "", img_shou = "";

    /**
     * imgType values 3, 4 and 5 pick ivPerson_zheng, ivPerson_fan and ivPerson_shou respectively;
     * loanerStatus decides whether values are filled in and whether editing is allowed.
     */
    private int imgType = 3, loanerStatus = 0;
    /**
     * The dialog is created on first use and reused after that; fileUri is created at the same
     * moment.
     */
    private Dialog photoDialog;
    private File fileUri;

    //拍照和选择照片需要申请的权限
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The values are only stored here; they reach the injected views later, in initViewListener.
     */
    public FragmentPerson(int status, String name, String code, String gender,
                          String zheng, String fan, String shou) {
        super();
        loanerStatus = status;
        name_real = name;
        name_code = code;
        type_gender = gender;
        img_zheng = zheng;
        img_fan = fan;
        img_shou = shou;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void initView(View view) {
        initViewListener();
    }

    private void initViewListener() {
        // Any status above 0 fills in the earlier name and ID number, plus each photo that has a
        // stored path; an empty path leaves that ImageView unchanged.
        if (loanerStatus > 0) {
            etPerson_name.setText(name_real);
            etPerson_code.setText(name_code);

            if (!TextUtils.isEmpty(img_zheng)) {
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_zheng).into(ivPerson_zheng);
            }
            if (!TextUtils.isEmpty(img_fan)) {
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_fan).into(ivPerson_fan);
            }
            if (!TextUtils.isEmpty(img_shou)) {
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_shou).into(ivPerson_shou);
            }
        }

        // Status 1 or 2 hides the next button, locks both inputs and sets no click listeners, so
        // the photos cannot be replaced; any other status, 0 included, leaves the form editable.
        if (loanerStatus == 1 || loanerStatus == 2) {
            tvPerson_next.setVisibility(View.GONE);
            etPerson_name.setEnabled(false);
            etPerson_code.setEnabled(false);
        } else {
            View[] views = new View[]{ivPerson_zheng, ivPerson_fan, ivPerson_shou, tvPerson_next};
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPerson_zheng:
                // imgType is set before the permission request because postImageBeanData reads it
                // after the upload to know which slot to fill.
                imgType = 3;
                getRequestPermissions();
                break;
            case R.id.ivPerson_fan:
                imgType = 4;
                getRequestPermissions();
                break;
            case R.id.ivPerson_shou:
                imgType = 5;
                getRequestPermissions();
                break;
            case R.id.tvPerson_next:

                // The checks run in order: name, then ID number, then photos. The first one that
                // fails shows its toast and the step does not advance; the ID number's format is
                // not checked here.
                name_real = etPerson_name.getText().toString();
                name_code = etPerson_code.getText().toString();

                if (name_real.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入真实姓名");
                } else if (name_code.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入身份证号码");
                } else if (!isGetZhengFan()) {
                    ToastUtils.showAnimErrorToast("请上传身份认证的照片");
                } else {
                    // Gender is derived only after validation passes, so type_gender matches the
                    // ID number that was entered.
                    getGender();
                    if (getActivity() instanceof RealNameActivity) {
                        RealNameActivity activity = (RealNameActivity) getActivity();
                        activity.setNextStep(2);
                    }
                }
                break;
        }
    }

    private void getGender() {
        // The two compared strings mean male and female; any other result leaves type_gender as it
        // was, for example the default "2".
        String genderStr = IdcardUtils.getGenderByIdCard(name_code);
        if (genderStr.equals("男")) {
            type_gender = "0";
        } else if (genderStr.equals("女")) {
            type_gender = "1";
        }
    }

    private boolean isGetZhengFan() {
        // All three photo paths must be non-empty; a single missing one blocks the next step.
        return !img_zheng.equals("") && !img_fan.equals("") && !img_shou.equals("");
    }

    //获取权限
    private void getRequestPermissions() {
        // The photo dialog opens only from granted(); a denial just shows a toast.
        requestPermissions(mContext, permissions, new BaseFragment.RequestPermissionCallBack() {
            @Override
            public void granted() {
                //权限通过后的回调
                showPhotoDialog();
            }

            @Override
            public void denied() {
                //权限不通过的回调
                ToastUtils.showAnimToast("权限不足");
            }
        });
    }

    //照片选择
    private void showPhotoDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            // This setup runs only when the dialog is first created: full screen width, bottom
            // gravity, the bottom animation style, and cancel on outside touch.
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            /**创建File对象，用于存储拍照后的图片
             */
            fileUri = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
        }
        photoDialog.show();
        //点击拍照
        view.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                // takePictureFragment gets fileUri, and the REQUEST_CODE_CAMERA result reads the
                // photo back from that same file.
                PhotoUtils.takePictureFragment(FragmentPerson.this, mContext, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        //点击从相册选择
        view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                PhotoUtils.openPicFragment(FragmentPerson.this, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
        //点击取消按钮
        view.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
            }
        });
    }

    //接收启动的回调结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than camera and gallery, are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUEST_CODE_CAMERA://拍照
                    // For the camera, the image is read from fileUri, not from the returned
                    // Intent.
                    Uri newUri = Uri.fromFile(fileUri);
                    imageUriToBitmap(newUri);
                    break;
                case CommonCode.REQUEST_CODE_GALLERY://从相册选择
                    // A gallery result with no Intent or no URI is dropped without any message.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        imageUriToBitmap(originalUri);
                        break;
                    }
                    break;
            }
        }
    }

    private void imageUriToBitmap(Uri originalUri) {
        //获取Bitmap对象
        Bitmap bitmap = PhotoUtils.imageSizeCompress(originalUri, mActivity);
        // If compression gives no bitmap, nothing is uploaded and no message is shown.
        if (bitmap == null) {
            return;
        }
        //生成Base64字符串
        String headImg = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
        requestPostImageDataInfo(headImg);
    }


    /**
     * 生成图片
     */
    public void requestPostImageDataInfo(String imgData) {
        // This loading dialog is closed first thing in postImageBeanData.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("imgData", imgData);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // 1013 links this request to the matching case in doInBackground and onSuccess.
        request(1013, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1013:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestGenerateImageUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1013: //获取图片Bean对象
                postImageBeanData(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        super.onFailure(code, state, result);
        //失败
        DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    public void postImageBeanData(String resultInfo) {
        // The dialog is dismissed before parsing so that every branch below leaves it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMsg bean = JsonMananger.jsonToBean(resultInfo, StatusMsg.class);
                if (bean != null) {
                    // On status 1 the message field holds the uploaded image path; for example,
                    // imgType 4 stores it in img_fan and loads APP_SERVER_SUO_URL plus that path
                    // into ivPerson_fan.
                    if (bean.getStatus() == 1) {
                        if (imgType == 3) {
                            img_zheng = bean.getMessage();
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_zheng).into(ivPerson_zheng);
                        } else if (imgType == 4) {
                            img_fan = bean.getMessage();
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_fan).into(ivPerson_fan);
                        } else if (imgType == 5) {
                            img_shou = bean.getMessage();
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_shou).into(ivPerson_shou);
                        }
                    } else {
                        // For any other status, the server's message is shown as the error.
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
}
