// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/** A failure the user can resolve: its status's resolution screen. */
public class ResolvableApiException extends ApiException {
    /** Made by the location stand-ins. */
    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        status.startResolutionForResult(activity, requestCode);
    }
}
