/*
 * Robolectric tests for the screen that lists vehicles by registration number, run against the
 * server that ServerRule provides, with every static database forgotten before each test. The
 * helpers open the activity, read the row titles by laying the RecyclerView out, run a
 * pull-to-refresh and wait for its sync to end, and type into the search field and let the main
 * looper catch up. One test walks the whole path: the announcement, a refresh to six rows,
 * filtering and clearing, a changed record fetched again, kept rows on reopening, and a row click.
 * The other checks that an empty server answer still ends the pull.
 */
package com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.dbhelper.FreshDatabases;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncStatusDao;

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

import transit.Network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackByVehicleNumberActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void freshStart() throws Exception {
        // Closes and clears the databases and DAOs held in static fields, so state from an earlier
        // test cannot leak into this one.
        FreshDatabases.forget();
    }

    private static TrackByVehicleNumberActivity open() {
        return Robolectric.buildActivity(TrackByVehicleNumberActivity.class).setup().get();
    }

    /** The registration numbers the list shows, in order. */
    private static List<String> shown(TrackByVehicleNumberActivity activity) {
        RecyclerView list = activity.vehicleList;
        // The RecyclerView only creates child views once it is measured and laid out; the 1000 by
        // 3000 box leaves room for the expected rows, since getChildCount counts only laid-out
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_row_title)).getText().toString());
        }
        return numbers;
    }

    /** Pulls the list down, and waits until the master data sync it starts is over. */
    private static void refresh(TrackByVehicleNumberActivity activity) {
        SwipeRefreshLayout pull = activity.findViewById(R.id.rv_TrackByVehicleNumber_SwipeRefreshLayout);
        // The listener is read from the private field and called directly, which runs the same
        // refresh code that a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // Polls until the sync status reports that no sync is running.
        ServerRule.await(() -> !SyncStatusDao.getInstance(activity).isSyncRunning());
    }

    private static void type(TrackByVehicleNumberActivity activity, String text) {
        activity.searchField.setText(text);
        // Moves the main looper's clock on by 100 ms, so work that the text change posted,
        // including delayed work, runs before the list is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theKeptVehiclesAreRefreshedFilteredAndOpened() {
        TrackByVehicleNumberActivity activity = open();
        // The announcement appears asynchronously; its text must be that of the third
        // announcement, index 2, in the server's network.
        ServerRule.await(() -> activity.announcementLayout.getVisibility() == View.VISIBLE);
        assertEquals(rule.server.network.announcements.get(2).text, activity.announcementText.getText().toString());

        refresh(activity);
        ServerRule.await(() -> shown(activity).size() == 6);
        // Lower-case "ap27" matches the upper-case numbers, so the filter ignores case; the two
        // matches keep their list order.
        type(activity, "ap27");
        assertEquals(Arrays.asList("AP27V7788", "AP27Y4321"), shown(activity));
        activity.findViewById(R.id.iv_TrackByVehicleNumber_CloseBtn).performClick();
        assertEquals("", activity.searchField.getText().toString());
        // Clearing the text re-runs the filter, which needs the looper advanced before all six
        // rows come back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, shown(activity).size());

        // A vehicle whose record changed since the last refresh is fetched and kept.
        Network.Vehicle changed = rule.server.network.vehicles.get(5);
        // Changing the number and setting modified to now makes this record newer than the last
        // refresh, so the next refresh must fetch it again.
        changed.number = "AP27V0001";
        changed.modified = System.currentTimeMillis();
        refresh(activity);
        ServerRule.await(() -> shown(activity).get(0).equals("AP27V0001"));

        // The kept vehicles show when the screen opens again.
        TrackByVehicleNumberActivity again = open();
        ServerRule.await(() -> shown(again).size() == 6);
        assertEquals("AP27V0001", shown(again).get(0));

        again.vehicleList.getChildAt(0).performClick();
        Intent details = shadowOf(again).getNextStartedActivity();
        assertEquals(TrackByVehicleNoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default of -1 makes the assertion fail if the extra is missing; the expected value
        // is 506.
        assertEquals(506, details.getIntExtra("vehicleDetails", -1));
    }

    @Test
    public void anEmptyAnswerEndsThePullAndAllowsAnother() {
        TrackByVehicleNumberActivity activity = open();
        // The server answers the named request with an empty reply during this refresh.
        rule.server.emptyReplies.add("GetOfflineVehicleList");
        refresh(activity);
        SwipeRefreshLayout pull = activity.findViewById(R.id.rv_TrackByVehicleNumber_SwipeRefreshLayout);
        // The pull is enabled again only once the refresh has ended; after that the progress bar
        // must be gone and the list visible.
        ServerRule.await(pull::isEnabled);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_TrackByVehicleNumber).getVisibility());
        assertEquals(View.VISIBLE, activity.vehicleList.getVisibility());
    }
}
