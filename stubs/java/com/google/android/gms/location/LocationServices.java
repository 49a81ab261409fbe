// Stand-in for Google Play services location (the real library needs the Play services app).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

/** Entry points of the location stand-ins; they work on Android's LocationManager and its GPS provider. */
public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** SUCCESS when the GPS provider is on, else RESOLUTION_REQUIRED. */
    static Status settingsStatus(Context context) {
        boolean gpsOn = locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
        return new Status(gpsOn ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED);
    }
}
