/*
 * Stand-in for Umeng's share SDK entry (com.umeng.socialize.UMShareAPI), which is not served here.
 * A share goes to the platform's app as an ACTION_SEND intent for a result; when that app is not
 * installed (PackageManager) the share fails at once. The app's answer comes back through the
 * Activity's onActivityResult: RESULT_OK is a share, anything else a cancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final int REQUEST_SHARE = 10086;

    private static UMShareListener pendingListener;
    private static SHARE_MEDIA pendingPlatform;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        // This gives a new object on each call, where Umeng keeps one instance; the pending share
        // sits in static fields, so any instance's onActivityResult finds it.
        return new UMShareAPI(context);
    }

    /**
     * This is private here, where Umeng's UMShareAPI offers a public isInstall(Activity,
     * SHARE_MEDIA).
     */
    private boolean isInstall(SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doShare(Activity activity, ShareAction action, UMShareListener listener) {
        if (!isInstall(action.platform)) {
            if (listener != null) {
                listener.onError(action.platform, new IllegalStateException(action.platform + " app is not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(action.platform.getAppPackage());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, action.title);
        intent.putExtra(Intent.EXTRA_TEXT, action.targetUrl == null ? action.text : action.text + " " + action.targetUrl);
        intent.putExtra("umeng.descriptor", action.descriptor);
        if (action.media != null) {
            intent.putExtra("umeng.image", action.media.toUrl());
        }
        pendingListener = listener;
        pendingPlatform = action.platform;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingListener == null) {
            return;
        }
        UMShareListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(pendingPlatform);
        } else {
            listener.onCancel(pendingPlatform);
        }
    }
}
