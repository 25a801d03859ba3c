// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils' Selector (library not served): a query on the table of one class with a
 * single "column = value" condition; the value is passed to SQLite as a bound parameter.
 */
public class Selector {
    private final Class<?> entityType;
    private String column;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String operator, Object value) {
        // Only '=' on a word column passes here; xUtils' Selector also takes '<', '>', 'like' and
        // 'in'.
        if (!column.matches("\\w+") || !operator.equals("=")) {
            throw new IllegalArgumentException(column + " " + operator);
        }
        this.column = column;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE part with one '?' placeholder. */
    public String getWhereClause() {
        return " WHERE \"" + column + "\" = ?";
    }

    /** The bound value (booleans as 1/0, as DbUtils reads them). */
    public String[] getWhereArgs() {
        Object v = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        return new String[]{String.valueOf(v)};
    }
}
