package com.lanvaria.apsrtclivetrack555011.util;

import android.content.SharedPreferences;

/**
 * Thin wrapper over the app's SharedPreferences.
 */
public class PrefsHelper {
    private final SharedPreferences preferences;

    PrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public PrefsEditor edit() {
        return new PrefsEditor(preferences.edit());
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * A null value removes the key.
         */
        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
