/*
 * Checks the in-app web page screen, which loads a page from the test server for each title passed
 * as the "Tittle" extra, sometimes built from a "WebUrl" extra. Tests read the URL the shadow
 * WebView last loaded. They then fetch that URL over HTTP to confirm the server serves the
 * expected heading. The share title also shows a share button, whose sheet sends an invite link to
 * WeChat.
 */
package com.norridor.youke.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.homeManager.controller.WebContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebContentActivityTest extends AppTestBase {

    /**
     * The "WebUrl" extra is left out when it is null, so the title alone picks the page; the key
     * spellings must match what the activity reads.
     */
    private WebContentActivity open(String tittle, String webUrl) {
        Intent intent = new Intent(app, WebContentActivity.class).putExtra("Tittle", tittle);
        if (webUrl != null) intent.putExtra("WebUrl", webUrl);
        return open(WebContentActivity.class, intent);
    }

    /**
     * Robolectric's WebView renders nothing; its shadow only records the last URL given to it,
     * which is what the tests compare.
     */
    private String loadedUrl(WebContentActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wvWeb_content)).getLastLoadedUrl();
    }

    /**
     * Reads the whole response as UTF-8 text; a refused connection or an error status throws and
     * fails the test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachTitleLoadsItsPageFromTheServer() throws Exception {
        login();
        // Columns are the title, the WebUrl extra or null, the expected path under the API root,
        // and the heading the page must hold. A bare id such as "2" for the banner becomes
        // index/banner?bannerId=2, while the full news and problem URLs load as given.
        String[][] pages = {
                {"用户服务协议", null, "index/agreement?type=7", "用户服务协议"},
                {"隐私政策", null, "index/agreement?type=4", "隐私政策"},
                {"信贷公约", null, "index/agreement?type=2", "信贷公约"},
                {"信贷规范", null, "index/agreement?type=3", "信贷规范"},
                {"关于我们", null, "index/agreement?type=5", "关于我们"},
                {"注意事项", null, "index/agreement?type=6", "注意事项"},
                {"权益说明", null, "index/huiyuanquanyi", "会员权益"},
                {"广告详情", "2", "index/banner?bannerId=2", "充值套餐限时赠送"},
                {"喜报详情", server.apiUrl() + "index/news?newsId=6", "index/news?newsId=6", "六月首周喜报"},
                {"实名认证需要多久", server.apiUrl() + "index/problem?problemId=1", "index/problem?problemId=1", "实名认证需要多久"},
        };
        for (String[] page : pages) {
            WebContentActivity activity = open(page[0], page[1]);
            assertEquals(page[0], activity.tv_top_center.getText().toString());
            assertEquals(View.GONE, activity.tv_top_right.getVisibility());
            assertEquals(server.apiUrl() + page[2], loadedUrl(activity));
            // The title is the assertion message, so a failure names the page.
            assertTrue(page[0], fetch(loadedUrl(activity)).contains("<h3>" + page[3] + "</h3>"));
        }
    }

    @Test
    public void theSharePageSharesTheInviteLinkToWeChat() throws Exception {
        login();
        WebContentActivity activity = open("分享有礼", null);
        // The invite link carries the logged-in user's loaner id, here 1001.
        String link = server.apiUrl() + "index/fenxiang?loanerId=1001";
        assertEquals(link, loadedUrl(activity));
        assertTrue(fetch(link).contains("138****0001 邀请您注册"));

        TextView share = activity.tv_top_right;
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("分享", share.getText().toString());
        // Tapping share opens a dialog of share targets.
        tap(share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // the link message scales the logo to a 150 px thumbnail and recycles the logo: were the logo
        // 150 px already, the thumbnail would be the recycled logo itself
        assertNotEquals(150, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_logo).getWidth());
        tap(sheet.findViewById(R.id.llShareC_weChat));
        assertFalse(sheet.isShowing());
        // the link message goes to the real WeChat SDK on a worker thread; with no WeChat app here
        // the SDK's own log is what shows that the request reached it
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXMsgImplComm").stream()
                .anyMatch(log -> log.msg.contains("ignore wechat app signature validation")));
    }
}
