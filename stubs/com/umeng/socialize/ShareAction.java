/*
 * Stand-in for Umeng's share request (com.umeng.socialize.ShareAction): what to share, to which
 * platform, and who hears the result. share() hands it to UMShareAPI.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    final Activity activity;
    SHARE_MEDIA platform;
    UMShareListener callback;
    String descriptor;
    String title;
    String text;
    String targetUrl;
    UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** The share service's descriptor (Umeng's "com.umeng.share" by default), sent with the share. */
    public ShareAction setDescriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        UMShareAPI.get(activity).doShare(activity, this, callback);
    }
}
