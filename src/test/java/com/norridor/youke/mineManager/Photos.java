package com.norridor.youke.mineManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.norridor.youke.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user's side of the photo sheet and the gallery, and a plain call to the server stand-in. */
final class Photos {

    static Uri jpeg(Context context, String name, int w, int h) throws Exception {
        return jpeg(new File(context.getCacheDir(), name), w, h);
    }

    static Uri jpeg(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the picture, then 从相册选择 on the sheet; returns the gallery intent the app sent. */
    static Intent pickFromGallery(Activity activity, View picture) throws InterruptedException {
        picture.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the sheet's buttons take one tap a second
        Thread.sleep(1000);
        sheet.findViewById(R.id.photo_gallery).performClick();
        return shadowOf(activity).peekNextStartedActivity();
    }

    static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
