/*
 * Lists running buses fetched from a web service, filters them by the typed service number and
 * opens route tracking for the chosen bus. initViews wires the views and sends the request. The
 * callback builds routeList from the JSON array, wraps it in a new BusListAdapter, and switches
 * between the list and the no-record message. Each text change goes to the adapter's filter once
 * the adapter exists. A tap writes the chosen route's fields and the search text to AppPrefs, then
 * starts TrackByRoute without Intent extras, so those preference keys are the only way the
 * selection is passed on.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.adapter.BusListAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchByServiceNumber extends AppCompatActivity {

    ImageView backButton;
    EditText serviceNumberInput;
    ArrayList<BusRoute> routeList;
    BusListAdapter busAdapter;

    TextView noRecordText;
    ListView serviceList;
    LinearLayout searchLayout, stopLayout;


    /**
     * Copies the tapped route's fields into preferences before starting TrackByRoute. CHEKSCREEN
     * and BUS_STATUS are fixed values, and FROM_LOCATION_NAME holds the current search text. apply
     * updates the in-memory preferences at once, so the next screen sees the values even before
     * they reach disk.
     */
    BusListAdapter.OnItemClickListener routeClickListener = new BusListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view, BusRoute routeObj) {

            try {
                String routeId = routeObj.getRouteId();
                String vehicleNo = routeObj.getVehicleNumber();
                String arrivalTime = routeObj.getArrivalTime();
                String tripId = routeObj.getTripId();
                String routeName = routeObj.getRouteName();
                String vehicleServiceType = routeObj.getVehicleServiceType();
                String isRouteFavourite = routeObj.getIsRouteFavourite();

                SharedPreferences.Editor editor = AppPrefs.getPrefs(SearchByServiceNumber.this).edit();
                editor.putString("ROUTE_ARRIVE_TIME", arrivalTime);
                editor.putString("TRIP_ID", tripId);
                editor.putString("ROUTE_NAME", routeName);
                editor.putString("VEHICLE_NUMBER", vehicleNo);
                editor.putString("ROUTE_ID", routeId);
                editor.putString("BUS_RUNNING_STATUS", routeObj.getBusRunningStatus());
                editor.putString("BUS_SERVICE_TYPE", vehicleServiceType);
                editor.putString("IS_ROUTE_FAVOURITE", isRouteFavourite);

                editor.putString("CHEKSCREEN", "ServiceNumber");
                editor.putString("BUS_STATUS", "Running");
                editor.putString("FROM_LOCATION_NAME", serviceNumberInput.getText().toString());
                editor.apply();

                Intent intent = new Intent(SearchByServiceNumber.this, TrackByRoute.class);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Errors are ignored, so the list and the no-record view keep whatever state they had.
     */
    ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String error, String apiNameID) {

        }

        @Override
        public void onSuccess(String response, String apiNameID) {
            System.out.println("ScheduleandRunningVehicle : " + response + " Api Name : " + apiNameID);
            if (TextUtils.equals(apiNameID, "GetListOfScheduleandRunningVehicle")) {

                try {
                    // A new list is built for each response, so rows are never appended to an
                    // earlier result.
                    routeList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        BusRoute routeObj = new BusRoute();
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        // Records without Status are skipped. A Status "1" record becomes a row,
                        // with "NA" for any missing field. A Status "0" record only sets the
                        // no-record text: for example, [{"Status":"0"}] leaves routeList empty and
                        // shows that message.
                        if (jObj.has("Status")) {

                            String status = jObj.getString("Status");
                            routeObj.setStatus(status);
                            if (TextUtils.equals(status, "1")) {
                                if (jObj.has("Vehicleid")) {
                                    String vehicleId = jObj.getString("Vehicleid");
                                    routeObj.setVehicleId(vehicleId);
                                } else {
                                    routeObj.setVehicleId("NA");
                                }

                                if (jObj.has("RouteId")) {
                                    String routeId = jObj.getString("RouteId");
                                    routeObj.setRouteId(routeId);
                                } else {
                                    routeObj.setRouteId("NA");
                                }

                                if (jObj.has("Routename")) {
                                    String routeName = jObj.getString("Routename");
                                    routeObj.setRouteName(routeName);
                                } else {
                                    routeObj.setRouteName("NA");
                                }

                                if (jObj.has("VehicleNumber")) {
                                    String vehicleNumber = jObj.getString("VehicleNumber");
                                    routeObj.setVehicleNumber(vehicleNumber);
                                } else {
                                    routeObj.setVehicleNumber("NA");
                                }

                                if (jObj.has("ArrivalTime")) {
                                    String arrivalTime = jObj.getString("ArrivalTime");
                                    routeObj.setArrivalTime(arrivalTime);
                                } else {
                                    routeObj.setArrivalTime("NA");
                                }

                                if (jObj.has("TripID")) {
                                    String tripId = jObj.getString("TripID");
                                    routeObj.setTripId(tripId);
                                } else {
                                    routeObj.setTripId("NA");
                                }

                                if (jObj.has("VehicleServiceType")) {
                                    String serviceType = jObj.getString("VehicleServiceType");
                                    routeObj.setVehicleServiceType(serviceType);
                                } else {
                                    routeObj.setVehicleServiceType("NA");
                                }

                                if (jObj.has("BusRunningStatus")) {
                                    String runningStatus = jObj.getString("BusRunningStatus");
                                    routeObj.setBusRunningStatus(runningStatus);
                                } else {
                                    routeObj.setBusRunningStatus("NA");
                                }

                                routeList.add(routeObj);

                            } else if (TextUtils.equals(status, "0")) {
                                // Only the text changes here; whether it is shown depends on the
                                // list size checked after the loop.
                                noRecordText.setText(getResources().getString(R.string.no_bus_available));
                            }
                        }

                    }

                    // A new adapter is made for each response, and the current search text isn't
                    // applied to it here; filtering starts again on the next text change.
                    if (routeList.size() > 0){
                        noRecordText.setVisibility(View.GONE);
                        serviceList.setVisibility(View.VISIBLE);

                        busAdapter = new BusListAdapter(SearchByServiceNumber.this, routeList, routeClickListener);
                        serviceList.setAdapter(busAdapter);

                    } else {
                        serviceList.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    // A malformed body or a JSONException hides the list and shows the no-record
                    // view.
                    e.printStackTrace();
                    serviceList.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initViews() {
        serviceNumberInput = findViewById(R.id.edtsearchServiceNumber);
        serviceList = findViewById(R.id.serviceList);
        noRecordText = findViewById(R.id.tvnorecord);

        searchLayout = findViewById(R.id.lnsearch);
        stopLayout = findViewById(R.id.lnstop);
        LinearLayout routeLayout = findViewById(R.id.lnroutes);
        backButton = findViewById(R.id.img_back);

        backButton.setOnClickListener(backClickListener);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchByServiceNumber.this, PlanJourney.class);
                startActivity(intent);
                finish();
            }
        });

        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchByServiceNumber.this, StopActivity.class);
                startActivity(intent);
                finish();
            }
        });

        serviceNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches pass the text to the filter, so clearing the field filters with an
                // empty string. Before the response arrives, busAdapter is null and typing has no
                // effect.
                if (s.length() > 0) {

                    if (busAdapter != null) {
                        busAdapter.getFilter().filter(s.toString());
                    }
                } else {

                    System.out.println("MMM_Strings :"+s.toString());

                    if (busAdapter != null) {
                        busAdapter.getFilter().filter(s.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called last, after every view the callback touches has been assigned.
        fetchRunningVehicles();
    }

    /**
     * No search parameter is sent: the whole list comes back, and narrowing it happens on the
     * device through the adapter's filter.
     */
    private void fetchRunningVehicles(){
        HashMap<String, String> param = new HashMap<>();
        param.put("", "");

        new ApiClient(SearchByServiceNumber.this).post(param, "https://bus-tracking.example/Transistservice.asmx/GetListOfScheduleandRunningVehicle", "GetListOfScheduleandRunningVehicle", apiCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_by_service_number);
        initViews();
    }
}
