/*
 * Turns a reminder alarm broadcast into a two-second vibration and a notification that opens
 * MainActivity.
 */
package com.lanvaria.apsrtclivetrack555011.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.MainActivity;
import com.lanvaria.apsrtclivetrack555011.util.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String serviceNo = intent.getStringExtra("service_no");
		String vehicleNo = intent.getStringExtra("vehicle_no");
        String bsName = intent.getStringExtra("origin_bus_station_name");
		// Only the service number is required.
		if (serviceNo == null) {
			return;
		}
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(2000);
        // The arguments go to the format string's placeholders in this order: service, vehicle,
        // origin station.
        String body = String.format(context.getString(R.string.reminder_notification_body), serviceNo, vehicleNo, bsName);
		NotificationHelper.showNotification(context, MainActivity.class,
                context.getString(R.string.apsrtc_reminder_notification_title), body);
	}
}
