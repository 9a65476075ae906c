/*
 * Image helpers for picking and uploading pictures: camera and gallery intents for activities or
 * fragments, and system crop through FileProvider URIs. They also resolve a picked URI to a
 * readable file path, decode with sampling down to a 1024-pixel longest side, and encode JPEG as
 * Base64. The usual path is to take or pick a picture, crop it (the result comes back with code
 * 69), decode with imageSizeCompress, then encode with bitmapStreamToBaseStringImg. A last helper
 * downloads a web image into the gallery on a worker thread.
 */
package com.norridor.youke.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍照、相册选图、裁剪、压缩与Base64编码、保存网络图片到相册
 */
public class PhotoUtils {

    //与清单中FileProvider的authorities一致
    private static final String AUTHORITY = "com.norridor.youke.fileprovider";
    //裁剪结果以此请求码返回
    public static final int REQUEST_CROP = 69;
    //压缩后图片的最长边
    private static final int MAX_SIDE = 1024;

    //拍照，照片写入outFile
    public static void takePicture(Activity activity, File outFile, int requestCode) {
        // The result arrives with the given requestCode; the photo is written to outFile, not
        // returned in the intent.
        activity.startActivityForResult(cameraIntent(activity, outFile), requestCode);
    }

    public static void takePictureFragment(Fragment fragment, Context context, File outFile, int requestCode) {
        // context only builds the FileProvider URI; the result goes to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(cameraIntent(context, outFile), requestCode);
    }

    private static Intent cameraIntent(Context context, File outFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException if outFile lies outside the provider's
        // configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, outFile));
        // The grants let the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    //从相册选择图片
    public static void openPic(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(), requestCode);
    }

    public static void openPicFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickIntent(), requestCode);
    }

    private static Intent pickIntent() {
        // The returned data is a content URI, meant for getPath, getBitmapFromUri or
        // imageSizeCompress.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    /**
     * 系统裁剪，结果写入dstUri并以请求码69返回。调用方给的都是本地文件（file:// 或无scheme的路径），经FileProvider交给裁剪程序
     */
    public static void cropImageUri(Activity activity, Uri srcUri, Uri dstUri, float aspectX, float aspectY) {
        Uri src = shareableUri(activity, srcUri);
        Uri dst = shareableUri(activity, dstUri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to dst instead of coming back as a
        // bitmap extra.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Grant flags cover the data URI and ClipData URIs but not extras, so dst is added here to
        // get its write grant.
        intent.setClipData(ClipData.newRawUri(null, dst));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The code is fixed at REQUEST_CROP whatever the caller uses elsewhere.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static Uri shareableUri(Context context, Uri fileUri) {
        // Only the URI's path is kept, so it must name a file under the provider's roots.
        return FileProvider.getUriForFile(context, AUTHORITY, new File(fileUri.getPath()));
    }

    /**
     * 取uri对应的文件路径；媒体库不给路径时先复制到缓存目录
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file URI already carries its path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Errors from the DATA column query are ignored, so the code falls through to the copy
        // below.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
        } catch (Exception ignored) {
        }
        // The media path is used only if it is set and the file can be read.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
        // The name uses the current time, so each call leaves a new file in the cache; null is
        // returned if the copy fails.
        File copy = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            copyStream(in, out);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    //读取uri对应的图片
    public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
        // Decodes at full size; null on any error or undecodable data.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按最长边不超过1024像素采样读取图片，失败返回null
     */
    public static Bitmap imageSizeCompress(Uri uri, Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Doubles until the longest side divided by it is at most 1024: for 4000x3000, 1 and 2
            // are too small and 4 gives about 1000x750. If the size could not be read, both sides
            // are -1 and sample stays 1.
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
            // New options, so the real decode is not bounds-only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // Reopened because the first pass consumed the stream.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    //图片转为JPEG的Base64字符串
    public static String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the result on one line, with no newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    //通知媒体库扫描文件
    public static void updateFileFromDatabase(Context context, String path) {
        // No completion callback; the scan runs asynchronously.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * 在子线程下载网络图片并保存到系统相册，完成后提示结果
     */
    public static void returnToBitMap(Context context, final String url) {
        // Only the application context reaches the worker thread and the toasts.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 10 seconds.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Disconnects even when decoding throws.
                        conn.disconnect();
                    }
                    // insertImage returns null on failure; a null bitmap also counts as not saved.
                    saved = bitmap != null && MediaStore.Images.Media.insertImage(appContext.getContentResolver(),
                            bitmap, "img_" + System.currentTimeMillis(), null) != null;
                } catch (Exception ignored) {
                }
                // Copied into a final local so the inner Runnable can read it.
                final boolean success = saved;
                // The toasts are posted to the main looper because this runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            ToastUtils.showAnimSuccessToast("图片已保存到相册");
                        } else {
                            ToastUtils.showAnimErrorToast("图片保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read returns -1; the caller closes both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }
}
