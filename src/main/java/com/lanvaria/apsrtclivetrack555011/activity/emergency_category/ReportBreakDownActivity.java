/*
 * Lets a user report a breakdown. It prefills the phone field from preferences, offers dial and
 * SMS shortcuts, toggles a map panel, and on submit validates the form and posts it with the last
 * known coordinates. initMap stores the GoogleMap once it is ready, and onLocationUpdate writes
 * the latitude and longitude fields and, when the map exists, redraws a single marker. The submit
 * listener reads those same fields, so a report carries whatever location arrived last. A
 * successful response saves the phone number back to preferences and closes the screen.
 */
package com.lanvaria.apsrtclivetrack555011.activity.emergency_category;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

public class ReportBreakDownActivity extends BaseActivity
{

    LinearLayout callCenterLayout, mapLayout, smsLayout, submitLayout;
    EditText phoneEdit, serviceEdit, descriptionEdit;
    Switch mapSwitch;
    TextView openMapText,toolbarTitle;
    ImageView backButton;
    RadioGroup serviceTypeGroup;

    /**
     * mobileNo first holds the saved number and is overwritten with the trimmed field text on
     * submit. serviceType starts as "1", the value the service-number choice sets, and is sent as
     * ServiceVehicleTypeId.
     */
    String mobileNo = "", serviceType = "1";

    GoogleMap googleMap;

