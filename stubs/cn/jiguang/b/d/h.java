/*
 * Stand-in for the push SDK's helper cn.jiguang.b.d.h (one instance from a()): a(Context) is only
 * recorded in calls.
 */
package cn.jiguang.b.d;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class h {
    private static final h INSTANCE = new h();
    public final List<Context> calls = new ArrayList<>();

    public static h a() {
        return INSTANCE;
    }

    public void a(Context context) {
        calls.add(context);
    }
}
