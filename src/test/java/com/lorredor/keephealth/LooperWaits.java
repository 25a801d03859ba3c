/*
 * Polls a condition every 20 ms or so for up to 30 seconds, draining the main looper before each
 * check, so that results a worker thread posted to it have run by the time the condition is read.
 * It fails the test with the given description if the time runs out.
 */
package com.lorredor.keephealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until an answer from a worker thread (e.g. the backend) has arrived. */
public class LooperWaits {

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws, so a timed-out caller never goes on as if the condition had held.
        fail("timed out waiting for " + what);
    }
}
