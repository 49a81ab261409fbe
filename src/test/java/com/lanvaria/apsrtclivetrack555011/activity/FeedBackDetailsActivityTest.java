/*
 * Opens FeedBackDetailsActivity with a question and its ID as extras: submitting with no
 * description sets an error on the field and keeps the screen open, and submitting with one
 * finishes it with RESULT_OK.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanvaria.apsrtclivetrack555011.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackDetailsActivityTest {

    @Test
    public void anEmptyDescriptionIsRefusedAndAFilledOneReturned() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("feedbackque", "Was the driver polite?")
                .putExtra("feedbacid", "7");
        FeedBackDetailsActivity activity = Robolectric.buildActivity(FeedBackDetailsActivity.class, intent).setup().get();
        EditText description = activity.findViewById(R.id.feedbackDesEtx);

        activity.findViewById(R.id.llSumbit).performClick();
        assertEquals(activity.getString(R.string.describe_feeback_error), description.getError());
        assertFalse(activity.isFinishing());

        description.setText("Very polite");
        activity.findViewById(R.id.llSumbit).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result pairs the incoming "feedbacid" under "resultID" with the typed text under
        // "resultName".
        assertEquals("7", shadow.getResultIntent().getStringExtra("resultID"));
        assertEquals("Very polite", shadow.getResultIntent().getStringExtra("resultName"));
    }
}
