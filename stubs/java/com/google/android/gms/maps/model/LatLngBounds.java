// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

/** The box around the included points. */
public class LatLngBounds {
    private final double south, west, north, east;

    private LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    /** The middle of the box; CameraUpdateFactory centres the camera on it. */
    public LatLng getCenter() {
        // Plain averages, unlike the Maps SDK, which handles bounds crossing the 180° meridian.
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public static class Builder {
        private double south = Double.MAX_VALUE, west = Double.MAX_VALUE, north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (south > north) throw new IllegalStateException("no included points");
            return new LatLngBounds(south, west, north, east);
        }
    }
}
