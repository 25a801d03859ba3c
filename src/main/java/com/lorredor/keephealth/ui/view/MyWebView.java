/*
 * Extends YouzanBrowser with an explicit settings setup for JavaScript, viewport and caching. It
 * also adds a hook that forwards scroll changes to an optional callback, and a touch filter that
 * swallows a touch-down arriving within 300 ms of the previous one.
 */
package com.lorredor.keephealth.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.jalrira.common.base.AppContext;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.youzan.sdk.web.plugin.YouzanBrowser;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends YouzanBrowser {

    long lastTouchTime = 0;

    /**
     * Set only by the one-argument constructor; initSettings passes it to the analytics JavaScript
     * interface.
     */
    public Context context;

    private ScrollChangedCallback scrollCallback;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called explicitly after construction, since no constructor calls it.
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void initSettings() {
        new MobclickAgentJSInterface(context, this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        /**
         * 设置在JS中能够开启新的窗口
         *
         */
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 该方法设置WebView的内容适配屏幕.
         * 使用该属性并使设置的网页page不要设置width属性否则无效
         * 如果宽度小于屏幕宽度则放大填充
         * 如果宽度大于屏幕宽度则缩小到刚好看到全部的宽度值显示
         **/
        settings.setUseWideViewPort(true);
        /**
         * 该属性与上一属性配合使用, 设置是否为自由尺寸,
         * 设置为true为自由尺寸，如果为false会把webview加载进来的网页挤压变形
         *
         **/
        settings.setLoadWithOverviewMode(true);
        /**
         * 设置应用程序的缓存
         */
        settings.setAppCacheEnabled(true);
        /***
         *
         * 设置appCache缓存的大小和缓存文件的路径
         */
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache goes to the app's private directory named cache, capped at 8 MiB by the
        // line above.
        settings.setAppCachePath(AppContext.getInstance().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        //允许访问文件
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        //启用DOM存储
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置缓存模式为默认模式
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded after the superclass has updated its own scroll state; nothing happens when no
        // callback is set.
        if (scrollCallback != null)
            scrollCallback.onScrolled(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // Every touch-down updates lastTouchTime. A touch-down arriving under 300 ms after
                // the previous one, for example at 1200 after 1000, is consumed here, so the
                // superclass never sees that second tap.
                if (currentTime - lastTouchTime < 300) {
                    result = true;
                    lastTouchTime = currentTime;
                } else {
                    lastTouchTime = currentTime;
                }
                break;
            default:
                break;
        }
        if (result) {
            return result;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnScrollChangedCallback(
            final ScrollChangedCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

    public static interface ScrollChangedCallback {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }
}
