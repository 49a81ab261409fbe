/*
 * Tests of the screen that searches for buses between two stops. Stops and service types are
 * chosen in screens it starts for a result, and pick() answers those with a prepared intent or a
 * cancel. The tests check the validation toasts, the swap and favourite buttons, and the extras
 * passed to SearchRouteBetweenStationsActivity. They also check the counted service-type filter
 * and the recent-search list, which each search adds to and a new screen reloads. Before each test
 * the databases are forgotten and device id "0" is stored. The main looper is idled after each
 * step so results and posted work are delivered.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;
import com.lanvaria.apsrtclivetrack555011.dbhelper.FreshDatabases;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusBetweenTwoLocationActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private BusBetweenTwoLocationActivity activity;

    @Before
    public void open() throws Exception {
        // Starting from forgotten databases lets the recent searches and favourites checked below
        // begin empty, whatever earlier tests stored.
        FreshDatabases.forget();
        // As the splash screen leaves it.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("DEVICE_ID", "0").apply();
        activity = Robolectric.buildActivity(BusBetweenTwoLocationActivity.class).setup().get();
        // Runs the work that setup posted to the main thread, so the first views are settled
        // before a test acts.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button and answers the screen it starts for a result with data (null: left without one). */
    private Intent pick(int button, Intent data) {
        // The click starts the picker for a result. Robolectric records it rather than opening it,
        // so the recorded intent is fetched next.
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Feeds the result back: RESULT_OK with the data, or RESULT_CANCELED when data is null.
        // Idling afterwards lets the screen's result handling show on its views. The picker's
        // intent is returned so callers can check its target and extras.
        shadowOf(activity).receiveResult(started.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
        return started.intent;
    }

    private void pickStops(String from, String to) {
        pick(R.id.ll_BusBtnTwoLocActivity_FromStationBtn, new Intent().putExtra("stopsForFilter", from));
        pick(R.id.ll_BusBtnTwoLocActivity_ToStationBtn, new Intent().putExtra("stopsForFilter", to));
    }

    /** The recent searches listed, in order. */
    private static List<String> recents(BusBetweenTwoLocationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_BusBtnTwoLocActivity_RecentSearchList);
        List<String> rows = new ArrayList<>();
        // The recent list sits inside the fmtoprecent container. While that container is not
        // visible, no rows count and the list is empty.
        if (activity.findViewById(R.id.fmtoprecent).getVisibility() != View.VISIBLE) {
            return rows;
        }
        // RecyclerView creates child rows only on layout, so it is measured and laid out at 1000
        // by 2000 first. Rows past that height would not be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Takes the next started activity and fails unless it is the route search screen. The caller
     * can then inspect its extras.
     */
    private Intent searched() {
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRouteBetweenStationsActivity.class.getName(), search.getComponent().getClassName());
        return search;
    }

    @Test
    public void bothStopsSearchOnceChosenSwappedAndStarred() {
        // The announcement arrives from the server later. Once its layout shows, it must carry the
        // text of the server's first announcement.
        ServerRule.await(() -> activity.announcementLayout.getVisibility() == View.VISIBLE);
        assertEquals(rule.server.network.announcements.get(0).text, activity.announcementText.getText().toString());

        // With no stops chosen, Search reports the missing from-stop first. With only the
        // from-stop chosen, it reports the to-stop.
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();
        assertEquals(activity.getString(R.string.from_station_validation), ShadowToast.getTextOfLatestToast());
        Intent picker = pick(R.id.ll_BusBtnTwoLocActivity_FromStationBtn, new Intent().putExtra("stopsForFilter", "Central Bus Station"));
        assertEquals(FilterStopsFromListActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told which end is being chosen through the "from" extra.
        assertEquals("from", picker.getStringExtra("from"));
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();
        assertEquals(activity.getString(R.string.to_station_validation), ShadowToast.getTextOfLatestToast());
        // Leaving the picker without a stop keeps the missing one missing.
        pick(R.id.ll_BusBtnTwoLocActivity_ToStationBtn, null);
        // The star needs both stops. With the to-stop still missing after the cancel, it only
        // toasts select_from_to_location.
        activity.findViewById(R.id.iv_BusBtnTwoLocActivity_FavBtn).performClick();
        assertEquals(activity.getString(R.string.select_from_to_location), ShadowToast.getTextOfLatestToast());

        pick(R.id.ll_BusBtnTwoLocActivity_ToStationBtn, new Intent().putExtra("stopsForFilter", "Market Square"));
        // Swap exchanges the two chosen names: Central Bus Station becomes the to-stop.
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SwipeBtn).performClick();
        assertEquals("Market Square", text(R.id.tv_BusBtnTwoLocActivity_FromStationName));
        assertEquals("Central Bus Station", text(R.id.tv_BusBtnTwoLocActivity_ToStationName));

        activity.findViewById(R.id.iv_BusBtnTwoLocActivity_FavBtn).performClick();
        assertEquals(activity.getString(R.string.fav_route_success_msg), ShadowToast.getTextOfLatestToast());
        // Starring the same pair a second time reports that it exists instead of saving it again.
        activity.findViewById(R.id.iv_BusBtnTwoLocActivity_FavBtn).performClick();
        assertEquals(activity.getString(R.string.fav_route_exists_msg), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();
        Intent search = searched();
        assertEquals("Market Square", search.getStringExtra("fromStationName"));
        assertEquals("Central Bus Station", search.getStringExtra("toStationName"));
        // With no service types chosen, the search passes "0" as serviceId.
        assertEquals("0", search.getStringExtra("serviceId"));
        // The recent search is saved off the main thread, so the test waits for the single row.
        // After the search the header counts one, and the from-stop field is empty again.
        ServerRule.await(() -> recents(activity).equals(Arrays.asList("Market Square → Central Bus Station")));
        assertEquals("Top(1) Recent Search", text(R.id.txttotalcountRecent));
        assertEquals("", text(R.id.tv_BusBtnTwoLocActivity_FromStationName));
    }

    @Test
    public void theChosenServiceTypesAreCountedAndNarrowTheSearch() {
        // Two service types with ids 2 and 3, built from JSON with Gson under the keys
        // ServiceTypeId and ServiceType.
        ServiceType express = new Gson().fromJson("{\"ServiceTypeId\": \"2\", \"ServiceType\": \"Express\"}", ServiceType.class);
        ServiceType metro = new Gson().fromJson("{\"ServiceTypeId\": \"3\", \"ServiceType\": \"Metro\"}", ServiceType.class);
        Intent list = pick(R.id.tv_BusBtnTwoLocActivity_FilterServiceBtn,
                new Intent().putExtra("selectedServiceType", new ArrayList<>(Arrays.asList(express, metro))));
        assertEquals(ServiceTypeListActivity.class.getName(), list.getComponent().getClassName());
        // The button counts the chosen types. The names line joins them with commas and no spaces.
        assertEquals("2 service types selected", text(R.id.tv_BusBtnTwoLocActivity_FilterServiceBtn));
        assertEquals("Express,Metro", text(R.id.tv_BusBtnTwoLocActivity_ServiceNames));

        pickStops("Central Bus Station", "Market Square");
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();
        // The search passes the chosen ids joined the same way. Afterwards the filter button shows
        // its default label again.
        assertEquals("2,3", searched().getStringExtra("serviceId"));
        assertEquals(activity.getString(R.string.filter_service_types), text(R.id.tv_BusBtnTwoLocActivity_FilterServiceBtn));
    }

    @Test
    public void recentSearchesListOnOpenAndATapSearchesAgain() {
        // The recent searches are read off the main thread: wait for the empty answer.
        ServerRule.await(() -> activity.findViewById(R.id.ll_BusBtnTwoLocActivity_DataNotFound).getVisibility() == View.VISIBLE);
        pickStops("Central Bus Station", "Market Square");
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();
        pickStops("Hillview Bus Stand", "Temple Road");
        activity.findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn).performClick();

        // A fresh screen reloads the two saved searches, newest first.
        BusBetweenTwoLocationActivity again = Robolectric.buildActivity(BusBetweenTwoLocationActivity.class).setup().get();
        ServerRule.await(() -> recents(again).size() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.ll_BusBtnTwoLocActivity_DataNotFound).getVisibility());
        assertEquals(Arrays.asList("Hillview Bus Stand → Temple Road", "Central Bus Station → Market Square"), recents(again));

        ((RecyclerView) again.findViewById(R.id.rv_BusBtnTwoLocActivity_RecentSearchList)).getChildAt(1).performClick();
        Intent search = shadowOf(again).getNextStartedActivity();
        assertEquals("Central Bus Station", search.getStringExtra("fromStationName"));
        assertEquals("Market Square", search.getStringExtra("toStationName"));
        ServerRule.await(() -> recents(again).get(0).equals("Central Bus Station → Market Square"));
        // The search opens: a recent search carries no service types ("").
        SearchRouteBetweenStationsActivity buses = Robolectric.buildActivity(SearchRouteBetweenStationsActivity.class, search).setup().get();
        assertEquals("Central Bus Station", ((TextView) buses.findViewById(R.id.tv_SearchRouteBetweenStationsActivity_FromStationName)).getText().toString());
    }
}
