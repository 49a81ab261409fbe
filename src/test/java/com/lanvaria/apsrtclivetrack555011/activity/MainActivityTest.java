/*
 * Robolectric tests of the main screen and its navigation drawer. The first test stores an email
 * with spaces around it in AppPrefs, then checks that the header shows it trimmed and that
 * HomeFragment fills the container. It then checks that the menu and back buttons open and close
 * the start drawer, and that system back finishes the screen. The second test checks that the home
 * entry buttons and the drawer items match one for one in title and start the same thirteen
 * screens. settle draws the decor view frame by frame so the drawer's slide can finish between
 * checks.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.BusBetweenTwoLocationActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.MedicalAssistanceActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.ReportBreakDownActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.WomenCategoryActivity;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no.TrackByVehicleNumberActivity;
import com.lanvaria.apsrtclivetrack555011.fragment.HomeFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The drawer slides while it is drawn: draw frames until its animation ends. */
    private static void settle(View root) {
        // The bitmap takes the root's size, so the root must already be laid out:
        // Bitmap.createBitmap rejects a width or height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty frames 50 ms apart give the animation 1 s of looper time.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    @Test
    public void homeMenuAndBackToggleTheDrawerAndHeaderShowsEmail() {
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", " rider@example.com ").apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof HomeFragment);
        TextView email = activity.findViewById(R.id.tvUserEmailID);
        assertEquals("rider@example.com", email.getText().toString());

        activity.findViewById(R.id.btn_menu).performClick();
        settle(root);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        activity.findViewById(R.id.img_back).performClick();
        settle(root);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // By now the drawer is closed, so back goes to the activity and finishes it instead of
        // closing the drawer.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeButtonsAndDrawerItemsOpenTheSameScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = activity.findViewById(R.id.ll_home_entries);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Order matters: index i of this list, drawer item i and child i of ll_home_entries must
        // all stand for the same screen.
        List<Class<?>> screens = Arrays.asList(StopActivity.class, PlanJourney.class, SearchByServiceNumber.class,
                AlertsActivity.class, FeedbackActivity.class, FavouritesActivity.class, WomenCategoryActivity.class,
                MedicalAssistanceActivity.class, ReportBreakDownActivity.class, TrackBusServiceNoActivity.class,
                TrackByVehicleNumberActivity.class, SearchByRoutes.class, BusBetweenTwoLocationActivity.class);
        // Both the drawer and the entry row must hold exactly as many items as there are screens,
        // here thirteen.
        assertEquals(screens.size(), drawer.size());
        assertEquals(screens.size(), entries.getChildCount());
        for (int i = 0; i < screens.size(); i++) {
            // Each button's label must equal the title of the drawer item at the same index.
            assertEquals(drawer.getItem(i).getTitle(), ((Button) entries.getChildAt(i)).getText());
            entries.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so the check after
            // onNavigationItemSelected sees the drawer's own start and not the button's.
            assertEquals(screens.get(i).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.onNavigationItemSelected(drawer.getItem(i));
            assertEquals(screens.get(i).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
