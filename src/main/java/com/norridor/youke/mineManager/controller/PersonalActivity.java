/*
 * Shows the user's cached profile and lets them replace the avatar or open real-name verification.
 * Tapping the photo asks the base class for camera and storage permissions; granted() then opens a
 * bottom dialog offering camera or gallery. onActivityResult sends either picture to a square
 * crop, decodes the cropped result into bm, turns it into a string in headerImgStringData and
 * uploads it through requestPostImageDataInfo. The reply reaches jsonToHeaderAdvBeanData through
 * doInBackground and onSuccess, and bm goes into the image view only on success. The file fields
 * are first set when the dialog is built, which always happens before any camera or crop result
 * arrives.
 */
package com.norridor.youke.mineManager.controller;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivPersonal_photo)
    private ImageView ivPersonal_photo;
    @ViewInject(R.id.llPersonal_name)
    private LinearLayout llPersonal_name;
    @ViewInject(R.id.tvPersonal_name)
    private TextView tvPersonal_name;
    @ViewInject(R.id.llPersonal_sex)
    private LinearLayout llPersonal_sex;
    @ViewInject(R.id.tvPersonal_sex)
    private TextView tvPersonal_sex;
    @ViewInject(R.id.llPersonal_phone)
    private LinearLayout llPersonal_phone;
    @ViewInject(R.id.tvPersonal_phone)
    private TextView tvPersonal_phone;
    @ViewInject(R.id.llPersonal_company)
    private LinearLayout llPersonal_company;
    @ViewInject(R.id.tvPersonal_company)
    private TextView tvPersonal_company;
    @ViewInject(R.id.tvPersonal_submit)
    private TextView tvPersonal_submit;

    private Dialog photoDialog;
    /**
     * Camera output and crop output files in the app's external Pictures folder; both are set in
     * showPhotoDialog.
     */
    private File fileUri, fileCropUri;
    private Uri imageCropUri;
    /**
     * Cropped bitmap kept between decoding and the upload reply, which then displays it.
     */
    private Bitmap bm;
    private Intent intent = null;
    /**
     * All three permissions are requested together; the granted() and denied() overrides handle
     * the outcome.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String fileUriPath = "", fileCropUriPath = "";

    @Override
    public void initView(String tittle) {
        super.initView("个人信息");

        showUserInformation();

        initViewListener();
    }

    private void showUserInformation() {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_head_02);
        // With no stored image URL the layout's own image stays; when a URL exists, Glide shows
        // the placeholder until the picture loads.
        if (!TextUtils.isEmpty(commonPreferences.getUserHeaderImg())) {
            Glide.with(mContext).load(commonPreferences.getUserHeaderImg()).apply(options).into(ivPersonal_photo);
        }
        tvPersonal_name.setText(commonPreferences.getUserRealName());
        tvPersonal_sex.setText(commonPreferences.getUserGender());

        String strPhone = commonPreferences.getUserLoginName();
        // Masks the middle of the login name, which must be at least 11 characters long. For an
        // 11-digit value such as 13812345678 the text becomes 138******78, keeping characters 0–2
        // and 9–10.
        tvPersonal_phone.setText(strPhone.substring(0, 3) + "******" + strPhone.substring(9, 11));

        tvPersonal_company.setText(commonPreferences.getCompanyName());

        // A real-name status of 2 hides the submit button; any other value shows it.
        if (commonPreferences.getRealStatus() == 2) {
            tvPersonal_submit.setVisibility(View.GONE);
        } else {
            tvPersonal_submit.setVisibility(View.VISIBLE);
        }
    }

    private void initViewListener() {
        // Only the photo and submit views get this listener; the row layouts are given no click
        // handling here.
        View[] views = new View[]{
                ivPersonal_photo, tvPersonal_submit,
        };
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPersonal_photo:
                // The photo dialog opens only from granted(), after the permission request
                // succeeds.
                requestPermissions(mContext, permissions);
                break;
            case R.id.tvPersonal_submit:
                intent = new Intent(mContext, RealNameActivity.class);
                // Started for a result so that a successful verification can close this screen
                // too.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Real_Name);
                break;
        }
    }

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void showPhotoDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (null == photoDialog) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(v);
            // The params exist only after setContentView attaches the view; setting their width to
            // the screen width makes the bottom sheet span the full width.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            v.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

            // The File fields and the path strings point at the same two files: fileUri receives
            // the camera shot and fileCropUri the cropped result.
            fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
            fileCropUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/cropPhoto.jpg");
            fileUriPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/photo.jpg";
            fileCropUriPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/cropPhoto.jpg";
        }
        photoDialog.show();

        v.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        v.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each choice dismisses the dialog before launching, so it is not left open
                // underneath the camera or gallery.
                photoDialog.dismiss();
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        v.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled crop leaves the current
        // avatar untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUEST_CODE_CAMERA:
                    // imageCropUri is set in both pick branches before cropping, because REQUEST_CROP
                    // reads the cropped bitmap from it.
                    imageCropUri = Uri.fromFile(fileCropUri);
                    Uri imageUri = Uri.fromFile(fileUri);
                    // Crops at a 1:1 aspect ratio into imageCropUri; the result comes back as
                    // PhotoUtils.REQUEST_CROP.
                    PhotoUtils.cropImageUri(mActivity, imageUri, imageCropUri, 1.0F, 1.0F);
                    break;
                case CommonCode.REQUEST_CODE_GALLERY:
                    imageCropUri = Uri.fromFile(fileCropUri);
                    // A missing data Uri or an empty resolved path skips the crop, so nothing is
                    // uploaded.
                    if (null != data && null != data.getData()) {
                        String path = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.parse(path);
                            if (null != uri) {
                                PhotoUtils.cropImageUri(mActivity, uri, imageCropUri, 1.0F, 1.0F);
                            }
                        }
                    }
                    break;
                case PhotoUtils.REQUEST_CROP:
                    // Decodes the crop file; if decoding returns null, nothing is uploaded.
                    bm = PhotoUtils.getBitmapFromUri(imageCropUri, mActivity);
                    if (null != bm) {
                        headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                        requestPostImageDataInfo();
                    }
                    break;
                case CommonCode.REQUESTCODE_Real_Name:
                    // Passes the verification success back to the screen that started this one,
                    // then closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Encoded avatar, set just before requestPostImageDataInfo runs, which sends it as imgData.
     */
    private String headerImgStringData = "";

    /**
     * 上传图片
     */
    public void requestPostImageDataInfo() {
        // The dialog shown here is dismissed at the start of jsonToHeaderAdvBeanData.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        map.put("imgData", headerImgStringData);
        this.requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // requestParams must be set before request(), because doInBackground posts that field.
        this.request(CommonCode.REQUEST_EDIT_HEAD_PHOTO, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_EDIT_HEAD_PHOTO) {
            action.requestPostHttpData(asyncResult, this.requestParams, CommonUrl.requestEditAvatarUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_EDIT_HEAD_PHOTO) {
            this.jsonToHeaderAdvBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.network_error));
    }

    /**
     * Success needs status 1 and a non-empty message; then bm replaces the avatar, the message is
     * shown, and updateFileFromDatabase runs for the crop and camera files. In every other case an
     * error toast is shown and bm is not displayed: status 1 with an empty message, any other
     * status, an empty reply, a null parse result, or a caught HttpException.
     */
    public void jsonToHeaderAdvBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMsg statusMsg = JsonMananger.jsonToBean(resultInfo, StatusMsg.class);
                if (null != statusMsg) {
                    if (statusMsg.getStatus() == 1) {
                        if (!TextUtils.isEmpty(statusMsg.getMessage())) {
                            ivPersonal_photo.setImageBitmap(bm);
                            ToastUtils.showAnimSuccessToast(statusMsg.getMessage());

                            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
                            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                        } else {
                            ToastUtils.showAnimErrorToast(statusMsg.getMessage());
                        }
                    } else {
                        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, statusMsg.getMessage());
                    }
                } else {
                    com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

}
