/*
 * Static wrappers around one shared xUtils HttpUtils client for GET, POST, DELETE, PUT and
 * OPTIONS. Each method checks connectivity, logs the URL and parameters, adds JSON, token and
 * version headers, configures the shared client and sends asynchronously, with the result
 * delivered to the caller's callback. When offline it only shows a toast, and the callback is
 * never called.
 */
package com.jalrira.network;

import android.content.Context;

import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.NetworkUtils;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpRequests {
    private static final String TAG = HttpRequests.class.getName();
    /**
     * Read once at class load; each method re-reads it while it is still 0, and keeps the first
     * nonzero value after that.
     */
    private static int apiVersion = AppContext.getInstance().getVersionCode();
    private HttpRequests() {
    }
    /**
     * All requests share this client, and the config calls change it in place, so the retry count
     * and thread pool size set by post, put or options stay in effect for later get and delete
     * calls.
     */
    private static HttpUtils httpUtils = new HttpUtils();

    static HttpHandler handler = null;

    /**
     * params must be non-null, since its query string is read and headers are added to it; the
     * caller's object is changed in place.
     */
    public static void get(Context context, String url, RequestParams params, RequestCallBack<String> callBack) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Logger.info(TAG, "接口地址----------->>>" + url);
            if (params.getQueryStringParams() != null) {
                Logger.info(TAG, "params------------>>>" + params.getQueryStringParams().toString());
            }
            // The token header is added even when nothing is stored, using the null default,
            // whereas post and put add it only when a token exists.
            params.addHeader("token",PreferenceUtil.getString("token_new_v3",null));
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Accept", "application/json");
            if (apiVersion == 0){
                apiVersion = AppContext.getInstance().getVersionCode();
            }
            // Example: with version code 42 the header is "version: Android_42".
            params.addHeader("version", "Android" + "_" + apiVersion);
            // 5 * 1000 gives a 5000 ms timeout.
            httpUtils.configTimeout(5 * 1000);
            httpUtils.configResponseTextCharset("utf-8");
            // A GET repeated within this short expiry (milliseconds in xUtils) may be answered
            // from the client's cache.
            httpUtils.configCurrentHttpCacheExpiry(500);
            // send returns immediately; success or failure arrives later through callBack.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);

        } else {
            // Offline requests are dropped, so callers waiting on callBack get no response.
            ToastUtil.showToast("网络未连接...");
        }
    }
    /**
     * param is the raw body, sent as UTF-8 JSON. The network check
     * uses the application context. param must be non-null because of toString below.
     */
    public static void post(String url, String param, RequestCallBack<String> callBack) {
        // Unlike get and delete, the network check uses the application context, so no Context
        // parameter is needed.
        if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            Logger.info(TAG, "接口地址--------->>>" + url);
            Logger.info(TAG, "param----------->>>" + param.toString());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            params.addHeader("Accept", "application/json");
            params.addHeader("charset", "utf-8");
            if (apiVersion == 0) {
                apiVersion = AppContext.getInstance().getVersionCode();
            }
            params.addHeader("version", "Android" + "_" + apiVersion);

            StringEntity stringEntity = null;
            try {
                // If the encoding is rejected, the exception is printed and the request is still
                // sent without a body.
                stringEntity = new StringEntity(param, "utf-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The token header is added only when a stored token exists.
            if (PreferenceUtil.getString("token_new_v3",null)!=null){
                String token = PreferenceUtil.getString("token_new_v3",null);
                params.addHeader("token",token);
            }

            httpUtils.configTimeout(5 * 1000);
            // Retry count, pool size and charset are set on the shared client, not per request.
            httpUtils.configRequestRetryCount(1); //重连次数
            httpUtils.configRequestThreadPoolSize(3);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
        } else {
            ToastUtil.showToast("网络未连接...");
        }
    }
    /**
     * Mirrors get, but the caller's params go out with the DELETE method.
     */
    public static void delete(Context context, String url, RequestParams params, RequestCallBack<String> callBack) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Logger.info(TAG, "接口地址----------->>>" + url);
            if (params.getQueryStringParams() != null) {
                Logger.info(TAG, "params------------>>>" + params.getQueryStringParams().toString());
            }
            params.addHeader("token",PreferenceUtil.getString("token_new_v3",null));
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Accept", "application/json");
            if (apiVersion == 0){
                apiVersion = AppContext.getInstance().getVersionCode();
            }
            params.addHeader("version", "Android" + "_" + apiVersion);
            httpUtils.configTimeout(5 * 1000);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, callBack);

        } else {
            ToastUtil.showToast("网络未连接...");
        }
    }
    /**
     * Same headers, body handling and client settings as post, sent with the PUT method.
     */
    public static void put(String url, String param, RequestCallBack<String> callBack) {
        if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            Logger.info(TAG, "接口地址--------->>>" + url);
            Logger.info(TAG, "param----------->>>" + param.toString());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            params.addHeader("Accept", "application/json");
            params.addHeader("charset", "utf-8");
            if (apiVersion == 0) {
                apiVersion = AppContext.getInstance().getVersionCode();
            }
            params.addHeader("version", "Android" + "_" + apiVersion);

            StringEntity stringEntity = null;
            try {
                stringEntity = new StringEntity(param, "utf-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (PreferenceUtil.getString("token_new_v3",null)!=null){
                params.addHeader("token",PreferenceUtil.getString("token_new_v3",null));
            }
            httpUtils.configTimeout(5 * 1000);
            httpUtils.configRequestRetryCount(1); //重连次数
            httpUtils.configRequestThreadPoolSize(3);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, callBack);

        } else {
            ToastUtil.showToast("网络未连接...");
        }
    }
    /**
     * Unlike post and put, param goes out as a form body field named "param" rather than a JSON
     * entity, with no Content-Type or Accept header. A null param is logged as "null", because
     * toString is not called on it.
     */
    public static void options(String url, String param, RequestCallBack<String> callBack) {
        if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            Logger.info(TAG, "接口地址--------->>>" + url);
            Logger.info(TAG, "param----------->>>" + param);
            RequestParams params = new RequestParams();
            params.addBodyParameter("param", param);
            // The token header is added unconditionally here, as in get and delete.
            params.addHeader("token",PreferenceUtil.getString("token_new_v3",null));
            if (apiVersion == 0) {
                apiVersion = AppContext.getInstance().getVersionCode();
            }
            params.addHeader("version", "Android" + "_" + apiVersion);

            httpUtils.configTimeout(5 * 1000);
            httpUtils.configRequestRetryCount(1); //重连次数
            httpUtils.configRequestThreadPoolSize(3);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.OPTIONS, url, params, callBack);

        } else {
            ToastUtil.showToast("网络未连接...");
        }
    }
}
