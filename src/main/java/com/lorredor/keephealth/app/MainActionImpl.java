/*
 * Implements MainAction for this app: startup initialization, sign-out and re-registration, screen
 * navigation by intent, an append-only error log, analytics events, one page timer, and two token
 * fetches reported through ResultCallback. Sign-in state lives in the "lorredor_preference"
 * preferences, and both release and refresh remove it. Every screen start goes through the
 * startActivity helper at the bottom, which adds the new-task flag when the caller is not an
 * Activity.
 */
package com.lorredor.keephealth.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.drabetra.hybird.WebViewActivity;
import com.drabetra.personal.register.RegisterActivity;
import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.AppContext;
import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.davidframework.Named;
import com.jalrira.network.HttpRequests;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorredor.keephealth.ui.PdfDownLoadActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.web.plugin.YouzanClient;
import com.yuntongxun.kitsdk.KitSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * MainAction 的实现。ComponentRegistry 只弱引用组件，随时可能重建，所以页面计时放在静态字段里。
 */
@Named("MainAction")
public class MainActionImpl extends MainAction {

    /** 服务器 cookie 页（取 Set-Cookie 给诊所网页用） */
    public static final String COOKIE_URL = "http://clinics.healthsite.example/Account/GetCookie";
    /** 当前登录用户的商城 token */
    public static final String SHOP_TOKEN_URL = "http://api.health-app.example/api/shop/token";

    /**
     * pageStart comes from reset and pageEnd from pause, both on the elapsedRealtime clock, which
     * keeps counting through sleep; queryDuration combines them.
     */
    private static long pageStart;
    private static long pageEnd;

    @Override
    public void init(Context context) {
        // The check keeps ImageLoader from being configured a second time when init runs again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        KitSdkManager.init(context);
    }

    @Override
    public void release(Context context) {
        // Preferences are cleared first and committed synchronously, so whatever reacts to the
        // logout broadcast already finds the keys gone.
        clearSignIn(context);
        KitSdkManager.release();
        context.sendBroadcast(new Intent(BaseActivity.ACTION_LOGOUT));
    }

    private void clearSignIn(Context context) {
        context.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE).edit()
                .remove("token_new_v3").remove("usermodel").commit();
    }

    @Override
    public void reset() {
        pageStart = SystemClock.elapsedRealtime();
        pageEnd = 0;
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof ResultCallback) {
            // Any event other than a ResultCallback is ignored; the unchecked cast assumes the
            // callback takes ResponseInfo<String>.
            requestData((ResultCallback<ResponseInfo<String>>) event);
        }
    }

    @Override
    public void refresh(Context context) {
        clearSignIn(context);
        startActivity(context, new Intent(context, RegisterActivity.class));
    }

    @Override
    public void pause() {
        pageEnd = SystemClock.elapsedRealtime();
    }

    @Override
    public void resume(Context context) {
        // Only an Activity is finished; other contexts are left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void startPage(Context context, String pageName) {
        // pageName has to be a full class name in this app's package, since setClassName pairs it
        // with context.
        startActivity(context, new Intent().setClassName(context, pageName));
    }

    @Override
    public void showDialog(Context context, Dialog dialog, String dialogName) {
        Intent intent = new Intent(context, PdfDownLoadActivity.class);
        // dialogName travels as STUDY_ID, and the dialog is dismissed only after the new screen
        // has been requested.
        intent.putExtra("STUDY_ID", dialogName);
        startActivity(context, intent);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void saveLog(Context context, String error) {
        File file = new File(Logger.LOG_FILE_PATH);
        // mkdirs creates any missing parent folders; the writer then appends one line of the time,
        // a space and the error.
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try {
            FileWriter writer = new FileWriter(file, true);
            writer.write(time + " " + error + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitStats(Context context, HashMap<String, Object> data, Integer moduleId) {
        // The module id becomes the event id as text, so a null moduleId gives "null", and the
        // whole map becomes one string value.
        MobclickAgent.onEvent(context, String.valueOf(moduleId), String.valueOf(data));
    }

    @Override
    public long queryDuration(String moduleName) {
        // Example: reset at 5000 ms and pause at 8000 ms give 3000. After reset pageEnd is 0,
        // below pageStart, so the time so far is measured against now. If neither was called, both
        // are 0 and the result is 0.
        long end = pageEnd >= pageStart ? pageEnd : SystemClock.elapsedRealtime();
        return end - pageStart;
    }

    @Override
    public void openLink(Context context, String linkUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("loadUrl", linkUrl);
        startActivity(context, intent);
    }

    @Override
    public void requestData(final ResultCallback<ResponseInfo<String>> result) {
        // onStart fires before the request; success passes on the raw response, while failure only
        // calls onFinish.
        result.onStart();
        // HttpRequests.get 带上 token 头
        HttpRequests.get(AppContext.getInstance(), COOKIE_URL, new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                result.onFinish();
            }
        });
    }

    @Override
    public void openShop(YouzanClient client, final ResultCallback result) {
        result.onStart();
        HttpRequests.get(AppContext.getInstance(), SHOP_TOKEN_URL, new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A body that is not JSON, or that lacks any of the three keys, throws
                    // JSONException and ends with onFinish and no token.
                    JSONObject json = new JSONObject(responseInfo.result);
                    YouzanToken token = new YouzanToken();
                    token.setAccessToken(json.getString("access_token"));
                    token.setCookieKey(json.getString("cookie_key"));
                    token.setCookieValue(json.getString("cookie_value"));
                    result.onSuccess(token);
                } catch (JSONException e) {
                    result.onFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                result.onFinish();
            }
        });
    }

    private static void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when a screen is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
