package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' DbException (library not served): a failed DbUtils operation.
 */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
