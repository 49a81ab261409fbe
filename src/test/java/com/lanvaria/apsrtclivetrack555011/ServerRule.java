package com.lanvaria.apsrtclivetrack555011;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import transit.TransitServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in backend for one test and points the app's requests at it.
 */
public class ServerRule extends ExternalResource {
    public TransitServer server;

    @Override
    protected void before() throws Throwable {
        // A fresh server for each test, so changes one test makes to its network do not reach
        // another.
        server = TransitServer.start();
        System.setProperty("api.server", server.baseUrl());
    }

    @Override
    protected void after() {
        // Cleared so later code does not send requests to the stopped server.
        System.clearProperty("api.server");
        server.stop();
    }

    /** Lets the main looper run the replies that arrive until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before testing done, so done is checked at least once. await(() -> true) runs
            // pending work once.
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 10 s have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Real time passes so replies from the server's threads can reach the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