    /**
     * Written only by onLocationUpdate and read by the submit listener when it builds the request.
     */
    double latitude, longitude;
    /**
     * Holds the markers added by onLocationUpdate so each new location replaces the previous one
     * rather than adding to it.
     */
    ArrayList<Marker> markers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_break_down);
        initViews();
        initMap();
    }

    /**
     * Initialization of the views.
     */
    private void initViews()
    {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.reports_breakdowns);

        phoneEdit = findViewById(R.id.phoneNumberETxt);
        serviceEdit = findViewById(R.id.ServiceNumberETxt);
        mapSwitch = findViewById(R.id.switchButton);
        openMapText = findViewById(R.id.tvOpenMap);
        callCenterLayout = findViewById(R.id.ll_callCentalCall);
        smsLayout = findViewById(R.id.ll_sendSms);
        mapLayout = findViewById(R.id.ll_map);
        submitLayout = findViewById(R.id.ll_SubmitDetails);
        descriptionEdit = findViewById(R.id.feedbackDesEtx);
        serviceTypeGroup = findViewById(R.id.radioGroupServiceOrMovileNo);

        RadioButton radioButtonServiceNo = findViewById(R.id.radioServiceNo);
        RadioButton radioButtonVehicleNo = findViewById(R.id.radioVehicleno);

        backButton = findViewById(R.id.img_back);
        // closeListener and submitListener are field initializers, so they are already assigned
        // when the constructor finishes, before onCreate calls initViews.
        backButton.setOnClickListener(closeListener);

        submitLayout.setOnClickListener(submitListener);

        // The success handler writes this same key, so the last number that was submitted
        // successfully is prefilled here. With no saved value the field starts blank.
        mobileNo = AppPrefs.getPrefs(ReportBreakDownActivity.this).getString("USER_MOBILE_NO_REPORTBREAKDOWN", "");
        System.out.println("MobileNo : " + mobileNo);
        phoneEdit.setText(mobileNo);

        callCenterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                try
                {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Any failure is only logged, so the tap does nothing visible.
                    Intent in = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "05550100100", null));
                    startActivity(in);
                }
                catch (Exception e)
                {
                    System.out.println("ERROR==>" + e.getMessage());
                }
            }
        });

        smsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                try
                {
                    // The sms: URI opens a messaging app addressed to the number with an empty
                    // body. If startActivity throws, for example when no app handles the intent,
                    // the user sees the check-SIM message.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + "5550100200"));
                    in.putExtra("sms_body", "");
                    startActivity(in);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.check_your_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });


        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The switch only changes visibility. onLocationUpdate keeps drawing on the map
                // while the panel is hidden.
                if (isChecked)
                {
                    mapLayout.setVisibility(View.VISIBLE);
                    Log.d("You are :", "Checked");
                    openMapText.setText(getString(R.string.click_here_to_close_map));
                }
                else
                {
                    mapLayout.setVisibility(View.GONE);
                    Log.d("You are :", " Not Checked");
                    openMapText.setText(getString(R.string.click_here_to_open_map));
                }
            }
        });

        serviceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The text and the error are cleared because the length limit and the meaning of
                // the field change with the type. A LengthFilter does not shorten text that is
                // already present.
                serviceEdit.setText("");
                serviceEdit.setError(null);
                // Any other id leaves the hint, the filter and serviceType as they were.
                switch (checkedId)
                {
                    case R.id.radioServiceNo:
                        serviceEdit.setHint(getString(R.string.enter_service_no_hint));
                        serviceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_service_no))});
                        serviceType = "1";
                        break;
                    case R.id.radioVehicleno:
                        serviceEdit.setHint(getString(R.string.enter_vehicle_no_hint));
                        serviceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_vehicle_no))});
                        serviceType = "2";
                        break;
                }
            }
        });

    }

    /**
     * Initialization of the map
     */
    private void initMap()
    {
        // The cast expects R.id.map in the layout to be a SupportMapFragment, and getMapAsync is
        // called on the result without a null check.
        SupportMapFragment mapFragment = (SupportMapFragment) ReportBreakDownActivity.this.getSupportFragmentManager().findFragmentById(R.id.map);
        // googleMap stays null until this callback runs. onLocationUpdate checks for that before
        // drawing.
        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap map)
            {
                googleMap = map;
                // Turns off the built-in location button and zoom controls. The camera is moved by
                // code in onLocationUpdate instead.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
            }
        });

    }


    @Override
    public void onLocationUpdate(String lat, String lon)
    {
        // Old markers are removed before the inputs are checked. An empty lat or lon therefore
        // clears the marker but leaves the previous latitude and longitude values in place.
        if (markers.size() > 0)
        {
            for (Marker marker : markers)
            {
                marker.remove();
            }
            markers.clear();
        }
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon))
        {
            // The parsed values are stored even when the map is not ready yet, so a submit can
            // still send them.
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lon);

            if(googleMap != null)
            {
                LatLng myLocation = new LatLng(latitude, longitude);

                System.out.println("lattt : " + latitude);
                System.out.println("longiii : " + longitude);
                System.out.println("myLocation : " + myLocation);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(myLocation);
                markerOptions.title("I am here");

                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location1));

                Marker marker = googleMap.addMarker(markerOptions);
                markers.add(marker);

                googleMap.getUiSettings().setMapToolbarEnabled(true);

                // Each update re-centres the camera at zoom 14 on the newest position, which
                // overrides any pan or zoom the user made.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 14));
            }

        }
    }

    View.OnClickListener closeListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            finish();
        }
    };

    View.OnClickListener submitListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The permission is checked first. When it is missing, the handler requests it and
            // returns, so the user has to tap submit again after granting it.
            if (!PermissionHelper.hasPermission(ReportBreakDownActivity.this)) {
                PermissionHelper.requestPermission(ReportBreakDownActivity.this);
                return;
            }
            // validateInputs sets the field errors and moves focus, so nothing more is shown here
            // when it returns false.
            if (validateInputs())
            {
                mobileNo = phoneEdit.getText().toString().trim();
                String serviceNo = serviceEdit.getText().toString().trim();
                String description = descriptionEdit.getText().toString().trim();

                // The trimmed number is checked again. If it fails, a toast is shown instead of
                // sending the request.
                if (MobileNumberValidator.isValid(mobileNo))
                {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // The category id is fixed at "2", and both family numbers are always sent as
                    // empty strings.
                    param.put("emergencycategoryid", "2");
                    param.put("MobileNo", mobileNo);
                    param.put("Service_OR_VehicleNo", serviceNo);
                    param.put("ServiceVehicleTypeId", serviceType);
                    param.put("Family_MobNo1", "");
                    param.put("Family_MobNo2", "");
                    param.put("description", description);
                    // latitude and longitude stay 0.0 until onLocationUpdate gets non-empty values, so
                    // a report sent before any fix carries "0.0" for both.
                    param.put("latitude", "" + latitude);
                    param.put("longitude", "" + longitude);
                    // Both callbacks only show toasts or finish the activity. The form keeps its
                    // contents, so the user can submit again after an error.
                    new ApiClient(ReportBreakDownActivity.this).post(param, "https://transit-service.example/Transistservice.asmx/InsertEmergencyCatData_Pilot", "InsertEmergencyCatData_Pilot", new ApiClient.ApiCallback() {
                        @Override
                        public void onError(String error, String method) {
                            // Every transport error leads to the same generic retry message. The
                            // error text and method are not shown.
                            Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String result, String method) {
                            try
                            {
                                // Only a response that passes ResponseValidator is parsed as a
                                // JSON array. Parse errors fall to the catch below, which shows the
                                // invalid response message.
                                if (ResponseValidator.isValid(result.toString()))
                                {
                                    JSONArray jarray = new JSONArray(result.toString());

                                    // The last element with a non-null Status wins. For example,
                                    // [{"Status":"1"},{"Status":"0"}] gives "0", which takes the
                                    // server-error branch. An empty array, or one where no element
                                    // has a Status, leaves status as "". Because "" is not "0",
                                    // that case takes the success branch.
                                    String status = "";
                                    for (int j = 0; j < jarray.length(); j++) {
                                        JSONObject j_obj = jarray.getJSONObject(j);

                                        if(j_obj.has("Status") && !j_obj.isNull("Status"))
                                        {
                                            status = j_obj.getString("Status");
                                        }
                                    }
                                    if(!status.equalsIgnoreCase("0"))
                                    {
                                        Toast.makeText(ReportBreakDownActivity.this,"Emergency report breakdown data submitted successfully", Toast.LENGTH_SHORT).show();

                                        // The number is saved only after a successful submission,
                                        // which is what prefills it next time. apply() writes
                                        // asynchronously, so finish() does not wait for it.
                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(ReportBreakDownActivity.this).edit();
                                        editor.putString("USER_MOBILE_NO_REPORTBREAKDOWN", "" + mobileNo);
                                        editor.apply();
                                        finish();
                                    }
                                    else
                                    {
                                        Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                else
                {
                    Toast.makeText(ReportBreakDownActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * @return : true, if fields are valid, else false.
     */
    private boolean validateInputs()
    {
        // The checks run in order: phone empty, phone valid, then service field empty. Only the
        // first failing field gets an error and focus. For example, with both phone and service
        // empty, only the phone field is marked.
        boolean validate = false;
        View focusView = null;
        if(TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
        {
            validate = false;
            phoneEdit.setError(getResources().getString(R.string.enter_mobile_number));
            focusView = phoneEdit;
        }
        else if(MobileNumberValidator.isValid(phoneEdit.getText().toString().trim()))
        {
            if(TextUtils.isEmpty(serviceEdit.getText().toString().trim()))
            {
                // The error text depends on the current serviceType. "2" gets the vehicle-number
                // message, and any other value gets the service-number one.
                if(serviceType.equals("2"))
                {
                    serviceEdit.setError(getResources().getString(R.string.validation_vehicle_no_msg));
                }
                else
                {
                    serviceEdit.setError(getResources().getString(R.string.enter_serviceno));
                }
                validate = false;
                focusView = serviceEdit;
            }
            else
            {
                // true is returned only when the phone is non-empty and valid and the service
                // field is non-empty. The description is never checked.
                validate = true;
            }
        }
        else
        {
            validate = false;
            phoneEdit.setError(getResources().getString(R.string.enter_valid_mobile_number));
            focusView = phoneEdit;
        }
        // focusView stays null only when validation passes, so focus moves only to a field that
        // failed.
        if (focusView != null)
        {
            focusView.requestFocus();
        }
        return validate;
    }
}
