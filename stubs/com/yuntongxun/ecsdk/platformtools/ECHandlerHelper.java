// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cloud SDK's UI-thread helper (SDK not served).
 */
public class ECHandlerHelper {

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
