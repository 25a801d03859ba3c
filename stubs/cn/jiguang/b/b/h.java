/*
 * Stand-in for the push SDK's request sender (cn.jiguang.b.b.h, one instance from a()). Each call made
 * to it is only recorded in calls, with its arguments.
 */
package cn.jiguang.b.b;

import java.util.ArrayList;
import java.util.List;

public class h {
    private static final h INSTANCE = new h();
    public final List<Object> calls = new ArrayList<>();

    public static h a() {
        return INSTANCE;
    }

    void b(byte[] bytes, String name, int value) {
        calls.add("b");
        calls.add(bytes);
        calls.add(name);
        calls.add(value);
    }

    void a(long l, String name, Object obj) {
        calls.add("a");
        calls.add(l);
        calls.add(name);
        calls.add(obj);
    }

    void a(i request) {
        calls.add("a(i)");
        calls.add(request);
    }

    void b(i request) {
        calls.add("b(i)");
        calls.add(request);
    }
}
