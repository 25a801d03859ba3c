/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent). The served analytics 8.0.0
 * needs Umeng's common SDK, whose classes the JVM's verifier rejects under Robolectric, so this plain
 * stand-in keeps the events in memory instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Every call made, as "kind:name[:label]", oldest first. */
    public static final List<String> events = new ArrayList<String>();

    public static void onPageStart(String page) {
        events.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        events.add("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add("event:" + eventId + ":" + label);
    }
}
