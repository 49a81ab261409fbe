package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the screens that show one or all of the stops near the user: the stops screen, with the
 * location permission granted and GPS on, at a point, and a link of a stop's row.
 */
final class NearMeStops {
    private NearMeStops() {
    }

    /** The device reports a fix at the point. */
    static void moveTo(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Android treats a fix without both a time and an elapsed realtime as incomplete and may
        // drop it.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** The stops screen at the point once it lists the stops near it. */
    static StopActivity openAt(double latitude, double longitude) {
        // Both location permissions are granted, so the screen asks for neither.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StopActivity activity = Robolectric.buildActivity(StopActivity.class).setup().get();
        // Updates start 2 s after the screen shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With 3 s gone, updates are running and this fix reaches them.
        moveTo(latitude, longitude);
        ListView list = activity.findViewById(R.id.nearmelist);
        // The list gets its adapter only once the stops near the fix have loaded.
        ServerRule.await(() -> list.getAdapter() != null);
        return activity;
    }

    /** Taps the link of the first stop's row and gives the screen it starts. */
    static Intent follow(StopActivity activity, int link) {
        ListView list = activity.findViewById(R.id.nearmelist);
        // Row 0 is built afresh rather than read from a shown child. This needs at least one stop
        // near the point.
        list.getAdapter().getView(0, null, list).findViewById(link).performClick();
        // The intent is returned without being started; callers build the screen from it.
        return shadowOf(activity).getNextStartedActivity();
    }
}
