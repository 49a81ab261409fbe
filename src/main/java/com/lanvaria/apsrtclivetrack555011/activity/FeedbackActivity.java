/*
 * Collects a passenger's feedback about a bus journey and posts it to a transit web service.
 * onCreate builds the date picker, wires the views and listeners in initViews, then fetches the
 * question list for the starting category and rating. Each change of category (driver behaviour,
 * bus condition, driving) or rating stores an id in a shared field and fetches the questions
 * again. Tapping a question opens FeedBackDetailsActivity, whose result supplies the question id
 * and description. Submit copies the text fields into fields, checks permission and inputs, then
 * sends everything as a form map and closes the screen when the server answers with status "1".
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.FeedbackQuestionAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.model.FeedbackQuestion;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.util.MobileNumberValidator;
import com.lanvaria.apsrtclivetrack555011.util.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    ImageView backImage;
    TextView titleText;
    RadioGroup feedbackTypeGroup, serviceOrMobileGroup;
    RadioButton driverBehaviourRadio, busConditionRadio, drivingRadio;
    EditText dateEdit, phoneNumberEdit, serviceNumberEdit;
    String selectedDate = "";
    /**
     * Each id starts at "1", the value the listeners below give to driver behaviour, service
     * number and a Good rating; it is what gets sent if the user never touches those controls.
     */
    String dashboardTypeId = "1", serviceOrVehicleTypeId = "1", feedbackTypeId = "1";
    /**
     * These are filled at different times: mobileNumber, serviceNumber and journeyDate on each
     * submit click, feedbackQuestionId and description only from the details screen's result, so
     * the last two stay null until a question has been answered.
     */
    String mobileNumber, serviceNumber, journeyDate, description, feedbackQuestionId;
    LinearLayout submitLayout;
    RecyclerView questionList;
    ArrayList<FeedbackQuestion> feedbackQuestions;
    FeedbackQuestionAdapter questionAdapter;
    TextView noQuestionsText;

    /**
     * Today's date, read once in onCreate, gives the picker its starting selection.
     */
    private int currentYear, currentMonth, currentDay;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private DatePickerDialog datePickerDialog;
    String currentDate;

    /**
     * Builds the dialog once and keeps it in datePickerDialog; the date field's click listener
     * only calls show(), so it relies on this having run. Any exception is only printed, which
     * leaves the dialog null.
     */
    private void createDatePicker(int year, int month, int day) {
        try {
            int style = R.style.DialogTheme;

            datePickerDialog = new DatePickerDialog(FeedbackActivity.this, style, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    System.out.println("SS_year" + year + ",monthOfYear:" + monthOfYear + ",dayOfMonth:" + dayOfMonth);
                    // Called when the user picks a date.
                    Calendar newDate = Calendar.getInstance();
                    // The new Calendar keeps the current time of day, but dateFormat writes only
                    // day, month and year, so that part never shows. monthOfYear is zero-based, as
                    // Calendar.set expects.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    //convert selected date from Calendar type to String
                    selectedDate = dateFormat.format(newDate.getTime());
                    // The text put into dateEdit is what submit later reads as journeyDate;
                    // selectedDate itself isn't read anywhere else in this class.
                    dateEdit.setText(selectedDate);
                    dateEdit.setError(null);
                    System.out.println("Selected date : " + selectedDate);
                }
            }, year, month, day);
            // The picker's upper limit is now, so future days can't be chosen; there is no lower
            // limit.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_toolbar_title);
        titleText.setText("Feedback");

        phoneNumberEdit = findViewById(R.id.phoneNumberETxt);
        serviceNumberEdit = findViewById(R.id.ServiceNumberETxt);
        EditText feedbackDescriptionEdit = findViewById(R.id.feedbackDesEtx);
        submitLayout = findViewById(R.id.txtSumbit);

        serviceOrMobileGroup = findViewById(R.id.radioGroupServiceOrMovileNo);
        driverBehaviourRadio = findViewById(R.id.radioDriverBehaviour);
        busConditionRadio = findViewById(R.id.radioBusCondition);
        drivingRadio = findViewById(R.id.radioDriving);
        RadioButton ServiceNoRadio = findViewById(R.id.radioServiceNo);
        RadioButton VehicleNoRadio = findViewById(R.id.radioVehicleno);
        RadioButton goodRadio = findViewById(R.id.radioGood);
        RadioButton badRadio = findViewById(R.id.radioBad);
        RadioButton avrgRadio = findViewById(R.id.radioAverage);
        dateEdit = findViewById(R.id.edtDOB);
        feedbackTypeGroup = findViewById(R.id.radioGropupfeedbackHere);

        questionList = findViewById(R.id.listQue);
        noQuestionsText = findViewById(R.id.tvfeedbackQue);

        // The three category radios use plain click listeners rather than a group listener, so
        // each of those listeners sets all three checked states itself.
        backImage.setOnClickListener(backClickListener);
        driverBehaviourRadio.setOnClickListener(driverBehaviourClickListener);
        busConditionRadio.setOnClickListener(busConditionClickListener);
        drivingRadio.setOnClickListener(drivingClickListener);
        submitLayout.setOnClickListener(submitClickListener);

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On date field click show datepicker dialog
                datePickerDialog.show();
            }
        });

        // Date Picker
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        System.out.println("Current time => " + currentTime);

        // Locale.US, as the picker writes with, so the prefilled text has the same digits.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // The pattern puts the day first; day 5 of month 3 gives "05/03/" followed by the
        // four-digit year.
        currentDate = df.format(currentTime);

        // The field starts with today, so a journey date is sent even if the picker is never
        // opened; validateInputs doesn't check this field.
        dateEdit.setText(currentDate);
        System.out.println("showdate : " + currentDate);

        // Switching between service and vehicle number clears the typed text and swaps the hint
        // and maximum length, which come from separate integer resources. setFilters replaces the
        // whole filter array, so only the current cap applies.
        serviceOrMobileGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                serviceNumberEdit.setText("");

                switch (checkedId) {
                    case R.id.radioServiceNo:
                        serviceNumberEdit.setHint(getString(R.string.enter_service_no_hint));

                        serviceNumberEdit.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_service_no))
                        });

                        // "1" and "2" become Service_OR_VehicleNo_TypeID on submit and pick which
                        // empty-field message validateInputs shows.
                        serviceOrVehicleTypeId = "1";
                        break;
                    case R.id.radioVehicleno:
                        serviceNumberEdit.setHint(getString(R.string.enter_vehicle_no_hint));

                        serviceNumberEdit.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_vehicle_no))
                        });

                        serviceOrVehicleTypeId = "2";
                        break;
                    default:
                        break;
                }
            }
        });

        // Ratings map to Good "1", Bad "2", Average "3". An unknown checked id returns before
        // fetching, so questions are reloaded only for one of these three.
        feedbackTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioGood:
                        feedbackTypeId = "1";
                        break;
                    case R.id.radioBad:
                        feedbackTypeId = "2";
                        break;
                    case R.id.radioAverage:
                        feedbackTypeId = "3";
                        break;
                    default:
                        return;
                }

                loadFeedbackQuestions();
            }
        });
    }

    /**
     * Every value comes from fields set earlier, so this depends on submitClickListener having
     * copied the text fields and on the details screen having supplied the question id and
     * description. A failure while building or sending the request is only printed.
     */
    private void submitFeedback() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserID", "4");
            map.put("Dashboardtypeid", dashboardTypeId);
            map.put("MobileNo", mobileNumber);
            map.put("Service_OR_VehicleNo_TypeID", serviceOrVehicleTypeId);
            map.put("Service_OR_VehicleNo", serviceNumber);
            map.put("JourneyDate", journeyDate);
            map.put("FeedbackTypeID", feedbackTypeId);
            map.put("Description", description);
            map.put("FeedbackQuestionId", feedbackQuestionId);
            System.out.println("showResponse : " + map);

            // The third argument comes back as cmd in the callback; this callback doesn't look at
            // it.
            new ApiClient(this).post(map, "https://transit-service.example/Transistservice.asmx/InsertFeedbackData_Pilot", "InsertFeedbackData_Pilot", new ApiClient.ApiCallback() {
                @Override
                public void onError(String errorMessage, String cmd) {
                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response, String cmd) {
                    try {
                        Toast message;
                        // Anything ResponseValidator rejects gets the invalid-response toast
                        // without being parsed.
                        if (!ResponseValidator.isValid(response.toString())) {
                            message = Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT);
                        } else {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            String status = "";

                            // When several entries carry Status, the last one wins; missing or
                            // null values leave the earlier value. An array with none keeps "",
                            // which counts as failure. For [{"Status":"0"},{"Status":"1"}] the
                            // status ends as "1", so the submit succeeds.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);

                                if (jsonobject.has("Status") && !jsonobject.isNull("Status")) {
                                    status = jsonobject.getString("Status");
                                }
                            }

                            if (status.equalsIgnoreCase("1")) {
                                message = Toast.makeText(FeedbackActivity.this, "Feedback submitted successfully.", Toast.LENGTH_SHORT);
                                message.show();

                                // On success the toast is shown here and return skips the shared
                                // show below, so the message appears once before the screen
                                // closes.
                                finish();
                                return;
                            } else {
                                message = Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
                            }
                        }

                        message.show();
                    } catch (Exception e) {
                        // A parse failure, such as a body that isn't a JSON array, lands here and
                        // shows the invalid-response toast.
                        e.printStackTrace();
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current category and rating ids and hands the reply to feedbackQuestionCallback.
     * Without permission it does nothing, so the list keeps whatever it last showed. Each category
     * or rating change starts a new request, and whichever reply is handled last decides the list.
     */
    private void loadFeedbackQuestions() {
        if (PermissionHelper.hasPermission(this)) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("DashboardTypeId", dashboardTypeId);
                map.put("FeedbackTypeId", feedbackTypeId);

                new ApiClient(FeedbackActivity.this).post(map, "https://transit-service.example/Transistservice.asmx/GetAllFeedbackQuestionMaster_Pilot", "GetAllFeedbackQuestionMaster_Pilot", feedbackQuestionCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept as a field so every question fetch shares one callback.
     */
    ApiClient.ApiCallback feedbackQuestionCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String errorMessage, String cmd) {
            try {
                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String result, String cmd) {
            System.out.println("GetAllFeedbackQuestionMaster_Pilot : " + result);

            // Only replies tagged with the question command are handled; any other cmd is ignored.
            if (TextUtils.equals(cmd, "GetAllFeedbackQuestionMaster_Pilot")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // A fresh list for each reply, so questions from an earlier category or rating
                    // never mix in.
                    feedbackQuestions = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        FeedbackQuestion feedbackQuestion = new FeedbackQuestion();

                        // Entries without a Status key are skipped. Entries whose Status isn't "1"
                        // are also left out; their Message is read but not used, and may be missing.
                        if (jsonobject.has("Status")) {
                            String status = jsonobject.getString("Status");

                            if (TextUtils.equals(status, "1")) {
                                feedbackQuestion.setStatus(status);

                                // Missing keys become "NA"; {"Status":"1","Question":"X"} yields a
                                // question "X" with id "NA".
                                if (jsonobject.has("FeedbackQuestionId")) {
                                    feedbackQuestion.setFeedbackQuestionId(jsonobject.getString("FeedbackQuestionId"));
                                } else {
                                    feedbackQuestion.setFeedbackQuestionId("NA");
                                }

                                if (jsonobject.has("Question")) {
                                    feedbackQuestion.setQuestion(jsonobject.getString("Question"));
                                } else {
                                    feedbackQuestion.setQuestion("NA");
                                }

                                feedbackQuestions.add(feedbackQuestion);
                            } else {
                                jsonobject.optString("Message");
                            }
                        }
                    }

                    // A non-empty list shows the RecyclerView; an empty result, like any exception
                    // below, shows noQuestionsText instead.
                    if (feedbackQuestions.size() > 0) {
                        noQuestionsText.setVisibility(View.GONE);
                        questionList.setVisibility(View.VISIBLE);

                        // The adapter and layout manager are rebuilt for every reply rather than
                        // updating the existing adapter's data.
                        questionAdapter = new FeedbackQuestionAdapter(feedbackQuestions, FeedbackActivity.this, questionItemClickListener);
                        questionList.setLayoutManager(new LinearLayoutManager(FeedbackActivity.this));
                        questionList.setAdapter(questionAdapter);
                        questionAdapter.notifyDataSetChanged();
                    } else {
                        noQuestionsText.setVisibility(View.VISIBLE);
                        questionList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    noQuestionsText.setVisibility(View.VISIBLE);
                    questionList.setVisibility(View.GONE);
                    e.printStackTrace();
                    System.out.println("ERROR==> " + e.getMessage());
                }

            }
        }
    };

    /**
     * Passes the question text and id to the details screen under "feedbackque" and "feedbacid";
     * request code 1 is the one onActivityResult matches.
     */
    FeedbackQuestionAdapter.OnItemClickListener questionItemClickListener = new FeedbackQuestionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v, FeedbackQuestion item) {
            Intent intent = new Intent(FeedbackActivity.this, FeedBackDetailsActivity.class);
            intent.putExtra("feedbackque", item.getQuestion());
            intent.putExtra("feedbacid", item.getFeedbackQuestionId());
            startActivityForResult(intent, 1);
        }
    };

    /**
     * The three category listeners differ only in which radio ends up checked and whether
     * dashboardTypeId becomes "1", "2" or "3", each followed by a fresh question fetch.
     */
    View.OnClickListener driverBehaviourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            driverBehaviourRadio.setChecked(true);
            busConditionRadio.setChecked(false);
            drivingRadio.setChecked(false);
            dashboardTypeId = "1";
            loadFeedbackQuestions();
        }
    };

    View.OnClickListener busConditionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            driverBehaviourRadio.setChecked(false);
            busConditionRadio.setChecked(true);
            drivingRadio.setChecked(false);
            dashboardTypeId = "2";
            loadFeedbackQuestions();
        }
    };

    View.OnClickListener drivingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            driverBehaviourRadio.setChecked(false);
            busConditionRadio.setChecked(false);
            drivingRadio.setChecked(true);
            dashboardTypeId = "3";
            loadFeedbackQuestions();
        }
    };

    /**
     * Reads and trims the fields at click time, so later edits are picked up on the next tap.
     * Without permission it only asks for it; nothing here submits once it is granted.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mobileNumber = phoneNumberEdit.getText().toString().trim();
            serviceNumber = serviceNumberEdit.getText().toString().trim();
            journeyDate = dateEdit.getText().toString().trim();

            if (PermissionHelper.hasPermission(FeedbackActivity.this)) {
                if (validateInputs()) {
                    submitFeedback();
                }
            } else {
                PermissionHelper.requestPermission(FeedbackActivity.this);
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Checks stop at the first failure: empty mobile field, empty service or vehicle field, mobile
     * format, then a description from the details screen. Empty fields get an inline error and
     * focus; the other two failures show a toast.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())) {
            phoneNumberEdit.setError(getResources().getString(R.string.enter_mobile_number));
            phoneNumberEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(serviceNumberEdit.getText().toString().trim())) {
            // The message matches the current choice, vehicle for "2" and service number
            // otherwise.
            if (serviceOrVehicleTypeId.equals("2")) {
                serviceNumberEdit.setError(getResources().getString(R.string.validation_vehicle_no_msg));
            } else {
                serviceNumberEdit.setError(getResources().getString(R.string.enter_serviceno));
            }
            serviceNumberEdit.requestFocus();
            return false;
        } else if (!MobileNumberValidator.isValid(mobileNumber)) {
            Toast.makeText(this, getString(R.string.mobile_val_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else if (PermissionHelper.hasPermission(FeedbackActivity.this)) {
            if (description == null || description.isEmpty()) {
                Toast.makeText(this, getString(R.string.feedback_description_val_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the answer only for request code 1 with RESULT_OK: "resultID" becomes the question id
     * and "resultName" the description. A cancelled return keeps the earlier values, so a previous
     * answer can still be submitted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                feedbackQuestionId = data.getStringExtra("resultID");
                description = data.getStringExtra("resultName");
            }
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and the date state
     * before createDatePicker uses it. The picker is built before initViews, so the date field
     * never shows a dialog that hasn't been created. The final fetch loads questions for the
     * starting ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        calendar = Calendar.getInstance();
        // This is the format the picker writes with; Locale.US keeps the digits the same whatever
        // the device language.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar.setTime(calendar.getTime());

        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        System.out.println("M_Year:" + currentYear + ",M_Month:" + currentMonth + ",Day:" + currentDay);

        createDatePicker(currentYear, currentMonth, currentDay);

        initViews();
        loadFeedbackQuestions();
    }
}
