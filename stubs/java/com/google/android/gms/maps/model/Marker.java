// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A marker on a GoogleMap: the title, position and icon of its options. */
public class Marker {
    /**
     * Title and icon are fixed here; Maps SDK markers also have setTitle and setIcon.
     */
    private final String title;
    private final BitmapDescriptor icon;
    private LatLng position;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfoWindow;

    /** Made by GoogleMap.addMarker, which takes the marker off the map and shows its info window. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
        title = options.title;
        icon = options.icon;
        position = options.position;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
    }

    /** Nothing is drawn, so there is nothing to hide. */
    public void hideInfoWindow() {
    }
}
