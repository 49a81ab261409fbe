package com.lanvaria.apsrtclivetrack555011.helper;

/**
 * Checks and tidies values that come from the server or from the preferences.
 */
public class ResponseValidator {

    /**
     * True for a JSON body (an array or an object); false for an empty body, "null" or an error
     * page.
     */
    public static boolean isValid(String response) {
        if (response == null) {
            return false;
        }
        String body = response.trim();
        return body.startsWith("[") || body.startsWith("{");
    }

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
