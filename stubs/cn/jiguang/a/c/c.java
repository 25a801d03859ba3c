/*
 * Stand-in for the push SDK's helper cn.jiguang.a.c.c: a(Context) is only recorded in calls.
 */
package cn.jiguang.a.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final List<Context> calls = new ArrayList<>();

    public static void a(Context context) {
        calls.add(context);
    }
}
