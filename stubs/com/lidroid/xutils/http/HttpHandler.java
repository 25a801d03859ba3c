// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' HttpHandler (library not served): a running request that can be
 * cancelled; once cancelled its callback hears nothing more and a download stops.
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
