package com.lanvaria.apsrtclivetrack555011.activity;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.fragment.AllRoutesFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.FavouriteRoutesFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchByRoutesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns the list of the first attached page that is an instance of the given fragment class.
     * requireView throws if that page has no view yet. A missing page fails the test by name
     * instead of returning null.
     */
    private static ListView listOf(SearchByRoutes activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.lv_buses);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    @Test
    public void theTabsListAllAndFavouriteRoutesFollowThePagerAndTheLinksLeadOn() {
        // Saved from the track screen, under the stored user id it sends.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", "rider").apply();
        // Favourites are keyed "user/route", so "rider/2" marks route 2 for the user id stored
        // just above.
        rule.server.favouriteRoutes.add("rider/2");
        SearchByRoutes activity = Robolectric.buildActivity(SearchByRoutes.class).setup().get();
        ListView all = listOf(activity, AllRoutesFragment.class);
        ListView favourites = listOf(activity, FavouriteRoutesFragment.class);
        // Both pages fill from the server in the background, so the counts below are read only
        // once each page has an adapter.
        ServerRule.await(() -> all.getAdapter() != null && favourites.getAdapter() != null);
        assertEquals(4, all.getAdapter().getCount());
        assertEquals(1, favourites.getAdapter().getCount());
        TextView favourite = favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.tv_row_title);
        assertEquals("University Circle - Old Town Gate", favourite.getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selection is checked in both directions: tab to pager, then pager back to tab.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        activity.findViewById(R.id.lnsearch).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only that click's start.
        assertEquals(PlanJourney.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lnstop).performClick();
        assertEquals(StopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
