/*
 * Sends messages to Android logcat at a chosen priority, using the tag "Keep_Health" when none is
 * given. Every level goes through printLog, which does nothing while logEnabled is false. debug
 * also offers the message to an in-memory buffer. Buffering needs both bufferEnabled and a
 * non-null list, and it does not depend on logEnabled.
 */
package com.jalrira.common.util;

import java.util.List;

public class Logger {

    /**
     * 是否使能日志。
     */
    private static boolean logEnabled = false;
    private static boolean bufferEnabled = false;
    private static List<String> logBuffer;

    /**
     * Built once at class load. If storage is not mounted then, getExternalRoot returns null and
     * the path begins with the text "null".
     */
    public static final String LOG_FILE_PATH = StoragePaths.getExternalRoot() + "/ecsdk_log.txt";

    /**
     * 打印日志。<p>
     *
     * @param tag 日志使用的Tag
     * @param msg 日志内容
     */
    private static void printLog(int priority, String tag, String msg) {

        if (!logEnabled) {
            return;
        }
        // A null message is reported as an error under the same tag instead of being printed.
        if (msg == null) {
            android.util.Log.e(tag, "log msg is null.");
            return;
        }
        switch (priority) {
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, msg);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, msg);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, msg);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, msg);
                break;
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, msg);
                break;
            // Priorities other than the five handled, such as ASSERT, fall back to debug output.
            default:
                android.util.Log.d(tag, msg);
                break;
        }
    }

    /**
     * 打印INFO日志。<p>
     *
     * @param msg 日志内容
     */
    public static void info(String msg) {
        info("Keep_Health", msg);
    }

    /**
     * 打印INFO日志。<p>
     *
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        printLog(android.util.Log.INFO, tag, msg);
    }

    /**
     * 打印DEBUG日志。<p>
     *
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg) {
        printLog(android.util.Log.DEBUG, tag, msg);
        appendToBuffer(bufferEnabled, msg);
    }

    /**
     * debug passes bufferEnabled in, so the flag is read at each call.
     */
    private static void appendToBuffer(boolean enabled, String msg) {
        if (enabled && logBuffer != null) {
            logBuffer.add(msg);
        }
    }

    /**
     * 打印WARN日志。<p>
     *
     * @param msg 日志内容
     */
    public static void warn(String msg) {
        warn("Keep_Health", msg);
    }

    /**
     * 打印WARN日志。<p>
     *
     * @param msg 日志内容
     */
    public static void warn(String tag, String msg) {
        printLog(android.util.Log.WARN, tag, msg);
    }

    /**
     * 打印ERROR日志。<p>
     *
     * @param msg 日志内容
     */
    public static void error(String msg) {
        error("Keep_Health", msg);
    }

    /**
     * 打印ERROR日志。<p>
     *
     * @param msg 日志内容
     */
    public static void error(String tag, String msg) {
        printLog(android.util.Log.ERROR, tag, msg);
    }

}
