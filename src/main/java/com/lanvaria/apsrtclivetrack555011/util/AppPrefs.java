package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point to the app's one preferences file.
 */
public class AppPrefs {
    /**
     * Renaming this file would lose every value stored under the old name.
     */
    private static final String PREFS_NAME = "apsrtc_prefs";

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
