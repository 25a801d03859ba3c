/*
 * Stand-in for the push SDK's device helper (cn.jiguang.e.a): i(Context) is only recorded in calls.
 */
package cn.jiguang.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final List<Context> calls = new ArrayList<>();

    public static void i(Context context) {
        calls.add(context);
    }
}
