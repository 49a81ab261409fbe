// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/** A status code (0 success, 6 resolution required); the resolution is the system's location settings screen. */
public class Status implements Result {
    private final int statusCode;

    /** Made by the location stand-ins. */
    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * The library sends the status's resolution PendingIntent instead.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
