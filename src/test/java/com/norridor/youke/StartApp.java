/*
 * Runs one test that launches whatever activity the manifest marks as launcher and collects the
 * text of every shown view, both on that screen and on any dialog on top of it. Under native
 * graphics it also renders the screen and the dialog into one PNG. It prints a report and then
 * checks that the launcher was SplashActivity and showed some text.
 */
package com.norridor.youke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridor.youke.loginManager.controller.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start the app"): starts the server stand-in, points the app at it,
 * launches the manifest's launcher activity as Android does, prints the screen and its visible
 * texts and, where Robolectric's native graphics runs (-Drobolectric.graphicsMode=NATIVE; its library is
 * built for x86_64 Linux), writes a picture of it to target/start-screen.png.
 */
public class StartApp extends AppTestBase {

    /**
     * Walks the views depth first in layout order. A view that is not shown is pruned together
     * with its whole subtree, because isShown also checks ancestors. Empty TextViews add nothing,
     * and buttons and edit fields count because they are TextViews.
     */
    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        // This is null when no activity is declared as launcher, and the next line would then
        // throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so views get real sizes and isShown can be true. Without
        // it the root would be 0 wide, and createBitmap rejects a zero size.
        Activity screen = Robolectric.buildActivity(cls, launcher).setup().visible().get();
        // Runs the tasks posted during start-up, such as showing a dialog, before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean withDialog = dialog != null && dialog.isShowing();
        if (withDialog) texts(dialog.getWindow().getDecorView(), shown);
        boolean picture = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
        if (picture) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            if (withDialog) {
                View top = dialog.getWindow().getDecorView();
                // Dims everything drawn so far to half opacity, as a dialog's scrim does. The
                // dialog is then centred: a 480-wide screen and a 400-wide dialog give an x offset
                // of 40.
                canvas.drawARGB(128, 0, 0, 0);
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            try (OutputStream o = new FileOutputStream("target/start-screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }

        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("Screen: " + cls.getSimpleName() + (withDialog ? " with a dialog" : ""));
        for (String text : shown) System.out.println("  " + text);
        System.out.println(picture ? "Picture: target/start-screen.png" : "No picture: legacy graphics (see README)");
        // The asserts come after the printing, so the report appears even when they fail.
        assertEquals(SplashActivity.class, cls);
        assertFalse(shown.isEmpty());
    }
}
