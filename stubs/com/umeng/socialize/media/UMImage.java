/*
 * Stand-in for Umeng's shared picture (com.umeng.socialize.media.UMImage), here by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    /**
     * Umeng's UMImage also takes files and bitmaps; here only a URL is kept.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
