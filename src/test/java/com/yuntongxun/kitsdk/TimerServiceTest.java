/*
 * Drives TimerService with start commands: op 1 starts or resumes a timer for a contact, 2 pauses
 * it, 3 stops it and 4 stops all timers. Elapsed milliseconds are written to the "contact_timer"
 * preferences under the contact id. Time moves only by idling the main looper for whole seconds,
 * so the expected values come from looper time.
 */
package com.yuntongxun.kitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    private ServiceController<TimerService> service;

    /**
     * An op of 0 or less leaves out the "op" extra, which tests a command with no operation.
     */
    private void send(int op, String contactId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerService.class);
        if (op > 0) {
            intent.putExtra("op", op);
        }
        intent.putExtra("ContactId", contactId);
        service.withIntent(intent).startCommand(0, 1);
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void startPauseStopAndStopAllByIntent() {
        SharedPreferences timed = RuntimeEnvironment.getApplication()
                .getSharedPreferences("contact_timer", Context.MODE_PRIVATE);
        service = Robolectric.buildService(TimerService.class).create();
        send(1, "c1");
        wait(5);
        send(2, "c1");
        // Five seconds of running time is written as 5000 when the timer is paused.
        assertEquals(5000, timed.getLong("c1", -1));
        wait(3);                       // paused: not counted
        send(1, "c1");                 // the paused timer goes on
        wait(2);
        send(3, "c1");
        // The total is 5 s before the pause plus 2 s after resuming, which gives 7000; the 3 s
        // pause is left out.
        assertEquals(7000, timed.getLong("c1", -1));

        send(1, "c1");                 // after stop a new timer starts from zero
        send(1, "c2");
        wait(1);
        send(2, "c3");                 // unknown contact: ignored
        send(0, "c1");                 // no op: ignored
        // Stop-all with a null contact writes every running timer, so c1 and c2 both record 1000
        // ms.
        send(4, null);
        assertEquals(1000, timed.getLong("c1", -1));
        assertEquals(1000, timed.getLong("c2", -1));
        assertFalse(timed.contains("c3"));

        send(1, "c4");
        wait(2);
        // Destroying the service writes the timer that is still running: c4 records 2000 ms.
        service.destroy();
        assertEquals(2000, timed.getLong("c4", -1));
    }
}
