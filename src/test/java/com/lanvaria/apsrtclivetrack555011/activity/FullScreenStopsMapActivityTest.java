/*
 * Robolectric tests of the full-screen stops map, opened with the intent that the stops screen
 * starts when the first row's map link is tapped. The first test sends GPS fixes and checks the
 * user's marker and its info window, the stop markers, the station cache, the camera fit, and the
 * two bottom links. The second test starts the screen with GPS on but no permission granted, then
 * answers the permission request with a refusal. Location and server work finish asynchronously,
 * so each check waits first with ServerRule.await.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.StationCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
public class FullScreenStopsMapActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheUserAndTheStopsNearFittedAndItsLinksLeadOn() {
        // NearMeStops.openAt grants the location permissions and turns GPS on, so the map screen
        // starts as it would from the list.
        FullScreenStopsMapActivity activity = Robolectric.buildActivity(FullScreenStopsMapActivity.class,
                NearMeStops.follow(NearMeStops.openAt(15.4821, 79.9134), R.id.tv_stop_map)).setup().get();
        // A fix sent before the activity has registered for updates would be missed, so the test
        // waits for requestingLocationUpdates before moving.
        ServerRule.await(() -> activity.requestingLocationUpdates);
        NearMeStops.moveTo(15.4830, 79.9140);
        ServerRule.await(() -> activity.hereMarker != null);

        assertEquals("I am Here", activity.hereMarker.getTitle());
        // The adapter is read by reflection from the map's infoWindowAdapter field, then asked for
        // the view it builds for the user's marker.
        GoogleMap.InfoWindowAdapter windows = ReflectionHelpers.getField(activity.map, "infoWindowAdapter");
        View window = windows.getInfoWindow(activity.hereMarker);
        assertEquals("I am Here", ((TextView) window.findViewById(R.id.tv_iamhere)).getText().toString());
        List<String> stops = new ArrayList<>();
        for (Marker marker : activity.stopMarkers) {
            stops.add(marker.getTitle());
        }
        // The expected order is the order of activity.stopMarkers, so changing how the activity
        // orders its stops changes this list.
        assertEquals(Arrays.asList("Central Bus Station", "Market Square", "Old Town Gate", "University Circle",
                "Riverside Park"), stops);
        assertEquals(5, StationCache.getInstance().getStations().size());
        // Fitted to the stops: centred between the southern-, western-, northern- and easternmost.
        LatLng camera = ReflectionHelpers.getField(activity.map, "target");
        // Worked values: latitude (15.4748 + 15.4913) / 2 = 15.48305, longitude (79.9067 +
        // 79.9241) / 2 = 79.9154.
        assertEquals((15.4748 + 15.4913) / 2, camera.latitude, 1e-9);
        assertEquals((79.9067 + 79.9241) / 2, camera.longitude, 1e-9);

        // After a move (updates come 30 s apart) the map holds the user and the five stops, each once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        NearMeStops.moveTo(15.4835, 79.9145);
        // The wait uses exact equality, so it ends only once the marker holds the new fix's
        // latitude unchanged.
        ServerRule.await(() -> activity.hereMarker.getPosition().latitude == 15.4835);
        // Six is one user marker plus five stop markers; adding markers again on each update,
        // rather than moving the user's, would push the count past six.
        assertEquals(6, ReflectionHelpers.<List<Marker>>getField(activity.map, "markers").size());

        activity.findViewById(R.id.lnsearch).performClick();
        assertEquals(PlanJourney.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // This link is tapped on the same activity, which is already finishing after lnsearch;
        // only the next started screen is checked.
        activity.findViewById(R.id.lnroutes).performClick();
        assertEquals(SearchByServiceNumber.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutThePermissionItIsAskedAndARefusalIsAnswered() {
        // Unlike NearMeStops.openAt, no permission is granted here, so the screen has to ask for
        // location access itself.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FullScreenStopsMapActivity activity = Robolectric.buildActivity(FullScreenStopsMapActivity.class).setup().get();
        ServerRule.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Both entries are denied for the activity's own permissions array under the same request
        // code, and the refusal must leave an appcompat AlertDialog showing.
        activity.onRequestPermissionsResult(105, activity.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
