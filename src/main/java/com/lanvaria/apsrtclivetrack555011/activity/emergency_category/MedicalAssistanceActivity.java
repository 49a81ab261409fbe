/*
 * Emergency medical assistance form: it dials fixed numbers, opens an SMS to a fixed number, shows
 * the current location on a map, and posts a report through ApiClient. onCreate runs initViews,
 * which wires every listener and prefills the phone field from AppPrefs, and then initMap, which
 * gets the map asynchronously. onLocationUpdate stores latitude and longitude and draws a marker
 * once the map exists. Submit checks permission, then validateForm, then sends the fields with the
 * stored coordinates. A response whose Status is not "0" saves the phone number for the next
 * prefill and closes the screen.
 */
package com.lanvaria.apsrtclivetrack555011.activity.emergency_category;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.BaseActivity;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.MobileNumberValidator;
import com.lanvaria.apsrtclivetrack555011.util.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalAssistanceActivity extends BaseActivity {

    /**
     * Starts as the stored number from AppPrefs, takes the phone field's value on submit, and is
     * written back to the same key after a successful submit.
     */
    String mobileNo = "";
    /**
     * "1" means a service number and "2" a vehicle number. The radio group sets it; it is sent as
     * ServiceVehicleTypeId and picks the empty-field error in validateForm.
     */
    String serviceVehicleTypeId = "1";
    TextView titleText, openMapText;
    LinearLayout callCentralButton, sendSmsButton, call108Button, call100Button, mapLayout, submitLayout;
    Switch mapSwitch;
    EditText phoneNumberEdit, serviceNumberEdit, familyNumberEdit, friendNumberEdit, feedbackEdit;
    RadioGroup serviceOrVehicleGroup;
    ImageView backButton, familyContactButton, friendContactButton;
    GoogleMap googleMap;
    /**
     * Both stay 0.0 until onLocationUpdate receives non-empty values. They are submitted as they
     * stand.
     */
    double latitude,longitude;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * If no dialer can be started, the exception is printed and nothing is shown to the user.
     */
    private void dialNumber(String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            startActivity(callIntent);
        } catch (Exception ex) {
            System.out.println("ERROR==>" + ex.getMessage());
        }
    }

    /**
     * this method will initialize all views
     */
    private void initViews() {
        titleText = findViewById(R.id.tv_toolbar_title);
        titleText.setText(R.string.medical_assistances);

        callCentralButton = findViewById(R.id.ll_callCentalCall);

        openMapText = findViewById(R.id.tvOpenMap);

        sendSmsButton = findViewById(R.id.ll_sendSms);

        call108Button = findViewById(R.id.llCall108);

        call100Button = findViewById(R.id.llCall100);

        mapSwitch = findViewById(R.id.switchButton);

        phoneNumberEdit = findViewById(R.id.phoneNumberETxt);

        serviceNumberEdit = findViewById(R.id.ServiceNumberETxt);

        familyNumberEdit = findViewById(R.id.familyNumberETxt);

        friendNumberEdit = findViewById(R.id.friendNumberETxt);

        feedbackEdit = findViewById(R.id.feedbackDesEtx);

        mapLayout = findViewById(R.id.ll_map);

        familyContactButton = findViewById(R.id.iv_familyContactlist);

        friendContactButton = findViewById(R.id.iv_friendContactlist);

        submitLayout = findViewById(R.id.ll_SubmitDetails);

        serviceOrVehicleGroup = findViewById(R.id.radioGroupServiceOrMovileNo);

        RadioButton serviceNoRadio = findViewById(R.id.radioServiceNo);

        RadioButton vehicleNoRadio = findViewById(R.id.radioVehicleno);

        // The same key is written in the submit success handler, so a number that submitted
        // successfully reappears here next time.
        mobileNo = AppPrefs.getPrefs(this).getString("USER_MOBILE_NO_MEDICALASSISTANCE", "");
        System.out.println("MobileNo : " + mobileNo);
        phoneNumberEdit.setText(mobileNo);


        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);

        familyContactButton.setOnClickListener(pickFamilyContactListener);
        friendContactButton.setOnClickListener(pickFriendContactListener);
        submitLayout.setOnClickListener(submitClickListener);

        // Same dial-only pattern as dialNumber, written out inline.
        callCentralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "08000000001", null));
                    startActivity(callIntent);
                } catch (Exception ex) {
                    System.out.println("ERROR==>" + ex.getMessage());
                }
            }
        });

        call108Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialNumber("108");


            }
        });


        call100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "100", null));
                    startActivity(callIntent);
                } catch (Exception ex) {
                    System.out.println("ERROR==>" + ex.getMessage());
                }
            }
        });

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sms: URI opens a messaging app addressed to the number with an empty
                    // body. If no app can be started, the user sees the check-your-SIM message.
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);

                    smsIntent.setData(Uri.parse("sms:" + "9000000001"));
                    smsIntent.putExtra("sms_body", "");

                    startActivity(smsIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.check_your_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The switch only shows or hides the map container and swaps its label. The map is set up
        // in initMap either way.
        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {
                    mapLayout.setVisibility(View.VISIBLE);
                    openMapText.setText(getString(R.string.click_here_to_close_map));
                    Log.d("You are :", "Checked");
                } else {
                    mapLayout.setVisibility(View.GONE);
                    openMapText.setText(getString(R.string.click_here_to_open_map));
                    Log.d("You are :", " Not Checked");
                }
            }
        });

        /**
         * this listener will handle service type
         */
        serviceOrVehicleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each switch clears the text and any error first, so a value typed for one kind
                // is not kept under the other kind's length limit.
                serviceNumberEdit.setText("");
                serviceNumberEdit.setError(null);
                switch (i) {
                    case R.id.radioServiceNo:
                        serviceVehicleTypeId = "1";
                        serviceNumberEdit.setHint(getString(R.string.enter_service_no_hint));
                        // setFilters replaces every filter on the field, so only this length limit
                        // applies. The limit comes from a resource integer.
                        serviceNumberEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_service_no))});
                        break;
                    case R.id.radioVehicleno:
                        serviceVehicleTypeId = "2";
                        serviceNumberEdit.setHint(getString(R.string.enter_vehicle_no_hint));
                        serviceNumberEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_vehicle_no))});
                        break;
                }
            }
        });


    }

    /**
     * this method will set up the map fragment
     */
    private void initMap() {
        // The map arrives later through the callback. Until then googleMap is null, and
        // onLocationUpdate stores coordinates but draws no marker.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mm) {
                googleMap = mm;
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
            }
        });
    }

    /**
     * this method will validate all entered information from user
     * @return true when all entered information is valid
     */
    private boolean validateForm() {
        // The checks run in order and stop at the first failure, so only that field gets an error
        // and focus. Family and friend numbers are optional: empty passes, but non-empty must pass
        // MobileNumberValidator. Feedback is not checked.
        View v = null;
        if (TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())) {
            phoneNumberEdit.setError(getResources().getString(R.string.enter_mobile_number));
            v = phoneNumberEdit;
        } else if (!MobileNumberValidator.isValid(phoneNumberEdit.getText().toString().trim())) {
            phoneNumberEdit.setError(getResources().getString(R.string.enter_valid_mobile_number));
            v = phoneNumberEdit;
        } else if (TextUtils.isEmpty(serviceNumberEdit.getText().toString().trim())) {
            // handle this validation as per service type
            if(serviceVehicleTypeId.equals("2")) {
                serviceNumberEdit.setError(getResources().getString(R.string.validation_vehicle_no_msg));
            }else {
                serviceNumberEdit.setError(getResources().getString(R.string.enter_serviceno));
            }
            v = serviceNumberEdit;
        } else if (!TextUtils.isEmpty(familyNumberEdit.getText().toString().trim())
                && !MobileNumberValidator.isValid(familyNumberEdit.getText().toString().trim())) {
            familyNumberEdit.setError(getResources().getString(R.string.enter_valid_mobile_number));
            v = familyNumberEdit;
        } else if (!TextUtils.isEmpty(friendNumberEdit.getText().toString().trim())
                && !MobileNumberValidator.isValid(friendNumberEdit.getText().toString().trim())) {
            friendNumberEdit.setError(getResources().getString(R.string.enter_valid_mobile_number));
            v = friendNumberEdit;
        }

        // v holds the first failing field, or null when every check passed.
        if (v != null) {
            v.requestFocus();
            return false;
        } else {
            return true;
        }
    }


    /**
     * this click listener will open the device contact list to pick a family contact
     */
    View.OnClickListener pickFamilyContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent contactPickerIntent = new Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
            );
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // Request code 1 tells onActivityResult to fill the family field.
            startActivityForResult(contactPickerIntent, 1);
        }
    };

    /**
     * this click listener will open the device contact list to pick a friend contact
     */
    View.OnClickListener pickFriendContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent contactPickerIntent = new Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
            );
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // Request code 2 goes to the friend field. onActivityResult sends every code other
            // than 1 here.
            startActivityForResult(contactPickerIntent, 2);
        }
    };

    /** A picked contact's number fills the family (request 1) or friend (request 2) field. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before data is read, so the fields stay unchanged.
        if (resultCode != RESULT_OK) return;
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // The query asks the picked URI for its phone number column only. try-with-resources
            // closes the cursor, and an empty result leaves both fields as they were.
            if (cursor != null && cursor.moveToFirst()) {
                (requestCode == 1 ? familyNumberEdit : friendNumberEdit).setText(cursor.getString(0));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_assistance);
        initViews();
        initMap();
    }

    /**
     * Holds the markers this screen drew. Because each update clears it first, at most one marker
     * remains after an update.
     */
    ArrayList<Marker> markers = new ArrayList<Marker>();

    @Override
    public void onLocationUpdate(String lat, String lng) {
        // Old markers are removed from the map before a new one is drawn, so the map shows only
        // the latest position.
        if (markers.size() > 0) {
            for (Marker mm : markers) {
                mm.remove();
            }
            markers.clear();
        }

        // Empty values still clear the markers but keep the last stored latitude and longitude for
        // submission.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lng);

            if(googleMap != null) {
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions m = new MarkerOptions();
                m.position(latLng);
                m.title("I am here");
                m.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location1));
                Marker tempMarker = googleMap.addMarker(m);
                markers.add(tempMarker);
                googleMap.getUiSettings().setMapToolbarEnabled(true);
                // The camera jumps to the new position at zoom 14 without animating.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
            }
        }
    }

    /**
     * on click listener to handle when user click on back button
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without permission, the request is made and the tap ends here, so the user must tap
            // submit again after granting it.
            if (!PermissionHelper.hasPermission(MedicalAssistanceActivity.this)) {
                PermissionHelper.requestPermission(MedicalAssistanceActivity.this);
                return;
            }
            // Fields are read only after validateForm passes, and the phone value also replaces
            // mobileNo, which the success handler saves.
            if (validateForm()) {

                mobileNo = phoneNumberEdit.getText().toString().trim();
                String serviceNo = serviceNumberEdit.getText().toString().trim();
                String familyNo = familyNumberEdit.getText().toString().trim();
                String friendNo = friendNumberEdit.getText().toString().trim();
                String feedback = feedbackEdit.getText().toString().trim();

                if (MobileNumberValidator.isValid(mobileNo)) {
                    // call web api for submit medical information
                    HashMap<String, String> apiParams = new HashMap<>();
                    // The category id is a fixed value for this screen and is sent as written.
                    apiParams.put("emergencycategoryid", "3");
                    apiParams.put("MobileNo", mobileNo);
                    apiParams.put("Service_OR_VehicleNo", serviceNo);
                    apiParams.put("ServiceVehicleTypeId", serviceVehicleTypeId);
                    apiParams.put("Family_MobNo1", familyNo);
                    apiParams.put("Family_MobNo2", friendNo);
                    apiParams.put("description", feedback);
                    // The coordinates are sent as Double.toString text. Before any location update
                    // they go as "0.0".
                    apiParams.put("latitude", latitude + "");
                    apiParams.put("longitude", longitude + "");

                    String soapAction = "https://transitapp.example/Transistservice.asmx/InsertEmergencyCatData_Pilot";
                    String soapMethod = "InsertEmergencyCatData_Pilot";

                    // The post reports back through onSuccess or onError. Neither path closes the
                    // screen except a success whose Status is not "0".
                    ApiClient apiClient = new ApiClient(MedicalAssistanceActivity.this);
                    apiClient.post(apiParams, soapAction, soapMethod, new ApiClient.ApiCallback() {
                        @Override
                        public void onSuccess(String response, String tag) {
                            try {
                                String status = "";
                                // Only a response that ResponseValidator accepts is parsed as a
                                // JSON array. Anything else shows the invalid-response message.
                                if (ResponseValidator.isValid(response.toString())) {
                                    JSONArray jsonArr = new JSONArray(response.toString());
                                    // The last object with a non-null Status wins. For example,
                                    // [{"Status":"1"},{"Status":"0"}] ends with "0" and shows the
                                    // server error. An array without Status leaves status empty,
                                    // which is not "0", so it counts as success.
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                        if (jsonObj.has("Status") && !jsonObj.isNull("Status")) {
                                            status = jsonObj.getString("Status");
                                        }
                                    }
                                    if (!status.equalsIgnoreCase("0")) {
                                        Toast.makeText(MedicalAssistanceActivity.this, "Emergency Medical Assistance data submitted successfully", Toast.LENGTH_SHORT).show();
                                        // Stores the submitted number under the key initViews
                                        // reads, so the form is prefilled next time.
                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(MedicalAssistanceActivity.this).edit();
                                        editor.putString("USER_MOBILE_NO_MEDICALASSISTANCE", "" + mobileNo);
                                        editor.apply();
                                        finish();
                                    } else {
                                        Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                // A parse error shows the invalid response message; the screen
                                // stays open.
                                ex.printStackTrace();
                                Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String error, String tag) {
                            // Every error shows the same retry message, whatever the tag. The form
                            // keeps its input so the user can submit again.
                            Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();

                        }
                    });

                } else {
                    // This message appears only if the phone number fails MobileNumberValidator at
                    // this point. No request is sent.
                    Toast.makeText(MedicalAssistanceActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
}
