/*
 * Robolectric tests that post numbered messages to handler on the main looper and compare the
 * entries that stub classes record in call lists against expected lists. setUp builds a fresh
 * service and handler and clears every static call list, because those lists outlive a test and
 * would leak entries into the next one. send runs the looper until idle, so assertions after it
 * see the message handled. Delayed work is reached with idleFor.
 */
package cn.jiguang.b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push service's handler f routes each message code. f's bundle keys are hidden strings (all
 * ""), so every value goes under the key "".
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {
    private Context context;
    private e service;
    private f handler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new e(context);
        handler = new f(service, Looper.getMainLooper());
        // Reset so the value set in messageOfAnotherSenderGoesToB does not carry into other tests.
        cn.jiguang.b.a.a = null;
        h.a().calls.clear();
        cn.jiguang.b.d.h.a().calls.clear();
        cn.jiguang.b.d.b.calls.clear();
        cn.jiguang.b.d.c.calls.clear();
        cn.jiguang.c.d.calls.clear();
        cn.jiguang.e.a.calls.clear();
        cn.jiguang.a.c.c.calls.clear();
    }

    private void send(int what, Bundle data, Object obj, int arg2) {
        // arg1 is always 0; arg2 and obj pass through so the codes that read them (7306, 7402 to
        // 7404) can be checked.
        android.os.Message m = handler.obtainMessage(what, 0, arg2, obj);
        if (data != null) {
            m.setData(data);
        }
        handler.sendMessage(m);
        // idle runs only messages already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle withLong(long l) {
        Bundle b = new Bundle();
        b.putLong("", l);
        return b;
    }

    @Test
    public void serviceCodesCarryTheBundlesLong() {
        send(7301, withLong(42), null, 0);
        send(7303, withLong(43), null, 0);
        send(7304, withLong(44), null, 0);
        send(7306, withLong(45), null, 3);
        // Each code adds one entry: a label tied to the code, then the bundle's long. 7306 also
        // appends arg2, so 45 with arg2 3 gives "4600 45 3".
        assertEquals(Arrays.asList("4900 42", "5100 43", "4500 44", "4600 45 3"), service.calls);

        // The flag is set first so the assertion shows 7307 clearing it, not just leaving it
        // false.
        g.b.set(true);
        send(7307, null, null, 0);
        assertFalse(g.b.get());
    }

    @Test
    public void requestCodesGoToH() {
        byte[] bytes = {1, 2};
        Bundle data = new Bundle();
        data.putByteArray("", bytes);
        send(7401, data, null, 0);
        send(7402, withLong(9), "payload", 0);
        i request = new i();
        send(7403, null, request, 0);
        send(7404, null, request, 0);
        // The list interleaves a label with its arguments: 7401 gives the byte array, null and 0;
        // 7402 gives 9L, null and the message obj; 7403 and 7404 each give the same request
        // instance.
        assertEquals(Arrays.asList("b", bytes, null, 0, "a", 9L, null, "payload",
                "b(i)", request, "a(i)", request), h.a().calls);

        // not an i, or nothing at all: only logged
        h.a().calls.clear();
        cn.jiguang.c.d.calls.clear();
        send(7403, null, "other", 0);
        send(7404, null, null, 0);
        assertTrue(h.a().calls.isEmpty());
        // An obj that is not an i, or no obj at all, reaches nothing in h; each message adds only
        // the "a","g" pair to cn.jiguang.c.d.calls.
        assertEquals(Arrays.asList("a", "g", "a", "g"), cn.jiguang.c.d.calls);
    }

    @Test
    public void lifecycleCodesGoToServiceAndHelpers() {
        send(1001, null, null, 0);
        // 1001 passes the context to cn.jiguang.e.a and the context plus a.b to cn.jiguang.b.d.c.
        assertEquals(Collections.singletonList(context), cn.jiguang.e.a.calls);
        assertEquals(Arrays.asList(context, a.b), cn.jiguang.b.d.c.calls);
        send(1002, null, null, 0);
        assertEquals(Collections.singletonList(context), cn.jiguang.a.c.c.calls);
        send(1031, null, null, 0);
        // 1031 reaches cn.jiguang.e.a again, which the size of 2 confirms.
        assertEquals(2, cn.jiguang.e.a.calls.size());
        send(1032, null, null, 0);
        assertEquals(Collections.singletonList(context), cn.jiguang.b.d.h.a().calls);

        send(1003, null, null, 0);
        send(1004, null, null, 0);
        send(1005, null, null, 0);
        send(1022, null, null, 0);
        send(1011, null, null, 0);
        // Order is kept: five codes give five entries in sending order, and 1004 and 1005 share
        // label 4700, differing only in the boolean.
        assertEquals(Arrays.asList("g", "4700 true", "4700 false", "5000", "e"), service.calls);

        // 1007: the connection's c() 200 ms later; 1006 drops a pending 1010/1011 and asks e() 3 s later
        service.calls.clear();
        send(1007, null, null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms of looper time the delayed call from 1007 has run exactly once.
        assertEquals(Collections.singletonList("a.c"), service.calls);
        send(1007, null, null, 0);
        send(1006, null, null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The second 1007 is followed at once by 1006, which must drop it, so a full second later
        // there is still only one "a.c".
        assertEquals(Collections.singletonList("a.c"), service.calls);
        send(1006, null, null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        // The second 1006 comes 1000 ms after the first, whose e() was due at 3000 ms. At 3999 ms
        // nothing has run, so the first was dropped and the 3 s wait restarted.
        assertEquals(Collections.singletonList("a.c"), service.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        // Only one "e" appears after the long idle, confirming that only one request was left
        // pending.
        assertEquals(Arrays.asList("a.c", "e"), service.calls);

        // an unknown code is only logged
        cn.jiguang.c.d.calls.clear();
        send(9999, null, null, 0);
        assertEquals(Arrays.asList("a", "g"), cn.jiguang.c.d.calls);
        // An unknown code adds only the log pair and leaves the two service entries as they were.
        assertEquals(2, service.calls.size());
    }

    @Test
    public void messageOfAnotherSenderGoesToB() {
        cn.jiguang.b.a.a = "own.sender";
        Bundle own = new Bundle();
        own.putString("", "own.sender");
        // When cn.jiguang.b.a.a equals the bundle's string, 1003 acts as it does without a bundle:
        // one "g" and nothing in cn.jiguang.b.d.b.
        send(1003, own, null, 0);
        assertEquals(Collections.singletonList("g"), service.calls);
        assertTrue(cn.jiguang.b.d.b.calls.isEmpty());

        Bundle other = new Bundle();
        other.putString("", "other.sender");
        send(1003, other, null, 0);
        assertEquals(Collections.singletonList("g"), service.calls);
        assertEquals("a()", cn.jiguang.b.d.b.calls.get(0));
        assertEquals("other.sender", cn.jiguang.b.d.b.calls.get(1));
        // A different string still gives "g", but also one cn.jiguang.b.d.b call recording a
        // label, that string and the very same Bundle instance, which assertSame checks.
        assertSame(other, cn.jiguang.b.d.b.calls.get(2));
    }
}
