// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' DbUtils (library not served): objects kept in an Android SQLite database,
 * one table per class (named after the class, '.' -> '_'), one column per field of a plain type
 * (String, numbers, booleans as 1/0). Values always go to SQLite as bound parameters.
 */
public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Adds entity as a new row of its class's table (made on first use). */
    public void save(Object entity) throws DbException {
        String table = tableName(entity.getClass());
        try {
            StringBuilder columns = new StringBuilder();
            ContentValues values = new ContentValues();
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                String type = field.getType().getSimpleName().toLowerCase();
                columns.append(columns.length() == 0 ? "\"" : ", \"").append(field.getName()).append("\" ")
                        .append(type.equals("string") ? "TEXT" : type.matches("float|double") ? "REAL" : "INTEGER");
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                values.put(field.getName(), value == null ? null : value.toString());
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + columns + ")");
            database.insertOrThrow("\"" + table + "\"", null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The first row matching the selector, as a new instance; null when no table or no row. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        String table = tableName(type);
        try {
            Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            try {
                if (!tables.moveToFirst()) {
                    return null;
                }
            } finally {
                tables.close();
            }
            Cursor c = database.rawQuery("SELECT * FROM \"" + table + "\"" + selector.getWhereClause() + " LIMIT 1",
                    selector.getWhereArgs());
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : fields(type)) {
                    int i = c.getColumnIndex(field.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        field.set(entity, read(c, i, field.getType()));
                    }
                }
                return (T) entity;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        }
        return c.getString(i);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            for (Field field : t.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> ft = field.getType();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && (ft.isPrimitive() && ft != char.class || ft == String.class || Number.class.isAssignableFrom(ft)
                        || ft == Boolean.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
