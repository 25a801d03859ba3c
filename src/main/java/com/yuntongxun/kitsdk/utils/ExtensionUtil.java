/*
 * Turns a file name or bare extension into a dotted extension, keeping its case.
 */
package com.yuntongxun.kitsdk.utils;

public class ExtensionUtil {

    /**
     * 文件名或扩展名统一为 ".ext"："a.PDF" 和 "pdf" 和 ".pdf" 分别为 ".PDF"、".pdf"、".pdf"；
     * 没有扩展名（null、""、"a."）为 ""
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        // With no dot, lastIndexOf is -1 and +1 keeps the whole name; "a.tar.gz" gives ".gz".
        String extension = name.substring(name.lastIndexOf('.') + 1);
        return extension.length() == 0 ? "" : "." + extension;
    }
}
