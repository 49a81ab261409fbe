/*
 * Each call posts one notification on a single channel. Tapping it opens the given activity and
 * clears it. The full body shows as expanded text.
 */
package com.lanvaria.apsrtclivetrack555011.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Posts the app's notifications.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "reminders";

    /**
     * Posts a notification whose tap opens target.
     */
    public static void showNotification(Context context, Class<?> target, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs a channel; creating one whose ID already exists
        // adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, target);
        // NEW_TASK lets a non-activity context start target; CLEAR_TOP removes activities above an
        // existing target instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.bus_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The ID is the current time modulo Integer.MAX_VALUE, so it fits a non-negative int and
        // calls in different milliseconds post separate notifications instead of replacing one.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }
}
