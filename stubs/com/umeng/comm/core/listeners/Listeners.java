/*
 * Stand-in for the Umeng community SDK's listener holder (com.umeng.comm.core.listeners.Listeners).
 */
package com.umeng.comm.core.listeners;

public class Listeners {

    public abstract static class SimpleFetchListener<T> {
        public abstract void onComplete(T result);
    }
}
