package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a reflective adapter for a class by binding every declared field that is not excluded,
 * superclass fields included.
 */
public final class i
  implements p
{
  private final com.google.gson.internal.c c;
  private final com.google.gson.internal.b a;
  private final com.google.gson.c b;
  private final d d;
  
  public i(com.google.gson.internal.b constructorConstructor, com.google.gson.c fieldNamingStrategy, com.google.gson.internal.c excluder, d jsonAdapterFactory)
  {
    this.a = constructorConstructor;
    this.b = fieldNamingStrategy;
    this.c = excluder;
    this.d = jsonAdapterFactory;
  }
  
  public boolean a(Field f, boolean serialize)
  {
    return a(f, serialize, this.c);
  }
  
  /**
   * A field is bound only if excluder rejects neither its type nor the field for this direction.
   */
  static boolean a(Field f, boolean serialize, com.google.gson.internal.c excluder)
  {
    return (!excluder.a(f.getType(), serialize)) && (!excluder.a(f, serialize));
  }
  
  /**
   * Without the annotation a single name comes from this.b. With it, annotation.a() comes first,
   * then the alternates: "id" with {"ID","uid"} gives [id, ID, uid].
   */
  private List<String> a(Field f)
  {
    com.google.gson.a.c annotation = (com.google.gson.a.c)f.getAnnotation(com.google.gson.a.c.class);
    if (annotation == null)
    {
      String name = this.b.a(f);
      return Collections.singletonList(name);
    }
    
    String serializedName = annotation.a();
    String[] alternates = annotation.b();
    if (alternates.length == 0)
    {
      return Collections.singletonList(serializedName);
    }
    
    List<String> fieldNames = new ArrayList(alternates.length + 1);
    fieldNames.add(serializedName);
    for (String alternate : alternates)
    {
      fieldNames.add(alternate);
    }
    return fieldNames;
  }
  
  @Override
  public <T> o<T> a(final com.google.gson.d context, com.google.gson.b.a<T> type)
  {
    Class<? super T> raw = type.a();
    // Primitive classes such as int.class are not assignable to Object, so returning null declines
    // them.
    if (!Object.class.isAssignableFrom(raw))
    {
      return null;
    }
    
    com.google.gson.internal.e<T> constructor = this.a.a(type);
    return new a<T>(constructor, a(context, type, raw));
  }
  
  private b a(final com.google.gson.d context, final Field field, final String name, final com.google.gson.b.a<?> fieldType, boolean serialize, boolean deserialize)
  {
    final boolean isPrimitive = com.google.gson.internal.f.a(fieldType.a());
    
    o<?> mapped = null;
    
    com.google.gson.a.b annotation = (com.google.gson.a.b)field.getAnnotation(com.google.gson.a.b.class);
    if (annotation != null) {
      mapped = this.d.a(this.a, context, fieldType, annotation);
    }
    
    // A field's own annotated adapter is used as is for writing. Otherwise typeAdapter is wrapped
    // in m with the declared field type.
    final boolean jsonAdapterPresent = mapped != null;
    if (mapped == null) {
      mapped = context.a(fieldType);
    }
    final o<?> typeAdapter = mapped;
    return new b(name, serialize, deserialize)
    {
      @Override
      void a(com.google.gson.stream.b writer, Object value)
        throws IOException, IllegalAccessException
      {
        Object fieldValue = field.get(value);
        o t = jsonAdapterPresent ? typeAdapter : new m(context, typeAdapter, fieldType.b());
        t.a(writer, fieldValue);
      }
      
      @Override
      void a(com.google.gson.stream.a reader, Object target)
        throws IOException, IllegalAccessException
      {
        Object fieldValue = typeAdapter.b(reader);
        // A JSON null is not set on a primitive field, because Field.set would throw
        // IllegalArgumentException. The value from construction stays.
        if ((fieldValue != null) || (!isPrimitive)) {
          field.set(target, fieldValue);
        }
      }
      
      @Override
      public boolean a(Object value)
        throws IOException, IllegalAccessException
      {
        // Writes only when the field is serialized and does not refer to the object itself. This
        // stops an object from being nested inside itself.
        return (this.i) && (field.get(value) != value);
      }
    };
  }
  
  private Map<String, b> a(com.google.gson.d context, com.google.gson.b.a<?> type, Class<?> raw)
  {
    Map<String, b> result = new LinkedHashMap();
    // An interface has no instance fields to bind, so the map stays empty.
    if (raw.isInterface()) {
      return result;
    }
    
    Type declaredType = type.b();
    // Climbs the class chain, subclass first. The LinkedHashMap keeps that order for writing.
    while (raw != Object.class)
    {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields)
      {
        boolean serialize = a(field, true);
        boolean deserialize = a(field, false);
        if ((serialize) || (deserialize))
        {
          field.setAccessible(true);
          // Resolves the field's type against the concrete type, so a superclass type variable
          // becomes the actual type argument.
          Type fieldType = $Gson$Types.resolve(type.b(), raw, field.getGenericType());
          List<String> fieldNames = a(field);
          b previous = null;
          for (int i = 0; i < fieldNames.size(); i++)
          {
            String name = (String)fieldNames.get(i);
            // Alternate names are read only. Just the first name is ever written.
            if (i != 0) {
              serialize = false;
            }
            b boundField = a(context, field, name, com.google.gson.b.a.a(fieldType), serialize, deserialize);
            
            // put returns any binding already under this name. previous keeps the first collision,
            // and it fails the whole type, including when a subclass field reuses a superclass
            // field's JSON name.
            b replaced = (b)result.put(name, boundField);
            if (previous == null) {
              previous = replaced;
            }
          }
          if (previous != null) {
            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.h);
          }
        }
      }
      type = com.google.gson.b.a.a($Gson$Types.resolve(type.b(), raw, raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }
  
  /**
   * One field bound to one JSON name. h is the name, i says whether it is written and j whether it
   * is read.
   */
  abstract static class b
  {
    final String h;
    final boolean i;
    final boolean j;
    
    protected b(String name, boolean serialized, boolean deserialized)
    {
      this.h = name;
      this.i = serialized;
      this.j = deserialized;
    }
    
    abstract void a(com.google.gson.stream.b writer, Object value)
      throws IOException, IllegalAccessException;
    
    abstract void a(com.google.gson.stream.a reader, Object target)
      throws IOException, IllegalAccessException;
    
    abstract boolean a(Object value)
      throws IOException, IllegalAccessException;
  }
  
  /**
   * Creates the instance through this.a, then fills bound fields by JSON name.
   */
  public static final class a<T>
    extends o<T>
  {
    private final com.google.gson.internal.e<T> a;
    private final Map<String, b> b;
    
    a(com.google.gson.internal.e<T> constructor, Map<String, b> boundFields)
    {
      this.a = constructor;
      this.b = boundFields;
    }
    
    @Override
    public T b(com.google.gson.stream.a in)
      throws IOException
    {
      if (in.f() == JsonToken.NULL)
      {
        in.j();
        return null;
      }
      
      T instance = this.a.a();
      try
      {
        in.c();
        while (in.e())
        {
          String name = in.g();
          b field = this.b.get(name);
          // Unknown names and names marked not-read are skipped, not treated as errors.
          if ((field == null) || (!field.j)) {
            in.n();
          } else {
            field.a(in, instance);
          }
        }
      }
      catch (IllegalStateException e)
      {
        // Reader state errors are reported as malformed JSON.
        throw new JsonSyntaxException(e);
      }
      catch (IllegalAccessException e)
      {
        // setAccessible(true) was called on every bound field, so this should not happen.
        throw new AssertionError(e);
      }
      in.d();
      return instance;
    }
    
    @Override
    public void a(com.google.gson.stream.b out, T value)
      throws IOException
    {
      if (value == null)
      {
        out.f();
        return;
      }
      
      out.d();
      try
      {
        for (b boundField : this.b.values()) {
          if (boundField.a(value))
          {
            out.a(boundField.h);
            boundField.a(out, value);
          }
        }
      }
      catch (IllegalAccessException e)
      {
        throw new AssertionError(e);
      }
      out.e();
    }
  }
}
