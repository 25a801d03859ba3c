/*
 * Stand-in for the Umeng community SDK's location service (com.umeng.comm.core.location.Locateable).
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {
    /** Reports the first fix to the listener. */
    void requestLocation(Context context, Listeners.SimpleFetchListener<Location> listener);

    /** Stops asking for fixes. */
    void onPause();
}
