/*
 * Robolectric tests of AlarmReceiver.onReceive called directly with intent extras. With a service
 * number, the device must vibrate and exactly one notification must be posted, naming the service,
 * vehicle and origin station, whose tap opens MainActivity. With only a vehicle number there must
 * be no vibration and no notification.
 */
package com.lanvaria.apsrtclivetrack555011.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.robolectric.RuntimeEnvironment;

import com.lanvaria.apsrtclivetrack555011.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotification;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void reminderVibratesAndPostsNotificationOpeningMain() {
        // All three extras are set, so the notification text can be checked for each value.
        Intent intent = new Intent().putExtra("service_no", "221K")
                .putExtra("vehicle_no", "AP28Z1234").putExtra("origin_bus_station_name", "Central");
        new AlarmReceiver().onReceive(context, intent);

        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        String body = shadowOf(posted.get(0)).getContentText().toString();
        assertTrue(body.contains("221K") && body.contains("AP28Z1234") && body.contains("Central"));
        // The shadow returns the Intent saved in the notification's PendingIntent, showing which
        // screen a tap would start.
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void withoutServiceNumberNothingIsPosted() {
        // Only vehicle_no is given; a missing service_no must stop the receiver before it vibrates
        // or posts anything.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("vehicle_no", "AP28Z1234"));
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
