package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.service.RefreshViewsService;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsActivityTest {

    @Test
    public void showsTheTripPrefsOnTheMapPanelAndRefreshesOnlyWhileShown() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getPrefs(app).edit().putString("ROUTE_NAME", "Hillview Hospital - Central Bus Station")
                .putString("VEHICLE_NUMBER", "AP28X9012").putString("IS_ROUTE_FAVOURITE", "1").apply();
        ActivityController<VehicleDetailsActivity> controller = Robolectric.buildActivity(VehicleDetailsActivity.class).setup();
        VehicleDetailsActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Hillview Hospital - Central Bus Station", ((TextView) activity.findViewById(R.id.tvroutename)).getText());
        assertEquals("Hillview Hospital - Central Bus Station", ((TextView) activity.findViewById(R.id.routeNameTxt)).getText());
        assertEquals("AP28X9012", ((TextView) activity.findViewById(R.id.vehicleNoTxt)).getText());
        ImageView favourite = activity.findViewById(R.id.favouriteBtn);
        assertEquals(R.drawable.ic_favourites, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals("Route already saved as favourite", ShadowToast.getTextOfLatestToast());

        assertNotNull(ReflectionHelpers.getField(activity, "googleMap"));
        // The panel stands anchored at half the height below the map.
        ViewGroup panel = activity.findViewById(R.id.sliding_layout);
        assertTrue(panel.getHeight() > 0);
        assertEquals(panel.getHeight() / 2, panel.getChildAt(1).getHeight(), 1);

        assertEquals(RefreshViewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause();
        assertEquals(RefreshViewsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
