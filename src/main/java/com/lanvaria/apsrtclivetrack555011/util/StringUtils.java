package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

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
        try {
            String serial = Build.getSerial();
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }
}
