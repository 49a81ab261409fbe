/*
 * Tests of the list of buses from Central Bus Station to Market Square. Before each test the
 * databases are forgotten and device id "0" is stored; open() then builds the screen from an
 * intent whose serviceId extra carries the service-type ids. The schedule test starts empty, syncs
 * with the sync button, and checks the kept trips, the last-sync time, filtering by service
 * number, reset, and narrowing by service type. The running tests set the positions of the
 * server's buses, then filter by bus type, service number and time slot, and open a bus's trip in
 * TripDetailsActivity. awaitRows repeats its check until both the rows and the count label match.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.activity.TripDetailsActivity;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.dbhelper.FreshDatabases;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.BusSyncDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncStatusDao;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchRouteBetweenStationsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void freshStart() throws Exception {
        FreshDatabases.forget();
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("DEVICE_ID", "0").apply();
    }

    /** The buses from Central Bus Station to Market Square, of the service types given ("" any). */
    private static SearchRouteBetweenStationsActivity open(String serviceId) {
        // Both stop ids are "0"; the stops are identified to the screen by these names and the
        // serviceId.
        Intent intent = new Intent().putExtra("fromStationName", "Central Bus Station").putExtra("fromStationId", "0")
                .putExtra("toStationName", "Market Square").putExtra("toStationId", "0").putExtra("serviceId", serviceId);
        return Robolectric.buildActivity(SearchRouteBetweenStationsActivity.class, intent).setup().get();
    }

    private static String text(SearchRouteBetweenStationsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, "title | detail" each, once it shows count of them. */
    private static List<String> awaitRows(SearchRouteBetweenStationsActivity activity, int count, int countView) {
        RecyclerView list = activity.findViewById(R.id.rv_SearchRouteBetweenStationsActivity_RouteList);
        List<String> rows = new ArrayList<>();
        // Each pass clears the rows, then measures and lays out the list before reading, so one
        // pass never adds to another's rows. A hidden list reads as no rows.
        ServerRule.await(() -> {
            rows.clear();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
                rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_row_title)).getText() + " | "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.tv_row_detail)).getText());
            }
            // A pass succeeds only when the row count and the "(n)" label both equal count. For
            // example, 8 rows need the label "(8)".
            return rows.size() == count && text(activity, countView).equals("(" + count + ")");
        });
        return rows;
    }

    /** Opens the running tab with the two buses that have yet to reach Central Bus Station. */
    private SearchRouteBetweenStationsActivity openRunning() {
        rule.server.network.vehicles.get(0).position = -1;  // AP28Z1234 on service 12's trip of 09:00, not started
        rule.server.network.vehicles.get(1).position = 0;   // AP28Z5678 on service 7's trip of 07:00, at its first stop
        SearchRouteBetweenStationsActivity activity = open("0");
        // The running tab lists only these two buses. Service 7's bus is due at 07:06 and is
        // listed before service 12's bus, due at 09:00.
        activity.findViewById(R.id.ll_SearchRouteBetweenStationsActivity_RunningTabBtn).performClick();
        assertEquals(Arrays.asList(
                "7 · University Circle - Old Town Gate | Due 07:06 · Ordinary · AP28Z5678",
                "12 · Central Bus Station - Hillview Hospital | Due 09:00 · Express · AP28Z1234"),
                awaitRows(activity, 2, R.id.tvRunningSize));
        return activity;
    }

    /** Opens the filter, lets choose act in it, and applies it (or resets it, when reset). */
    private static void filter(SearchRouteBetweenStationsActivity activity, java.util.function.Consumer<Dialog> choose, boolean reset) {
        activity.findViewById(R.id.iv_SearchRouteBetweenStationsActivity_FilterBtn).performClick();
        // The filter button shows a dialog, fetched here as the latest one shown. choose acts on
        // it before the apply button, or the reset button, is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose.accept(dialog);
        dialog.findViewById(reset ? R.id.tv_SearchRouteBetweenStationsActivityFilterDialog_ResetBtn
                : R.id.ll_SearchRouteBetweenStationsActivityFilterDialog_ApplyFilterBtn).performClick();
    }

    private static void select(Dialog dialog, int spinnerId, String item) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // Finds the item's position by comparing each item with the text. The last match wins, and
        // the position stays -1 when none match.
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            position = spinner.getItemAtPosition(i).equals(item) ? i : position;
        }
        spinner.setSelection(position);
        // The listener is called directly with that position, so the dialog records the choice at
        // once without waiting for the spinner's own notification.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void theScheduleListsTheKeptTripsAndASyncRefreshesThem() {
        SearchRouteBetweenStationsActivity activity = open("");
        // Nothing is kept yet: the empty view shows, the count reads "(0)", and the last sync is
        // formatted from time 0.
        ServerRule.await(() -> activity.findViewById(R.id.ll_SearchRouteBetweenStationsActivity_DataNotFound).getVisibility() == View.VISIBLE);
        assertEquals("(0)", text(activity, R.id.tvSceduleGeneralSize));
        assertEquals(activity.getString(R.string.last_sync_on, DateUtils.formatDateTime(0)), text(activity, R.id.tv_last_sync_on));

        // The master data is fetched; Back waits for it.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.fab_sync).performClick();
        // Back during the sync only toasts sync_running and leaves the screen open. The test then
        // waits until SyncStatusDao reports no sync running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.sync_running), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ServerRule.await(() -> !SyncStatusDao.getInstance(activity).isSyncRunning());

        // Services 12 and 7 call at Central Bus Station, then at Market Square, four times a day each.
        List<String> trips = awaitRows(activity, 8, R.id.tvSceduleGeneralSize);
        assertEquals("12 · Central Bus Station - Hillview Hospital | Due 06:30 · Express", trips.get(0));
        assertEquals("7 · University Circle - Old Town Gate | Due 07:06 · Ordinary", trips.get(1));
        assertEquals("12 · Central Bus Station - Hillview Hospital | Due 18:00 · Express", trips.get(7));
        // The last sync time is stored per stop pair as a string of milliseconds, and the label
        // must show that time formatted.
        long synced = Long.parseLong(BusSyncDao.getInstance(activity).getLastSyncTime("Central Bus Station", "Market Square"));
        assertTrue(synced >= before);
        ServerRule.await(() -> text(activity, R.id.tv_last_sync_on).equals(
                activity.getString(R.string.last_sync_on, DateUtils.formatDateTime(synced))));
        // A service number narrows them: service 7's four trips.
        filter(activity, dialog -> select(dialog, R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_ServiceNo, "7"), false);
        awaitRows(activity, 4, R.id.tvSceduleGeneralSize).forEach(row -> assertTrue(row.startsWith("7 ·")));
        // Reset with no choice restores all eight trips.
        filter(activity, dialog -> { }, true);
        awaitRows(activity, 8, R.id.tvSceduleGeneralSize);
        // With no sync running, Back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The service types chosen before the search narrow the trips: Express (2) and Metro (3) here.
        awaitRows(open("2,3"), 4, R.id.tvSceduleGeneralSize);
    }

    @Test
    public void theFilterNarrowsTheRunningBusesAndResetRestoresThem() {
        SearchRouteBetweenStationsActivity activity = openRunning();
        // Choosing Express as the bus type leaves only service 12's bus.
        filter(activity, dialog -> select(dialog, R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_BusType, "Express"), false);
        assertTrue(awaitRows(activity, 1, R.id.tvRunningSize).get(0).startsWith("12 ·"));
        filter(activity, dialog -> { }, true);
        awaitRows(activity, 2, R.id.tvRunningSize);

        filter(activity, dialog -> select(dialog, R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_ServiceNo, "7"), false);
        assertTrue(awaitRows(activity, 1, R.id.tvRunningSize).get(0).startsWith("7 ·"));
        filter(activity, dialog -> { }, true);
        awaitRows(activity, 2, R.id.tvRunningSize);

        // No bus is due there between 12:00 and 18:00.
        filter(activity, dialog -> {
            RecyclerView times = dialog.findViewById(R.id.rv_SearchRouteBetweenStationsActivityFilterDialog_TimeGrid);
            times.measure(0, 0);
            times.layout(0, 0, 1000, 400);
            // The grid is laid out first so its cells exist. The third cell, index 2, is the "12 -
            // 18" slot.
            assertEquals("12 - 18", ((TextView) times.getChildAt(2)).getText().toString());
            times.getChildAt(2).performClick();
        }, false);
        // With no bus due in that slot, the empty view shows and the running count reads "(0)".
        ServerRule.await(() -> activity.findViewById(R.id.ll_SearchRouteBetweenStationsActivity_DataNotFound).getVisibility() == View.VISIBLE);
        assertEquals("(0)", text(activity, R.id.tvRunningSize));
        filter(activity, dialog -> { }, true);
        awaitRows(activity, 2, R.id.tvRunningSize);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBusOpensItsTrip() {
        SearchRouteBetweenStationsActivity activity = openRunning();
        ((RecyclerView) activity.findViewById(R.id.rv_SearchRouteBetweenStationsActivity_RouteList)).getChildAt(1).performClick();
        // The trip screen starts only after the bus's trip is fetched, so the test waits for a
        // started activity before taking it.
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trip.getComponent().getClassName());
        // Service 12's trip on this route (not the other way, which also runs as service 12).
        List<RouteDetail> stops = (List<RouteDetail>) trip.getSerializableExtra("details");
        assertEquals("Central Bus Station", stops.get(0).getStationName());
        assertEquals("09:00", stops.get(0).getArrivalTime());
        assertEquals("AP28Z1234", stops.get(0).getVehicleNo());
    }
}
