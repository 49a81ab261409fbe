package com.lanvaria.apsrtclivetrack555011.helper;

/**
 * Checks and tidies values that come from the server or from the preferences.
 */
public class ResponseValidator {

    /**
     * null or "null" becomes "", anything else is trimmed; case is kept.
     */
    public static String formatName(String s) {
        if (s == null || s.equals("null")) {
            return "";
        }
        return s.trim();
    }
}
