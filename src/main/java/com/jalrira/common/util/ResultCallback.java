/*
 * Notified when an operation starts, when it succeeds with a T, and when it finishes.
 */
package com.jalrira.common.util;

public interface ResultCallback<T> {

    public void onSuccess(T result);

    public void onStart();

    public void onFinish();
}
