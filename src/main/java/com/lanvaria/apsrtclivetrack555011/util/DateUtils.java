package com.lanvaria.apsrtclivetrack555011.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the forms the server and the screens use.
 */
public class DateUtils {

    /**
     * The form the server reads (the CurrentDate of GetOfflineVehicleList): "dd-MM-yyyy HH:mm:ss" in UTC.
     */
    public static String formatDate(long millis) {
        // A new format is made for each call because SimpleDateFormat cannot be shared across
        // threads. Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * For the screens, in the device's time zone: "dd-MM-yyyy hh:mm a".
     */
    public static String formatDateTime(long millis) {
        // No zone is set, so the device's default is used. hh with a gives 12-hour time with AM or
        // PM.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date(millis));
    }
}
