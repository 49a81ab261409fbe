// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A line on a GoogleMap, made of its options' points. */
public class Polyline {
    private final PolylineOptions options;
    private final Consumer<Polyline> onRemove;

    /** Made by GoogleMap.addPolyline, which takes the line off the map. */
    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
