/*
 * Robolectric test of RefreshViewsService's countdown broadcasts: starting it sends one broadcast,
 * starting it again keeps the countdown going, and destroying it stops the broadcasts.
 */
package com.lanvaria.apsrtclivetrack555011.service;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshViewsServiceTest {

    /**
     * Waits 300 ms of wall-clock time, runs whatever the main looper has queued, and returns every
     * broadcast sent since the list was last cleared.
     */
    private static List<Intent> broadcasts() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void broadcastsCountdownUntilStopped() throws InterruptedException {
        ServiceController<RefreshViewsService> controller =
                Robolectric.buildService(RefreshViewsService.class).create().startCommand(0, 1);
        List<Intent> sent = broadcasts();
        // Exactly one broadcast is expected within the first wait; it carries the countdown action
        // and the "countdownRoute" extra.
        assertEquals(1, sent.size());
        assertEquals("nmmt.tracker.com.nmmc.countdown_br", sent.get(0).getAction());
        assertEquals("countdownRoute", sent.get(0).getStringExtra("countdown"));

        // Started again (a screen resuming): the countdown goes on.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // A second start on the same service must not stop the countdown; one more broadcast is
        // expected within the wait.
        controller.startCommand(0, 2);
        assertEquals(1, broadcasts().size());

        controller.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // After destroy and clearing, a full wait must bring no new broadcast.
        assertTrue(broadcasts().isEmpty());
    }
}
