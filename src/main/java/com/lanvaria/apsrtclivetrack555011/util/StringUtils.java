package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * String helpers shared by the screens.
 */
public class StringUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" when the serial is not available to the app.
     */
    public static String getDeviceSerial(Context context) {
        // Build.getSerial throws SecurityException when the app lacks the phone-state permission.
        try {
            String serial = Build.getSerial();
            // Build.UNKNOWN and a denied read both give "", so callers cannot tell them apart.
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The whole stream as UTF-8 text; a failed read throws UncheckedIOException.
     */
    public static String readStream(InputStream in) {
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. The stream is left open: the caller closes
            // it.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multibyte UTF-8 characters intact when a buffer read
            // splits them.
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A station name as shown: trimmed; "" for null.
     */
    public static String toDisplayName(String stationName) {
        return stationName == null ? "" : stationName.trim();
    }

    /**
     * "9:5" becomes "09:05".
     */
    public static String toJourneyTime(String hourMinute) {
        // Needs a ':' with numbers on both sides. A missing part throws
        // ArrayIndexOutOfBoundsException, non-digits NumberFormatException, and null
        // NullPointerException. Parts after the second are ignored, so "12:30:00" gives "12:30".
        String[] parts = hourMinute.split(":");
        // Locale.US keeps ASCII digits whatever the default locale. Values above 99 print in full:
        // "123:5" gives "123:05".
        return String.format(Locale.US, "%02d:%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The value to show for a field: "NA" when it is null or empty.
     */
    public static String displayValue(String s) {
        // Only null and "" count as missing, so " " is shown as it is.
        return isNullOrEmpty(s) ? "NA" : s;
    }

    /**
     * Nothing to prepare: the helpers keep no state.
     */
    public static void init() {
    }
}
