package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchByServiceNumberTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void vehiclesAreListedFilteredAndOpenTheirTrip() {
        SearchByServiceNumber activity = Robolectric.buildActivity(SearchByServiceNumber.class).setup().get();
        ListView list = activity.findViewById(R.id.serviceList);
        ServerRule.await(() -> list.getAdapter() != null);
        // One row for each trip the server's network holds.
        assertEquals(rule.server.network.trips.size(), list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.edtsearchServiceNumber)).setText("AP28X");
        // Filtering is waited for because the count changes after the text does. Only vehicle
        // AP28X9012 matches "AP28X".
        ServerRule.await(() -> list.getAdapter().getCount() == 1);
        BusRoute route = (BusRoute) list.getAdapter().getItem(0);
        assertEquals("AP28X9012", route.getVehicleNumber());

        // The click goes to the row's own view, not through the list's item listener.
        list.getAdapter().getView(0, null, list).performClick();
        SharedPreferences prefs = AppPrefs.getPrefs(activity);
        // The defaults are "" so a missing key fails the comparison instead of giving null.
        assertEquals("1401", prefs.getString("TRIP_ID", ""));
        assertEquals("4", prefs.getString("ROUTE_ID", ""));
        assertEquals("AP28X9012", prefs.getString("VEHICLE_NUMBER", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackByRoute.class.getName(), next.getComponent().getClassName());

        // An emptied box lists every vehicle again.
        ((EditText) activity.findViewById(R.id.edtsearchServiceNumber)).setText("");
        ServerRule.await(() -> list.getAdapter().getCount() == rule.server.network.trips.size());
    }

    @Test
    public void withoutVehiclesTheNoRecordTextShows() {
        // Cleared before the activity is built, so its first load is already empty.
        rule.server.network.trips.clear();
        SearchByServiceNumber activity = Robolectric.buildActivity(SearchByServiceNumber.class).setup().get();
        View empty = activity.findViewById(R.id.tvnorecord);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
    }
}
