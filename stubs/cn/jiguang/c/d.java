/*
 * Stand-in for the push SDK's logger (cn.jiguang.c.d): each log call is recorded in calls by level.
 */
package cn.jiguang.c;

import java.util.ArrayList;
import java.util.List;

public class d {
    public static final List<String> calls = new ArrayList<>();

    public static void a(String tag, String msg) {
        calls.add("a");
    }

    public static void c(String tag, String msg) {
        calls.add("c");
    }

    public static void g(String tag, String msg) {
        calls.add("g");
    }

    public static void h(String tag, String msg) {
        calls.add("h");
    }
}
