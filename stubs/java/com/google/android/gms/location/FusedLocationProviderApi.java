// Stand-in for Google Play services location (the real library needs the Play services app).
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards to LocationManager's GPS provider, each listener wrapped in an android.location.LocationListener
 * that calls it on the main thread. Without the location permission LocationManager's SecurityException
 * reaches the caller.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> wrappers = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener wrapper = wrappers.get(listener);
        if (wrapper == null) wrapper = listener::onLocationChanged;
        // fastestInterval and priority are ignored here; the library's fused provider uses them.
        LocationServices.locationManager(client.getContext()).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.interval, request.smallestDisplacement, wrapper, Looper.getMainLooper());
        wrappers.put(listener, wrapper);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener wrapper = wrappers.remove(listener);
        if (wrapper != null) LocationServices.locationManager(client.getContext()).removeUpdates(wrapper);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
