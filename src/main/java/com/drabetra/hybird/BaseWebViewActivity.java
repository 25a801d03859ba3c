/*
 * Shows a web page inside an activity and registers the activity with the page's scripts as
 * "RedirectListner", so the page can ask native code to navigate, show or hide the title bar,
 * share, locate the device, upload a photo or open a report. onCreate builds the MyWebView, and
 * initViews puts it in the layout and wires the title buttons. loadCurrentUrl then picks one of
 * three ways to load url: plainly, after fetching server cookies, or with a token header. Native
 * code answers the page by loading "javascript:" addresses such as getLocationbyNative,
 * NativeNoGPS and shareCheck. The page calls bridge methods on the WebView's own background
 * thread, so most of them hop to the UI thread with runOnUiThread before they touch views.
 */
package com.drabetra.hybird;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.CommonUtil;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.NetworkUtils;
import com.jalrira.common.util.PathConfig;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.common.util.StoragePaths;
import com.jalrira.common.util.ToastUtil;
import com.jalrira.common.base.BaseActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.drabetra.share.ShareCompleteListener;
import com.drabetra.share.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.socialize.UMShareAPI;
import com.lorredor.keephealth.ui.view.LoadingDialog;
import com.lorredor.keephealth.ui.view.MyWebView;
import com.lorredor.keephealth.ui.view.PhotoPickerPopup;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"JavascriptInterface", "NewApi"})
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener, ShareCompleteListener {
    // Read only by reloadUrl's log line.
    private String tag = getClass().getSimpleName();
    protected MyWebView webView;
    // The screen's root address: loadCurrentUrl loads it, and isAtRootPage compares the current
    // page against it.
    protected String url;
    protected SharePopupWindow shareHelper;
    // When true, handleBack reloads url instead of calling pageGoBack.
    protected boolean needsReload = false;
    // Set true only after loadUrlWithServerCookie has stored a cookie for url, which lets
    // loadCurrentUrl skip the cookie request; every failure path sets it back to false.
    protected boolean cookieReady = false;
    protected boolean keepScreenOn = false;
    // When true, loadCurrentUrl loads the cookie-host address directly even if no cookie has been
    // fetched.
    protected boolean forceReload = false;
    protected int exitMode = 0;
    protected boolean pendingExit = false;
    protected String pageUrl;
    /** The address with a fragment last tried again after it failed. */
    protected String retriedUrl;

    protected TextView titleView;
    protected ImageButton backButton;
    protected ImageButton saveButton;
    protected LoadingDialog loadingDialog;
    protected PhotoPickerPopup photoPicker;


    // Path returned by the photo picker in onActivityResult; the upload thread reads it from this
    // field.
    private String pendingPath;

    protected RelativeLayout titleBar;
    // Looked up with the same id as saveButton, so it is the same view, and setShareBtn replaces
    // the click listener that initViews gave it.
    private ImageButton shareButton;
    protected RelativeLayout webContainer;

    private ImageButton favoriteButton;

    // Shows the loading dialog and hides it again before returning, since loadUrl only starts the
    // load. Nothing happens when webView is null or url is empty.
    protected void loadCurrentUrl() {
        showLoadingDialog();
        if (webView != null && !TextUtils.isEmpty(url)) {
            // Substring match anywhere in the address; these pages load with no header and no
            // cookie work.
            if (url.contains("youzan.com") || url.contains("koudaitong.com")) {
                webView.loadUrl(url);
            } else if (isOnHost(url, "clinics.healthsite.example")) {
                if (cookieReady || forceReload) {
                    webView.loadUrl(url);
                } else {
                    loadUrlWithServerCookie(url);
                }
            } else {
                // Every other address is loaded with a header map, which holds the stored token
                // only for the API host and is otherwise empty.
                HashMap<String, String> headers = new HashMap<>();
                if (isOnHost(url, "api.health-app.example") && PreferenceUtil.getString("token_new_v3", null) != null) {
                    headers.put("token", PreferenceUtil.getString("token_new_v3", null));
                }
                webView.loadUrl(url, headers);
            }

        }
        hideLoadingDialog();
    }

    /**
     * Whether url is on host itself. An address that only names the host elsewhere, in its query
     * for example, is not: the sign-in token and cookies go to the app's own hosts only.
     */
    protected static boolean isOnHost(String url, String host) {
        return host.equals(Uri.parse(url).getHost());
    }

    private LocationManager locationManager;

    // Called from the location SDK callback, which may run off the UI thread, so the page call is
    // posted to the UI thread; a null webView means the screen was already destroyed.
    private void sendLocationToWeb(final Location location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("定位成功 setLocation");
                if (webView == null) {
                    return;
                }
                // For latitude 31.2 and longitude 121.5 this loads
                // "javascript:getLocationbyNative(31.2,121.5)".
                webView.loadUrl("javascript:getLocationbyNative(" + location.getLatitude() + "," + location.getLongitude() + ")");
            }
        });
    }

    // Registers this activity as the completion listener, so shareComplete reports each share
    // result to the page; setSharedTheme calls this again to rebuild the popup.
    private void initShareHelper() {
        shareHelper = new SharePopupWindow(this);
        shareHelper.setShareCompleteListener(this);
    }

    // Volatile because the location callback writes it while the timeout thread and the UI-thread
    // runnable read it.
    volatile boolean located = false;

    /**
     * 调用高德地图进行定位
     */
    private void requestLocation() {
        // Reset first so that a fix from an earlier request does not hide a timeout in this one.
        located = false;
        LogUtils.i("吊起定位方法localForautoNav");
        // onComplete forwards to onLocationFetched, so both callback paths apply the same
        // zero-coordinate check.
        LocationSDKManager.getInstance().getCurrentSDK().requestLocation(this, new Listeners.SimpleFetchListener<Location>() {
            public void onLocationFetched(Location location) {
                LogUtils.i(location.getLatitude() + "高德地图定位" + location.getLongitude());
                // A fix with either coordinate exactly 0.0 counts as a failure, for example (0.0,
                // 121.5); located stays false, so the timer will send a second failure later.
                if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0) {
                    sendLocationFailed();
                } else {
                    located = true;
                    sendLocationToWeb(location);
                    // Pauses the SDK after the first good fix, so no further fixes reach the page.
                    LocationSDKManager.getInstance().getCurrentSDK().onPause();
                }
            }

            @Override
            public void onComplete(Location result) {
                onLocationFetched(result);
            }
        });

        // 5 秒内未定位成功则通知页面定位失败
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each request starts its own timer thread. sendLocationToWeb does not check
                    // located, so a fix that arrives after the 5 s failure is still passed to the
                    // page after the failure notice.
                    Thread.sleep(5000);
                    LogUtils.i("sleep启动完成" + located);
                    if (!located) {
                        sendLocationFailed();
                    }
                } catch (InterruptedException e) {
                    sendLocationFailed();
                }
            }
        }).start();

    }

    // Reached from the SDK callback and from the timer thread; it calls the page's NativeNoGPS
    // with no arguments.
    private void sendLocationFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // checked here too, on the thread the fix arrives on, so no failure follows a fix
                if (webView == null || located) {
                    return;
                }
                LogUtils.i("定位失败 setNoLocation");
                webView.loadUrl("javascript:NativeNoGPS()");
            }
        });
    }

    // One-shot: on the first change it removes itself, and it does so even when the location is
    // null and nothing is sent.
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtils.i("变化获取" + location.getLatitude() + location.getLongitude());
                sendLocationToWeb(location);
            }
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
    };

    // The dialog is created once, reused after that, and set to null in onDestroy; its message is
    // set only when it is created.
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
        Logger.error("openLoadingDialog");
    }

    // Writes a single "token=<stored token>;path=/" cookie for url; with no stored token, string
    // concatenation gives "token=null;path=/".
    public void syncCookie(Context context, String url) {
        {
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String token = PreferenceUtil.getString("token_new_v3", null);
            String cookie = "token=" + token + ";path=/";
            cookieManager.setCookie(url, cookie);
            // Sync flushes the cookie store after the write; the sync manager was created at the
            // top of this block for that reason.
            CookieSyncManager.getInstance().sync();
        }
    }

    /** Loads url in view 400 ms from now, after the page without its fragment has started. */
    protected void retryFragment(final WebView view, final String url) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        }, 400);
    }

    protected boolean isYouzanUrl(String url) {
        return url.contains("youzan.com");
    }


    // Does nothing when no dialog exists or it is not showing, so callers can call it whenever
    // they like.
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Logger.error("hideLoadingDialog");
    }

    // Requests a session through MainAction. On a "Success" status it copies every Set-Cookie
    // header into the WebView cookie store for url, then loads url only if the store now holds a
    // cookie for it. Every failure sets cookieReady to false, shows a toast and goes back through
    // onKeyDown. onFinish runs the failure steps with no condition, so whenever it runs it
    // overrides a cookieReady set by onSuccess.
    public void loadUrlWithServerCookie(final String url) {
        showLoadingDialog();
        MainAction.getInstance().handleEvent(new ResultCallback<ResponseInfo<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    loadingDialog.dismiss();
                    // A body that is not JSON, or that has no "Status" field, throws JSONException
                    // and is handled by the catch below as a failure.
                    JSONObject base = new JSONObject(responseInfo.result.toString());
                    String status = base.getString("Status");
                    if ("Success".equals(status)) {

                        // 取Set-Cookie字段
                        Header[] headers = responseInfo.getHeaders("Set-Cookie");

                        // 写cookie
                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Only on API 10 and lower is CookieSyncManager created before
                            // CookieManager is used and synced afterwards; newer versions skip
                            // both steps.
                            CookieSyncManager.createInstance(BaseWebViewActivity.this.getApplicationContext());
                        }

                        CookieManager cookieMgr = CookieManager.getInstance();
                        cookieMgr.setAcceptCookie(true);
                        cookieMgr.acceptCookie();

                        LogUtils.i("旧cookie");

                        // one cookie per header: setCookie takes a single cookie and its attributes
                        for (int i = 0; i < headers.length; i++) {
                            // All spaces are removed and a domain suffix is added, so the header
                            // "a=1; Path=/" becomes "a=1;Path=/;domain:test.healthsite.example".
                            // With no Set-Cookie headers the loop writes nothing and the
                            // empty-cookie check below fails.
                            String cookieString = (headers[i].getValue() + ";domain:test.healthsite.example").replace(" ", "");
                            cookieMgr.setCookie(url, cookieString);
                        }

                        LogUtils.i("新cookie");

                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                            CookieSyncManager.getInstance().sync();
                        }


                        // 请求webview
                        if (TextUtils.isEmpty(cookieMgr.getCookie(url))) {
                            // No cookie for url after the writes counts as a failure; the null
                            // event is never read, because onKeyDown only checks the key code.
                            cookieReady = false;
                            onKeyDown(KeyEvent.KEYCODE_BACK, null);
                        } else {
                            // url is loaded only at this point, so the first request already
                            // carries the cookies.
                            cookieReady = true;
                            if (url != null && webView != null) {
                                webView.loadUrl(url);
                            }
                        }

                    } else {
                        // Any status other than exactly "Success" (the comparison is
                        // case-sensitive) takes this failure path.
                        cookieReady = false;
                        ToastUtil.showToast("网络请求失败，请重试!");
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    }
                } catch (JSONException e) {
                    cookieReady = false;
                    ToastUtil.showToast("网络请求失败，请重试!");
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }

            }

            @Override
            public void onFinish() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                cookieReady = false;
                ToastUtil.showToast("网络请求失败，请重试!");
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

    }

    // Must run after webView is created, because the WebView is added here to fill the container.
    // Back and save clicks are routed to onClick.
    public void initViews() {
        backButton = (ImageButton) findViewById(R.id.id_webview_back);
        titleView = (TextView) findViewById(R.id.id_webview_title);
        saveButton = (ImageButton) findViewById(R.id.id_webview_save);
        titleBar = (RelativeLayout) findViewById(R.id.id_webview_title_bar);
        shareButton = (ImageButton) findViewById(R.id.id_webview_save);
        favoriteButton = (ImageButton) findViewById(R.id.id_webview_favorite);

        webContainer = (RelativeLayout) findViewById(R.id.id_webview_group);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WebView.LayoutParams.MATCH_PARENT,
                WebView.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, p);


        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    @JavascriptInterface
    public void downloadReport(final String reportId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainAction.getInstance().saveLog(BaseWebViewActivity.this, reportId);
            }
        });
    }


    // Checks for the root page first, then uses the page history, and closes the screen when there
    // is none. On the UI thread runOnUiThread runs at once, so with needsReload the reload of url
    // starts before goBack is called. Either way goBack runs after the first step.
    public void handleBack() {
        exitMode = 1;

        if (isAtRootPage()) {
            finish();
            return;
        }

        if (webView.canGoBack()) {
            if (needsReload) {
                reloadUrl(url);
            } else {
                webView.pageGoBack();
            }
            webView.goBack();
        } else {
            finish();
        }
    }


    // Root means no address loaded yet, an address exactly equal to url (a trailing slash or a
    // fragment makes it differ), or the asset error page.
    public boolean isAtRootPage() {
        if (webView.getUrl() == null || TextUtils.equals(webView.getUrl(), url)
                || webView.getUrl().contains("android_asset/uzan_error")) {
            return true;
        }
        return false;
    }


    @JavascriptInterface
    public  void  findLocationByGD(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestLocation();
            }
        });
    }

    // Anchored at the bottom of the decor view with no offset.
    protected void showSharePopup() {
        shareHelper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @JavascriptInterface
    public String getAppVersionInfo() {
        String ver = "" + AppContext.getInstance().getVersionName();
        return "{\"Version\":\"" + ver + "\",\"OS\":\"Android\"}";
    }

    @JavascriptInterface
    public void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleBack();
            }
        });
    }

    @JavascriptInterface
    public void goToActivity(String packageName, String classPath, boolean finish) {
        // a page opens this app's own screens only
        if (!getPackageName().equals(packageName)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, classPath);
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    @JavascriptInterface
    public void goToActivityWithParams(String packageName, String classPath, boolean finish, String params) {
        if (!getPackageName().equals(packageName)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, classPath);
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = json.get(k);
                if (v instanceof String) {
                    intent.putExtra(k, (String) v);
                } else if (v instanceof Integer) {
                    intent.putExtra(k, (Integer) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(k, (Boolean) v);
                } else if (v instanceof Double) {
                    intent.putExtra(k, (Double) v);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    @JavascriptInterface
    public void goToIndex() {
        this.finish();
    }


    @JavascriptInterface
    public void goToPhone(final String phone) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(BaseWebViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goToReport(final String reportId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkConnected(AppContext.getInstance())) {
                    ToastUtil.showToast("网络未连接...");
                    return;
                }
                showLoadingDialog();
                MainAction.getInstance().showDialog(BaseWebViewActivity.this, loadingDialog, reportId);
            }
        });
    }


    @JavascriptInterface
    public void goToUpdateUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///android_asset/a.html?'" + webView.getUrl() + "'");
            }
        });
    }

    @JavascriptInterface
    public void hideNativeTitle() {
        Log.e("hideNativeTitle", "hideNativeTitle");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        WebView.LayoutParams.MATCH_PARENT,
                        WebView.LayoutParams.MATCH_PARENT);
                p.setMargins(0, 0, 0, 0);
                webContainer.setLayoutParams(p);
                titleBar.setVisibility(View.GONE);
            }
        });

    }

    @JavascriptInterface
    public boolean isReportExsits(String reportId) {
        return StoragePaths.isReportExists(reportId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPicker != null) {
            pendingPath = photoPicker.handleActivityResult(requestCode, data, 0);

            if (pendingPath == null) {
                return;
            }

            showLoadingDialog();

            // 上传图片
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PicUploader.uploadPicture(pendingPath, webView, loadingDialog);
                }
            }).start();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // handleBack goes back in the page's history, or closes the screen when there is none
        handleBack();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_webview_back) {
            handleBack();
        } else if (view.getId() == R.id.id_webview_save) {
            webView.sharePage();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybird_activity_webview);
        webView = new MyWebView(this);

        initViews();
        webView.initSettings();

        webView.addJavascriptInterface(this, "RedirectListner");


        initShareHelper();
    }


    @Override
    protected void onDestroy() {
        loadingDialog = null;
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearCache(true);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webContainer.removeView(webView);
        webView.destroy();
        webView = null;
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebActivity");
        MobclickAgent.onResume(this);
    }

    @JavascriptInterface
    public void openSoftKeyBoard() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * 刷新页面方法
     * @param url
     */
    @JavascriptInterface
    public void reloadUrl(final String url) {
        Log.e(tag, "reload");

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> headers = new HashMap<>();
                if (isOnHost(url, "api.health-app.example") && PreferenceUtil.getString("token_new_v3", null) != null) {
                    headers.put("token", PreferenceUtil.getString("token_new_v3", null));
                }
                webView.clearView();
                webView.loadUrl(url, headers);
            }
        });
    }

    @JavascriptInterface
    public void setImageDir() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoPicker = new PhotoPickerPopup(BaseWebViewActivity.this);
                photoPicker.showPopup(webView);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(BaseWebViewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @JavascriptInterface
    public void setShareBtn(final boolean display) {
        Log.e("setShareBtn", "" + display);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareButton.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
                if (display) {
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:UMShare()");
                        }
                    });
                } else {
                    shareButton.setOnClickListener(null);
                }

            }
        });
    }

    /**
     * 设置分享主题
     *
     * @param sharetag
     */
    @JavascriptInterface
    public void setSharedTheme(String sharetag) {

        PathConfig.sharepackage = sharetag;
        Logger.info("变更分享主题" + sharetag);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareHelper != null) {
                    shareHelper.release();
                }
                initShareHelper();
            }
        });
    }

    @JavascriptInterface
    public void setTitleScrollAnim(final String value) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("setTitleScrollAnim", "setTitleScrollAnim");
                if (value.equalsIgnoreCase("true")) {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            WebView.LayoutParams.MATCH_PARENT,
                            WebView.LayoutParams.MATCH_PARENT);
                    p.setMargins(0, 0, 0, 0);
                    webContainer.setLayoutParams(p);
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setBackgroundResource(R.color.black);
                    Drawable drawable = titleBar.getBackground();
                    drawable.mutate().setAlpha(0);
                    webView.setOnScrollChangedCallback(new MyWebView.ScrollChangedCallback() {
                        @Override
                        public void onScrolled(int l, int t, int oldl, int oldt) {
                            float scrollheight = webView.getContentHeight() * webView.getScale();
                            float targetheight = webView.getHeight() + webView.getScrollY();
                            System.out.println(scrollheight + "====" + targetheight);
                        // Content height in pixels is the content height times the scale. For 2000
                        // × 1.5 = 3000 against a view height of 1000 plus scrollY 1996 = 2996, the
                        // gap is 4, under 5, so the bar turns opaque at the bottom.
                        if(webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 5){
                                Drawable background = titleBar.getBackground();
                                background.mutate().setAlpha(255);
                                titleBar.setBackgroundResource(R.drawable.top_bg_v211);
                    }else{
                                if (titleBar != null && titleBar.getHeight() > 0) {
                                    // With a bar height of 96 px, t = 150 (below 192) keeps the
                                    // bar transparent, and t = 200 makes it opaque.
                                    if (t < titleBar.getHeight() * 2) {
                                        titleBar.setBackgroundResource(R.color.black);
                                        Drawable background = titleBar.getBackground();
                                        background.mutate().setAlpha(0);

                                    } else {
                                        Drawable background = titleBar.getBackground();
                                        background.mutate().setAlpha(255);
                                        titleBar.setBackgroundResource(R.drawable.top_bg_v211);
                                    }
                                }

                            }

                        }
                    });
                } else {
                    Drawable drawable = titleBar.getBackground();
                    drawable.mutate().setAlpha(255);
                    titleBar.setBackgroundResource(R.drawable.top_bg_v211);
                    webView.setOnScrollChangedCallback(null);
                }
            }
        });
    }

    @Override
    public void shareComplete(boolean isSuccess) {
        webView.loadUrl("javascript:shareCheck('" + isSuccess + "')");
    }


    @JavascriptInterface
    public void shareWebSiteToPlatForm(final String title, final String content,
                                       final String link, final String pic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareHelper.setShareContent(title, content, link, pic);
                Log.i("shareWebSiteToPlatForm", title + content + link + pic);
                showSharePopup();
            }
        });
    }

    @JavascriptInterface
    public void showNativeTitle() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("showNativeTitle", "showNativeTitle");
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        WebView.LayoutParams.MATCH_PARENT,
                        WebView.LayoutParams.MATCH_PARENT);
                p.setMargins(0, CommonUtil.dpToPx(BaseWebViewActivity.this, 48.0F), 0, 0);
                webContainer.setLayoutParams(p);
                titleBar.setVisibility(View.VISIBLE);
            }
        });
    }
}
