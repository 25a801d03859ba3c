// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' HttpHandler (library not served): the handle of a download. Once cancelled,
 * the transfer stops and its callback hears nothing more.
 */
public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
