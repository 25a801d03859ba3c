/*
 * Stand-in for the Umeng community SDK's location manager
 * (com.umeng.comm.core.sdkmanager.LocationSDKManager), which is not served here. Its one location
 * service takes fixes from Android's LocationManager, from every enabled provider.
 */
package com.umeng.comm.core.sdkmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

public class LocationSDKManager {

    private static final LocationSDKManager INSTANCE = new LocationSDKManager();

    private final Locateable current = new NativeLocation();

    public static LocationSDKManager getInstance() {
        return INSTANCE;
    }

    public Locateable getCurrentSDK() {
        return current;
    }

    private static class NativeLocation implements Locateable {
        private LocationManager manager;
        private LocationListener updates;

        @Override
        public void requestLocation(Context context, final Listeners.SimpleFetchListener<Location> listener) {
            onPause();
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onPause();
                    listener.onComplete(location);
                }
            };
            try {
                for (String provider : manager.getProviders(true)) {
                    manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // no location permission: no fix comes
            }
        }

        @Override
        public void onPause() {
            if (manager != null && updates != null) {
                manager.removeUpdates(updates);
            }
            updates = null;
        }
    }
}
