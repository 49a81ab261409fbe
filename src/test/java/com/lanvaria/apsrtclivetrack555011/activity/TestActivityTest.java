package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.location.LocationManager;
import android.widget.ListView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.adapter.PlannedRouteAdapter;
import com.lanvaria.apsrtclivetrack555011.adapter.StationAdapter;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import transit.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void plansFromATypedStationToHomeAndDrawsTheTrip() {
        Network net = rule.server.network;
        // A bus of route 1 is due at Central Bus Station whatever the hour the journey time sends.
        Network.Trip late = new Network.Trip();
        late.id = 1199;
        late.routeId = 1;
        late.start = "23:59";
        net.trips.add(late);
        // The user's saved home is stop 203, shown as Hillview Hospital.
        rule.server.addPlace("rider", "home", 203);
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", "rider").apply();
        // Both location permissions are granted and GPS is on, so the screen asks nothing and
        // requests updates at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ServerRule.await(() -> activity.map != null && activity.homeLocationText.getText().toString().equals("Hillview Hospital"));
        // Location updates start with the screen, and the map centres on the user's first fix.
        ServerRule.await(() -> activity.requestingLocationUpdates);
        NearMeStops.moveTo(15.4830, 79.9140);
        ServerRule.await(() -> activity.map.getCameraPosition().zoom == 13);
        // The stored fix matches the sent latitude within 1e-9.
        assertEquals(15.4830, activity.lastLocation.getLatitude(), 1e-9);
        activity.fromLocationInput.setText("central");
        ServerRule.await(() -> activity.fromLocationInput.getAdapter() instanceof StationAdapter);
        // Picks the first suggestion for "central".
        activity.fromLocationInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Central Bus Station", activity.fromLocationInput.getText().toString());
        activity.findViewById(R.id.txtHomeBtn).performClick();
        assertEquals("Hillview Hospital", activity.toLocationInput.getText().toString());

        activity.findViewById(R.id.btnSearchRoute).performClick();
        ServerRule.await(() -> activity.planRouteList.getAdapter() instanceof PlannedRouteAdapter);
        // Child 1 of the switcher is the list of planned routes.
        assertEquals(1, activity.viewSwitcher.getDisplayedChild());
        assertEquals(1, activity.planRouteList.getAdapter().getCount());
        // Each planned item is a list of legs. The one plan is a single leg on route 1.
        assertEquals("1", ((PlannedRouteAdapter) activity.planRouteList.getAdapter()).getItem(0).get(0).getRouteId());

        // A first Directions request fails (a route of the Directions with an unknown stop), and
        // the trip is asked again once it answers: the failure does not stay.
        Network.Route broken = new Network.Route();
        broken.stops = new int[]{101, 999, 203};
        // Inserted at index 0 so it is found before route 1. Stop 999 is not in the network.
        net.routes.add(0, broken);
        activity.findViewById(R.id.img_clock).performClick();
        // Confirms the dialog the clock icon opens, which sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        ServerRule.await(() -> "Route Not Found.Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Removed so the second request can succeed.
        net.routes.remove(broken);
        activity.findViewById(R.id.img_clock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Route 1's five stops from Central Bus Station to Hillview Hospital: four segments.
        ServerRule.await(() -> activity.polylines.size() == 4);
        ListView buses = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The dialog lists every bus route the activity holds, and there is at least one.
        assertEquals(activity.busRoutes.size(), buses.getAdapter().getCount());
        assertTrue(activity.busRoutes.size() > 0);
    }
}
