/*
 * Robolectric tests of the live vehicle screen, opened with an intent that carries a start
 * position, a vehicle number and id, and a Duration value. The vehicle lives in the rule server's
 * network. The tests set its position along its route, and the screen's polls carry that position
 * into the stop texts and the marker. The first test follows a poll through the marker, its info
 * window and a half-way move. The second makes the map fragment load after the first draw. Both
 * tests pause the controller before they end.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import transit.Network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveLocationVehicleActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * A tolerance of 1e-6 degrees absorbs floating-point rounding in positions the screen
     * computes, such as the half-way point.
     */
    private static void assertAt(double latitude, double longitude, LatLng position) {
        assertEquals(latitude, position.latitude, 1e-6);
        assertEquals(longitude, position.longitude, 1e-6);
    }

    private static String text(LiveLocationVehicleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The live position of vehicle 501, which stands still at Market Square until a test moves it. */
    private ActivityController<LiveLocationVehicleActivity> openAtMarketSquare() {
        // These two fields are reset before the activity is built, so the first poll already sees
        // the vehicle at position 1, whatever state earlier steps left behind.
        rule.server.trackerStep = 0;
        rule.server.network.vehicles.get(0).position = 1;
        // The intent's coordinates are Market Square's, so the marker starts where the first poll
        // will report the bus.
        Intent intent = new Intent().putExtra("Lat", "15.4862").putExtra("Longi", "79.9188").putExtra("VehicleNo", "AP28Z1234")
                .putExtra("VehicleId", "501").putExtra("Duration", 200L);
        return Robolectric.buildActivity(LiveLocationVehicleActivity.class, intent).setup();
    }

    @Test
    public void theBusMarkerAndItsWindowFollowEachPoll() {
        Network.Vehicle bus = rule.server.network.vehicles.get(0);
        ActivityController<LiveLocationVehicleActivity> controller = openAtMarketSquare();
        LiveLocationVehicleActivity activity = controller.get();
        // The other test's comment places the first draw 2 s after opening, so idling 2 s lets
        // that draw run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.await(() -> text(activity, R.id.tv_prev_stop_value).equals("Market Square"));
        assertEquals("Hillview Bus Stand", text(activity, R.id.tv_next_stop));
        assertEquals("Market Square", text(activity, R.id.tv_current_location_value));
        // The refresh time must have two digits each for hours, minutes and seconds.
        assertTrue(text(activity, R.id.tv_refresh_at_value).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertAt(15.4862, 79.9188, activity.vehicleMarker.getPosition());

        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        shadowOf(getMainLooper()).idle();
        GoogleMap.InfoWindowAdapter window = ReflectionHelpers.getField(maps.get(0), "infoWindowAdapter");
        View shown = window.getInfoWindow(activity.vehicleMarker);
        assertEquals("AP28Z1234", ((TextView) shown.findViewById(R.id.tv_vehicle_no)).getText().toString());
        assertEquals("Market Square", ((TextView) shown.findViewById(R.id.tv_current_address)).getText().toString());

        // Halfway to Hillview Bus Stand by the next poll.
        bus.position = 1.5;
        // Position 1.5 lies half-way between two stops. With Market Square at 15.4862, 79.9188 and
        // the expected midpoint at 15.5247, 79.97015, Hillview Bus Stand works out to 15.5632,
        // 80.0215.
        ServerRule.await(() -> text(activity, R.id.tv_current_location_value).equals("Between Market Square and Hillview Bus Stand"));
        assertAt(15.5247, 79.97015, activity.vehicleMarker.getPosition());
        controller.pause();
    }

    @Test
    public void aMapThatLoadsAfterTheFirstDrawShowsTheBusOnceReady() {
        // loadMillis is static, so the 3 s delay would leak into later tests unless the finally
        // block puts it back to 0.
        SupportMapFragment.loadMillis = 3000;
        try {
            ActivityController<LiveLocationVehicleActivity> controller = openAtMarketSquare();
            LiveLocationVehicleActivity activity = controller.get();
            // The draw 2 s after opening finds no map yet; the map comes a second later.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // At 3 s the delayed map arrives, and the screen must then place the bus without
            // waiting for another draw.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            ServerRule.await(() -> activity.vehicleMarker != null);
            assertAt(15.4862, 79.9188, activity.vehicleMarker.getPosition());
            assertEquals("Market Square", text(activity, R.id.tv_prev_stop_value));
            controller.pause();
        } finally {
            SupportMapFragment.loadMillis = 0;
        }
    }
}
