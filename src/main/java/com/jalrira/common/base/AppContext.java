/*
 * Keeps the running Application in a static field so any code can reach a Context, and reads this
 * package's version from the PackageManager.
 */
package com.jalrira.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The running application, reachable from code that has no Context of its own.
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs, so callers that come earlier get null from both getters.
     */
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Flags 0 asks for no extra data; a failed lookup becomes null, which the getters above turn
     * into 0 and an empty string.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
