// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for xUtils' Selector (library not served): a query on the table of one class with a
 * single "column op value" condition; the value is passed to SQLite as a bound parameter.
 */
public class Selector {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");
    private final Class<?> entityType;
    private String column;
    private String operator;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String operator, Object value) {
        if (!column.matches("\\w+") || !OPERATORS.contains(operator.toUpperCase())) {
            throw new IllegalArgumentException(column + " " + operator);
        }
        this.column = column;
        this.operator = operator;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE part with one '?' placeholder, or "" without a condition. */
    public String getWhereClause() {
        return column == null ? "" : " WHERE \"" + column + "\" " + operator + " ?";
    }

    /** The bound values (booleans as 1/0, as DbUtils stores them). */
    public String[] getWhereArgs() {
        if (column == null) {
            return new String[0];
        }
        Object v = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        return new String[]{String.valueOf(v)};
    }
}
