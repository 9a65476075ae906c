/*
 * Drives the app's first screens under Robolectric: the splash started as a launcher would start
 * it, its consent dialog, its countdown and skip label, and the three-page guide. Each test sets
 * stored flags through prefs or login() before launching, then reads which activity the screen
 * started next and whether it is finishing. The agreement flag, the first-login flag and the
 * logged-in state together decide which branch the splash takes, so the tests change them step by
 * step.
 */
package com.norridor.youke.loginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.controller.GuideActivity;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;
import com.norridor.youke.loginManager.controller.SplashActivity;
import com.norridor.youke.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class StartTest extends AppTestBase {

    /** Starts the app the way the launcher does. */
    private SplashActivity launch() {
        // The package manager's launch intent is used so the splash receives the same action and
        // category that a launcher tap gives it, not a bare component intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(SplashActivity.class, launcher);
    }

    @Test
    public void firstLaunchAsksConsentWithBothPolicyLinksThenShowsTheGuide() throws Exception {
        SplashActivity splash = launch();
        // No consent is stored yet, so the splash opens the privacy dialog, and that dialog is the
        // latest one shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        TextView content = privacy.findViewById(R.id.tvPrivacy_content);
        Spanned text = (Spanned) content.getText();
        Set<String> pages = new HashSet<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            waitOutTapGuards();
            link.onClick(content);
            // Each link starts an activity whose "Tittle" extra names its page; collecting the
            // titles in a set checks that both links exist and differ, whatever order the spans
            // come in.
            pages.add(started(splash).getStringExtra("Tittle"));
        }
        assertEquals(Set.of("隐私政策", "用户服务协议"), pages);

        // Agreeing closes the dialog, stores the agreement and, on this first run, moves on to the
        // guide while the splash finishes.
        tap(privacy.findViewById(R.id.tvPrivacy_agree));
        assertFalse(privacy.isShowing());
        assertTrue(prefs.getIsAgreement());
        assertEquals(GuideActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineStillStartsAndAsksAgainNextLaunch() throws Exception {
        SplashActivity splash = launch();
        // Declining leaves the agreement unset but does not block the app: the guide still
        // follows, and because nothing was stored the next launch shows the dialog again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPrivacy_cancel));
        assertFalse(prefs.getIsAgreement());
        assertEquals(GuideActivity.class.getName(), next(splash));

        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countdownLeadsToTheSmsLoginAndSkipLeadsALoggedInUserToMain() throws Exception {
        // With consent given and the first-login flag cleared, the splash skips both the dialog
        // and the guide and runs its countdown.
        prefs.setIsAgreement(true);
        prefs.setFirstLogin(false);
        SplashActivity splash = launch();
        TextView pass = splash.findViewById(R.id.tvSplash_pass);
        assertEquals(View.VISIBLE, pass.getVisibility());
        // After 1.5 s of idle time nothing has been started, and after 3.5 s in total the login
        // screen has, so the countdown ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(LoginMessageActivity.class.getName(), next(splash));

        // Once logged in, the same skip label leads to MainActivity instead of the login screen.
        login();
        splash = launch();
        tap(splash.findViewById(R.id.tvSplash_pass));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guidePagesSkipAndStartOpenTheSmsLogin() throws Exception {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        // The guide has three pages; the start control is tapped only after the pager reaches the
        // last one and the looper is drained, so the page change has been handled.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(guide.findViewById(R.id.ivGuide_start));
        assertFalse(prefs.getFirstLoginTag());
        assertEquals(LoginMessageActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());

        // Resetting the first-login flag opens a fresh guide; its back control must clear the flag
        // and reach the login screen, just as the start control does.
        prefs.setFirstLogin(true);
        guide = open(GuideActivity.class);
        tap(guide.findViewById(R.id.btn_back));
        assertFalse(prefs.getFirstLoginTag());
        assertEquals(LoginMessageActivity.class.getName(), next(guide));
    }
}
