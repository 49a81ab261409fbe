// Stand-in for Google Play services location (the real library needs the Play services app).
package com.google.android.gms.location;

/** The answer of a settings check that found nothing to change. */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
