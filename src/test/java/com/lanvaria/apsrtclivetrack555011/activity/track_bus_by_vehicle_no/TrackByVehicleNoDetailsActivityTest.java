/*
 * Tests the screen that tracks one vehicle by its id against the test server's network of vehicles
 * and trips. open starts the screen with that id, keeps its controller in opened and waits for the
 * first status list. Tests then move a vehicle by setting its position in rule.server.network and
 * wait for the screen's polling to pick up the change. The refresh frequency in the apsrtc_prefs
 * preferences is set to 1 so a poll comes each second, and pause stops the polling of every opened
 * screen after each test.
 */
package com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.activity.TripDetailsActivity;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import transit.Network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackByVehicleNoDetailsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Controllers still here when the test ends are paused; a test that pauses one itself removes
     * it first and adds it back on resume.
     */
    private final List<ActivityController<TrackByVehicleNoDetailsActivity>> opened = new ArrayList<>();

    /** Stops the polling. */
    @After
    public void pause() {
        for (ActivityController<TrackByVehicleNoDetailsActivity> controller : opened) {
            controller.pause();
        }
    }

    private TrackByVehicleNoDetailsActivity open(int vehicleId) {
        ActivityController<TrackByVehicleNoDetailsActivity> controller = Robolectric.buildActivity(
                TrackByVehicleNoDetailsActivity.class, new Intent().putExtra("vehicleDetails", vehicleId)).setup();
        opened.add(controller);
        TrackByVehicleNoDetailsActivity activity = controller.get();
        // A non-null vehicleStatusList marks the first status reply as handled, so the text rows
        // are already filled when open returns.
        ServerRule.await(() -> activity.vehicleStatusList != null);
        return activity;
    }

    private static String text(TrackByVehicleNoDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertRows(TrackByVehicleNoDetailsActivity activity, int visibility, int... ids) {
        for (int id : ids) {
            // The resource entry name is the assertion message, so a failure names the row whose
            // visibility was wrong.
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRunningBusShowsWhereItIsFollowsItAndOpensItsTrip() {
        // Frequency 1 makes the screen poll the vehicle's status each second.
        RuntimeEnvironment.getApplication().getSharedPreferences("apsrtc_prefs", Context.MODE_PRIVATE).edit()
                .putInt("vehicle_location_refresh_frequency", 1).apply();
        // Vehicle 501 on trip 1102 of service 12, halfway from Market Square to Hillview Bus Stand.
        TrackByVehicleNoDetailsActivity activity = open(501);
        assertEquals("AP28Z1234", text(activity, R.id.tv_toolbar_title));
        assertEquals("Market Square", text(activity, R.id.txtPreviousStop));
        assertEquals("Hillview Bus Stand", text(activity, R.id.txtNextStop));
        assertEquals("Between Market Square and Hillview Bus Stand", text(activity, R.id.txtCurrentLocation));
        assertEquals("Riverton Depot", text(activity, R.id.txtdepot));
        assertEquals("Express", text(activity, R.id.serviceType));
        assertRows(activity, View.VISIBLE, R.id.llPreviousStop, R.id.llNextStop, R.id.llDepot, R.id.llCurrentLocation,
                R.id.llServiceType, R.id.txtTripDetails);
        assertRows(activity, View.GONE, R.id.llOriginStage, R.id.llServiceNo, R.id.llRouteName, R.id.llVehicleNumber);
        // The marker appears after the text rows, so it is awaited on its own.
        ServerRule.await(() -> activity.busMarker != null);
        assertEquals(15.5247, activity.busMarker.getPosition().latitude, 1e-6);

        // Polled each second: the bus reaches Hillview Bus Stand.
        Network.Vehicle bus = rule.server.network.vehicles.get(0);
        // Moving the server's vehicle to position 2 shows up on the next poll as the new marker
        // latitude and the new previous stop.
        bus.position = 2;
        ServerRule.await(() -> Math.abs(activity.busMarker.getPosition().latitude - 15.5632) < 1e-6);
        assertEquals(80.0215, activity.busMarker.getPosition().longitude, 1e-6);
        assertEquals("Hillview Bus Stand", text(activity, R.id.txtPreviousStop));

        // A poll answered with an empty list (its wait dialog shown and closed) leaves the bus shown and its trip row working.
        Dialog before = ShadowDialog.getLatestDialog();
        // emptyReplies makes the server answer this request name with an empty list; the wait ends
        // once a new progress dialog has been shown and closed, which means one such poll has been
        // handled.
        rule.server.emptyReplies.add("GetVehicleStatusByVehicleID_Pilot_V1");
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hillview Bus Stand", text(activity, R.id.txtPreviousStop));
        // Cleared before the trip row is used, so later requests get normal answers again.
        rule.server.emptyReplies.clear();
        activity.findViewById(R.id.txtTripDetails).performClick();
        // The trip screen starts only after its request returns, so the started intent is awaited.
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trip.getComponent().getClassName());
        List<RouteDetail> stops = (List<RouteDetail>) trip.getSerializableExtra("details");
        // Trip 1102, from Central Bus Station at 09:00.
        assertEquals("09:00", stops.get(0).getArrivalTime());
        assertEquals("AP28Z1234", stops.get(0).getVehicleNo());
    }

    @Test
    public void aRunningBusIsNotPolledWhileTheScreenIsLeftAndIsAgainOnReturn() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("apsrtc_prefs", Context.MODE_PRIVATE).edit()
                .putInt("vehicle_location_refresh_frequency", 1).apply();
        TrackByVehicleNoDetailsActivity activity = open(501);
        // Taken out of opened because this test pauses the controller itself.
        ActivityController<TrackByVehicleNoDetailsActivity> controller = opened.remove(0);
        // Left as soon as a poll is out (its wait dialog shown); its Running answer comes in after.
        Dialog before = ShadowDialog.getLatestDialog();
        long out = System.currentTimeMillis() + 5000;
        // The looper runs one task at a time until a new dialog appears, which means a poll has
        // gone out; while the looper is idle the loop sleeps so work off the main thread can
        // progress, and it fails after 5 s.
        while (ShadowDialog.getLatestDialog() == before) {
            assertTrue("timed out", System.currentTimeMillis() < out);
            if (shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(getMainLooper()).runOneTask();
            }
        }
        // Pausing right after the poll goes out leaves its answer still on the way, and waiting
        // for the dialog to close lets that answer land while the screen is paused.
        controller.pause();
        ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        rule.server.network.vehicles.get(0).position = 2;
        long end = System.currentTimeMillis() + 2500;
        ServerRule.await(() -> System.currentTimeMillis() > end);
        // 2.5 s covers two poll intervals at the one-second frequency, yet the previous stop is
        // still Market Square, so no poll ran while the screen was paused.
        assertEquals("Market Square", text(activity, R.id.txtPreviousStop));

        // Resuming adds the controller back so the after-test pause reaches it, and the renewed
        // polling brings Hillview Bus Stand.
        opened.add(controller.resume());
        ServerRule.await(() -> text(activity, R.id.txtPreviousStop).equals("Hillview Bus Stand"));
    }

    @Test
    public void depotAndScheduledBusesShowTheirRowsAndAnUnknownOneNone() {
        TrackByVehicleNoDetailsActivity depot = open(505);
        // Vehicle 505 is at its depot: the data block shows only the type, depot and current
        // location rows, and the current location is the depot's name.
        assertRows(depot, View.VISIBLE, R.id.llVehicleCurrentData, R.id.llServiceType, R.id.llDepot, R.id.llCurrentLocation);
        assertRows(depot, View.GONE, R.id.tv_no_data_available, R.id.llOriginStage, R.id.llRouteName, R.id.llPreviousStop,
                R.id.llNextStop, R.id.llServiceNo, R.id.llVehicleNumber, R.id.txtTripDetails);
        assertEquals("Riverton Depot", text(depot, R.id.txtCurrentLocation));
        ServerRule.await(() -> "Vehicle location not found".equals(ShadowToast.getTextOfLatestToast()));

        // Vehicle 502 waits at University Circle for trip 1201 to start.
        rule.server.network.vehicles.get(1).position = -1;
        TrackByVehicleNoDetailsActivity scheduled = open(502);
        assertRows(scheduled, View.VISIBLE, R.id.llServiceType, R.id.llDepot, R.id.llNextStop, R.id.llCurrentLocation,
                R.id.txtTripDetails);
        assertRows(scheduled, View.GONE, R.id.llOriginStage, R.id.llRouteName, R.id.llPreviousStop, R.id.llServiceNo,
                R.id.llVehicleNumber);
        assertEquals("University Circle", text(scheduled, R.id.txtNextStop));
        ServerRule.await(() -> scheduled.busMarker != null);
        assertEquals(15.4748, scheduled.busMarker.getPosition().latitude, 1e-6);

        TrackByVehicleNoDetailsActivity unknown = open(999);
        assertRows(unknown, View.VISIBLE, R.id.tv_no_data_available);
        assertRows(unknown, View.GONE, R.id.llVehicleCurrentData);
    }
}
