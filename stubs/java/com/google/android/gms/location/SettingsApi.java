// Stand-in for Google Play services location (the real library needs the Play services app).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class SettingsApi {
    SettingsApi() {
    }

    /**
     * The request is ignored here; Play services checks the settings its location requests need.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(LocationServices.settingsStatus(client.getContext())));
    }
}
