/*
 * Subclasses supply a layout id, and onCreate stacks that layout beneath a title bar built from
 * the activity title. acquireWakeLock and releaseWakeLock are used as a pair: the lock is created
 * once and held at most once. disableKeyguard only adds window flags, which stay on this window
 * until they are cleared.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the kit's screens: a top bar (the title) above the subclass's layout, plus the screen
 * wake lock and lock-screen handling that call screens use.
 */
public abstract class ECSuperActivity extends Activity {

    private View topBarView;
    private PowerManager.WakeLock wakeLock;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // getTitle returns the activity's label unless setTitle ran earlier, so the bar shows that
        // text.
        title.setText(getTitle());
        topBarView = title;
        root.addView(topBarView);
        // With attachToRoot set to true, the subclass layout becomes the root's next child, below
        // the title.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
    }

    public View getTopBarView() {
        return topBarView;
    }

    /** Keeps the screen on (and turns it on) until releaseWakeLock. */
    protected void acquireWakeLock() {
        // The lock is created once and reused, so repeated calls never make a second lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "eckitsdk:call");
        }
        // Wake locks count acquires by default; checking isHeld keeps the count at one, so a
        // single releaseWakeLock turns the lock off.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        // Does nothing when no lock was ever made or the lock is already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Shows this window over the lock screen and dismisses a keyguard that has no password. */
    protected void disableKeyguard() {
        // These flags apply to this window only and stay set until they are cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
