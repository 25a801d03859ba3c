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

/** J9 WebViewActivity (loading, routing, title, error page) and J14 the shop sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static final String TOKEN = "token_new_v3";

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    static <T extends Activity> T start(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("loadUrl", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }


    static String lastUrl(BaseWebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void loadsPagesWithTheTokenAndClinicPagesWithTheServerCookie() throws Exception {
        String clinic = "http://clinics.healthsite.example/Clinic/Index";
        // not signed in: the cookie page refuses, a toast tells so and the screen goes back
        WebViewActivity refused = start(WebViewActivity.class, clinic);
        waitFor("going back", refused::isFinishing);
        assertNull(lastUrl(refused));
        assertEquals("网络请求失败，请重试!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // past the 500 ms GET cache of HttpRequests

        PreferenceUtil.saveString(TOKEN, "tok-web");
        String api = "http://api.health-app.example/Message/List";
        WebViewActivity page = start(WebViewActivity.class, api);
        assertEquals(api, lastUrl(page));
        assertEquals("tok-web", shadowOf(page.webView).getLastAdditionalHttpHeaders().get("token"));

        WebViewActivity clinicPage = start(WebViewActivity.class, clinic);
        waitFor("the clinic page", () -> clinic.equals(lastUrl(clinicPage)));
        assertTrue(CookieManager.getInstance().getCookie(clinic).contains("ASP.NET_SessionId="));
        assertTrue(clinicPage.cookieReady);
        assertFalse(clinicPage.isFinishing());
    }

    @Test
    public void routesLinks() throws Exception {
        PreferenceUtil.saveString(TOKEN, "tok-web");
        WebViewActivity activity = start(WebViewActivity.class, "http://api.health-app.example/Home/Index");
        ShadowWebView web = shadowOf(activity.webView);
        WebViewClient client = web.getWebViewClient();
        ShadowActivity screen = shadowOf(activity);

        // other apps' links and phone numbers open outside
        for (String outside : new String[]{"weixin://wap/pay?id=1", "alipays://platformapi/start", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, outside));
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
        // the service pages (jyfwmz) stay here, with the token
        String service = "http://api.health-app.example/jyfwmz/detail/3";
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, service));
        assertEquals(service, web.getLastLoadedUrl());
        assertEquals("tok-web", web.getLastAdditionalHttpHeaders().get("token"));
        assertNull(screen.getNextStartedActivity());

        // a login link: sign-in is stale, open the register screen and close
        client.shouldOverrideUrlLoading(activity.webView, "http://clinics.example/Account/Login");
        assertEquals(RegisterActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(PreferenceUtil.getString2(TOKEN, null));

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

        WebView report = new WebView(activity) {
            @Override
            public String getTitle() {
                return "体检报告";
            }
        };
        report.loadUrl("http://clinics.example/report/1");
        client.onPageFinished(report, "http://clinics.example/report/1");
        assertEquals("体检报告", activity.titleView.getText().toString());
        assertEquals("javascript:goUMevent_byAndroid()", lastUrl(activity));

        WebView messages = new WebView(activity);
        messages.loadUrl("http://api.health-app.example/Message/Index");
        client.onPageFinished(messages, "http://api.health-app.example/Message/Index");
        assertEquals("健康小助手", activity.titleView.getText().toString());

        String failed = "http://api.health-app.example/Order/List";
        client.onReceivedError(activity.webView, request(failed), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        assertEquals("file:///android_asset/uzan_error.html#" + failed, lastUrl(activity));
        activity.getAssets().open("uzan_error.html").close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("页面加载失败，请点击重新加载", ShadowToast.getTextOfLatestToast());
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
        waitFor("the shop sign-in", () -> String.valueOf(CookieManager.getInstance()
                .getCookie("https://h5.youzan.com/v2/goods/1")).contains("open_cookie_shop="));
        assertTrue(CookieManager.getInstance().getCookie("https://h5.youzan.com/").contains("access_token="));
    }

    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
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
