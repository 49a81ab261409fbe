/*
 * Checks the near-me stops screen with the geocoder shadowed to one fixed address and a GPS
 * position pushed through the shadow LocationManager. openAt grants location permissions, builds
 * the screen, waits out its start delay and sends the position. Each test then waits on the list,
 * the empty text or a toast, because the stops come back from the test server. One test stops that
 * server and another withholds the permissions, covering the failure paths.
 */
package com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StopActivityTest.OneAddressGeocoder.class)
public class StopActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The device's geocoder: one address for any point. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "1 Station Road, Riverton");
            return Collections.singletonList(address);
        }
    }

    private StopActivity openAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StopActivity activity = Robolectric.buildActivity(StopActivity.class).setup().get();
        // Updates start 2 s after the screen shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The position is sent but not idled through, so callers wait for its effects with
        // ServerRule.await.
        shadowOf(locations).simulateLocation(here);
        return activity;
    }

    @Test
    public void stopsNearTheUserAreListedCountedAndMarked() {
        // The signed-in user keeps Central Bus Station as a favourite stop.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", "rider").apply();
        rule.server.addPlace("rider", "favourites", 101);
        StopActivity activity = openAt(15.4821, 79.9134);
        ListView list = activity.findViewById(R.id.nearmelist);
        ServerRule.await(() -> list.getAdapter() != null);

        assertEquals(activity.getString(R.string.i_am_here), activity.currentMarker.getTitle());
        // The geocoded line shows in the current-location text whatever point was sent, since the
        // shadow ignores the coordinates.
        assertTrue(((TextView) activity.findViewById(R.id.txtCurrentLocation)).getText().toString().contains("1 Station Road"));
        // The five Riverton stations are within reach; the other towns are not.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("5", ((TextView) activity.findViewById(R.id.txtcounts)).getText().toString());
        assertEquals(5, activity.stationMarkers.size());
        assertEquals("Central Bus Station", activity.stationMarkers.get(0).getTitle());

        // getView builds a fresh row for position 0, the first station; clicking it opens the bus
        // list for that station and stores its id 101 under STATIONID.
        list.getAdapter().getView(0, null, list).performClick();
        Intent buses = shadowOf(activity).getNextStartedActivity();
        assertEquals(TotalNoOfBusesActivity.class.getName(), buses.getComponent().getClassName());
        assertEquals("Central Bus Station", buses.getStringExtra("stationName"));
        assertEquals("101", AppPrefs.getPrefs(activity).getString("STATIONID", ""));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_stop_routes).performClick();
        // IsFavourite is "1" because stop 101 is in the rider's favourites.
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("IsFavourite"));

        // Removing station 105 from the server's network and refreshing drops the list from five
        // stops to four.
        rule.server.network.stations.removeIf(station -> station.id == 105);
        activity.findViewById(R.id.img_refresh).performClick();
        ServerRule.await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void noStopNearShowsTheEmptyText() {
        // No station lies within reach of this point, so the list is hidden and the empty text
        // shows.
        StopActivity activity = openAt(10.0, 70.0);
        View empty = activity.findViewById(R.id.tvnoroutes);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.nearmelist).getVisibility());
    }

    @Test
    public void aFailedRequestSaysSo() {
        // With the server stopped before the screen opens, the stops request fails and the screen
        // shows the failure toast.
        rule.server.stop();
        openAt(15.4821, 79.9134);
        ServerRule.await(() -> "No Near by stops".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutLocationPermissionItIsRequested() {
        // No permission was granted here, so building the screen ends in a permission request with
        // code 105.
        StopActivity activity = Robolectric.buildActivity(StopActivity.class).setup().get();
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
