/*
 * Lets a rider report a women-safety emergency: the screen offers one-tap dialing and SMS
 * shortcuts, a map showing the current position, and a form whose fields are checked and then
 * posted to a web service with the last known coordinates. onCreate builds the views and listeners
 * first, then asks for the map asynchronously, so googleMap stays null until the map is ready.
 * Location updates store latitude and longitude and redraw a single marker, and the submit handler
 * reads those fields when building the request. The mobile number is restored from preferences on
 * start and saved again only after the server reports success.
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

import androidx.annotation.NonNull;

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

public class WomenCategoryActivity extends BaseActivity {

    ImageView backButton, familyContactButton, friendContactButton;
    LinearLayout submitLayout, call108Layout, call100Layout, callCentralLayout, smsLayout, mapLayout;

    EditText phoneEditText, serviceEditText, familyEditText, friendEditText, feedbackEditText;
    TextView toolbarTitle, openMapText;
    GoogleMap googleMap;
    /**
     * Stay 0.0 until onLocationUpdate gets non-empty values, so a submit before any fix sends
     * "0.0" for both.
     */
    double latitude, longitude;

    Switch mapSwitch;
    /**
     * Shared by initViews (prefilled from preferences), the submit handler (overwritten with the
     * typed number) and onSuccess (written back to preferences).
     */
    String mobileNo = "";
    /**
     * "1" means service number and "2" means vehicle number; it starts as "1" and only the radio
     * group listener changes it, and validateInputs uses it to pick the empty-field message.
     */
    String serviceType = "1";
    RadioGroup radioGroup;

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so no
     * call permission is involved; any failure to start it, such as no dialer app, is only
     * printed.
     */
    private void dialNumber(String number) {
        try {
            Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            startActivity(callintent);
        } catch (Exception e) {
            System.out.println("ERROR==>" + e.getMessage());
        }
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void initViews() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.women_category);
        callCentralLayout = findViewById(R.id.ll_callCentalCall);
        openMapText = findViewById(R.id.tvOpenMap);
        smsLayout = findViewById(R.id.ll_sendSms);
        call108Layout = findViewById(R.id.llCall108);
        call100Layout = findViewById(R.id.llCall100);
        mapSwitch = findViewById(R.id.switchButton);
        phoneEditText = findViewById(R.id.phoneNumberETxt);
        serviceEditText = findViewById(R.id.ServiceNumberETxt);
        familyEditText = findViewById(R.id.familyNumberETxt);
        friendEditText = findViewById(R.id.friendNumberETxt);
        mapLayout = findViewById(R.id.ll_map);
        familyContactButton = findViewById(R.id.iv_familyContactlist);
        friendContactButton = findViewById(R.id.iv_friendContactlist);
        submitLayout = findViewById(R.id.txtSubmitDetails);
        feedbackEditText = findViewById(R.id.feedbackDesEtx);
        radioGroup = findViewById(R.id.radioGroupServiceOrMovileNo);

        //RadioButtons
        RadioButton radioServiceNo = findViewById(R.id.radioServiceNo);
        RadioButton radioVehicle = findViewById(R.id.radioVehicleno);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);
        familyContactButton.setOnClickListener(familyContactClickListener);
        friendContactButton.setOnClickListener(friendContactClickListener);
        submitLayout.setOnClickListener(submitClickListener);

        // Restores the number saved by the last successful submit, or leaves the field empty on
        // first use.
        mobileNo = AppPrefs.getPrefs(this).getString("USER_MOBILE_NO_WOMENCATEGORY", "");
        System.out.println("MobileNo : " + mobileNo);
        phoneEditText.setText(mobileNo);

        callCentralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "01234567890", null));
                    startActivity(callintent);
                } catch (Exception e) {
                    System.out.println("ERROR==>" + e.getMessage());
                }
            }
        });

        call108Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialNumber("108");
            }
        });

        call100Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "100", null));
                    startActivity(callintent);
                } catch (Exception e) {
                    System.out.println("ERROR==>" + e.getMessage());
                }
            }
        });

        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:9000000000"));
                    smsIntent.putExtra("sms_body", ""); // If you want to send any message
                    startActivity(smsIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WomenCategoryActivity.this, getResources().getString(R.string.check_your_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only shows or hides the map container and swaps the hint text; the map itself is loaded
        // once by initMap whatever the switch state.
        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    mapLayout.setVisibility(View.VISIBLE);
                    Log.d("You are :", "Checked");
                    openMapText.setText(getString(R.string.click_here_to_close_map));
                } else {
                    mapLayout.setVisibility(View.GONE);
                    Log.d("You are :", " Not Checked");
                    openMapText.setText(getString(R.string.click_here_to_open_map));
                }
            }
        });

        // Any change of choice clears the typed text and its error, so a value entered under one
        // type is never kept under the other type's length limit.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                serviceEditText.setText("");
                serviceEditText.setError(null);
                switch (checkedId) {
                    case R.id.radioServiceNo:

                        serviceEditText.setHint(getString(R.string.enter_service_no_hint));
                        // Replacing the filters array sets the maximum length from an integer
                        // resource; the vehicle case below does the same with its own limit.
                        serviceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_service_no))});
                        serviceType = "1";
                        break;


                    case R.id.radioVehicleno:

                        serviceEditText.setHint(getString(R.string.enter_vehicle_no_hint));
                        serviceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_vehicle_no))});
                        serviceType = "2";
                        break;
                }
            }
        });
    }

    /**
     * Request code 1 here and 2 in the friend listener tell onActivityResult which field receives
     * the picked number.
     */
    View.OnClickListener familyContactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intentContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intentContact, 1);
        }
    };

    View.OnClickListener friendContactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intentContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intentContact, 2);
        }
    };

    /** A picked contact's number fills the family (request 1) or friend (request 2) field. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                (requestCode == 1 ? familyEditText : friendEditText).setText(cursor.getString(0));
            }
        }
    }

    /**
     * The callback fires later on the main thread, so onLocationUpdate checks googleMap for null
     * and only stores coordinates until then.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap m_googleMap) {
                googleMap = m_googleMap;

                // The map's own location button and zoom controls are turned off; the marker and
                // camera are driven by onLocationUpdate instead.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);

            }
        });
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without the permission the tap only triggers the request and returns, so the user
            // has to tap submit again once it is granted.
            if (!PermissionHelper.hasPermission(WomenCategoryActivity.this)) {
                PermissionHelper.requestPermission(WomenCategoryActivity.this);
                return;
            }
            if (validateInputs()) {
                // Overwrites the shared field before the request, so onSuccess later saves exactly
                // the number that was sent.
                mobileNo = phoneEditText.getText().toString().trim();
                String serviceNo = serviceEditText.getText().toString().trim();
                String familyNo = familyEditText.getText().toString().trim();
                String friendNo = friendEditText.getText().toString().trim();
                String feedback = feedbackEditText.getText().toString().trim();

                HashMap<String, String> params = new HashMap<>();

                // The category id is fixed to "1" for this screen; the friend number is sent as
                // the second family number.
                params.put("emergencycategoryid", "1");
                params.put("MobileNo", mobileNo);
                params.put("Service_OR_VehicleNo", serviceNo);
                params.put("ServiceVehicleTypeId", serviceType);
                params.put("Family_MobNo1", familyNo);
                params.put("Family_MobNo2", friendNo);
                params.put("description", feedback);
                // Concatenation turns the doubles into text, for example 17.385 becomes "17.385"
                // and an unset value becomes "0.0".
                params.put("latitude", latitude + "");
                params.put("longitude", longitude + "");

                ApiClient client = new ApiClient(WomenCategoryActivity.this);
                String endPoint = "https://transitmobile.example/Transistservice.asmx/InsertEmergencyCatData_Pilot";
                // The tag passed here comes back in both callbacks; onError only shows a generic
                // message, whatever the error text.
                client.post(params, endPoint, "InsertEmergencyCatData_Pilot", new ApiClient.ApiCallback() {

                    @Override
                    public void onError(@NonNull String error, @NonNull String tag) {

                        Toast.makeText(WomenCategoryActivity.this,
                                getResources().getString(R.string.problem_occured_try_again),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(@NonNull String responseStr, @NonNull String tag) {

                        try {
                            Toast toast;

                            // Anything the validator rejects goes straight to the invalid-response
                            // message without being parsed.
                            if (ResponseValidator.isValid(responseStr.toString())) {

                                JSONArray jsonarray = new JSONArray(responseStr.toString());

                                // The last "Status" value in the array decides the outcome
                                String sStatus = "";
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    if (jsonobject.has("Status") && !jsonobject.isNull("Status")) {
                                        sStatus = jsonobject.getString("Status");
                                    }
                                }

                                // Any value other than "0" counts as success, including an empty
                                // string when no element had a Status; for
                                // [{"Status":"1"},{"Status":"0"}] the loop ends with "0" and the
                                // server error is shown.
                                if (!sStatus.equalsIgnoreCase("0")) {
                                    toast = Toast.makeText(WomenCategoryActivity.this,
                                            "Emergency women safety data submitted successfully",
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                    // Saving happens only on success, so a failed attempt does not
                                    // replace the stored number; apply writes in the background
                                    // before finish closes the screen.
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(WomenCategoryActivity.this).edit();
                                    editor.putString("USER_MOBILE_NO_WOMENCATEGORY", "" + mobileNo);
                                    editor.apply();
                                    finish();
                                } else {
                                    toast = Toast.makeText(WomenCategoryActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                toast = Toast.makeText(WomenCategoryActivity.this,
                                        getResources().getString(R.string.invalid_server_response),
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WomenCategoryActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        }
    };

    /**
     * Checks run in order and stop at the first failure, which gets the error text and the focus;
     * true is returned only when every check passes.
     */
    private boolean validateInputs() {
        View editTextToFocus = null;
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            phoneEditText.setError(getResources().getString(R.string.enter_mobile_number));
            editTextToFocus = phoneEditText;

        } else if (!MobileNumberValidator.isValid(phoneEditText.getText().toString().trim())) {
            phoneEditText.setError(getResources().getString(R.string.enter_valid_mobile_number));
            editTextToFocus = phoneEditText;

        } else if (TextUtils.isEmpty(serviceEditText.getText().toString().trim())) {
            // The empty-field message follows the current serviceType, so it matches whichever
            // radio choice is active.
            if (this.serviceType.equals("2")) {
                serviceEditText.setError(getResources().getString(R.string.validation_vehicle_no_msg));
            } else {
                serviceEditText.setError(getResources().getString(R.string.enter_serviceno));
            }
            editTextToFocus = serviceEditText;

        } else if (!TextUtils.isEmpty(familyEditText.getText().toString().trim()) && !MobileNumberValidator.isValid(familyEditText.getText().toString().trim())) {
            familyEditText.setError(getResources().getString(R.string.enter_valid_mobile_number));
            editTextToFocus = familyEditText;

        } else if (!TextUtils.isEmpty(friendEditText.getText().toString().trim()) && !MobileNumberValidator.isValid(friendEditText.getText().toString().trim())) {
            friendEditText.setError(getResources().getString(R.string.enter_valid_mobile_number));
            editTextToFocus = friendEditText;

        } else {
            return true;
        }
        // Reached only from a failing branch, each of which sets editTextToFocus, so it is not
        // null here.
        editTextToFocus.requestFocus();

        return false;
    }


    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Holds the markers this screen added; after each update it has at most one entry.
     */
    ArrayList<Marker> markers = new ArrayList<>();

    // Replaces the current-position marker and moves the camera to it
    @Override
    public void onLocationUpdate(String lat, String lng) {

        if (markers.size() > 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            // Strings are parsed as decimal numbers, for example "17.385" gives 17.385.
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lng);

            // Before the map is ready only the coordinates are kept, and no marker is added for
            // this update.
            if (googleMap != null) {
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("I am here");
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location1));
                Marker marker = googleMap.addMarker(markerOptions);
                markers.add(marker);
                googleMap.getUiSettings().setMapToolbarEnabled(true);
                // Zoom 14 centres on the position at street level; moveCamera jumps there without
                // animation.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up views and before initMap finds the
        // map fragment by id.
        setContentView(R.layout.activity_women_category);
        initViews();
        initMap();
    }
}
