/*
 * End-to-end test of the bus detail screen. A bus is first picked in SearchByServiceNumber, and
 * that choice is stored for VehicleDetailsActivity, which opens here with no intent extras. The
 * test checks the route and bus texts, the favourite button when the stored preference marks the
 * route, the five stop rows, the map markers and the stored polyline. A countdown broadcast must
 * move the bus marker without adding markers. The screen must have started RefreshViewsService
 * once shown, and must stop it when paused.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.service.RefreshViewsService;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheChosenTripOnTheMapPanelAndRefreshesItOnEachTickWhileShown() {
        // A running bus chosen in "Buses by service number" stores the trip.
        SearchByServiceNumber search = Robolectric.buildActivity(SearchByServiceNumber.class).setup().get();
        ListView buses = search.findViewById(R.id.serviceList);
        // The bus list gets its adapter only after the server answers, so the test waits for that
        // before typing into the search box.
        ServerRule.await(() -> buses.getAdapter() != null);
        ((EditText) search.findViewById(R.id.edtsearchServiceNumber)).setText("AP28X");
        // Typing "AP28X" narrows the list to one bus, AP28X9012.
        ServerRule.await(() -> buses.getAdapter().getCount() == 1);
        // Clicking the built row view fires the row's own listener, which stores the trip that the
        // detail screen reads later.
        buses.getAdapter().getView(0, null, buses).performClick();

        Application app = RuntimeEnvironment.getApplication();
        // The route is marked as a favourite before the screen opens. The button then shows the
        // ic_favourites icon, and a tap only reports that the route is already saved.
        AppPrefs.getPrefs(app).edit().putString("IS_ROUTE_FAVOURITE", "1").apply();
        ActivityController<VehicleDetailsActivity> controller = Robolectric.buildActivity(VehicleDetailsActivity.class).setup();
        VehicleDetailsActivity activity = controller.get();
        ListView stops = activity.findViewById(R.id.crosslist);
        // The stop list is filled once the trip's data arrives, so the test waits for its adapter.
        ServerRule.await(() -> stops.getAdapter() != null);

        assertEquals("Hillview Hospital - Central Bus Station", ((TextView) activity.findViewById(R.id.tvroutename)).getText());
        assertEquals("Hillview Hospital - Central Bus Station", ((TextView) activity.findViewById(R.id.routeNameTxt)).getText());
        assertEquals("AP28X9012", ((TextView) activity.findViewById(R.id.vehicleNoTxt)).getText());
        ImageView favourite = activity.findViewById(R.id.favouriteBtn);
        assertEquals(R.drawable.ic_favourites, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals("Route already saved as favourite", ShadowToast.getTextOfLatestToast());

        // The trip's five stops with their times, and on the map the stops and the bus.
        assertEquals(5, stops.getAdapter().getCount());
        TextView firstTime = stops.getAdapter().getView(0, null, stops).findViewById(R.id.tv_row_detail);
        assertTrue(firstTime.getText().toString().matches(".*\\d\\d:\\d\\d.*"));
        // The map and its marker list are private, so reflection reads them. The six markers are
        // the five stops plus the bus.
        GoogleMap map = ReflectionHelpers.getField(activity, "googleMap");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(6, markers.size());
        // The route line comes after the stops, so the test waits until the "POLYLINE" preference
        // is non-empty.
        ServerRule.await(() -> !AppPrefs.getPrefs(activity).getString("POLYLINE", "").isEmpty());

        // Each countdown tick asks again, and the reply moves the bus on.
        LatLng before = activity.tracker.busMarker.getPosition();
        // The action and the "countdownRoute" extra are what the screen's countdown receiver
        // listens for. Sending the broadcast directly stands in for a real tick.
        activity.sendBroadcast(new Intent("nmmt.tracker.com.nmmc.countdown_br").putExtra("countdown", "countdownRoute"));
        ServerRule.await(() -> !activity.tracker.busMarker.getPosition().equals(before));
        // The reply moves the existing bus marker rather than adding one, so the count stays at
        // six.
        assertEquals(6, markers.size());

        // The panel stands anchored at half the height below the map.
        ViewGroup panel = activity.findViewById(R.id.sliding_layout);
        assertTrue(panel.getHeight() > 0);
        // The last argument allows one pixel of difference, for when halving an odd height rounds.
        assertEquals(panel.getHeight() / 2, panel.getChildAt(1).getHeight(), 1);

        // setup() resumed the screen, which started the refresh service. Pausing it through the
        // controller must stop that same service.
        assertEquals(RefreshViewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause();
        assertEquals(RefreshViewsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
