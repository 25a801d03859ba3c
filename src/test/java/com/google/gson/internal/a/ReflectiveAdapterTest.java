package com.google.gson.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.a.c;
import com.google.gson.internal.Excluder;
import com.google.gson.o;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/** J30: the reflective adapter factory i, run over the served gson through the obfuscated names. */
public class ReflectiveAdapterTest {

    static class Person {
        @c(a = "user_name", b = {"name", "login"})
        String userName = "none";
        int age = 7;
        boolean vip;
        transient int cache = 5;
        Person self;
    }

    static class Base<T> {
        T value;
    }

    static class IntBox extends Base<Integer> {
    }

    static class Clash extends Base<String> {
        @c(a = "value")
        String other;
    }

    private final com.google.gson.d context = new com.google.gson.d(new Gson());
    private final i factory = new i(new com.google.gson.internal.b(),
            new com.google.gson.c(FieldNamingPolicy.IDENTITY),
            new com.google.gson.internal.c(Excluder.DEFAULT), new d());

    @SuppressWarnings("unchecked")
    private <T> o<T> adapter(Class<T> cls) {
        return factory.a(context, (com.google.gson.b.a<T>) com.google.gson.b.a.a(cls));
    }

    private static <T> String write(o<T> adapter, T value) throws IOException {
        StringWriter out = new StringWriter();
        adapter.a(new com.google.gson.stream.b(out), value);
        return out.toString();
    }

    private static <T> T read(o<T> adapter, String json) throws IOException {
        return adapter.b(new com.google.gson.stream.a(new StringReader(json)));
    }

    @Test
    public void writesFirstNameAndReadsEveryName() throws IOException {
        o<Person> adapter = adapter(Person.class);
        Person p = new Person();
        p.userName = "ann";
        p.age = 30;
        p.vip = true;
        p.self = p;
        // transient field left out, a field pointing at its own object not written
        assertEquals("{\"user_name\":\"ann\",\"age\":30,\"vip\":true}", write(adapter, p));
        assertEquals("null", write(adapter, null));

        assertEquals("bob", read(adapter, "{\"user_name\":\"bob\"}").userName);
        assertEquals("cid", read(adapter, "{\"login\":\"cid\"}").userName);
        Person q = read(adapter, "{\"name\":\"dan\",\"extra\":{\"x\":[1,2]},\"age\":41}");
        assertEquals("dan", q.userName);
        assertEquals(41, q.age);
        assertNull(read(adapter, "null"));
    }

    @Test
    public void jsonNullKeepsPrimitivesAndClearsObjects() throws IOException {
        Person p = read(adapter(Person.class), "{\"user_name\":null,\"age\":null,\"vip\":null}");
        assertNull(p.userName);
        assertEquals(7, p.age);
        assertEquals(false, p.vip);
    }

    @Test
    public void resolvesSuperclassTypeVariable() throws IOException {
        o<IntBox> adapter = adapter(IntBox.class);
        Object value = read(adapter, "{\"value\":5}").value;
        assertEquals(Integer.valueOf(5), value);
        IntBox box = new IntBox();
        box.value = 12;
        assertEquals("{\"value\":12}", write(adapter, box));
    }

    @Test
    public void rejectsDuplicateNamesAndDeclinesPrimitives() {
        try {
            adapter(Clash.class);
            fail("two fields named value");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("declares multiple JSON fields named value"));
        }
        assertNull(adapter(int.class));
    }
}
