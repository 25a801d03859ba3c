/*
 * Drives the title-less web screen through its WebViewClient. It checks which addresses the screen
 * loads itself, which ones start WebViewActivity, how load errors are retried and what the login
 * path does. It also checks that the saved token travels as a header only on api-host loads.
 */
package com.drabetra.hybird;

import static com.drabetra.hybird.WebViewActivityTest.TOKEN;
import static com.drabetra.hybird.WebViewActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.drabetra.personal.register.RegisterActivity;
import com.jalrira.common.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The title-less screen keeps api/act pages and hands the rest to WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class NOTitleWebViewActivityTest {

    @Test
    public void keepsItsOwnPagesAndHandsOthersOn() {
        // The saved value is what the "token" header must carry on api-host loads.
        PreferenceUtil.saveString(TOKEN, "tok-plain");
        String start = "http://api.health-app.example/Order/List";
        NOTitleWebViewActivity activity = start(NOTitleWebViewActivity.class, start);
        ShadowWebView web = shadowOf(activity.webView);
        ShadowActivity screen = shadowOf(activity);
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        assertEquals(start, web.getLastLoadedUrl());
        assertEquals("tok-plain", web.getLastAdditionalHttpHeaders().get("token"));

        WebViewClient client = web.getWebViewClient();
        String detail = "http://api.health-app.example/Order/Detail?id=3";
        // true means the screen handled the address; the new load replaces the last URL and sends
        // the token header again.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, detail));
        assertEquals(detail, web.getLastLoadedUrl());
        assertEquals("tok-plain", web.getLastAdditionalHttpHeaders().get("token"));
        String act = "http://act.health-app.example/spring";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, act));
        assertEquals(act, web.getLastLoadedUrl());
        // The act host is loaded with no extra headers at all, so the token is not sent there.
        assertNull(web.getLastAdditionalHttpHeaders());
        // Neither address the screen keeps starts another activity.
        assertNull(screen.getNextStartedActivity());

        for (String other : new String[]{"http://clinics.health-app.example/Home/NewsPage", "https://h5.youzan.com/v2/goods/1",
                "http://api.health-app.example/jyfwmz/2", "http://api.health-app.example/neworder_list", "http://www.example.org/",
                "http://www.example.org/go?to=http://api.health-app.example/Order/List"}) {
            // Everything else must start WebViewActivity with the address in "loadUrl". This
            // covers other hosts on the same domain, api paths outside the kept ones, and an api
            // address that appears only in another host's query string.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, other));
            Intent next = screen.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(other, next.getStringExtra("loadUrl"));
        }

        // a failed picture leaves the page; a failed page with a fragment is tried once more
        client.onReceivedError(activity.webView, WebViewActivityTest.request("http://api.health-app.example/img/1.png", false),
                WebViewActivityTest.refused());
        // The picture's failure triggers no load, so the last URL is still the act page.
        assertEquals(act, web.getLastLoadedUrl());
        client.onReceivedError(activity.webView, WebViewActivityTest.request(detail + "#top", true), WebViewActivityTest.refused());
        // The failed page with "#top" is first reloaded without the fragment.
        assertEquals(detail, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Within 400 ms the full address, fragment included, is loaded once more.
        assertEquals(detail + "#top", web.getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://api.health-app.example/Account/Login"));
        // The login path is not loaded: it opens RegisterActivity instead.
        assertEquals(RegisterActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // This screen finishes as well, so back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
