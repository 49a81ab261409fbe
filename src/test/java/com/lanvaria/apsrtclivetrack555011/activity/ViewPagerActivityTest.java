/*
 * Tests of the three-page intro. Each Next click moves one page. Skip shows on the middle page and
 * hides on the last. A Next on the last page, or a Skip on the first, starts MainActivity and
 * finishes the intro. Opening the intro also stores "1" under "IS_VERIFY_APP_STEP".
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    /**
     * Shared ending check for both tests: the next started activity must be MainActivity, and the
     * intro must be finishing.
     */
    private static void assertOpensMain(ViewPagerActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWalksThePagesThenOpensMain() {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View skip = activity.findViewById(R.id.tvskip);
        // Three pages: indexes 0, 1 and 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1", AppPrefs.getPrefs(activity).getString("IS_VERIFY_APP_STEP", ""));

        activity.findViewById(R.id.tvnext).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        activity.findViewById(R.id.tvnext).performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the last page Skip is GONE, so Next is the only way forward, and one more Next leaves
        // the intro.
        assertEquals(View.GONE, skip.getVisibility());

        activity.findViewById(R.id.tvnext).performClick();
        assertOpensMain(activity);
    }

    @Test
    public void skipOpensMainFromTheFirstPage() {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        activity.findViewById(R.id.tvskip).performClick();
        assertOpensMain(activity);
    }
}
