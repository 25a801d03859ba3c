/*
 * Posts and removes the ongoing call notification through the system NotificationManager, using
 * SdkContext for the context, so setContext must have run first. showCallNotification makes sure
 * the low-importance channel exists on Android O and later. It then builds an ongoing notification
 * whose text depends on whether the call is voice or video, and posts it under id 1, replacing any
 * earlier one.
 */
package com.yuntongxun.kitsdk.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.core.SdkContext;

/**
 * The ongoing-call notification (id 1) shown while a call screen is in the background.
 */
public class NotificationUtil {

    private static final int CALL_NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "voip_call";

    public static void showCallNotification(ECVoIPCallManager.CallType callType) {
        Context context = SdkContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating a channel that already exists does not add
        // a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.ec_voip_notify_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing stops the user from swiping the notification away, so it stays until
        // cancelNotification removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(callType == ECVoIPCallManager.CallType.VIDEO
                        ? R.string.ec_voip_notify_video : R.string.ec_voip_notify_voice))
                .setOngoing(true);
        // A tap brings the app's task, with the call screen on top, back to the front.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification then has no tap action.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
            // each post.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting again under the same id replaces the previous notification instead of adding
        // another.
        manager.notify(CALL_NOTIFICATION_ID, builder.build());
    }

    /**
     * Pass 1 to remove the call notification that showCallNotification posts.
     */
    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) SdkContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
