/*
 * Shows a web page without the native title bar and keeps only links to the api and act hosts in
 * it. Every other link goes to the titled WebViewActivity, which sends api and act links back
 * here. Both activities work on fields from the base class. url and forceReload come from the
 * launching Intent, pageUrl holds the last page chosen, cookieReady gates the server cookie load,
 * and retriedUrl limits error retries. NoTitleWebClient decides for each link whether to load it
 * here, open another activity or send the user to log in.
 */
package com.drabetra.hybird;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.util.HashMap;

public class NOTitleWebViewActivity extends WebViewActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before loadCurrentUrl runs below. The noSign extra only needs to
        // be present, whatever its value, to set forceReload.
        if (getIntent()!= null) {
            url = getIntent().getStringExtra("loadUrl");
            Logger.debug("NOTitleWebViewActivity传入的URL", url);
            forceReload = getIntent().hasExtra("noSign");
        }

        // The client is installed before the first load, so the first page's start, finish and
        // error callbacks already go through NoTitleWebClient.
        webView.setWebViewClient(new NoTitleWebClient());
        loadCurrentUrl();
        hideNativeTitle();
        new MobclickAgentJSInterface(NOTitleWebViewActivity.this, webView);


    }

    class NoTitleWebClient extends WebViewClient {
        /**
         * Every intercepted link returns true, so the WebView never loads a link by itself. Each
         * branch either loads the link explicitly, stops and finishes, or hands the link to
         * another activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("NOTitleWebViewActivity" + "shouldLoading", url);
            showLoadingDialog();
            // Only api/act pages outside the listed exceptions stay here; the rest open in the titled WebViewActivity
            if (!url.contains("youzan.com")
                    && !url.contains("koudaitong.com")
                    && !url.contains("http://clinics.health-app.example")
                    && !url.contains("jyfwmz")
                    && !url.contains("NewsPage")
                    && !url.contains("NewsListForAPP")
                    && !url.contains("newreservations")
                    && !url.contains("neworder_list")
                    && (isOnHost(url, "api.health-app.example")
                    || isOnHost(url, "act.health-app.example"))
                    ) {
                // A /login link in any letter case stops the load and closes this activity after
                // MainAction.refresh, with pageUrl kept as that link.
                if (url.toLowerCase().contains("/login")) {
                    // 如果URL中包含/login，则重定位到登陆页面，并且停止努力的加载
                    MainAction.getInstance().refresh(NOTitleWebViewActivity.this);
                    pageUrl = url;
                    webView.stopLoading();
                    NOTitleWebViewActivity.this.finish();
                } else if (url.contains("http://clinics.health-app.example")) {
                    // 如果token不存在，则直接重新登陆
                    if (PreferenceUtil.getString("token_new_v3", null) == null) {
                        MainAction.getInstance().refresh(NOTitleWebViewActivity.this);
                        webView.stopLoading();
                        NOTitleWebViewActivity.this.finish();
                    } else {
                        if(url.contains("login")) {
                            cookieReady = false;
                            loadUrlWithServerCookie(pageUrl);
                            return true;
                        } else if (!cookieReady) {
                            loadUrlWithServerCookie(url);
                            pageUrl = url;
                            return true;
                        }else{
                           pageUrl = url;
                        }
                    }
                }  else if (isOnHost(url, "api.health-app.example")) {
                    // 如果token不存在，则直接重新登陆
                    if (PreferenceUtil.getString("token_new_v3", null) == null) {
                        MainAction.getInstance().refresh(NOTitleWebViewActivity.this);
                        webView.stopLoading();
                        NOTitleWebViewActivity.this.finish();
                    } else {
                        // The stored token goes out as a "token" header on this one load. A
                        // missing token never reaches this point, because the check above closes
                        // the activity first.
                        HashMap<String,String> header=new HashMap<>();
                        if(PreferenceUtil.getString("token_new_v3", null) != null){
                            header.put("token",PreferenceUtil.getString("token_new_v3", null));
                        }
                        webView.loadUrl(url,header);
                        pageUrl = url;
                    }
                }
                else {
                    // Remaining act-host links load plainly, without the header. tel: is checked
                    // first, so a phone link opens the dialer instead of being loaded as a page.
                    if (url.startsWith("tel:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        hideLoadingDialog();
                        return true;
                    }
                    webView.loadUrl(url);
                }
                Logger.debug("NOTitleWebViewActivity", "shouldLoading_end");
            } else {
                webView.stopLoading();
                Intent intent = new Intent(NOTitleWebViewActivity.this,WebViewActivity.class);
                intent.putExtra("loadUrl",url);
                startActivity(intent);
                hideLoadingDialog();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("NOTitleWebViewActivity"+"onPageStarted链接", url);
            showLoadingDialog();
            setTitleScrollAnim("false");
            hideNativeTitle();
            // The ryclinic link closes this screen without loading anything. A tel: link opens the
            // dialer and also closes it.
            if (url.contains("ryclinic://yuyuechenggong")) {
                hideLoadingDialog();
                NOTitleWebViewActivity.this.finish();
            }else if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    NOTitleWebViewActivity.this.finish();
            }else if (isOnHost(url, "api.health-app.example")) {
                // An api-host page gets its cookie through syncCookie only when CookieManager
                // holds none for it yet.
                if (TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))) {
                    syncCookie(NOTitleWebViewActivity.this,url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.loadUrl("javascript:goUMevent_byAndroid()");
            // This activity hides the title bar, so the title text is refreshed only if the bar
            // has been made visible again.
            if (titleView.getVisibility() == View.VISIBLE) {
               titleView.setText(view.getTitle());
            }
            hideLoadingDialog();
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.debug("WebViewActivity+onReceivedError", error.toString());
            Logger.debug("WebViewActivity+onReceivedError", request.toString());
            if (!request.isForMainFrame()) {
                return;
            }
            showLoadingDialog();
            final String errorUrl = request.getUrl().toString();
            pageUrl = errorUrl;
            if (errorUrl.contains("#") && !errorUrl.equals(retriedUrl)) {
                retriedUrl = errorUrl;
                view.clearView();
                view.loadUrl(errorUrl.split("#")[0]);
                retryFragment(view, errorUrl);
                ToastUtil.showToast("页面加载失败，请点击重新加载");
            } else if (!errorUrl.contains("online1.map.bdimg.com")) {
                view.clearView();
                view.loadUrl("file:///android_asset/uzan_error.html#" + errorUrl);
                Logger.debug("加载失败", errorUrl);
                if(!errorUrl.startsWith("tel:")){
                    ToastUtil.showToast("页面加载失败，请点击重新加载");
                }
            }
            super.onReceivedError(view, request, error);
        }
    }
}
