/*
 * Drives WebViewActivity under Robolectric against BackendServer. The tests check which URLs get
 * the token header, how the WebViewClient sends links to other screens or outside apps, how titles
 * and the error page are set, and that cookies reach CookieManager. Each test opens a screen
 * through start, which puts the URL in the "loadUrl" extra, and reads what its WebView last loaded
 * through lastUrl. The token stored under TOKEN in PreferenceUtil is shared by every screen, so
 * each test saves it before opening a screen that needs it. The first test opens the clinic page
 * before saving any token.
 */
package com.drabetra.hybird;

import static com.lorredor.keephealth.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetra.personal.register.RegisterActivity;
import com.jalrira.common.util.PreferenceUtil;

import backend.BackendServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** WebViewActivity (loading, routing, title, error page) and the shop sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Preference key of the sign-in token; the screen sends the value stored here as the "token"
     * header, and a login link clears it.
     */
    static final String TOKEN = "token_new_v3";

    /**
     * Runs once for the class, before any screen is built, because the screens make their requests
     * during setup.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * setup runs create, start and resume, so the first load or request has already been issued
     * when the activity is returned.
     */
    static <T extends Activity> T start(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("loadUrl", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }


    /**
     * Reads the shadow's record of the last loadUrl call; it is null when the WebView has loaded
     * nothing, as for the refused clinic page.
     */
    static String lastUrl(BaseWebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void loadsPagesWithTheTokenAndClinicPagesWithTheServerCookie() throws Exception {
        // This page needs a server cookie, and the request for it only succeeds with a saved
        // token.
        String clinic = "http://clinics.healthsite.example/Clinic/Index";
        // not signed in: the cookie page refuses, a toast tells so and the screen goes back
        WebViewActivity refused = start(WebViewActivity.class, clinic);
        // The refusal arrives asynchronously, so the test polls for finishing instead of asserting
        // right after setup.
        waitFor("going back", refused::isFinishing);
        assertNull(lastUrl(refused));
        assertEquals("网络请求失败，请重试!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // past the 500 ms GET cache of HttpRequests

        // The API host gets the stored token as an extra header on the first load.
        PreferenceUtil.saveString(TOKEN, "tok-web");
        String api = "http://api.health-app.example/Message/List";
        WebViewActivity page = start(WebViewActivity.class, api);
        assertEquals(api, lastUrl(page));
        assertEquals("tok-web", shadowOf(page.webView).getLastAdditionalHttpHeaders().get("token"));

        // a page elsewhere that only names the API host gets no token
        String elsewhere = "http://www.example.org/share?from=http://api.health-app.example/Message/List";
        // The token depends on the URL's host, not on the text: this URL names the API host only
        // in its query and gets no header.
        WebViewActivity other = start(WebViewActivity.class, elsewhere);
        assertEquals(elsewhere, lastUrl(other));
        assertNull(shadowOf(other.webView).getLastAdditionalHttpHeaders().get("token"));

        // every cookie the site sets is kept
        WebViewActivity clinicPage = start(WebViewActivity.class, clinic);
        // The cookie request runs off the main thread, so the page loads only after it completes.
        waitFor("the clinic page", () -> clinic.equals(lastUrl(clinicPage)));
        assertTrue(CookieManager.getInstance().getCookie(clinic).contains("ASP.NET_SessionId="));
        assertTrue(CookieManager.getInstance().getCookie(clinic).contains("ClinicAuth="));
        // cookieReady is set once the cookies are stored; the screen stays open instead of
        // finishing as in the refused case.
        assertTrue(clinicPage.cookieReady);
        assertFalse(clinicPage.isFinishing());
    }

    @Test
    public void routesLinks() throws Exception {
        PreferenceUtil.saveString(TOKEN, "tok-web");
        WebViewActivity activity = start(WebViewActivity.class, "http://api.health-app.example/Home/Index");
        ShadowWebView web = shadowOf(activity.webView);
        // Taking the client from the shadow lets the test call shouldOverrideUrlLoading directly,
        // without any page load.
        WebViewClient client = web.getWebViewClient();
        ShadowActivity screen = shadowOf(activity);

        // other apps' links and phone numbers open outside
        for (String outside : new String[]{"weixin://wap/pay?id=1", "alipays://platformapi/start", "tel:10086"}) {
            // True means the WebView does not load the URL itself; the screen starts an
            // ACTION_VIEW intent for it instead.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, outside));
            // getNextStartedActivity removes the intent from the queue, so each round sees only
            // its own intent.
            Intent view = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(outside, view.getDataString());
        }
        // api and act pages open in the title-less screen
        for (String own : new String[]{"http://api.health-app.example/Order/List", "http://act.health-app.example/spring"}) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, own));
            Intent next = screen.getNextStartedActivity();
            assertEquals(NOTitleWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(own, next.getStringExtra("loadUrl"));
        }
        // the service pages (jyfwmz) stay here, loaded once, with the token
        String service = "http://api.health-app.example/jyfwmz/detail/3";
        // Also returns true, but the screen reloads the URL in its own WebView with the token
        // header and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, service));
        assertEquals(service, web.getLastLoadedUrl());
        assertEquals("tok-web", web.getLastAdditionalHttpHeaders().get("token"));
        assertNull(screen.getNextStartedActivity());
        // a link elsewhere that names the API host in its query stays here, without the token
        String elsewhere = "http://www.example.org/go?to=http://api.health-app.example/Order/List";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, elsewhere));
        assertEquals(elsewhere, web.getLastLoadedUrl());
        // The headers are null, not a map without a token, so this URL went through a plain
        // loadUrl.
        assertNull(web.getLastAdditionalHttpHeaders());
        assertNull(screen.getNextStartedActivity());

        // a login link: sign-in is stale, open the register screen and close
        client.shouldOverrideUrlLoading(activity.webView, "http://clinics.example/Account/Login");
        assertEquals(RegisterActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(PreferenceUtil.getString(TOKEN, null));

        // no token for a clinic page: same
        WebViewActivity signedOut = start(WebViewActivity.class, "http://api.health-app.example/Home/Index");
        shadowOf(signedOut.webView).getWebViewClient()
                .shouldOverrideUrlLoading(signedOut.webView, "http://clinics.health-app.example/Order/My");
        assertEquals(RegisterActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void titlesPagesAndShowsTheErrorPage() throws Exception {
        PreferenceUtil.saveString(TOKEN, "tok-web");
        WebViewActivity activity = start(WebViewActivity.class, "http://api.health-app.example/Home/Index");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // A WebView with a fixed getTitle, so onPageFinished has a page title to copy into
        // titleView.
        WebView report = new WebView(activity) {
            @Override
            public String getTitle() {
                return "体检报告";
            }
        };
        report.loadUrl("http://clinics.example/report/1");
        client.onPageFinished(report, "http://clinics.example/report/1");
        assertEquals("体检报告", activity.titleView.getText().toString());
        // After a page finishes, the screen runs this javascript: URL in its own webView. That is
        // why lastUrl shows it and not the report URL.
        assertEquals("javascript:goUMevent_byAndroid()", lastUrl(activity));

        WebView messages = new WebView(activity);
        messages.loadUrl("http://api.health-app.example/Message/Index");
        client.onPageFinished(messages, "http://api.health-app.example/Message/Index");
        // For the Message page the title is a fixed text, not the WebView's title.
        assertEquals("健康小助手", activity.titleView.getText().toString());

        String failed = "http://api.health-app.example/Order/List";
        // A main-frame failure loads the error asset with the failed URL after "#", which is where
        // the page's reload gets its target.
        client.onReceivedError(activity.webView, request(failed, true), refused());
        assertEquals("file:///android_asset/uzan_error.html#" + failed, lastUrl(activity));
        // Opening the asset proves it exists; open throws IOException otherwise.
        activity.getAssets().open("uzan_error.html").close();
        // The toast is posted to the main looper, so idle has to run before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("页面加载失败，请点击重新加载", ShadowToast.getTextOfLatestToast());

        // a picture of the page that fails leaves the page
        activity.webView.loadUrl(failed);
        // A failure that is not in the main frame is ignored, so the page loaded just above stays
        // the last URL.
        client.onReceivedError(activity.webView, request("http://api.health-app.example/img/1.png", false), refused());
        assertEquals(failed, lastUrl(activity));

        // a page with a fragment: tried once more without blocking, then the error page
        String route = "http://api.health-app.example/App/Index#/orders";
        // The first failure of a URL with a fragment loads the same URL without the fragment at
        // once, then schedules the full route.
        client.onReceivedError(activity.webView, request(route, true), refused());
        assertEquals("http://api.health-app.example/App/Index", lastUrl(activity));
        // 400 ms of looper time is enough for the delayed reload, so its delay is at most that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(route, lastUrl(activity));
        // The second failure of the same route is not retried and goes to the error page.
        client.onReceivedError(activity.webView, request(route, true), refused());
        assertEquals("file:///android_asset/uzan_error.html#" + route, lastUrl(activity));

        // back from the error page closes the screen
        activity.findViewById(R.id.id_webview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syncsTheShopTokenIntoTheShopBrowser() throws Exception {
        PreferenceUtil.saveString(TOKEN, "tok-shop");
        String shop = "https://h5.youzan.com/v2/showcase/homepage?alias=health";
        WebViewActivity activity = start(WebViewActivity.class, shop);
        assertEquals(shop, lastUrl(activity));
        // getCookie gives null until the shop sign-in has stored its cookie; String.valueOf turns
        // that into "null" so the polled check does not throw.
        waitFor("the shop sign-in", () -> String.valueOf(CookieManager.getInstance()
                .getCookie("https://h5.youzan.com/v2/goods/1")).contains("open_cookie_shop="));
        // The cookie was set on a goods path and is also read at the root, so its path covers the
        // whole host.
        assertTrue(CookieManager.getInstance().getCookie("https://h5.youzan.com/").contains("access_token="));
    }

    /**
     * A refused connection as onReceivedError sees it: the ERROR_CONNECT code and a description.
     */
    static WebResourceError refused() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
    }

    /**
     * Only the URL and the main-frame flag vary. The method is always GET, with no redirect, no
     * gesture and empty headers.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
