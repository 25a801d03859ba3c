/*
 * Stand-in for the SwipeBackLayout library's SwipeBackActivity: a plain FragmentActivity (so screens can
 * host support fragments); the swipe-to-close gesture is not reproduced, so setSwipeBackEnable has
 * nothing to switch.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {

    public void setSwipeBackEnable(boolean enable) {
    }
}
