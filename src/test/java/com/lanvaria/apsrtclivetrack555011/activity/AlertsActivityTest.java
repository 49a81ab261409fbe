/*
 * Runs AlertsActivity against ServerRule's TransitServer and checks its three outcomes: active
 * alerts listed, the empty text when none is active, and a problem toast when the request fails.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsTheActiveAlerts() {
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_notification);
        // The list turning visible marks the reply as handled; await runs the main looper until
        // then.
        ServerRule.await(() -> list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        // RecyclerView binds rows only when laid out; measuring and laying out by hand makes the
        // holders read below exist, and 2000 px leaves room for both rows.
        list.layout(0, 0, 320, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row shows the first alert in the server's list, so the order is kept.
        assertEquals(rule.server.network.alerts.get(0).text,
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void withoutActiveAlertsTheEmptyTextShows() {
        // Changed before the activity is built, so its first request already finds no active
        // alert.
        rule.server.network.alerts.removeIf(alert -> alert.active);
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        View empty = activity.findViewById(R.id.txtNonotificationAvailable);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView_notification).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheProblemToast() {
        // With the server stopped before start, the activity's request fails.
        rule.server.stop();
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        ServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.problem_occured_try_again), ShadowToast.getTextOfLatestToast());
    }
}
