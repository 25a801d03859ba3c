/*
 * Sets image and web-cache paths under a KeepHealth folder on external storage when the class
 * loads. tempImagePath carries the load-time milliseconds in its name, so it stays the same until
 * something reassigns it.
 */
package com.jalrira.common.util;

import android.os.Environment;

public class PathConfig {

    public static final String baseDir = Environment.getExternalStorageDirectory() + "/KeepHealth/";
    public static final String imageDir = baseDir + "images/";
    public static final String webCacheDir = baseDir + "webcache2/";

    public static final String headImagePath = imageDir + "head.png";
    public static final String onlineQuestionImagePath = imageDir + "onlinequestion.png";
    public static final String reportImagePath = imageDir + "report.png";
    public static String tempImagePath = imageDir + System.currentTimeMillis() + ".png";
    public static String sharepackage = "com.umeng.share";

}
