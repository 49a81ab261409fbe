/*
 * Robolectric tests of the trip screen. openService7 fetches service 7's trip through
 * TripRepository from the server that ServerRule provides, then hands its stop list to
 * TripDetailsActivity in the "details" extra with flag "1". The tests read back the route title,
 * the stop rows and the live-location link. One test checks that tapping the link starts
 * LiveLocationVehicleActivity with the bus's position and ids. The other test empties the server's
 * vehicles first, so the link is hidden while the five stops still show.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.TripRepository;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsActivityTest {
    /**
     * JUnit needs the rule to be public. The tests reach its server's network data to change what
     * the server answers before a screen opens.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** The screen as the tracking screens open it, with the trip of service 7. */
    private TripDetailsActivity openService7() {
        // The repository answers through a callback, so each answer is added to this list. The
        // test then waits until the list is non-empty and uses only the first answer.
        List<ArrayList<RouteDetail>> trips = new ArrayList<>();
        TripRepository.getTripDetails(RuntimeEnvironment.getApplication(), "7", "0", null, "1", trips::add);
        ServerRule.await(() -> !trips.isEmpty());
        // The activity reads the stop list from "details". The extras here match the ones the
        // tracking screens send.
        Intent intent = new Intent().putExtra("details", trips.get(0)).putExtra("flag", "1");
        return Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().get();
    }

    /**
     * Builds the row view for a position with no recycled view and reads the text of the TextView
     * with the given id. Adapter views need no layout for this.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theTripShowsItsStopsAndOpensItsBusLivePosition() {
        TripDetailsActivity activity = openService7();
        assertEquals("Service 7: University Circle - Old Town Gate",
                ((TextView) activity.findViewById(R.id.tv_trip_route)).getText().toString());
        ListView stops = activity.findViewById(R.id.lv_trip_stops);
        // Five stops: University Circle in row 0 at 07:00, through to Old Town Gate in row 4, the
        // last.
        assertEquals(5, stops.getAdapter().getCount());
        assertEquals("University Circle", row(stops, 0, R.id.tv_row_title));
        assertEquals("07:00", row(stops, 0, R.id.tv_row_detail));
        assertEquals("Old Town Gate", row(stops, 4, R.id.tv_row_title));

        // Trip 1201's bus stands at Riverside Park.
        TextView live = activity.findViewById(R.id.tv_live_location);
        assertEquals("Live location of AP28Z5678", live.getText().toString());
        // The click does not launch anything. The shadow records the started intent, and
        // getNextStartedActivity reads it back.
        live.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveLocationVehicleActivity.class.getName(), next.getComponent().getClassName());
        // The position arrives as strings with six decimals, under the keys "Lat" and "Longi".
        assertEquals("15.479500", next.getStringExtra("Lat"));
        assertEquals("79.924100", next.getStringExtra("Longi"));
        assertEquals("AP28Z5678", next.getStringExtra("VehicleNo"));
        assertEquals("502", next.getStringExtra("VehicleId"));
    }

    @Test
    public void aTripWithoutABusHasNoLivePosition() {
        // With no vehicle on the server, the trip has no bus. The stops still list, but the link
        // is GONE.
        rule.server.network.vehicles.clear();
        TripDetailsActivity activity = openService7();
        assertEquals(5, ((ListView) activity.findViewById(R.id.lv_trip_stops)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_live_location).getVisibility());
    }
}
