package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;

/**
 * Entry point to the app's one preferences file.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "apsrtc_prefs";

    public static PrefsHelper getPrefs(Context context) {
        return new PrefsHelper(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }
}
