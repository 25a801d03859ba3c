// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils (library not served): info logging.
 */
public class LogUtils {
    private LogUtils() {
    }

    public static void i(String content) {
        // The tag is fixed here, where xUtils builds it from the calling class and method.
        Log.i("xUtils", String.valueOf(content));
    }
}
