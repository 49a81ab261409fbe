/*
 * Sets the default locale to Telugu ("te") when language is 2 and to English ("en") for any other
 * value, then applies it to the context's resources.
 */
package com.lanvaria.apsrtclivetrack555011.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's language.
 */
public class LocaleUtils {

    /**
     * language 1 is English, 2 Telugu.
     */
    public static void setLocale(Context context, int language) {
        Locale locale = new Locale(language == 2 ? "te" : "en");
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only resources looked up after this call use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
