/*
 * Stand-in for the Youzan shop SDK's browser (com.youzan.sdk.web.plugin.YouzanBrowser), which is not
 * served here: a plain WebView that takes the shop sign-in as a cookie and reads a page's share data
 * (title, description, first picture) for the subscribed share event.
 */
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanBrowser extends WebView implements YouzanClient {

    static final String SHOP_URL = "https://h5.youzan.com";

    static final String SHARE_DATA_JS = "(function(){var d=document.querySelector('meta[name=description]');"
            + "var i=document.querySelector('img');"
            + "return {title:document.title,desc:d?d.content:'',imgUrl:i?i.src:''};})()";

    private AbsShareEvent shareEvent;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void sync(YouzanToken token) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(SHOP_URL, "access_token=" + token.getAccessToken() + ";domain=.youzan.com;path=/");
        if (token.getCookieKey() != null) {
            cookies.setCookie(SHOP_URL, token.getCookieKey() + "=" + token.getCookieValue() + ";domain=.youzan.com;path=/");
        }
    }

    @Override
    public void subscribe(AbsShareEvent event) {
        shareEvent = event;
    }

    /** Tells whether the page has history; the app goes back itself. */
    @Override
    public boolean pageGoBack() {
        // Youzan's pageGoBack also goes back when it can; here the caller must call goBack() when
        // this returns true.
        return canGoBack();
    }

    @Override
    public void sharePage() {
        evaluateJavascript(SHARE_DATA_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (shareEvent == null || value == null) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(value);
                    shareEvent.call(YouzanBrowser.this, new GoodsShareModel(data.optString("title"),
                            data.optString("desc"), data.optString("imgUrl")));
                } catch (JSONException e) {
                    // not a page with share data
                }
            }
        });
    }
}
