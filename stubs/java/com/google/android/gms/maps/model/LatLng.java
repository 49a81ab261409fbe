// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

/**
 * No equals or hashCode here, unlike the Maps SDK's LatLng, which compares by value.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
