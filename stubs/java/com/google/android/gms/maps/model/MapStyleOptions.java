// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A map style: the JSON text of a raw resource. */
public class MapStyleOptions {
    private final String json;

    /**
     * Private here; the Maps SDK's MapStyleOptions(String) constructor is public.
     */
    private MapStyleOptions(String json) {
        this.json = json;
    }

    /** Throws Resources.NotFoundException when the resource is missing or unreadable. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Resources.NotFoundException("raw resource " + resourceId + ": " + e.getMessage());
        }
    }

    /** The style's JSON text (GoogleMap.setMapStyle parses it). */
    @Override
    public String toString() {
        return json;
    }
}
