/*
 * Stand-in for the push SDK's report helper (cn.jiguang.b.d.c): a(Context, value) is only recorded.
 */
package cn.jiguang.b.d;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final List<Object> calls = new ArrayList<>();

    public static void a(Context context, int value) {
        calls.add(context);
        calls.add(value);
    }
}
