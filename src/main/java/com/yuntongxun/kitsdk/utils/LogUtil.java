/*
 * Thin wrappers over android.util.Log that use one shared tag unless a tag is passed; e and error,
 * and debug and d, make the same calls under two names.
 */
package com.yuntongxun.kitsdk.utils;

import android.util.Log;

/**
 * 聊天组件的日志
 */
public class LogUtil {

    private static final String TAG = "ECKitSdk";

    public static String tagOf(Class<?> cls) {
        // Builds a per-class tag, for example "ECKitSdk.NetWarnBannerView".
        return TAG + "." + cls.getSimpleName();
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
