// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

/** The camera's zoom as the map reports it. */
public class CameraPosition {
    public final float zoom;

    /** Made by GoogleMap. */
    public CameraPosition(float zoom) {
        this.zoom = zoom;
    }
}
