/*
 * Turns a plain class into a TypeAdapter that maps JSON names to fields by reflection. create
 * declines primitive types. getBoundFields then walks the class and its superclasses: excludeField
 * picks the fields that take part, getFieldNames gives the JSON names each answers to, and
 * createBoundField builds one BoundField per name. Adapter uses the resulting map for both
 * directions: reading looks names up in it, and writing walks it in insertion order. Duplicate
 * JSON names within a type make create throw IllegalArgumentException.
 */
package com.google.gson.internal.a;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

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
public final class ReflectiveTypeAdapterFactory
  implements TypeAdapterFactory
{
  private final Excluder excluder;
  private final ConstructorConstructor constructorConstructor;
  /**
   * Gives the JSON name of a field that has no SerializedName annotation.
   */
  private final FieldNamingStrategy fieldNamingPolicy;
  private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;
  
  public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingStrategy, Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory)
  {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingStrategy;
    this.excluder = excluder;
    this.jsonAdapterFactory = jsonAdapterFactory;
  }
  
  /**
   * Returns true when the field is kept for the given direction, not when it is excluded;
   * getBoundFields relies on that reading.
   */
  public boolean excludeField(Field f, boolean serialize)
  {
    return excludeField(f, serialize, this.excluder);
  }
  
  /**
   * A field is bound only if excluder rejects neither its type nor the field for this direction.
   */
  static boolean excludeField(Field f, boolean serialize, Excluder excluder)
  {
    return (!excluder.excludeClass(f.getType(), serialize)) && (!excluder.excludeField(f, serialize));
  }
  
  /**
   * Without the annotation a single name comes from fieldNamingPolicy. With it, value() comes first,
   * then the alternates: "id" with {"ID","uid"} gives [id, ID, uid].
   */
  private List<String> getFieldNames(Field f)
  {
    SerializedName annotation = f.getAnnotation(SerializedName.class);
    if (annotation == null)
    {
      String name = this.fieldNamingPolicy.translateName(f);
      return Collections.singletonList(name);
    }
    
    String serializedName = annotation.value();
    String[] alternates = annotation.alternate();
    if (alternates.length == 0)
    {
      return Collections.singletonList(serializedName);
    }
    
    // Sized for the primary name plus every alternate, so the list never has to grow.
    List<String> fieldNames = new ArrayList(alternates.length + 1);
    fieldNames.add(serializedName);
    for (String alternate : alternates)
    {
      fieldNames.add(alternate);
    }
    return fieldNames;
  }
  
  @Override
  public <T> TypeAdapter<T> create(final Gson context, TypeToken<T> type)
  {
    Class<? super T> raw = type.getRawType();
    // Primitive classes such as int.class are not assignable to Object, so returning null declines
    // them.
    if (!Object.class.isAssignableFrom(raw))
    {
      return null;
    }
    
    // The constructor is fetched before fields are bound; getBoundFields can still throw on
    // duplicate names, and then no adapter is made.
    ObjectConstructor<T> constructor = this.constructorConstructor.get(type);
    return new Adapter<T>(constructor, getBoundFields(context, type, raw));
  }
  
  private BoundField createBoundField(final Gson context, final Field field, final String name, final TypeToken<?> fieldType, boolean serialize, boolean deserialize)
  {
    // True for a declared type such as int; Integer and the other wrappers are not primitive, so
    // they can receive null.
    final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
    
    TypeAdapter<?> mapped = null;
    
    JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
    if (annotation != null) {
      // An adapter named by JsonAdapter wins over the one Gson would pick for the field type.
      mapped = this.jsonAdapterFactory.getTypeAdapter(this.constructorConstructor, context, fieldType, annotation);
    }
    
    // A field's own annotated adapter is used as is for writing. Otherwise typeAdapter is wrapped
    // in TypeAdapterRuntimeTypeWrapper with the declared field type.
    final boolean jsonAdapterPresent = mapped != null;
    if (mapped == null) {
      // Without an annotation, the adapter comes from the Gson context for the resolved field
      // type, which may build it through factories like this one.
      mapped = context.getAdapter(fieldType);
    }
    final TypeAdapter<?> typeAdapter = mapped;
    return new BoundField(name, serialize, deserialize)
    {
      @Override
      void write(JsonWriter writer, Object value)
        throws IOException, IllegalAccessException
      {
        Object fieldValue = field.get(value);
        // The wrapper is built anew on every write, from the context, the field's adapter and the
        // declared field type.
        TypeAdapter t = jsonAdapterPresent ? typeAdapter : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
        t.write(writer, fieldValue);
      }
      
      @Override
      void read(JsonReader reader, Object target)
        throws IOException, IllegalAccessException
      {
        // The value is parsed even when it will not be stored, which keeps the reader positioned
        // after it.
        Object fieldValue = typeAdapter.read(reader);
        // A JSON null is not set on a primitive field, because Field.set would throw
        // IllegalArgumentException. The value from construction stays.
        if ((fieldValue != null) || (!isPrimitive)) {
          field.set(target, fieldValue);
        }
      }
      
      @Override
      public boolean writeField(Object value)
        throws IOException, IllegalAccessException
      {
        // Writes only when the field is serialized and does not refer to the object itself. This
        // stops an object from being nested inside itself.
        return (this.serialized) && (field.get(value) != value);
      }
    };
  }
  
  private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw)
  {
    Map<String, BoundField> result = new LinkedHashMap();
    // An interface has no instance fields to bind, so the map stays empty.
    if (raw.isInterface()) {
      return result;
    }
    
    Type declaredType = type.getType();
    // Climbs the class chain, subclass first. The LinkedHashMap keeps that order for writing.
    while (raw != Object.class)
    {
      // getDeclaredFields returns only this class's own fields, private ones included; superclass
      // fields come from later turns of the loop, and the excluder decides which are kept.
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields)
      {
        // Each direction is checked separately; a field kept for either one is bound, and its
        // BoundField records which.
        boolean serialize = excludeField(field, true);
        boolean deserialize = excludeField(field, false);
        if ((serialize) || (deserialize))
        {
          // Private fields need this so that Field.get and Field.set in the bound field can work.
          field.setAccessible(true);
          // Resolves the field's type against the concrete type, so a superclass type variable
          // becomes the actual type argument.
          Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
          List<String> fieldNames = getFieldNames(field);
          BoundField previous = null;
          // Example: @SerializedName(value = "id", alternate = "uid") gives two entries, "id"
          // written and read and "uid" read only, both bound to the same Field.
          for (int i = 0; i < fieldNames.size(); i++)
          {
            String name = fieldNames.get(i);
            // Alternate names are read only. Just the first name is ever written.
            if (i != 0) {
              // serialize stays false for every later name too, since all of them are alternates.
              serialize = false;
            }
            BoundField boundField = createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize);
            
            // put returns any binding already under this name. previous keeps the first collision,
            // and it fails the whole type, including when a subclass field reuses a superclass
            // field's JSON name.
            BoundField replaced = result.put(name, boundField);
            if (previous == null) {
              previous = replaced;
            }
          }
          if (previous != null) {
            // Example: field a named "x" and field b with @SerializedName("x") in one class fail
            // with "... declares multiple JSON fields named x".
            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
          }
        }
      }
      // Example: for class B extends A<String>, the next turn visits A with T resolved to String,
      // so A's field of type T is bound as a String.
      type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
      raw = type.getRawType();
    }
    // Interfaces and classes with no kept fields give an empty map, so every name is skipped on
    // read and {} is written.
    return result;
  }
  
  /**
   * One field bound to one JSON name, with whether it is written and whether it is read.
   */
  abstract static class BoundField
  {
    final String name;
    final boolean serialized;
    final boolean deserialized;
    
    protected BoundField(String name, boolean serialized, boolean deserialized)
    {
      this.name = name;
      this.serialized = serialized;
      this.deserialized = deserialized;
    }
    
    abstract void write(JsonWriter writer, Object value)
      throws IOException, IllegalAccessException;
    
    abstract void read(JsonReader reader, Object target)
      throws IOException, IllegalAccessException;
    
    /**
     * Decides per value whether the name and value are written at all; write is called only after
     * this returns true.
     */
    abstract boolean writeField(Object value)
      throws IOException, IllegalAccessException;
  }
  
  /**
   * Creates the instance through constructor, then fills bound fields by JSON name.
   */
  public static final class Adapter<T>
    extends TypeAdapter<T>
  {
    private final ObjectConstructor<T> constructor;
    /**
     * Keyed by every JSON name, alternates included, so several keys may point at BoundFields for
     * one field.
     */
    private final Map<String, BoundField> boundFields;
    
    Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields)
    {
      this.constructor = constructor;
      this.boundFields = boundFields;
    }
    
    @Override
    public T read(JsonReader in)
      throws IOException
    {
      // A JSON null becomes a null object without calling the constructor.
      if (in.peek() == JsonToken.NULL)
      {
        in.nextNull();
        return null;
      }
      
      // The instance is created before any field is read, so fields absent from the JSON keep what
      // construction gave them.
      T instance = this.constructor.construct();
      try
      {
        // beginObject throws IllegalStateException when the value is not an object, for example
        // the number 5, and the catch below turns that into JsonSyntaxException.
        in.beginObject();
        while (in.hasNext())
        {
          // Each occurrence of a name is read in turn, so the last one wins: {"id":1,"uid":2}
          // leaves 2 in the field bound to both names.
          String name = in.nextName();
          BoundField field = this.boundFields.get(name);
          // Unknown names and names marked not-read are skipped, not treated as errors.
          if ((field == null) || (!field.deserialized)) {
            in.skipValue();
          } else {
            field.read(in, instance);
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
      // Reached only when nothing was thrown; it consumes the closing brace so the reader can go
      // on after this object.
      in.endObject();
      return instance;
    }
    
    @Override
    public void write(JsonWriter out, T value)
      throws IOException
    {
      if (value == null)
      {
        out.nullValue();
        return;
      }
      
      out.beginObject();
      try
      {
        for (BoundField boundField : this.boundFields.values()) {
          // A field that writeField rejects leaves out both its name and its value, so no name is
          // written without a value.
          if (boundField.writeField(value))
          {
            out.name(boundField.name);
            boundField.write(out, value);
          }
        }
      }
      catch (IllegalAccessException e)
      {
        throw new AssertionError(e);
      }
      out.endObject();
    }
  }
}
