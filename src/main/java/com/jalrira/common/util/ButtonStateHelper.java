/*
 * Keeps a button clickable only while every given text field is non-empty, re-checking on a 100 ms
 * timer. The timer thread sends message 801 to a Handler from createHandler, which runs the check
 * on that handler's thread. The static stopped flag is shared by all handlers. Call stopTimer
 * before starting again, since startTimer replaces the timer references.
 */
package com.jalrira.common.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonStateHelper {
    static Timer timer;
    static TimerTask timerTask;

    private static boolean stopped;

    /**
     * stopTimer clears pending messages only on this field, which startTimer does not assign, so
     * callers set it themselves.
     */
    public static Handler handler;

    public static Handler createHandler(final EditText[] texts, final Button button) {
        return new Handler() {
            @Override
            public void handleMessage(Message message) {
                // 834 stops checking, 833 resumes it
                if (message.what == 834) {
                    // Pausing also disables and dims the button at once, and the check below is
                    // skipped until 833 arrives.
                    stopped = true;
                    button.setClickable(false);
                    button.setTextColor(Color.parseColor("#66ffffff"));
                } else if (message.what == 833) {
                    stopped = false;
                }

                if (!stopped) {
                    updateButtonState(texts, button);
                }
            }
        };
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void startTimer(final Handler handler) {
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(801);
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    public static void updateButtonState(EditText[] texts, Button button) {
        // Each filled field enables the button until the first empty one disables it and ends the
        // loop. The button therefore ends enabled only if all fields are filled. An empty array
        // leaves the button unchanged.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].getText().toString().equals("")) {
                button.setClickable(false);
                button.setTextColor(Color.parseColor("#66ffffff"));
                break;
            } else {
                button.setClickable(true);
                button.setTextColor(Color.parseColor("#ffffffff"));
            }
        }
    }
}
