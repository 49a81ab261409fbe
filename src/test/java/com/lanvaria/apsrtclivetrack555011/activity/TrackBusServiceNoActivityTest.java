package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.dbhelper.FreshDatabases;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackBusServiceNoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private TrackBusServiceNoActivity activity;

    @Before
    public void open() throws Exception {
        // Runs before the activity is built, so the screen opens with no recent searches.
        FreshDatabases.forget();
        // As the splash screen leaves it.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("DEVICE_ID", "0").apply();
        activity = Robolectric.buildActivity(TrackBusServiceNoActivity.class).setup().get();
    }

    private void type(String serviceNo) {
        ((EditText) activity.findViewById(R.id.edtsearchServiceNumber)).setText(serviceNo);
    }

    /** The TripDetailsActivity the screen opens once the trip arrives, and the trip's stops. */
    @SuppressWarnings("unchecked")
    private List<RouteDetail> openedTrip() {
        // peek leaves the intent in place, so the next line can still take it.
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trip.getComponent().getClassName());
        // The trip screen is opened with flag "1".
        assertEquals("1", trip.getStringExtra("flag"));
        return (List<RouteDetail>) trip.getSerializableExtra("details");
    }

    /** The service numbers the recent grid shows, in order. */
    private String recent() {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // A RecyclerView has no child rows until it is measured and laid out. 900 x 600 leaves
        // room for the rows.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 600);
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Numbers are joined by single spaces, e.g. "30 12".
            numbers.append(i == 0 ? "" : " ").append(((TextView) grid.getChildAt(i)).getText());
        }
        return numbers.toString();
    }

    @Test
    public void trackingAServiceKeepsItRecentAndOpensItsTrip() {
        ServerRule.await(() -> activity.announcementLayout.getVisibility() == View.VISIBLE);
        // The screen shows the announcement at index 1 of the server's list.
        assertEquals(rule.server.network.announcements.get(1).text, activity.announcementText.getText().toString());

        activity.findViewById(R.id.lnTrackBus).performClick();
        assertEquals("Please enter service no", ShadowToast.getTextOfLatestToast());
        // No search has run yet, so the empty-recent text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoRecentRouteAvaiable).getVisibility());

        // Service 12's trip running since 07:15, Hillview Hospital to Central Bus Station.
        type("12");
        activity.findViewById(R.id.lnTrackBus).performClick();
        List<RouteDetail> stops = openedTrip();
        assertEquals(5, stops.size());
        assertEquals("Hillview Hospital", stops.get(0).getStationName());
        assertEquals("07:15", stops.get(0).getArrivalTime());
        // The last of the five stops carries the vehicle number.
        assertEquals("AP28X9012", stops.get(4).getVehicleNo());

        type("30");
        activity.findViewById(R.id.lnTrackBus).performClick();
        assertEquals("Central Bus Station - Harbour View", openedTrip().get(0).getRouteName());
        ServerRule.await(() -> "Top (2) Recent Search".equals(((TextView) activity.findViewById(R.id.txtTotalCount)).getText().toString()));
        // Newest first: 30 was searched after 12.
        assertEquals("30 12", recent());

        // A tap on a recent number searches it again and brings it to the front.
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        assertEquals("07:15", openedTrip().get(0).getArrivalTime());
        ServerRule.await(() -> recent().equals("12 30"));

        // A service without trips opens nothing.
        type("99");
        activity.findViewById(R.id.lnTrackBus).performClick();
        ServerRule.await(() -> "No trip found for service 99".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started for service 99 after the earlier trips were taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theStarSavesTheServiceNumberOnce() {
        activity.findViewById(R.id.iv_filter).performClick();
        // An empty box is refused before anything is saved.
        assertEquals("Please enter service no first", ShadowToast.getTextOfLatestToast());

        type("7");
        activity.findViewById(R.id.iv_filter).performClick();
        assertEquals(activity.getString(R.string.fav_service_no_success_msg), ShadowToast.getTextOfLatestToast());
        // The same number a second time gives the exists message, not a second save.
        activity.findViewById(R.id.iv_filter).performClick();
        assertEquals(activity.getString(R.string.fav_service_no_exists_msg), ShadowToast.getTextOfLatestToast());
    }
}
