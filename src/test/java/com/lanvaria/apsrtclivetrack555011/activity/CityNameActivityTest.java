/*
 * Drives CityNameActivity against ServerRule's server: the list loads one row per distinct station
 * city, typing filters it, and a tapped row finishes the screen with that City as its result; a
 * failed load shows a toast.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.data.model.City;
import com.lanvaria.apsrtclivetrack555011.widgets.CustomAutoCompleteTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

import transit.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityNameActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void citiesLoadFilterAndTheChosenOneIsReturned() {
        // A TreeSet drops duplicate city names and sorts them, so its size is the expected row
        // count and last() gives a fixed city to search for.
        TreeSet<String> cities = new TreeSet<>();
        for (Network.Station station : rule.server.network.stations) {
            cities.add(station.city);
        }
        CityNameActivity activity = Robolectric.buildActivity(CityNameActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cityNameList);
        ServerRule.await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(cities.size(), list.getAdapter().getCount());

        String wanted = cities.last();
        CustomAutoCompleteTextView search = activity.findViewById(R.id.selectCityAutoCmpl);
        search.setText(wanted.substring(0, 2));
        // A condition that is already true makes await run the main looper once, so any filtering
        // runs before the count is read.
        ServerRule.await(() -> true);
        // Two characters still list every city.
        assertEquals(cities.size(), list.getAdapter().getCount());
        // Three lower-case characters do filter, so matching ignores case, and the wanted city
        // comes first.
        search.setText(wanted.substring(0, 3).toLowerCase());
        ServerRule.await(() -> list.getAdapter().getCount() < cities.size());
        assertEquals(wanted, ((City) list.getAdapter().getItem(0)).getCityName());

        // The row built by getView carries its own click listener; performClick on it, not a
        // ListView item click, makes the choice.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen City comes back as the serializable extra "city_name".
        assertEquals(wanted, ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city_name")).getCityName());
    }

    @Test
    public void aFailedLoadSaysSo() {
        rule.server.stop();
        Robolectric.buildActivity(CityNameActivity.class).setup();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("City list not found.", ShadowToast.getTextOfLatestToast());
    }
}
