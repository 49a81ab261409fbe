/*
 * Covers the screen that lists buses for one stop, opened for Central Bus Station with id 101
 * stored in the prefs beforehand. Its pager holds two tabs, and each tab's fragment carries a bus
 * list. buses reads a tab's list through the pager adapter's cached fragment, and awaitBuses waits
 * for that list to reach a given count. The tests check both tabs, the filter dialog's bus type,
 * reset and time range choices, and the two toasts of the favourite icon.
 */
package com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TotalNoOfBusesActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private TotalNoOfBusesActivity activity;

    @Before
    public void openCentralBusStation() {
        // The station and device entries are written before setup, so they are in place when the
        // screen starts.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("STATIONID", "101")
                .putString("STATIONNAME", "Central Bus Station").putString("DEVICE_ID", "0").apply();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("stationName", "Central Bus Station").putExtra("flag", "1");
        activity = Robolectric.buildActivity(TotalNoOfBusesActivity.class, intent).setup().get();
    }

    private ListView buses(int tab) {
        // getCachedFragment returns the tab's fragment, whose view holds the bus list.
        return ((View) activity.pagerAdapter.getCachedFragment(tab).getView()).findViewById(R.id.lv_buses);
    }

    private void awaitBuses(int tab, int count) {
        // The adapter is null until the screen sets one, so it is checked before its count is
        // read.
        ServerRule.await(() -> buses(tab).getAdapter() != null && buses(tab).getAdapter().getCount() == count);
    }

    @Test
    public void runningAndScheduledBusesFillTheirTabs() {
        // Only vehicle AP28X9012 (route 12 towards the station) has yet to reach it.
        awaitBuses(1, 1);
        assertTrue(((String) buses(1).getAdapter().getItem(0)).contains("AP28X9012"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // Every trip of the day still due at the station.
        awaitBuses(0, 12);
    }

    @Test
    public void theFilterNarrowsTheListAndResetClearsIt() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        awaitBuses(0, 12);
        // The filter icon is checked only after the time ranges have loaded.
        ServerRule.await(() -> !activity.timeRanges.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_filter).getVisibility());

        activity.findViewById(R.id.iv_filter).performClick();
        Spinner busType = activity.filterDialog.findViewById(R.id.sp_busType);
        int metro = activity.busTypeNames.indexOf("Metro");
        busType.setSelection(metro);
        // The listener is called directly, with the Metro index as both position and id, so the
        // choice takes effect without waiting for the spinner to report it.
        busType.getOnItemSelectedListener().onItemSelected(busType, null, metro, metro);
        activity.filterDialog.findViewById(R.id.txtapplyFilter).performClick();
        awaitBuses(0, 2);

        activity.findViewById(R.id.iv_filter).performClick();
        activity.filterDialog.findViewById(R.id.txtReset).performClick();
        awaitBuses(0, 12);
        // The third time range, 12:00 - 18:00: five trips reach the station then.
        RecyclerView times = activity.filterDialog.findViewById(R.id.recyclerView);
        // Laying the list out creates its view holders, so position 2 has an item view to click.
        times.measure(0, 0);
        times.layout(0, 0, 2000, 200);
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.filterDialog.findViewById(R.id.txtapplyFilter).performClick();
        awaitBuses(0, 5);
    }

    @Test
    public void theFavouriteIconSavesTheStopOnce() {
        activity.findViewById(R.id.iv_favourite).performClick();
        assertEquals(activity.getString(R.string.fav_bus_no_success_msg), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_favourite).performClick();
        assertEquals(activity.getString(R.string.fav_bus_no_exists_msg), ShadowToast.getTextOfLatestToast());
    }
}
