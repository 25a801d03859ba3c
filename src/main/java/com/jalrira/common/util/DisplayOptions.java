/*
 * Hands out one shared image display configuration, built on the first request and reused after
 * that.
 */
package com.jalrira.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {

    private static DisplayImageOptions options;

    /**
     * 应用统一的图片显示配置：内存和磁盘缓存，按 EXIF 旋转。
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (options == null) {
            // RGB_565 stores two bytes per pixel instead of four and keeps no alpha, so a
            // 1000×1000 bitmap takes about 2 MB rather than 4 MB.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}
