/*
 * Drives the service-type picker through Robolectric against the test server that ServerRule sets
 * up. open starts the screen with a preselected list and waits for its three rows, and rows lays
 * the RecyclerView out and reads its row views. checked turns the checked rows into one
 * comma-joined string, so each test can compare the whole selection in a single assertion. The
 * tests cover preselection, Done returning the chosen types, and Reset followed by Done with
 * nothing chosen.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTypeListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The list of the given types opened, once it shows the three service types. */
    private static ServiceTypeListActivity open(ArrayList<ServiceType> given) {
        // setup takes the activity through create, start and resume, but the three rows come
        // later, so open waits for them instead of reading the list at once; a null list, as in
        // the reset test, puts a null extra.
        ServiceTypeListActivity activity = Robolectric.buildActivity(ServiceTypeListActivity.class,
                new Intent().putExtra("selectedServices", given)).setup().get();
        ServerRule.await(() -> rows(activity).size() == 3);
        return activity;
    }

    private static List<CheckedTextView> rows(ServiceTypeListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_ServiceTypeListActivity_ServicesList);
        // Measuring and laying out here binds the rows at once, so getChildCount counts them
        // without waiting for a frame; 1000 by 2000 pixels leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<CheckedTextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast to CheckedTextView, so the row view must be that view itself; any
            // other row type fails here with a ClassCastException.
            rows.add((CheckedTextView) list.getChildAt(i));
        }
        return rows;
    }

    /** The names of the checked rows. */
    private static String checked(ServiceTypeListActivity activity) {
        StringBuilder names = new StringBuilder();
        for (CheckedTextView row : rows(activity)) {
            if (row.isChecked()) {
                // The comma goes before every name but the first: checked Express then Metro give
                // "Express,Metro", and no checked row gives "".
                names.append(names.length() == 0 ? "" : ",").append(row.getText());
            }
        }
        return names.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theGivenTypesShowCheckedAndDoneReturnsTheCheckedOnes() {
        // Gson fills the model from these JSON keys, giving a type whose getters report id "2" and
        // name "Express".
        ServiceType express = new Gson().fromJson("{\"ServiceTypeId\": \"2\", \"ServiceType\": \"Express\"}", ServiceType.class);
        ServiceTypeListActivity activity = open(new ArrayList<>(Collections.singletonList(express)));
        assertEquals("Express", checked(activity));

        // Index 2 is the third row, Metro; the result list follows row order, so Express comes
        // first and Metro second.
        rows(activity).get(2).performClick();
        assertEquals("Express,Metro", checked(activity));
        activity.findViewById(R.id.ll_ServiceTypeListActivity_DoneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ServiceType> chosen = (List<ServiceType>) shadowOf(activity).getResultIntent().getSerializableExtra("selectedServiceType");
        assertEquals(2, chosen.size());
        assertEquals("2", chosen.get(0).getId());
        assertEquals("Metro", chosen.get(1).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGivenTypeTheListNoLongerHoldsLeavesTheRowsUnchecked() {
        // Id "9" matches none of the three rows, so nothing starts checked.
        ServiceType night = new Gson().fromJson("{\"ServiceTypeId\": \"9\", \"ServiceType\": \"Night\"}", ServiceType.class);
        ServiceTypeListActivity activity = open(new ArrayList<>(Collections.singletonList(night)));
        assertEquals("", checked(activity));
    }

    @Test
    public void resetClearsTheChecksAndDoneWantsOne() {
        ServiceTypeListActivity activity = open(null);
        rows(activity).get(0).performClick();
        assertEquals("Ordinary", checked(activity));

        activity.findViewById(R.id.ll_ServiceTypeListActivity_ResetBtn).performClick();
        // The cleared checks are awaited rather than asserted at once, and only then is Done
        // pressed with no type chosen.
        ServerRule.await(() -> checked(activity).isEmpty());
        activity.findViewById(R.id.ll_ServiceTypeListActivity_DoneBtn).performClick();
        assertEquals("Please select service type", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
