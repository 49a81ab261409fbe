/*
 * Robolectric tests of the journey planner screen. open signs in user "rider" through AppPrefs,
 * stores a home, a work place and two favourites on the rule's server, and adds a trip that leaves
 * at 23:59, all before building the activity. Helpers type into the station fields and pick the
 * first suggestion, run a search, pick popup menu items, and wait for the bottom sheet of buses.
 * The tests cover suggestions and swapping, route results and the empty layout, validation toasts,
 * journey time, saved places, recent searches, and opening a trip from a planned route. Answers
 * arrive asynchronously, so each test waits with ServerRule.await before it checks.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.adapter.PlannedRouteAdapter;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.widgets.CustomAutoCompleteTextView;

import org.junit.Before;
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
public class PlanJourneyTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private PlanJourney activity;

    @Before
    public void open() {
        // The signed-in user has a home, a work place and two favourite stops.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", "rider").apply();
        // Station ids 101, 203, 102 and 105 appear later as Central Bus Station, Hillview
        // Hospital, Market Square and University Circle.
        rule.server.addPlace("rider", "home", 101);
        rule.server.addPlace("rider", "work", 203);
        rule.server.addPlace("rider", "favourites", 102);
        rule.server.addPlace("rider", "favourites", 105);
        // A late trip, so that buses are left whatever the time of day.
        Network.Trip late = new Network.Trip();
        // Its id 1199 begins with 11, the prefix that aPlannedRoutesBusOpensItsTrip expects in the
        // stored TRIP_ID.
        late.id = 1199;
        late.routeId = 1;
        late.start = "23:59";
        rule.server.network.trips.add(late);
        // The activity is built only after the places and trip exist, so its first loads already
        // find them.
        activity = Robolectric.buildActivity(PlanJourney.class).setup().get();
    }

    /** Opens a popup menu from its anchor and picks one of its items. */
    private static void pickMenuItem(View anchor, int itemId) {
        // The click opens the popup; its content view is a ListView whose adapter items are
        // MenuItems, searched here by id.
        anchor.performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Every item whose id matches is clicked at its position; a null view is passed,
                // so the popup's handler has to work without one.
                items.performItemClick(null, i, 0);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a station field and picks the first suggestion. */
    private void choose(int field, String typed) {
        CustomAutoCompleteTextView view = activity.findViewById(field);
        view.setText(typed);
        // The suggestion adapter fills asynchronously, so the test waits until it holds at least
        // one entry. The listener is then called directly for position 0 with a null parent.
        ServerRule.await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        view.getOnItemClickListener().onItemClick(null, view, 0, 0);
    }

    private void search(String from, String to) {
        choose(R.id.autoFromlocation, from);
        choose(R.id.autoComTexToLoc, to);
        // Both stations are chosen through suggestions first, because typed text alone counts as
        // unknown (see eachMissingOrUnknownStationSaysSo).
        activity.findViewById(R.id.btnSearchRoute).performClick();
    }

    /** The bottom sheet of buses, once it shows. */
    private static ListView awaitBusSheet() {
        // The sheet counts as shown only once the latest dialog contains listView, so an earlier
        // dialog such as the journey time one does not end the wait.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private ListView plannedRoutes() {
        return activity.findViewById(R.id.planRouteList);
    }

    @Test
    public void typedTextSuggestsStationsAndSwapExchangesThem() {
        // Swapping with neither field chosen must only show the toast.
        activity.findViewById(R.id.swipStationBtn).performClick();
        assertEquals("Please select source and destination", ShadowToast.getTextOfLatestToast());

        // Lower-case "central" still yields Central Bus Station, and "Hospital" yields Hillview
        // Hospital, so a match depends neither on case nor on the start of the name.
        choose(R.id.autoFromlocation, "central");
        choose(R.id.autoComTexToLoc, "Hospital");
        assertEquals("Central Bus Station", text(R.id.autoFromlocation));
        assertEquals("Hillview Hospital", text(R.id.autoComTexToLoc));
        activity.findViewById(R.id.swipStationBtn).performClick();
        assertEquals("Hillview Hospital", text(R.id.autoFromlocation));
        assertEquals("Central Bus Station", text(R.id.autoComTexToLoc));
    }

    @Test
    public void searchListsDirectAndConnectedRoutes() {
        // Market Square to Harbour View: route 12 back to Central Bus Station, then route 30.
        search("Market", "Harbour");
        ServerRule.await(() -> plannedRoutes().getAdapter() instanceof PlannedRouteAdapter);
        // Child 1 of viewSwitcher is the results page; it holds both the route list and the empty
        // layout.
        assertEquals(1, activity.viewSwitcher.getDisplayedChild());
        assertTrue(plannedRoutes().getAdapter().getCount() > 0);
    }

    @Test
    public void noRouteShowsTheEmptyLayout() {
        search("Lakeside", "University");
        View empty = activity.findViewById(R.id.emptyTxtLayout);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(1, activity.viewSwitcher.getDisplayedChild());
    }

    @Test
    public void eachMissingOrUnknownStationSaysSo() {
        // The checks run in order: source missing, source unknown, destination missing,
        // destination unknown. Each one fixes the previous fault first, so only the next toast can
        // show.
        activity.findViewById(R.id.btnSearchRoute).performClick();
        assertEquals("Please select source location.", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.autoFromlocation)).setText("Nowhere");
        // Free text that was never picked from the suggestions counts as an invalid station.
        activity.findViewById(R.id.btnSearchRoute).performClick();
        assertEquals("Please enter valid source location.", ShadowToast.getTextOfLatestToast());
        choose(R.id.autoFromlocation, "Central");
        activity.findViewById(R.id.btnSearchRoute).performClick();
        assertEquals("Please select destination location.", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.autoComTexToLoc)).setText("Nowhere");
        activity.findViewById(R.id.btnSearchRoute).performClick();
        assertEquals("Please enter valid destination location.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void journeyTimeListsTheBusesFromThatTime() {
        choose(R.id.autoFromlocation, "Central");
        choose(R.id.autoComTexToLoc, "Hospital");
        activity.findViewById(R.id.img_clock).performClick();
        Dialog journeyTime = ShadowDialog.getLatestDialog();

        Spinner leave = journeyTime.findViewById(R.id.selectTypeSpinner);
        leave.setSelection(1);
        // Position 1 is selected, and the listener is also called directly with it, so the
        // dialog's handling of that choice has run before a time is picked.
        leave.getOnItemSelectedListener().onItemSelected(leave, null, 1, 1);
        journeyTime.findViewById(R.id.timeTxt).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 00:00 is already past at any later time of day, so confirming it gives the future-time
        // toast and leaves the chosen time as it was.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("please select future time", ShadowToast.getTextOfLatestToast());

        // OK still lists buses, because the 23:59 trip from open leaves buses at any hour.
        journeyTime.findViewById(R.id.okBtn).performClick();
        ListView buses = awaitBusSheet();
        assertTrue(buses.getAdapter().getCount() > 0);
    }

    @Test
    public void savedPlacesFillToAndTheirRemoveDeletesThem() {
        // Saved places load from the server after the screen opens, so the test waits on the home
        // text before reading the others.
        ServerRule.await(() -> text(R.id.homeLocationTxt).equals("Central Bus Station"));
        assertEquals("Hillview Hospital", text(R.id.workLocationTxt));
        assertEquals("Market Square", text(R.id.txtfavouritsone));
        assertEquals("University Circle", text(R.id.txtfavouritstwo));

        // The work button and the second favourite header each put their station into the
        // destination field, the later one replacing the earlier.
        activity.findViewById(R.id.txtWorkBtn).performClick();
        assertEquals("Hillview Hospital", text(R.id.autoComTexToLoc));
        activity.findViewById(R.id.lnFavHeaderTwo).performClick();
        assertEquals("University Circle", text(R.id.autoComTexToLoc));

        // Home and work menus use item_remove, but the favourite menu uses remove, so each pick
        // names its own menu's id.
        pickMenuItem(activity.findViewById(R.id.imgmenuhome), R.id.item_remove);
        ServerRule.await(() -> text(R.id.homeLocationTxt).equals("Set Location for Home"));
        pickMenuItem(activity.findViewById(R.id.workMenuBtn), R.id.item_remove);
        ServerRule.await(() -> text(R.id.workLocationTxt).equals("Set Location for Work"));
        pickMenuItem(activity.findViewById(R.id.favRouteMenuFirst), R.id.remove);
        ServerRule.await(() -> text(R.id.txtfavouritsone).equals("N/A"));
        // Three of the four places are removed, so only the second favourite is left for rider on
        // the server.
        assertEquals(1, rule.server.places.get("rider").size());

        // With no home left, the home button answers with a toast.
        activity.findViewById(R.id.txtHomeBtn).performClick();
        assertEquals("Please set home location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTwoLatestSearchesAreKeptAndCanBeRunAgainOrRemoved() {
        // USER_RECENT is stored as a JSON array of two records, Market-Harbour first and then
        // Lakeside-Temple.
        AppPrefs.getPrefs(activity).edit().putString("USER_RECENT", "[" + RECENT_MARKET_HARBOUR + "," + RECENT_LAKESIDE_TEMPLE + "]").apply();
        choose(R.id.autoFromlocation, "Central");
        choose(R.id.autoComTexToLoc, "Hospital");
        activity.findViewById(R.id.img_clock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The new search is recorded first and the oldest record, Lakeside-Temple, drops out, so
        // two records remain.
        awaitBusSheet();

        // A second activity reads the recent searches back from the preferences the first one
        // wrote.
        PlanJourney again = Robolectric.buildActivity(PlanJourney.class).setup().get();
        assertEquals("Central Bus Station-Hillview Hospital", ((TextView) again.findViewById(R.id.txtrecent)).getText().toString());
        assertEquals("Market Square-Harbour View", ((TextView) again.findViewById(R.id.txtrecenttwo)).getText().toString());

        // Tapping a recent entry fills the stations and runs the search again without going
        // through the suggestions.
        again.findViewById(R.id.txtrecenttwo).performClick();
        assertEquals("Market Square", ((TextView) again.findViewById(R.id.autoFromlocation)).getText().toString());
        ServerRule.await(() -> ((ListView) again.findViewById(R.id.planRouteList)).getAdapter() instanceof PlannedRouteAdapter);

        again.findViewById(R.id.img_back).performClick();
        // Removing the first recent entry moves the second one, Market Square-Harbour View, up
        // into txtrecent.
        pickMenuItem(again.findViewById(R.id.recentRouteMenuFirst), R.id.remove);
        assertEquals("Recent removed successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Market Square-Harbour View", ((TextView) again.findViewById(R.id.txtrecent)).getText().toString());
    }

    /**
     * In both records the from-coordinates are numbers and the to-coordinates are quoted strings;
     * the screen still shows and reruns them, so its reader accepts both forms.
     */
    private static final String RECENT_MARKET_HARBOUR = "{\"FromSId\":102,\"FromSName\":\"Market Square\",\"FromSLat\":15.4862,"
            + "\"FromSLongi\":79.9188,\"ToSId\":302,\"ToSName\":\"Harbour View\",\"ToSLat\":\"15.3941\",\"ToSLongi\":\"79.8482\"}";
    private static final String RECENT_LAKESIDE_TEMPLE = "{\"FromSId\":301,\"FromSName\":\"Lakeside Junction\",\"FromSLat\":15.3987,"
            + "\"FromSLongi\":79.8420,\"ToSId\":202,\"ToSName\":\"Temple Road\",\"ToSLat\":\"15.5671\",\"ToSLongi\":\"80.0263\"}";

    @Test
    public void aPlannedRoutesBusOpensItsTrip() {
        search("Central", "Hospital");
        ServerRule.await(() -> plannedRoutes().getAdapter() instanceof PlannedRouteAdapter);
        View row = plannedRoutes().getAdapter().getView(0, null, plannedRoutes());
        ((android.view.ViewGroup) row.findViewById(R.id.llLegs)).getChildAt(0).performClick();
        ListView buses = awaitBusSheet();
        assertTrue(buses.getAdapter().getCount() > 0);
        buses.performItemClick(buses.getAdapter().getView(0, null, buses), 0, 0);
        assertEquals(TrackByRoute.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The empty default makes startsWith fail if picking a bus did not store TRIP_ID.
        assertTrue(AppPrefs.getPrefs(activity).getString("TRIP_ID", "").startsWith("11"));
    }
}
