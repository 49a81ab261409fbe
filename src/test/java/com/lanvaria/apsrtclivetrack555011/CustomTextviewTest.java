/*
 * Checks that CustomTextview applies the font named by its fontName attribute: with it, the
 * typeface differs from a view built from the context alone; with an empty attribute set, it
 * equals that view's.
 */
package com.lanvaria.apsrtclivetrack555011;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;

import com.lanvaria.apsrtclivetrack555011.ui.CustomTextview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTextviewTest {

    /**
     * Built but never started: the views need only a context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void fontAttributeSetsTheAssetTypeface() {
        CustomTextview view = new CustomTextview(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "DejaVuSans.ttf").build());
        // Compares with a fresh context-only view instead of a fixed typeface, so the check holds
        // whatever the platform default is.
        assertNotEquals(new CustomTextview(activity).getTypeface(), view.getTypeface());
    }

    @Test
    public void withoutTheAttributeKeepsTheDefaultTypeface() {
        CustomTextview view = new CustomTextview(activity,
                Robolectric.buildAttributeSet().build());
        assertEquals(new CustomTextview(activity).getTypeface(), view.getTypeface());
    }
}
