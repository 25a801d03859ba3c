/*
 * String helper that returns the text after the first occurrence of a separator.
 */
package com.yuntongxun.kitsdk.utils;

public class CommonUtil {

    /**
     * 分隔符第一次出现之后的部分，例如 "tel=123" 取 "=" 之后为 "123"；没有分隔符时为 ""
     */
    public static String substringAfter(String str, String separator) {
        if (str == null) {
            return null;
        }
        int index = str.indexOf(separator);
        // A null str gives null but a missing separator gives "", so callers can tell them apart;
        // "a=b=c" with "=" gives "b=c".
        return index < 0 ? "" : str.substring(index + separator.length());
    }
}
