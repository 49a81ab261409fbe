/*
 * Runs FeedbackActivity against ServerRule's server with location granted: radio buttons choose
 * the listed questions, a question's FeedBackDetailsActivity result supplies the description, and
 * a full form is stored on the server, while any missing or invalid field stops the submit.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transit.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private FeedbackActivity activity;
    private RecyclerView questions;

    @Before
    public void open() {
        // Granted before the activity is built, so its start-up finds location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        questions = activity.findViewById(R.id.listQue);
    }

    private List<String> shownQuestions() {
        // Measuring and laying out by hand makes RecyclerView bind each row, so
        // findViewHolderForAdapterPosition returns a holder; each row is read as a TextView.
        questions.measure(0, 0);
        questions.layout(0, 0, 320, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < questions.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) questions.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return texts;
    }

    private List<String> serverQuestions(int dashboardTypeId, int feedbackTypeId) {
        // Keeps the server's order and only the questions matching both type IDs.
        List<String> texts = new ArrayList<>();
        for (Network.Question q : rule.server.network.questions) {
            if (q.dashboardTypeId == dashboardTypeId && q.feedbackTypeId == feedbackTypeId) {
                texts.add(q.text);
            }
        }
        return texts;
    }

    private void awaitQuestions(int dashboardTypeId, int feedbackTypeId) {
        List<String> expected = serverQuestions(dashboardTypeId, feedbackTypeId);
        // Waits for an exact, ordered match, not just any list, since the list changes after each
        // radio click.
        ServerRule.await(() -> questions.getAdapter() != null && shownQuestions().equals(expected));
    }

    @Test
    public void categoryAndRatingChooseTheQuestions() {
        // The screen opens with dashboard type 1 and feedback type 1.
        awaitQuestions(1, 1);
        // The bus-condition option switches the dashboard type to 2; the bad rating then switches
        // the feedback type to 2.
        activity.findViewById(R.id.radioBusCondition).performClick();
        awaitQuestions(2, 1);
        activity.findViewById(R.id.radioBad).performClick();
        awaitQuestions(2, 2);
    }

    @Test
    public void aChosenQuestionWithItsDescriptionIsSubmitted() {
        awaitQuestions(1, 1);
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a question starts FeedBackDetailsActivity, whose "feedbacid" extra later comes
        // back as the result ID.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackDetailsActivity.class.getName(), details.getComponent().getClassName());
        activity.findViewById(R.id.edtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's latest date is now at most, with one hour of slack.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis() + 60 * 60 * 1000);
        picker.dismiss();

        Intent answer = new Intent().putExtra("resultID", details.getStringExtra("feedbacid"))
                .putExtra("resultName", "Driver was polite");
        // Delivers the answer as FeedBackDetailsActivity would return it, to the activity's result
        // callback for the details request.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, answer);
        ((EditText) activity.findViewById(R.id.phoneNumberETxt)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.ServiceNumberETxt)).setText("221K");
        activity.findViewById(R.id.txtSumbit).performClick();

        ServerRule.await(activity::isFinishing);
        assertEquals("Feedback submitted successfully.", ShadowToast.getTextOfLatestToast());
        // The server keeps each submit as a map from form field name to value; this is the first.
        Map<String, String> stored = rule.server.feedback.get(0);
        assertEquals("9876543210", stored.get("MobileNo"));
        assertEquals("221K", stored.get("Service_OR_VehicleNo"));
        assertEquals("Driver was polite", stored.get("Description"));
        assertEquals(details.getStringExtra("feedbacid"), stored.get("FeedbackQuestionId"));
    }

    @Test
    public void eachMissingOrInvalidFieldStopsTheSubmit() {
        EditText mobile = activity.findViewById(R.id.phoneNumberETxt);
        EditText service = activity.findViewById(R.id.ServiceNumberETxt);
        activity.findViewById(R.id.txtSumbit).performClick();
        // An empty mobile number is checked first and reported on the field.
        assertEquals(activity.getString(R.string.enter_mobile_number), mobile.getError());

        mobile.setText("9876543210");
        // Choosing vehicle number changes the service field's hint and the limit of its first
        // input filter.
        activity.findViewById(R.id.radioVehicleno).performClick();
        assertEquals(activity.getString(R.string.enter_vehicle_no_hint), service.getHint());
        assertEquals(activity.getResources().getInteger(R.integer.max_vehicle_no),
                ((InputFilter.LengthFilter) service.getFilters()[0]).getMax());
        activity.findViewById(R.id.txtSumbit).performClick();
        assertEquals(activity.getString(R.string.validation_vehicle_no_msg), service.getError());

        // With both fields filled, a mobile number that fails validation is reported by toast, not
        // on the field.
        service.setText("AP28Z1234");
        mobile.setText("12345");
        activity.findViewById(R.id.txtSumbit).performClick();
        assertEquals(activity.getString(R.string.mobile_val_msg), ShadowToast.getTextOfLatestToast());

        mobile.setText("9876543210");
        activity.findViewById(R.id.txtSumbit).performClick();
        // A valid form still needs a question description, none having been chosen here.
        assertEquals(activity.getString(R.string.feedback_description_val_msg), ShadowToast.getTextOfLatestToast());
        ServerRule.await(() -> true);
        // One looper pass after the last click shows that none of the refused submits reached the
        // server.
        assertTrue(rule.server.feedback.isEmpty());
    }
}
