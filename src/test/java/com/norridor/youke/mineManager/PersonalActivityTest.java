/*
 * Robolectric tests for PersonalActivity, which shows the stored profile and uploads a new avatar.
 * open() logs a user in and stores name, gender and company in prefs before the screen is created,
 * so the screen reads them on start. The avatar test walks the permission answer (request 1024),
 * the photo sheet, the gallery pick (request 160) and the crop (request 69), delivering each
 * result by hand. It then reads the avatar path from the server's profile and checks that the
 * uploaded file starts with the JPEG marker.
 */
package com.norridor.youke.mineManager;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mineManager.controller.PersonalActivity;
import com.norridor.youke.mineManager.controller.RealNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class PersonalActivityTest extends AppTestBase {

    private PersonalActivity open() {
        loginAs("13800000002", -1, 0, "");
        prefs.saveUserRealName("李四");
        prefs.saveUserGender("男");
        prefs.saveCompanyName("青岛信达");
        return open(PersonalActivity.class);
    }

    @Test
    public void showsTheStoredUserAndOpensCertification() {
        PersonalActivity activity = open();
        assertEquals("李四", text(activity, R.id.tvPersonal_name));
        assertEquals("男", text(activity, R.id.tvPersonal_sex));
        // The phone shows its first three and last two digits, with the six in between masked.
        assertEquals("138******02", text(activity, R.id.tvPersonal_phone));
        assertEquals("青岛信达", text(activity, R.id.tvPersonal_company));

        activity.findViewById(R.id.tvPersonal_submit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RealNameActivity.class.getName(), started.intent.getComponent().getClassName());
        // Certification is started for a result; its RESULT_OK finishes this screen with RESULT_OK
        // as well.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void uploadsACroppedGalleryPictureAsTheAvatar() throws Exception {
        PersonalActivity activity = open();
        ImageView photo = activity.findViewById(R.id.ivPersonal_photo);
        String[] permissions = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        photo.performClick();
        // One denied entry is enough for the missing-permission toast; here it is CAMERA.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());

        // Granting the permissions at application level lets the next tap go straight to the photo
        // sheet.
        shadowOf(app).grantPermissions(permissions);
        tap(photo);
        ShadowActivity.IntentForResult pick = pickOnSheet(activity, R.id.photo_gallery);
        assertEquals(160, pick.requestCode);
        // A 300 by 200 JPEG in the cache is handed back as the gallery pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(jpeg(new File(app.getCacheDir(), "pick.jpg"), 300, 200)));

        // the crop screen writes a 1:1 picture and answers request 69
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File cropped = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cropPhoto.jpg");
        // The test writes a 120 by 120 square where the screen reads the cropped picture from.
        jpeg(cropped, 120, 120);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A width of 120 shows the cropped picture is displayed, not the 300-wide original.
        assertEquals(120, shown.getWidth());
        String avatar = post("loaner/getMyInfo", "{\"loanerId\":\"" + server.loanerId("13800000002") + "\"}")
                .replaceAll("(?s).*\"avatar\":\"([^\"]*)\".*", "$1");
        try (InputStream in = new URL(server.suoUrl() + avatar).openStream()) {
            // The first two bytes read as 0xffd8, the JPEG start-of-image marker, so a real
            // picture was stored.
            assertEquals(0xffd8, (in.read() << 8) | in.read());
        }

        // a refused upload closes its loading dialog
        server.stop();
        // Delivering the crop result again repeats the upload, this time against a stopped server.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        networkErrorClosesLoading();
    }
}
