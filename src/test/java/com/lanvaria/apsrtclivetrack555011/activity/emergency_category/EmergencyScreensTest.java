/*
 * Exercises the three emergency report screens with one table of Screen entries; each test loops
 * over the table and opens a fresh activity per entry. allowLocation grants location permissions
 * and turns GPS on before every test, and moveTo then feeds the screen a GPS position through the
 * shadow LocationManager. field, submit and markers hide the per-screen differences in view ids
 * and fields. Sent reports are read back from rule.server.emergencies, while toasts, field errors
 * and started intents show what the user sees, and the Contacts provider stands in for the phone
 * book when the contact pickers are tested.
 */
package com.lanvaria.apsrtclivetrack555011.activity.emergency_category;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.ServerRule;
import com.lanvaria.apsrtclivetrack555011.activity.BaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmergencyScreensTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A screen: its category, the key that keeps the number, its success toast, helpline and SMS numbers. */
    private record Screen(Class<? extends BaseActivity> type, String category, String key, String done,
                          String helpline, String sms, boolean contacts) {}

    /**
     * Every loop runs the entries in this order; category ids are strings because they are
     * compared with the string values of the sent report.
     */
    private static final List<Screen> SCREENS = List.of(
            new Screen(WomenCategoryActivity.class, "1", "USER_MOBILE_NO_WOMENCATEGORY",
                    "Emergency women safety data submitted successfully", "01234567890", "9000000000", true),
            new Screen(MedicalAssistanceActivity.class, "3", "USER_MOBILE_NO_MEDICALASSISTANCE",
                    "Emergency Medical Assistance data submitted successfully", "08000000001", "9000000001", true),
            new Screen(ReportBreakDownActivity.class, "2", "USER_MOBILE_NO_REPORTBREAKDOWN",
                    "Emergency report breakdown data submitted successfully", "05550100100", "5550100200", false));

    /**
     * Set anew in allowLocation before each test and used by moveTo to push positions.
     */
    private LocationManager locations;

    @Before
    public void allowLocation() {
        // Permissions and the GPS provider are in place before any screen is built, so a screen
        // that asks for GPS updates while it starts finds both ready.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static BaseActivity open(Screen screen) {
        return Robolectric.buildActivity(screen.type()).setup().get();
    }

    /** A fix 6 s after the last one (the screens take one each 5 s). */
    private void moveTo(double latitude, double longitude) {
        // Idling first moves the looper clock past the screens' 5 s interval.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Both the wall time and the elapsed-realtime stamp are taken from the current clocks, so
        // the position reads as just taken.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        // Running the looper delivers the update, so the screen has handled it before moveTo
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void submit(Activity activity) {
        // The women safety screen's submit control has a different id from the other two screens'.
        activity.findViewById(activity instanceof WomenCategoryActivity ? R.id.txtSubmitDetails : R.id.ll_SubmitDetails)
                .performClick();
    }

    private static List<Marker> markers(BaseActivity activity) {
        // Each screen class has its own markers field, so the list is reached through a cast; any
        // activity that is neither of the first two classes is cast to ReportBreakDownActivity.
        return activity instanceof WomenCategoryActivity ? ((WomenCategoryActivity) activity).markers
                : activity instanceof MedicalAssistanceActivity ? ((MedicalAssistanceActivity) activity).markers
                : ((ReportBreakDownActivity) activity).markers;
    }

    @Test
    public void eachScreenSendsItsReportWithThePositionAndKeepsTheNumber() {
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            moveTo(15.4821, 79.9134);
            field(activity, R.id.phoneNumberETxt).setText("9876543210");
            // Choosing the vehicle-number option is what the report sends as ServiceVehicleTypeId
            // "2".
            activity.findViewById(R.id.radioVehicleno).performClick();
            field(activity, R.id.ServiceNumberETxt).setText("AP28Z1234");
            field(activity, R.id.feedbackDesEtx).setText("Bus stopped near the market");
            // Only screens with contact fields get a family number; the breakdown report then
            // carries "" for Family_MobNo1.
            if (screen.contacts()) field(activity, R.id.familyNumberETxt).setText("9123456780");
            submit(activity);

            ServerRule.await(activity::isFinishing);
            assertEquals(screen.done(), ShadowToast.getTextOfLatestToast());
            // The last recorded report belongs to the screen just submitted, since each pass of
            // the loop adds one.
            Map<String, String> report = rule.server.emergencies.get(rule.server.emergencies.size() - 1);
            assertEquals(screen.category(), report.get("emergencycategoryid"));
            assertEquals("9876543210", report.get("MobileNo"));
            assertEquals("AP28Z1234", report.get("Service_OR_VehicleNo"));
            assertEquals("2", report.get("ServiceVehicleTypeId"));
            assertEquals("Bus stopped near the market", report.get("description"));
            assertEquals(screen.contacts() ? "9123456780" : "", report.get("Family_MobNo1"));
            // The position reaches the report as text with the same digits that moveTo set.
            assertEquals("15.4821", report.get("latitude"));
            assertEquals("79.9134", report.get("longitude"));
            // Opening the screen again shows the mobile number from the earlier submit already
            // filled in.
            assertEquals("9876543210", field(open(screen), R.id.phoneNumberETxt).getText().toString());
        }
        // One report per screen gives three in all.
        assertEquals(3, rule.server.emergencies.size());
    }

    @Test
    public void emptyOrInvalidNumbersShowTheirMessagesAndSendNothing() {
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            EditText phone = field(activity, R.id.phoneNumberETxt), service = field(activity, R.id.ServiceNumberETxt);
            // Each step corrects the field whose error was just checked and submits again, moving
            // from an empty number to a five-digit one, to a missing service number, and then to a
            // missing vehicle number once that option is chosen.
            submit(activity);
            assertEquals(activity.getString(R.string.enter_mobile_number), phone.getError());
            phone.setText("12345");
            submit(activity);
            assertEquals(activity.getString(R.string.enter_valid_mobile_number), phone.getError());
            phone.setText("9876543210");
            submit(activity);
            assertEquals(activity.getString(R.string.enter_serviceno), service.getError());
            activity.findViewById(R.id.radioVehicleno).performClick();
            submit(activity);
            // With the vehicle-number option chosen, the same empty field gets the vehicle message
            // instead of the service one.
            assertEquals(activity.getString(R.string.validation_vehicle_no_msg), service.getError());
            if (screen.contacts()) {
                service.setText("AP28Z1234");
                // A three-digit family number is refused; clearing it afterwards lets the friend
                // number's error be checked on its own.
                field(activity, R.id.familyNumberETxt).setText("555");
                submit(activity);
                assertEquals(activity.getString(R.string.enter_valid_mobile_number),
                        field(activity, R.id.familyNumberETxt).getError());
                field(activity, R.id.familyNumberETxt).setText("");
                field(activity, R.id.friendNumberETxt).setText("555");
                submit(activity);
                assertEquals(activity.getString(R.string.enter_valid_mobile_number),
                        field(activity, R.id.friendNumberETxt).getError());
            }
            // ApiClient shows its progress dialog on every request.
            assertNull(ShadowDialog.getLatestDialog());
        }
        ServerRule.await(() -> true);
        assertTrue(rule.server.emergencies.isEmpty());
    }

    @Test
    public void aRefusedReportShowsServerErrorAndTheScreenStays() {
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            field(activity, R.id.phoneNumberETxt).setText("9876543210");
            // The mobile number is valid and the service-number option stays chosen, so the report
            // passes the screen's own checks and is sent; with service number "99" it comes back
            // as server_error.
            field(activity, R.id.ServiceNumberETxt).setText("99");
            submit(activity);
            ServerRule.await(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            // Clearing the toast keeps the next screen's await from matching the toast this screen
            // left.
            ShadowToast.reset();
        }
        assertTrue(rule.server.emergencies.isEmpty());
    }

    @Test
    public void theSwitchShowsTheMapWhereThePositionIsMarkedIAmHere() {
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            View map = activity.findViewById(R.id.ll_map);
            TextView label = activity.findViewById(R.id.tvOpenMap);
            // The map starts hidden; each click on the switch flips its visibility and the label
            // text.
            assertEquals(View.GONE, map.getVisibility());
            activity.findViewById(R.id.switchButton).performClick();
            assertEquals(View.VISIBLE, map.getVisibility());
            assertEquals(activity.getString(R.string.click_here_to_close_map), label.getText().toString());

            moveTo(15.4862, 79.9188);
            moveTo(15.4821, 79.9134);
            assertEquals(1, markers(activity).size());
            assertEquals("I am here", markers(activity).get(0).getTitle());
            assertEquals(15.4821, markers(activity).get(0).getPosition().latitude, 1e-9);

            activity.findViewById(R.id.switchButton).performClick();
            assertEquals(View.GONE, map.getVisibility());
            assertEquals(activity.getString(R.string.click_here_to_open_map), label.getText().toString());
        }
    }

    @Test
    public void callAndSmsButtonsOpenTheDialerAndMessagingWithTheScreensNumbers() {
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            activity.findViewById(R.id.ll_callCentalCall).performClick();
            // getNextStartedActivity removes the intent it returns, so each read gets the intent
            // of the click just before it.
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            // The dial URI is the tel scheme followed by the screen's helpline number from
            // SCREENS.
            assertEquals("tel:" + screen.helpline(), call.getDataString());
            if (screen.contacts()) {
                // Only screens with contact fields have the 108 and 100 buttons.
                activity.findViewById(R.id.llCall108).performClick();
                assertEquals("tel:108", shadowOf(activity).getNextStartedActivity().getDataString());
                activity.findViewById(R.id.llCall100).performClick();
                assertEquals("tel:100", shadowOf(activity).getNextStartedActivity().getDataString());
            }
            activity.findViewById(R.id.ll_sendSms).performClick();
            Intent sms = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            // Messaging opens with ACTION_VIEW on an sms URI that holds the screen's SMS number.
            assertEquals("sms:" + screen.sms(), sms.getDataString());
        }
    }

    @Test
    public void withoutAMessagingAppTheSimHintShows() {
        // With activity checking on, starting an intent that no installed app can handle throws
        // ActivityNotFoundException, and the screens answer it with the check_your_sim toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Screen screen : SCREENS) {
            BaseActivity activity = open(screen);
            // Any toast from opening the screen is cleared, so the assertion sees only the one the
            // SMS button shows.
            ShadowToast.reset();
            activity.findViewById(R.id.ll_sendSms).performClick();
            assertEquals(activity.getString(R.string.check_your_sim), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The device's contacts: each phone entry's number is 9 followed by nine digits of its id. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the phone number column and exactly one row, whatever
            // projection, selection or sort order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The last path segment is parsed as a number and zero-padded to nine digits behind a
            // 9, so segment "12" gives "9000000012"; a segment that is not a number makes
            // parseLong throw NumberFormatException.
            cursor.addRow(new Object[]{String.format("9%09d", Long.parseLong(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactsFillTheFamilyAndFriendNumbers() {
        // Registered under the contacts authority, so the screens' queries on picked phone URIs
        // reach this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        for (Screen screen : SCREENS) {
            // The breakdown screen has no contact fields and is skipped.
            if (!screen.contacts()) continue;
            BaseActivity activity = open(screen);
            activity.findViewById(R.id.iv_familyContactlist).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
            // The result hands back a phone URI ending in 12, which the provider turns into
            // 9000000012 for the family field.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "12")));
            activity.findViewById(R.id.iv_friendContactlist).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "34")));
            assertEquals("9000000012", field(activity, R.id.familyNumberETxt).getText().toString());
            assertEquals("9000000034", field(activity, R.id.friendNumberETxt).getText().toString());
        }
    }
}
