/*
 * Stand-in for the push SDK's forwarder of messages from other senders (cn.jiguang.b.d.b): the calls
 * are only recorded in calls.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class b {
    public static final List<Object> calls = new ArrayList<>();

    public static void a() {
        calls.add("a()");
    }

    public static void a(Context context, String sender, Bundle bundle) {
        calls.add(sender);
        calls.add(bundle);
    }
}
