// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' DbUtils (library not served): objects read from an Android SQLite
 * database, one table per class (named after the class, '.' -> '_'), one column per String or
 * boolean (1/0) field. Values always go to SQLite as bound parameters.
 */
public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * This stub opens a new DbUtils and database connection on every call, while xUtils keeps one
     * instance per database and hands that same instance back.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void close() {
        database.close();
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
        return type == boolean.class ? (Object) (c.getInt(i) != 0) : c.getString(i);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            // This stub reads only String and boolean fields, while xUtils also maps numbers,
            // dates and other column types; here fields of those types keep whatever value the
            // constructor gives them.
            if (field.getType() == String.class || field.getType() == boolean.class) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
