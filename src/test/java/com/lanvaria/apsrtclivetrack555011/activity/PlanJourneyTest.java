package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
        activity = Robolectric.buildActivity(PlanJourney.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a station field and picks the first suggestion. */
    private void choose(int field, String typed) {
        CustomAutoCompleteTextView view = activity.findViewById(field);
        view.setText(typed);
        ServerRule.await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        view.getOnItemClickListener().onItemClick(null, view, 0, 0);
    }

    private void search(String from, String to) {
        choose(R.id.autoFromlocation, from);
        choose(R.id.autoComTexToLoc, to);
        activity.findViewById(R.id.btnSearchRoute).performClick();
    }

    private ListView plannedRoutes() {
        return activity.findViewById(R.id.planRouteList);
    }

    @Test
    public void typedTextSuggestsStationsAndSwapExchangesThem() {
        activity.findViewById(R.id.swipStationBtn).performClick();
        assertEquals("Please select source and destination", ShadowToast.getTextOfLatestToast());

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
        activity.findViewById(R.id.btnSearchRoute).performClick();
        assertEquals("Please select source location.", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.autoFromlocation)).setText("Nowhere");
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
    public void aPlannedRoutesBusOpensItsTrip() {
        search("Central", "Hospital");
        ServerRule.await(() -> plannedRoutes().getAdapter() instanceof PlannedRouteAdapter);
        View row = plannedRoutes().getAdapter().getView(0, null, plannedRoutes());
        ((android.view.ViewGroup) row.findViewById(R.id.llLegs)).getChildAt(0).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView buses = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertTrue(buses.getAdapter().getCount() > 0);
        buses.performItemClick(buses.getAdapter().getView(0, null, buses), 0, 0);
        assertEquals(TrackByRoute.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPrefs.getPrefs(activity).getString("TRIP_ID", "").startsWith("11"));
    }
}
