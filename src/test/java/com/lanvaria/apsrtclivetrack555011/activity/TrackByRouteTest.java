package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackByRouteTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The trip prefs a list row writes: trip 1401 of route 4, running with vehicle AP28X9012. */
    @Before
    public void chooseTrip() {
        // USER_ID "rider" makes favourites save as "rider/4" with ROUTE_ID "4".
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("TRIP_ID", "1401")
                .putString("ROUTE_ARRIVE_TIME", "07:15").putString("ROUTE_ID", "4")
                .putString("ROUTE_NAME", "Hillview Hospital - Central Bus Station").putString("VEHICLE_NUMBER", "AP28X9012")
                .putString("BUS_STATUS", "Running").putString("USER_ID", "rider").apply();
    }

    private TrackByRoute open() {
        TrackByRoute activity = Robolectric.buildActivity(TrackByRoute.class).setup().get();
        // The stop list fills from the server, so the screen counts as open only once it has an
        // adapter.
        ServerRule.await(() -> ((ListView) activity.findViewById(R.id.crosslist)).getAdapter() != null);
        return activity;
    }

    @Test
    public void showsTheTripAndMovesTheBusOnEachTick() {
        TrackByRoute activity = open();
        assertEquals("Hillview Hospital - Central Bus Station", ((TextView) activity.findViewById(R.id.routeNameTxt)).getText());
        assertEquals("AP28X9012", ((TextView) activity.findViewById(R.id.vehicleNoTxt)).getText());
        assertEquals(5, ((ListView) activity.findViewById(R.id.crosslist)).getAdapter().getCount());
        // The four stops after the first, and the bus.
        assertEquals(5, activity.tracker.markers.size());
        // The route line is stored in the POLYLINE pref after it arrives, so it is waited for.
        ServerRule.await(() -> !AppPrefs.getPrefs(activity).getString("POLYLINE", "").isEmpty());

        LatLng before = activity.tracker.busMarker.getPosition();
        // One countdown tick sent as a broadcast. The bus must leave the position read just
        // before.
        activity.sendBroadcast(new Intent("nmmt.tracker.com.nmmc.countdown_br").putExtra("countdown", "countdownRoute"));
        ServerRule.await(() -> !activity.tracker.busMarker.getPosition().equals(before));
    }

    @Test
    public void anUnknownTripSaysSoAndCloses() {
        // Overrides the @Before trip with 9999, which the server does not hold.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("TRIP_ID", "9999").apply();
        TrackByRoute activity = Robolectric.buildActivity(TrackByRoute.class).setup().get();
        ServerRule.await(activity::isFinishing);
        assertEquals("Route not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouriteButtonSavesTheRouteOnce() {
        TrackByRoute activity = open();
        activity.findViewById(R.id.favouriteBtn).performClick();
        // The saved state is also written to IS_ROUTE_FAVOURITE as "1".
        ServerRule.await(() -> "1".equals(AppPrefs.getPrefs(activity).getString("IS_ROUTE_FAVOURITE", "")));
        assertTrue(rule.server.favouriteRoutes.contains("rider/4"));
        activity.findViewById(R.id.favouriteBtn).performClick();
        // Asserted without waiting: with the pref at "1", the answer comes from this install.
        assertEquals("Route already saved as favourite", ShadowToast.getTextOfLatestToast());

        // Saved on the server, not in this install's prefs: the server's "100".
        AppPrefs.getPrefs(activity).edit().putString("IS_ROUTE_FAVOURITE", "0").apply();
        ShadowToast.reset();
        // With the pref back at "0", the server is asked again and already holds rider/4.
        activity.findViewById(R.id.favouriteBtn).performClick();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Route already saved as favourite", ShadowToast.getTextOfLatestToast());

        // An unknown route: the server's "500".
        AppPrefs.getPrefs(activity).edit().putString("ROUTE_ID", "99").apply();
        ShadowToast.reset();
        activity.findViewById(R.id.favouriteBtn).performClick();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some problem occured. Please try again", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aConditionReportIsSentAsTheUser() {
        TrackByRoute activity = open();
        // The sheet of conditions (its entry, img_info, is hidden): the route did not stop.
        activity.showConditionsDialog();
        // The "route did not stop" entry sends report type "1", checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.lnroutedidnotstop).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.conditionEtxt)).setText("Market Square, 09:10");
        report.findViewById(R.id.btnsend).performClick();
        ServerRule.await(() -> "Thanks for your feedback!".equals(ShadowToast.getTextOfLatestToast()));
        // The report carries the stored user id, its type and the typed text.
        assertEquals("rider", rule.server.reports.get(0).get("UserId"));
        assertEquals("1", rule.server.reports.get(0).get("reporttype"));
        assertEquals("Market Square, 09:10", rule.server.reports.get(0).get("description"));
    }
}
