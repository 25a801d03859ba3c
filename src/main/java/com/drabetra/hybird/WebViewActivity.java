/*
 * Shows a web page with the native title bar and routes each link the user follows. Act-host links
 * and most api-host links move to NOTitleWebViewActivity. Clinic and api pages load here with the
 * stored token or server cookie. Shop links need a token, and app links open outside the app. The
 * shop SDK client is bound at start to sync a shop token and to answer goods shares with the share
 * popup. The page callbacks drive the loading dialog, the title text, the save button and the
 * error page.
 */
package com.drabetra.hybird;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.plugin.YouzanClient;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

	/**
	 * The same instance is set on the WebView and given to the analytics bridge in onCreate, so it
	 * is kept as a field.
	 */
	private WebChromeClient chromeClient = new WebChromeClient();

	/**
	 * Syncs the shop token into the client only when MainAction delivers a non-null one. A goods
	 * share fills shareHelper with the goods title, description and image plus this activity's
	 * url, then opens the share popup.
	 */
	public void bindYouzan(final YouzanClient yzClient) {
		MainAction.getInstance().openShop(yzClient, new ResultCallback<Object>() {

			@Override
			public void onSuccess(Object data) {
				YouzanToken youzanToken = (YouzanToken)data;
		        if ( youzanToken != null ) {
		            yzClient.sync(youzanToken);
		        }
			}


			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		});
		yzClient.subscribe(new AbsShareEvent() {
			@Override
			public void call(final View v, final GoodsShareModel model) {
				// 此回调函数在商品分享按钮被点击时触发
				shareHelper.setShareContent(model.getTitle(), model.getDesc(), url, model.getImgUrl());
				showSharePopup();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.id_webview_back:
			handleBack();
			break;
		case R.id.id_webview_save:
			webView.sharePage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// url and forceReload must be set from the extras before loadCurrentUrl runs below.
		if (getIntent()!= null) {
            url = getIntent().getStringExtra("loadUrl");
            Logger.debug("WebViewActivity传入的URL", url);
            forceReload = getIntent().hasExtra("noSign");
        }
		
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(chromeClient);
		// The WebView itself is passed as the shop client. It must be bound before the first load.
		bindYouzan(webView);
		loadCurrentUrl();
		showNativeTitle();
		new MobclickAgentJSInterface(WebViewActivity.this, webView,chromeClient);

	}

	class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean override = false;
			showLoadingDialog();
			Logger.debug("WebViewActivity" + "shouldLoading", url);
			if (url != null) {
				try {
					// If no app accepts the weixin, alipays or mailto link, startActivity throws
					// and false is returned, so the WebView tries the link itself.
					if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return override;
				}
				if(isOnHost(url, "api.health-app.example") && !url.contains("jyfwmz")
                        ||isOnHost(url, "act.health-app.example")
                        ){
					webView.stopLoading();
					Intent intent = new Intent(WebViewActivity.this,NOTitleWebViewActivity.class);
					intent.putExtra("loadUrl",url);
					startActivity(intent);
					hideLoadingDialog();
					override = true;
				} else {
					if (url.toLowerCase().contains("/login")) {
						// 如果URL中包含/login，则重定位到登陆页面，并且停止努力的加载
						MainAction.getInstance().refresh(WebViewActivity.this);
						pageUrl = url;
						webView.stopLoading();
						WebViewActivity.this.finish();
					} else if (!url.contains("youzan.com")
							&& !url.contains("koudaitong.com")
							) {
						// Clinic pages other than NewsPage need a token. A link containing login
						// resets cookieReady and reloads pageUrl. While cookieReady is false, a
						// link goes through loadUrlWithServerCookie; after that, links load
						// directly. Every branch returns true.
						if (isOnHost(url, "clinics.health-app.example") && !url.contains("/Home/NewsPage")) {
							// 如果token不存在，则直接重新登陆
							if (PreferenceUtil.getString("token_new_v3", null) == null) {
								MainAction.getInstance().refresh(WebViewActivity.this);
								webView.stopLoading();
								WebViewActivity.this.finish();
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
									webView.loadUrl(url);
									return true;
								}
							}
						}else if (isOnHost(url, "api.health-app.example")) {
							// 如果token不存在，则直接重新登陆
							if (PreferenceUtil.getString("token_new_v3", null) == null) {
								MainAction.getInstance().refresh(WebViewActivity.this);
								webView.stopLoading();
								WebViewActivity.this.finish();
							} else {
								HashMap<String,String> header=new HashMap<>();
								if(PreferenceUtil.getString("token_new_v3", null) != null){
									header.put("token",PreferenceUtil.getString("token_new_v3", null));
								}
								webView.loadUrl(url,header);
								pageUrl = url;
								// loaded here with the token: the WebView must not load it again without
								return true;
							}
						}else {

							if (url.startsWith("tel:")){
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								hideLoadingDialog();
								return true;
							}
							webView.loadUrl(url);
							return true;
						}
					} else if (PreferenceUtil.getString("token_new_v3", null) == null) {
						MainAction.getInstance().refresh(WebViewActivity.this);
						webView.stopLoading();
						WebViewActivity.this.finish();
					} else {
						pageUrl = url;
					}

					Logger.debug(WebViewActivity.class.getSimpleName(), "shouldLoading_end");
					// The login and no-token branches also end here. The default WebViewClient
					// returns false, so the WebView loads the link itself.
					override = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return override;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bm) {
			Logger.debug(WebViewActivity.class.getSimpleName()+"onPageStarted链接", url);
			showLoadingDialog();
			// Unlike NoTitleWebClient, this client shows the title bar again on every page start.
			showNativeTitle();
			setTitleScrollAnim("false");
			if (url.contains("ryclinic://yuyuechenggong")) {
				hideLoadingDialog();
				WebViewActivity.this.finish();
			}else if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				WebViewActivity.this.finish();
			}else{
				if (isOnHost(url, "api.health-app.example")) {
					if (TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))) {
						syncCookie(WebViewActivity.this,url);
					}
				}
				super.onPageStarted(view, url, bm);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug(WebViewActivity.class.getSimpleName(), "onPageFinished");
			// needsReload is set on shop usercenter pages and cleared on any other shop page.
			// Non-shop pages leave both it and the save button unchanged.
			if (isYouzanUrl(url)) {
				if (url.contains("/goods")) {
					saveButton.setVisibility(View.GONE);
				} else {
					saveButton.setVisibility(View.GONE);
				}

				if (url.contains("usercenter")) {
					needsReload = true;
				} else {
					needsReload = false;
				}
			}
            webView.loadUrl("javascript:goUMevent_byAndroid()");
			// Pages under the api Message path get a fixed title. Every other page shows its own
			// document title.
			if (view.getUrl() != null && view.getUrl().contains("http://api.health-app.example/Message")) {
				titleView.setText("健康小助手");
			} else {
				titleView.setText(view.getTitle());
			}
			hideLoadingDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Logger.debug("WebViewActivity+onReceivedError", error.toString());
			Logger.debug("WebViewActivity+onReceivedError", request.toString());
			// a failed picture or script leaves the page as it is
			if (!request.isForMainFrame()) {
				return;
			}
			showLoadingDialog();
			final String url = request.getUrl().toString();
			pageUrl = url;
			if (url.contains("#") && !url.equals(retriedUrl)) {
				// tried once more: the page, then its fragment 400 ms later; a second failure shows the error page
				retriedUrl = url;
				view.clearView();
				view.loadUrl(url.split("#")[0]);
				retryFragment(view, url);
				ToastUtil.showToast("页面加载失败，请点击重新加载");
			} else if (!url.contains("online1.map.bdimg.com")) {
				view.clearView();
				view.loadUrl("file:///android_asset/uzan_error.html#" + url);
				Logger.debug("加载失败", url);
				if(!url.startsWith("tel:")){
					ToastUtil.showToast("页面加载失败，请点击重新加载");
				}
			}
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {

		}
	}

	@Override
	protected void onDestroy() {
		loadingDialog = null;
		super.onDestroy();
	}
}
