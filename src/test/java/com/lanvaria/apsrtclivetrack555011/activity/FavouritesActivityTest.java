/*
 * Stores favourites through FavouriteDao, opens FavouritesActivity and reads each ViewPager tab's
 * list: types 1 to 4 fill tabs 0 to 3, routes, services, stops and services on a route. Rows come
 * newest first, and an empty tab shows its own message.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.adapter.FragmentPagerBase;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void noFavourites() {
        // The database stays open across tests: no test sees what another saved.
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM FavouriteMaster");
    }

    /** Saves a favourite as the screens do, at the given time. */
    private void save(int type, String from, String to, String serviceNo, long savedAt) {
        // The fields set follow the type: from and to for type 1, only serviceNo for 2, only from
        // for 3, all three for 4.
        FavouriteRoute favourite = new FavouriteRoute();
        favourite.setFavouriteType(type);
        favourite.setFromStationName(from);
        favourite.setToStationName(to);
        favourite.setServiceNo(serviceNo);
        // Times are stored as millisecond strings, and the tests expect rows ordered by them,
        // newest first.
        favourite.setCreatedAt(String.valueOf(savedAt));
        favourite.setUpdatedAt(String.valueOf(savedAt));
        FavouriteDao.getInstance(context).insert(favourite);
    }

    /** Shows a tab: its page. */
    private static View page(FavouritesActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selecting the tab first makes its page the current one before its view is read.
        pager.setCurrentItem(tab);
        // getItem gives the fragment whose view holds the list; Fragment.getView is null until
        // that fragment has built its view.
        return ((FragmentPagerBase) pager.getAdapter()).getItem(tab).getView();
    }

    /** Shows a tab and waits for its list: the titles of its rows. */
    private static List<String> rows(FavouritesActivity activity, int tab) {
        ListView list = page(activity, tab).findViewById(R.id.lv_favourites);
        // The list gets an adapter once loaded, even when the tab is empty, so a non-null adapter
        // is enough to wait for.
        ServerRule.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each title comes from a freshly built row view, with no recycled view passed in.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_row_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachTabListsItsSavedFavouritesNewestFirst() {
        save(1, "Central Bus Station", "Railway Station", null, 1000);
        save(2, null, null, "12A", 2000);
        save(1, "Benz Circle", "Airport", null, 3000);
        save(2, null, null, "5K", 4000);
        save(3, "Central Bus Station", null, null, 5000);
        save(4, "Central Bus Station", "Airport", "12A", 6000);
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();

        // 3000 is newer than 1000, so Benz Circle comes first; a route's title is "from → to".
        assertEquals(Arrays.asList("Benz Circle → Airport", "Central Bus Station → Railway Station"), rows(activity, 0));
        assertEquals(Arrays.asList("5K", "12A"), rows(activity, 1));
        assertEquals(Arrays.asList("Central Bus Station"), rows(activity, 2));
        // A service-on-route title is "serviceNo: from → to".
        assertEquals(Arrays.asList("12A: Central Bus Station → Airport"), rows(activity, 3));
    }

    @Test
    public void anEmptyTabSaysSo() {
        save(2, null, null, "12A", 2000);
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();

        assertEquals(Arrays.asList("12A"), rows(activity, 1));
        // A tab with rows hides its empty message.
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.tv_no_favourites).getVisibility());
        assertEquals(0, rows(activity, 2).size());
        TextView empty = page(activity, 2).findViewById(R.id.tv_no_favourites);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The stops tab shows its own favs_no_stops text.
        assertEquals(activity.getString(R.string.favs_no_stops), empty.getText().toString());
    }
}
