package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainAfterThreeSecondsAndWritesDeviceId() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s nothing has started. A further 0.2 s, 3.1 s in all, passes the three-second
        // delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", AppPrefs.getPrefs(splash).getString("DEVICE_ID", ""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startPreparesTheDatabaseOnFreshInstallAndAgain() throws InterruptedException {
        List<Throwable> errors = new ArrayList<>();
        // An exception on a background thread would not fail the test by itself, so the default
        // handler collects them for the check at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        // Two starts: the first on a fresh install, the second with the database already there.
        for (int start = 0; start < 2; start++) {
            // Threads alive before this start, so only threads the start created are joined.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Splash's own thread; the database's query thread lives on.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                    // Bounded at 10 s so a stuck thread cannot hang the test.
                    thread.join(10000);
                }
            }
        }
        assertTrue(errors.isEmpty());
        // The schema version the database must reach after both starts.
        assertEquals(11, DbMigrator.getDatabase(RuntimeEnvironment.getApplication())
                .getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void pauseBeforeTheDelayCancelsIt() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause();
        // 5 s is well past the three-second delay, so an uncancelled start would show here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
