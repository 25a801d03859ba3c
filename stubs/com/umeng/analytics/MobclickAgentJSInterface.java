/*
 * Stand-in for Umeng's analytics bridge for web pages (com.umeng.analytics.MobclickAgentJSInterface).
 * The served com.umeng.umsdk analytics cannot run here: it needs Umeng's common SDK, whose classes the
 * JVM's verifier rejects under Robolectric (VerifyError in UMGlobalContext). No page calls the bridge
 * and the callers set up the WebView themselves, so this stand-in does nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView) {
    }

    /**
     * Unlike Umeng's, the given WebChromeClient is never set on the WebView.
     */
    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
    }
}
