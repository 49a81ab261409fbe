/*
 * Shows text as a short-duration toast created from the given context, and returns at once.
 */
package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages on the screen.
 */
public class MessageHelper {

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
