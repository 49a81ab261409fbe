package com.lanvaria.apsrtclivetrack555011.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Checks and tidies values that come from the server or from the preferences.
 */
public class ResponseValidator {

    /**
     * True for a JSON body (an array or an object); false for an empty body, "null" or an error
     * page.
     */
    public static boolean isValid(String response) {
        // A null response is invalid.
        if (response == null) {
            return false;
        }
        String body = response.trim();
        // Only the first non-blank character decides; the rest of the body is not parsed.
        return body.startsWith("[") || body.startsWith("{");
    }

    /**
     * null or "null" becomes "", anything else is trimmed; case is kept.
     */
    public static String formatName(String s) {
        // Only the exact text "null" is caught; " null " is not, because trimming comes after this
        // check.
        if (s == null || s.equals("null")) {
            return "";
        }
        return s.trim();
    }

    public static void log(String msg) {
        Log.d("apsrtc", msg);
    }

    /**
     * Hides the soft keyboard of the view's window.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was shown implicitly or forced.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 5 becomes "05"; two or more digits stay as they are.
     */
    public static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
