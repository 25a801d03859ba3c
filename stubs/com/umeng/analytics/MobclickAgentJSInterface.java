/*
 * Stand-in for Umeng's analytics bridge for web pages (com.umeng.analytics.MobclickAgentJSInterface).
 * The served com.umeng.umsdk analytics cannot run here: it needs Umeng's common SDK, whose classes the
 * JVM's verifier rejects under Robolectric (VerifyError in UMGlobalContext). This stand-in gives the
 * page a "MobclickAgent" object whose calls go to the MobclickAgent stand-in.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    private final Context context;

    public MobclickAgentJSInterface(Context context, WebView webView) {
        this.context = context != null ? context : webView.getContext();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "MobclickAgent");
    }

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
        this(context, webView);
        webView.setWebChromeClient(chromeClient);
    }

    @JavascriptInterface
    public void onEvent(String eventId, String label) {
        if (label == null || label.length() == 0) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    @JavascriptInterface
    public void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    @JavascriptInterface
    public void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
