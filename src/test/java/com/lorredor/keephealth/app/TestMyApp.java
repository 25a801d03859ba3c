/*
 * Robolectric's application for these tests, mounting external storage before MyApp.onCreate runs.
 */
package com.lorredor.keephealth.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The application Robolectric creates for the tests (it takes Test + the manifest's application
 * class by name): external storage is mounted before MyApp starts, as on a phone, so the paths
 * StoragePaths and Logger fix when they first load are real ones.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        // Must precede super.onCreate, so everything MyApp sets up already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
