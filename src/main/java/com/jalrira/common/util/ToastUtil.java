/*
 * Shows toasts from any thread by posting to the main looper. One Toast is reused, so a new
 * message replaces the text on screen instead of queuing behind it.
 */
package com.jalrira.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalrira.common.base.AppContext;

public class ToastUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object lock = new Object();

    public static void showToast(final CharSequence message, final int duration) {

        // The empty test uses equals, so only an empty String is rejected, and an empty
        // CharSequence of another type is still posted. Rejected messages are logged as warnings.
        if (message != null && !message.equals("")) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (toast != null) {
                            toast.setText(message);
                            toast.setDuration(duration);
                        } else {
                            toast = Toast.makeText(AppContext.getInstance().getApplicationContext(), message, duration);
                        }
                        toast.show();
                    }
                }
            });
        } else {
            Logger.warn("[ToastUtil] response message is null.");
        }

    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }



}
