// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' DbException (library not served): a failed DbUtils operation.
 */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
