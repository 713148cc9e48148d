/*
 * Builds and posts the one reminder notification, which opens ActivityHome when tapped.
 * showNotification is called by AlarmReceiver. It ensures a notification channel exists on Android
 * O and later, wraps the home intent in a task-stack PendingIntent, and posts under
 * ActivityReminder.DAILY_REMINDER_REQUEST_CODE.
 */
package com.ralsavan.dailyworkout.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralsavan.dailyworkout.ActivityHome;
import com.ralsavan.dailyworkout.ActivityReminder;
import com.ralsavan.dailyworkout.R;

public class NotificationScheduler {

    static void showNotification(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, ActivityHome.class);
        int importanceLevel;
        // The importance only reaches the system through the channel, which is created only on O
        // and later, so the fallback value 0 is never passed to the system.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importanceLevel = NotificationManager.IMPORTANCE_HIGH;
        } else {
            importanceLevel = 0;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not duplicate it, so calling this on
            // every alarm is harmless.
            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name", importanceLevel);
            mNotificationManager.createNotificationChannel(channel);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // FLAG_ONE_SHOT lets the tap intent be used once, and FLAG_UPDATE_CURRENT refreshes an
        // existing PendingIntent with the same request code.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(ActivityReminder.DAILY_REMINDER_REQUEST_CODE,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(context.getResources().getString(R.string.notify_des));
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);

        // The fixed id means a new reminder replaces one still showing rather than stacking beside
        // it.
        mNotificationManager.notify(ActivityReminder.DAILY_REMINDER_REQUEST_CODE, builder.build());
    }


}
