/*
 * Lets a user file a refund request for an order, or, when opened with TypeFrom 1, shows a
 * read-only view of an earlier request and its feedback. In apply mode the user picks a reason
 * from DialogRefundReason and adds a camera or gallery photo. The photo is compressed, turned into
 * a string and uploaded, and the path the server returns becomes img_reason. Submit then posts the
 * order id, reason text, image path and remark. Every network call uses the base class pattern:
 * set requestParams, call request with a code, then doInBackground picks the URL and onSuccess
 * picks the parser by that same code.
 */
package com.norridor.youke.customerManager.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAction.StatusMsg;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.orderManager.model.OrderReasonModel;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llRefund_main)
    private LinearLayout llRefund_main;
    @ViewInject(R.id.llRefund_reason)
    private LinearLayout llRefund_reason;
    @ViewInject(R.id.ivRefund_next)
    private ImageView ivRefund_next;
    @ViewInject(R.id.tvRefund_reason)
    private TextView tvRefund_reason;
    @ViewInject(R.id.etRefund_content)
    private EditText etRefund_content;
    @ViewInject(R.id.ivRefund_image)
    private ImageView ivRefund_image;
    @ViewInject(R.id.tvRefund_submit)
    private TextView tvRefund_submit;
    @ViewInject(R.id.tvRefund_number)
    private TextView tvRefund_number;
    @ViewInject(R.id.tvRefund_feedback)
    private TextView tvRefund_feedback;

    /**
     * Server path of the uploaded screenshot. It is set only by a successful upload, and submit is
     * refused while it is still empty.
     */
    private String img_reason = "";
    private String refund_content = "";
    /**
     * Reason index reported by the dialog. The value -1 means no reason has been chosen yet, and
     * it blocks submit.
     */
    private int chooseReasonIndex = -1;

    private DialogRefundReason reasonDialog;
    private Dialog photoDialog;
    private File fileUri;

    private String orderId = "";
    /**
     * A value of 1 opens read-only review mode. Any other value, including the default 0 when the
     * extra is missing, opens the editable form.
     */
    private int typeFrom = 0;
    Intent intent = null;

    @Override
    public void initView(String title) {
        super.initView("申请退单");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // If the extra is missing this is null, and it is sent as-is in both the refund and the
        // reason requests.
        orderId = getIntent().getStringExtra("OrderId");

        // Review mode disables the remark field, hides the arrow and the submit button, and
        // fetches the stored request. No click listeners are attached in this mode, so taps on the
        // reason row and image do nothing.
        if (typeFrom == 1) {
            etRefund_content.setEnabled(false);
            ivRefund_next.setVisibility(View.GONE);
            tvRefund_submit.setVisibility(View.GONE);
            requestGetReasonDataApi();
        } else {
            initViewListener();
        }
    }

    private void initViewListener() {
        // The form is shown here in apply mode. In review mode it stays hidden until the reason
        // reply succeeds.
        llRefund_main.setVisibility(View.VISIBLE);

        View[] views = {llRefund_reason, ivRefund_image, tvRefund_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRefund_reason:
                showReasonDialog();
                break;
            case R.id.ivRefund_image:
                // From API 23 runtime permissions are asked through the base class, which calls
                // granted or denied. granted opens the photo dialog and denied shows a toast.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(mContext, permissions);
                } else {
                    showPhotoDialog();
                }
                break;
            case R.id.tvRefund_submit:
                // The remark is read at submit time and may be empty. The reason is checked before
                // the image, so a missing reason is reported first.
                refund_content = etRefund_content.getText().toString();
                if (chooseReasonIndex == -1) {
                    ToastUtils.showAnimErrorToast("请选择退单原因");
                } else if (img_reason.equals("")) {
                    ToastUtils.showAnimErrorToast("请上传截图凭证");
                } else {
                    requestApplyRefundDataApi();
                }
                break;
        }
    }

    private void showReasonDialog() {
        // The dialog and its listener are created once and reused. The label and chooseReasonIndex
        // keep the last choice until another is picked.
        if (reasonDialog == null) {
            reasonDialog = new DialogRefundReason(mActivity);
            reasonDialog.setReasonOnClickListener(new DialogRefundReason.ReasonOnClickListener() {
                @Override
                public void chooseRefundReason(int index, String title) {
                    tvRefund_reason.setText(title);
                    chooseReasonIndex = index;
                }
            });
        }
        reasonDialog.showDialogView();
    }

    /**
     * Camera and storage permissions are requested together, and the photo dialog opens only after
     * this request is granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void showPhotoDialog() {
        // A view is inflated on every call, but only the first one becomes the dialog's content.
        // That first view got its button listeners during the first call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(view);
            // Stretches the dialog content to the full screen width. The cast relies on the root
            // having margin layout params once it is inside the dialog.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            // A fixed file in the app's pictures directory, so each camera capture overwrites the
            // previous one. The camera result reads the photo back from this same file.
            fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
        }
        photoDialog.show();

        view.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });

        view.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // REQUEST_CODE_CAMERA and REQUEST_CODE_GALLERY must match the cases in
                // onActivityResult.
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });

        view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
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
        Uri imageUri;
        // Cancelled pickers are ignored. The gallery returns its Uri in data, while the camera
        // writes to fileUri, so the camera branch does not read data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUEST_CODE_GALLERY:
                    if (data != null) {
                        if (data.getData() != null) {
                            imageUri = data.getData();
                            imageUriToBitmap(imageUri);
                        }
                    }
                    break;
                case CommonCode.REQUEST_CODE_CAMERA:
                    imageUri = Uri.fromFile(fileUri);
                    imageUriToBitmap(imageUri);
                    break;
            }
        }
    }

    private void imageUriToBitmap(Uri imageUri) {
        // Compresses the chosen image before encoding. A null bitmap ends the flow without an
        // upload or a message.
        Bitmap bitmap = PhotoUtils.imageSizeCompress(imageUri, mActivity);
        if (bitmap != null) {
            requestPostImageDataInfo(PhotoUtils.bitmapStreamToBaseStringImg(bitmap));
        }
    }

    public void requestPostImageDataInfo(String imgData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("imgData", imgData);

        // requestParams is a shared field read in doInBackground, so it must be set before
        // request(). The request codes select both the URL and the success handler.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // The literal code 1013 must match the image-upload cases in both doInBackground and
        // onSuccess.
        request(1013, true);
    }

    /**
     * 申请退单
     */
    private void requestApplyRefundDataApi() {
        // The progress dialog shown here is dismissed at the start of the matching success
        // handler.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // Sends the displayed reason title, not chooseReasonIndex, as the refund reason.
        map.put("chargebackReason", tvRefund_reason.getText().toString());
        map.put("chargebackImg", img_reason);
        map.put("chargebackRemark", refund_content);

        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_ORDER_REFUND, true);
    }

    /**
     * 被拒绝后 -- 查看反馈信息
     */
    private void requestGetReasonDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // The lookup is keyed by the current user's id from preferences together with the order
        // id.
        map.put("loanerId", commonPreferences.getUserId());
        map.put("orderId", orderId);

        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_REFUND_REASON, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint, all posted with the shared requestParams. An
        // unknown code sends nothing.
        switch (what) {
            case 1013:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGenerateImageUrl);
                break;
            case CommonCode.REQUEST_ORDER_REFUND:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestChargeBackOrderUrl);
                break;
            case CommonCode.REQUEST_REFUND_REASON:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetBackOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        switch (what) {
            case 1013:
                // The result's toString text is passed to the matching JSON parser, one per
                // request code.
                postImageBeanData(object.toString());
                break;
            case CommonCode.REQUEST_ORDER_REFUND:
                goApplyRefundInfo(object.toString());
                break;
            case CommonCode.REQUEST_REFUND_REASON:
                goRefundReasonInfo(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int status, Object extra) {
        super.onFailure(what, status, extra);
        // Every failure shows the same network-error toast, whichever request failed, after the
        // base class handling.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void postImageBeanData(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMsg statusMsg = JsonMananger.jsonToBean(jsonString, StatusMsg.class);
                if (statusMsg != null) {
                    // Status 1 stores the returned message as the image path and loads it into the
                    // thumbnail with APP_SERVER_SUO_URL prefixed. A failure message containing the
                    // quoted text opens a one-button dialog, and other failures show a toast.
                    if (statusMsg.getStatus() == 1) {
                        img_reason = statusMsg.getMessage();
                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img_reason).into(ivRefund_image);
                    } else if (statusMsg.getMessage().contains("不支持退单")){
                        showOneDialog(statusMsg.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusMsg.getMessage());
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
        dialog.dismiss();
    }

    public void goApplyRefundInfo(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (statusMessage != null) {
                    // On success the caller receives RESULT_OK and this screen closes. On failure
                    // it stays open so the user can submit again.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    private void goRefundReasonInfo(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                OrderReasonModel model = JsonMananger.jsonToBean(jsonString, OrderReasonModel.class);

                if (model != null) {
                    if (model.getStatus() == 1) {
                        llRefund_main.setVisibility(View.VISIBLE);
                        // Only the first entry of the returned data list fills the form.
                        OrderReasonModel.DataBean dataBean = model.getData().get(0);

                        tvRefund_reason.setText(dataBean.getChargebackReason());
                        etRefund_content.setText(dataBean.getChargebackRemark());
                        // The image view is hidden when no image path was stored, and otherwise
                        // loaded from the server and shown.
                        if (TextUtils.isEmpty(dataBean.getChargebackImg())) {
                            ivRefund_image.setVisibility(View.GONE);
                        } else {
                            Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getChargebackImg())
                                    .into(ivRefund_image);
                            ivRefund_image.setVisibility(View.VISIBLE);
                        }

                        // When getSn is not empty, its value is shown in the feedback line after a
                        // fixed prefix. When it is empty, the line keeps its layout text.
                        if (!TextUtils.isEmpty(dataBean.getSn())) {
                            tvRefund_feedback.setText("*拒绝原因：" + dataBean.getSn());
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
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
