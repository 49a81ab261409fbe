/*
 * Tests of the stop picker. On first open it fetches the ten stations from the server and keeps
 * them, and a pull while they are fresh fetches nothing. Later opens list the kept stations, and
 * typing narrows them regardless of case. Tapping a row returns its name under "stopsForFilter"
 * with RESULT_OK and finishes the picker. The databases are forgotten before each test, so the
 * first open finds nothing kept.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.dbhelper.FreshDatabases;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterStopsFromListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void freshStart() throws Exception {
        FreshDatabases.forget();
    }

    private static FilterStopsFromListActivity open() {
        // The two-stop screen sends the "from" extra with value "from" when the starting stop is
        // being chosen.
        return Robolectric.buildActivity(FilterStopsFromListActivity.class, new Intent().putExtra("from", "from")).setup().get();
    }

    /** The stop names the list shows, in order; none while it is hidden. */
    private static List<String> shown(FilterStopsFromListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_FilterStopsFromListActivity_StopLists);
        List<String> names = new ArrayList<>();
        // A hidden list counts as showing no stops.
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        // Rows exist only after layout. A height of 3000 is tall enough here for all ten stations
        // to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static void pull(FilterStopsFromListActivity activity) {
        SwipeRefreshLayout pull = activity.findViewById(R.id.rv_FilterStopsFromListActivity_SwipeRefreshLayout);
        // SwipeRefreshLayout keeps its refresh listener in the private "mListener" field. It is
        // read by reflection and called directly, as a pull gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
    }

    private static void type(FilterStopsFromListActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_FilterStopsFromListActivity_FilterETxt)).setText(text);
        // Advancing the main looper 100 ms lets any filtering that the text change posts or delays
        // run before rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void staleStopsAreFetchedKeptFilteredAndPicked() {
        // Nothing is kept yet: the stations are fetched and listed.
        FilterStopsFromListActivity activity = open();
        ServerRule.await(() -> shown(activity).size() == 10);

        // While they are fresh, a pull fetches nothing and the list stays.
        rule.server.network.stations.get(0).name = "Renamed Station";
        pull(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10, shown(activity).size());
        assertTrue(shown(activity).contains("Central Bus Station"));

        // The kept stations list when the screen opens again; typing narrows them, any case.
        FilterStopsFromListActivity again = open();
        ServerRule.await(() -> shown(again).size() == 10);
        type(again, "HILL");
        // Upper-case "HILL" matches both Hillview stops, in list order.
        assertEquals(Arrays.asList("Hillview Bus Stand", "Hillview Hospital"), shown(again));

        ((RecyclerView) again.findViewById(R.id.rv_FilterStopsFromListActivity_StopLists)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("Hillview Hospital", shadowOf(again).getResultIntent().getStringExtra("stopsForFilter"));
        assertTrue(again.isFinishing());
    }
}
