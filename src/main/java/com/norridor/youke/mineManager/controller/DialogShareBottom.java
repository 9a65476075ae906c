/*
 * Shows a bottom sheet with two targets, a WeChat chat and the WeChat timeline, and shares either
 * an image or a web link there through the WeChat open SDK. showDialogView sets the mode, an
 * optional bitmap and an image URL. A tap on either target stores the scene in typeTo, then
 * checkWeXinApp sends the share and closes the sheet. The image share is sent on the calling
 * thread and the link share on a new thread. Both paths scale their picture to a 150 by 150
 * thumbnail and tag the request with a transaction string built from the current time.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.weixin_share.Util;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DialogShareBottom {

    public void setChooseOnClickListener(ChooseOnClickListener chooseOnClickListener) {
        this.mChooseOnClickListener = chooseOnClickListener;
    }

    private Activity mActivity;
    private IWXAPI api;
    private Dialog mDialog;
    private ChooseOnClickListener mChooseOnClickListener;

    public interface ChooseOnClickListener {
        void buyNow();
    }

    private CommonPreferences commonPreferences;
    private int typeShare = 1; // 1:分享图片 其他:分享链接
    /**
     * The scene for the next request, set by the tapped target just before sending.
     */
    private int typeTo = 0;
    /**
     * Replaced in the constructor by the per-user share address.
     */
    private String shareUrl = BaseHuiApp.APP_SERVER_WEB_URL;
    private String imageUrl = "";
    private int typeUrl = 1; // 3:自定义标题和网络图片缩略图 其他:应用名和图标
    private String shareTitle = "";
    private String shareContent = "";
    /**
     * The bitmap passed to showDialogView, or the one returnBitMap downloads; the image share reads
     * and recycles it. The link share decodes a bitmap of its own.
     */
    private Bitmap bitmap = null;
    /**
     * Width and height, in pixels, of every thumbnail sent.
     */
    private static final int THUMB_SIZE = 150;

    public DialogShareBottom(Activity activity) {
        this.mActivity = activity;
        commonPreferences = new CommonPreferences(activity);
        // The user id is appended directly after the server URL and path, with no separator added
        // here.
        shareUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestFenXiangUrl + commonPreferences.getUserId();
        // The IWXAPI created here is the one both share methods send their requests through.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_share_choose, null);
        LinearLayout llShareC_weChat = inflate.findViewById(R.id.llShareC_weChat); //分享到好友
        LinearLayout llShareC_weCircle = inflate.findViewById(R.id.llShareC_weCircle); //分享到朋友圈

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth(); //宽度
        mDialog.getWindow().setAttributes(p);

        llShareC_weChat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = SendMessageToWX.Req.WXSceneSession;

                checkWeXinApp();
            }
        });

        llShareC_weCircle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = SendMessageToWX.Req.WXSceneTimeline;

                checkWeXinApp();
            }
        });
    }

    private void checkWeXinApp() {

        // The image share runs to completion here, but the link share only starts a thread, so the
        // sheet closes before that request is sent.
        if (typeShare == 1) {
            gotoShareImage();
        } else {
            gotoShareUrl();
        }

        closeDialogView();
    }

    private void gotoShareUrl() {
        // URL.openStream is network access, which Android rejects on the main thread, so the link
        // share runs on a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    if (typeUrl == 3) {
                        msg.title = shareTitle;
                        Bitmap bitmap;
                        // try-with-resources closes the stream once decoding returns or throws.
                        try (InputStream in = new URL(imageUrl).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // Both sides are forced to THUMB_SIZE, so a non-square picture is
                        // stretched. The full-size bitmap is recycled once the scaled copy exists.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        bitmap.recycle();
                        msg.thumbData = Bitmap2Bytes(thumbBmp);
                    } else {
                        msg.title = AppUtils.getAppName(mActivity);
                        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_logo);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        bitmap.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }

                    msg.description = mActivity.getString(R.string.toast_share_content);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = typeTo;
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void gotoShareImage() {
        // Without a bitmap from showDialogView, the image is downloaded from imageUrl;
        // returnBitMap blocks this thread until the download ends.
        if (bitmap == null) {
            bitmap = returnBitMap(imageUrl);
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = AppUtils.getAppName(mActivity);
        msg.description = mActivity.getString(R.string.toast_share_content);
        // The image object and the thumbnail are both made from bitmap before it is recycled on
        // the next line.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = typeTo;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Joins a prefix and the current time in milliseconds, e.g. "img" and 1234 give "img1234".
        // A null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * The download runs on its own thread, as Android rejects network access on the main thread;
     * this waits for it and returns the bitmap it wrote, or null when it failed.
     */
    public Bitmap returnBitMap(final String url) {
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        download.start();
        try {
            download.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. join may then have returned before the download wrote
            // the field, so the value returned can be the earlier one.
            Thread.currentThread().interrupt();
        }

        return bitmap;
    }

    /**
     * url must be non-null. An empty url keeps the previous imageUrl, which starts empty, and type
     * 1 selects the image share.
     */
    public void showDialogView(int type, Bitmap bt, String url) {
        typeShare = type;
        bitmap = bt;
        if (!url.equals("")) {
            imageUrl = url;
        }
        mDialog.show();
    }

    public void closeDialogView() {
        mDialog.dismiss();
    }

}
