/*
 * Exercises gson's ReflectiveTypeAdapterFactory directly. It is built with no instance creators,
 * the identity naming policy, the default excluder and a JsonAdapter annotation factory. The
 * sample classes cover a serialized name with alternates, a transient field, a self reference, a
 * type variable resolved through a superclass, and two fields with the same JSON name. Adapters
 * come from adapter, and write and read run them against JSON strings through JsonWriter and
 * JsonReader.
 */
package com.google.gson.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.Test;

/** The reflective adapter factory, run over the served gson. */
public class ReflectiveTypeAdapterFactoryTest {

    /**
     * The field initialisers show whether a read kept or replaced a value, e.g. age stays 7 when
     * the JSON gives null.
     */
    static class Person {
        @SerializedName(value = "user_name", alternate = {"name", "login"})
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
        @SerializedName("value")
        String other;
    }

    /**
     * Passed to create, which looks up the adapters for the field types through it.
     */
    private final Gson context = new Gson();
    private final ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(
            new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList()),
            FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterAnnotationTypeAdapterFactory());

    /**
     * Returns null when the factory does not handle the type, as for int.class.
     */
    private <T> TypeAdapter<T> adapter(Class<T> cls) {
        return factory.create(context, TypeToken.get(cls));
    }

    private static <T> String write(TypeAdapter<T> adapter, T value) throws IOException {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), value);
        return out.toString();
    }

    private static <T> T read(TypeAdapter<T> adapter, String json) throws IOException {
        return adapter.read(new JsonReader(new StringReader(json)));
    }

    @Test
    public void writesFirstNameAndReadsEveryName() throws IOException {
        TypeAdapter<Person> adapter = adapter(Person.class);
        Person p = new Person();
        p.userName = "ann";
        p.age = 30;
        p.vip = true;
        p.self = p;
        // transient field left out, a field pointing at its own object not written
        assertEquals("{\"user_name\":\"ann\",\"age\":30,\"vip\":true}", write(adapter, p));
        // A null object is written as the JSON literal null.
        assertEquals("null", write(adapter, null));

        assertEquals("bob", read(adapter, "{\"user_name\":\"bob\"}").userName);
        // Reading accepts the alternate names, while writing always uses "user_name".
        assertEquals("cid", read(adapter, "{\"login\":\"cid\"}").userName);
        // The unknown "extra" member, nested object and array included, is skipped without
        // affecting the fields after it.
        Person q = read(adapter, "{\"name\":\"dan\",\"extra\":{\"x\":[1,2]},\"age\":41}");
        assertEquals("dan", q.userName);
        assertEquals(41, q.age);
        assertNull(read(adapter, "null"));
    }

    @Test
    public void jsonNullKeepsPrimitivesAndClearsObjects() throws IOException {
        Person p = read(adapter(Person.class), "{\"user_name\":null,\"age\":null,\"vip\":null}");
        assertNull(p.userName);
        // A JSON null leaves a primitive at its initialiser value but sets an object field to
        // null.
        assertEquals(7, p.age);
        assertEquals(false, p.vip);
    }

    @Test
    public void resolvesSuperclassTypeVariable() throws IOException {
        TypeAdapter<IntBox> adapter = adapter(IntBox.class);
        // value is declared as T; resolving Base<Integer> makes 5 read as an Integer rather than
        // as another number type.
        Object value = read(adapter, "{\"value\":5}").value;
        assertEquals(Integer.valueOf(5), value);
        IntBox box = new IntBox();
        box.value = 12;
        assertEquals("{\"value\":12}", write(adapter, box));
    }

    @Test
    public void rejectsDuplicateNamesAndDeclinesPrimitives() {
        try {
            // Clash's own field and the inherited value both map to "value", so the factory throws
            // when it creates the adapter, before any read or write.
            adapter(Clash.class);
            fail("two fields named value");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("declares multiple JSON fields named value"));
        }
        assertNull(adapter(int.class));
    }
}
