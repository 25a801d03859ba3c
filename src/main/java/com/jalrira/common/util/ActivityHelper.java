/*
 * Offers finishAll as the hook each screen's destroy calls; its empty body leaves every other open
 * screen untouched.
 */
package com.jalrira.common.util;

import android.content.Context;

public class ActivityHelper {

    /**
     * Called from every BaseActivity.onDestroy. Each screen closes itself (finish, or
     * MainAction.resume on logout), so one screen's destroy closes no other screen: the screens
     * still open are in use (GuideActivity -> MainActivity, the back stack).
     */
    public static void finishAll(Context context) {
    }
}
