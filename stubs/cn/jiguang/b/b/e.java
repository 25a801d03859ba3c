/*
 * Stand-in for the push SDK's core service (cn.jiguang.b.b.e) that the handler f works for: h the
 * service's Context, a its connection. Each call made to it is only recorded in calls.
 */
package cn.jiguang.b.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e {
    public final List<String> calls = new ArrayList<>();
    final Context h;
    a a;

    public e(Context context) {
        this.h = context;
        this.a = new a();
    }

    void g() {
        calls.add("g");
    }

    void e() {
        calls.add("e");
    }

    static void access$4500(e service, long l) {
        service.calls.add("4500 " + l);
    }

    static void access$4600(e service, long l, int arg) {
        service.calls.add("4600 " + l + " " + arg);
    }

    static void access$4700(e service, boolean b) {
        service.calls.add("4700 " + b);
    }

    static void access$4900(e service, long l) {
        service.calls.add("4900 " + l);
    }

    static void access$5000(e service) {
        service.calls.add("5000");
    }

    static void access$5100(e service, long l) {
        service.calls.add("5100 " + l);
    }

    /** The service's connection. */
    public class a {
        void c() {
            calls.add("a.c");
        }
    }
}
