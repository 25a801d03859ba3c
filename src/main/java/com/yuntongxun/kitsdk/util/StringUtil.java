/*
 * Null-safe emptiness test; whitespace-only text such as " " counts as not empty.
 */
package com.yuntongxun.kitsdk.util;

public class StringUtil {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
