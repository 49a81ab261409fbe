package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import transit.TransitServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StopByRouteTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Kept so a test can pause and resume the same activity that open() built.
     */
    private ActivityController<StopByRoute> controller;

    /** The routes at Central Bus Station, opened from its row near the user, once the user's fix is drawn. */
    private StopByRoute open() {
        // The intent comes from the near-me row's link, so the routes screen gets the extras that
        // screen sends.
        Intent routes = NearMeStops.follow(NearMeStops.openAt(15.4821, 79.9134), R.id.tv_stop_routes);
        assertEquals(StopByRoute.class.getName(), routes.getComponent().getClassName());
        controller = Robolectric.buildActivity(StopByRoute.class, routes).setup();
        StopByRoute activity = controller.get();
        // The fix is sent only after the activity has asked for location updates.
        ServerRule.await(() -> activity.requestingLocationUpdates);
        // About 0.0009° north and 0.0006° east of the stop at 15.4821, 79.9134.
        NearMeStops.moveTo(15.4830, 79.9140);
        ServerRule.await(() -> activity.currentMarker != null);
        return activity;
    }

    @Test
    public void listsTheRoutesAtTheStopMarksItAndARowTracksItsTrip() {
        StopByRoute activity = open();
        assertEquals("Central Bus Station", ((TextView) activity.findViewById(R.id.tvroutename)).getText().toString());
        ListView list = activity.findViewById(R.id.stopstationlist);
        // The trips still due at the stop: those whose bus has not passed it.
        assertEquals(12, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_row_title);
        assertEquals("Central Bus Station - Harbour View / NA", first.getText().toString());

        List<String> titles = new ArrayList<>();
        // The map's markers are read by reflection from its "markers" field, in the order they
        // were added: the user's fix, then the stop.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(activity.googleMap, "markers")) {
            titles.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("I am here", "Central Bus Station"), titles);

        // Goes through the list's item listener, unlike a click on the row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("1301", AppPrefs.getPrefs(activity).getString("TRIP_ID", ""));
        assertEquals("3", AppPrefs.getPrefs(activity).getString("ROUTE_ID", ""));
        // The key is spelled "CHEKSCREEN" as the screen writes it. "NearMe" records where tracking
        // was opened from.
        assertEquals("NearMe", AppPrefs.getPrefs(activity).getString("CHEKSCREEN", ""));
        assertEquals(TrackByRoute.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterLeavingAndComingBackTheUserIsFollowedAgain() {
        StopByRoute activity = open();
        controller.pause();
        // Runs what the pause posted before resuming.
        shadowOf(getMainLooper()).idle();
        controller.resume();
        // A new fix after resume. The marker can only reach it if updates were requested again.
        NearMeStops.moveTo(15.4835, 79.9145);
        ServerRule.await(() -> activity.currentMarker.getPosition().latitude == 15.4835);
    }

    @Test
    public void theFavouriteIconSavesTheStopAndReportsTheServersAnswer() {
        StopByRoute activity = open();
        // Set after open() because the icon reads the user id at click time.
        AppPrefs.getPrefs(activity).edit().putString("USER_ID", "rider").apply();
        ImageView icon = activity.findViewById(R.id.img_clock);
        // The resource id tells the two icons apart: ic_favourite before saving, ic_favourites
        // once saved.
        assertEquals(R.drawable.ic_favourite, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        ServerRule.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_favourites);
        // The stop is saved under its station id, 101.
        assertTrue(rule.server.places.get("rider").contains(new TransitServer.Place("favourites", 101)));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        assertTrue(saved.findViewById(R.id.txttext) != null);

        // Saved already: the server's "100".
        icon.performClick();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Route already saved as favourite", ShadowToast.getTextOfLatestToast());

        // No user: the server's "500".
        AppPrefs.getPrefs(activity).edit().putString("USER_ID", "").apply();
        // Reset so the wait sees only this click's toast and not the "100" toast above.
        ShadowToast.reset();
        icon.performClick();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some problem occured. Please try again", ShadowToast.getTextOfLatestToast());
    }

    /** The stop's routes opened with GPS on but no location permission, once the permission is asked. */
    private StopByRoute openWithoutThePermission() {
        // GPS is on but no location permission is granted, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent stop = new Intent(RuntimeEnvironment.getApplication(), StopByRoute.class).putExtra("stationid", "101")
                .putExtra("stationname", "Central Bus Station").putExtra("lat", "15.4821").putExtra("longi", "79.9134")
                .putExtra("IsFavourite", "0").putExtra("listStationwiseRoutesBuses", "");
        StopByRoute activity = Robolectric.buildActivity(StopByRoute.class, stop).setup().get();
        // The request is made asynchronously, so it is waited for.
        ServerRule.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        return activity;
    }

    @Test
    public void withoutThePermissionItIsAskedAndARefusalIsAnswered() {
        StopByRoute activity = openWithoutThePermission();
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);

        // One result per entry of locationPermissions, both refused.
        activity.onRequestPermissionsResult(105, activity.locationPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutThePermissionItIsAskedAndOnceGrantedTheUserIsFollowed() {
        StopByRoute activity = openWithoutThePermission();
        // The callback alone does not grant anything, so the platform has to grant the permissions
        // too before the results are delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(activity.locationPermissions);
        activity.onRequestPermissionsResult(105, activity.locationPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        NearMeStops.moveTo(15.4830, 79.9140);
        ServerRule.await(() -> activity.currentMarker != null);
    }
}
