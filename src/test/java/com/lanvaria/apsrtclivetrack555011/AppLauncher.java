/*
 * main drives JUnit on this class so that Robolectric's runner supplies the Android runtime; the
 * one test method does the work, with show and printTexts dumping each screen's visible text to
 * standard out.
 */
package com.lanvaria.apsrtclivetrack555011;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import transit.TransitServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): starts the stand-in server, runs the app in Robolectric from SplashActivity
 * (or the screen named by the system property "screen"), lets the splash's 3 s pass, prints the screen
 * that shows and its visible texts, and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 when the test passed and 1 otherwise, after every failure's stack trace
        // is printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TransitServer server = TransitServer.start();
        // Set before any activity is built, so the app's requests go to this server's address.
        System.setProperty("api.server", server.baseUrl());
        System.out.println("Stand-in server: " + server.baseUrl());
        // The property is a class name relative to this package: "activity.SplashActivity"
        // resolves to com.lanvaria.apsrtclivetrack555011.activity.SplashActivity; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> screen = Class.forName(AppLauncher.class.getPackage().getName() + "."
                + System.getProperty("screen", "activity.SplashActivity")).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen).setup().get();
        if (shown instanceof SplashActivity) {
            show(shown);
            // Advances the main looper's clock by 3 s so the splash's delayed work runs; the next
            // screen is then read from the intent the splash started.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(shown).getNextStartedActivity();
            // Building with that same intent gives the next screen the extras the splash passed.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Lets the screen's first replies from the server arrive.
        for (int i = 0; i < 20; i++) {
            // The sleep gives background threads time to post their replies, and idle then runs
            // what they posted; 20 rounds of 50 ms allow about 1 s.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        show(shown);
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist;
        // try-with-resources closes the file even if compressing fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children, so texts inside hidden
        // containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, buttons and edit fields included; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
