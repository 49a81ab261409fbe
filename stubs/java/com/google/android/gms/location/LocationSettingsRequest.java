// Stand-in for Google Play services location (the real library needs the Play services app).
package com.google.android.gms.location;

/** The settings a caller needs; the stand-in check only looks at the GPS provider, so nothing is kept. */
public class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
