/*
 * Offers a share panel of four platform buttons plus cancel, and sends the content stored by
 * setShareContent to the chosen platform. PLATFORM_IDS and PLATFORMS are parallel arrays: the
 * button at index i shares to the platform at index i, so both must keep the same length and
 * order. The panel is its own share callback and turns every outcome into a success flag for the
 * listener. Content should be set before a platform is tapped, or the share carries nulls; release
 * drops the activity and listener.
 */
package com.drabetra.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drabetra.hybird.R;
import com.jalrira.common.util.PathConfig;
import com.lorredor.keephealth.model.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板：列出分享平台，点击后通过 UMShareAPI 分享当前内容，结果交给 ShareCompleteListener。
 * The share theme (PathConfig.sharepackage) in force when the panel is made goes with every share.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, UMShareListener {

    private static final int[] PLATFORM_IDS = {R.id.share_weixin, R.id.share_circle, R.id.share_qq, R.id.share_sina};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    private Activity activity;
    private ShareCompleteListener shareCompleteListener;
    /**
     * One ShareContent is reused, so each setShareContent call overwrites the previous title, link
     * and image; the body text is kept in text instead.
     */
    private final ShareContent shareContent = new ShareContent();
    private String text;
    private final String theme;

    public SharePopupWindow(Activity activity) {
        // The true argument makes the popup focusable, which lets it receive the back key.
        super(activity.getLayoutInflater().inflate(R.layout.hybird_popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.theme = PathConfig.sharepackage;
        // 有背景时点外部或返回键可关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        for (int id : PLATFORM_IDS) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    public void setShareCompleteListener(ShareCompleteListener listener) {
        this.shareCompleteListener = listener;
    }

    public void setShareContent(String title, String content, String link, String pic) {
        shareContent.setTitle(title);
        shareContent.setUrl(link);
        shareContent.setImagePath(pic);
        text = content;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the panel first; the cancel button matches no platform ID, so for it
        // dismissing is all that happens.
        dismiss();
        for (int i = 0; i < PLATFORM_IDS.length; i++) {
            if (v.getId() == PLATFORM_IDS[i]) {
                ShareAction action = new ShareAction(activity).setPlatform(PLATFORMS[i]).setCallback(this)
                        .setDescriptor(theme).withTitle(shareContent.getTitle()).withText(text)
                        .withTargetUrl(shareContent.getUrl());
                // A null or empty image path sends no image, so the share goes out with title,
                // text and link only.
                if (!TextUtils.isEmpty(shareContent.getImagePath())) {
                    action.withMedia(new UMImage(activity, shareContent.getImagePath()));
                }
                action.share();
            }
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Only onResult counts as success; errors and user cancels both report false.
        report(true);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        report(false);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        report(false);
    }

    private void report(boolean success) {
        // With no listener set, or after release, results are dropped.
        if (shareCompleteListener != null) {
            shareCompleteListener.shareComplete(success);
        }
    }

    public void release() {
        dismiss();
        shareCompleteListener = null;
        activity = null;
    }
}
