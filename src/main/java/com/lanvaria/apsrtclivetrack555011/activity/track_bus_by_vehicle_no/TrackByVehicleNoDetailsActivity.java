/*
 * Shows the live status of one vehicle, identified by an integer id taken from the launching
 * intent. It posts that id to a status service, fills text rows from the first record returned,
 * and places a bus marker on a map. Which rows are visible depends on the record's status flag and
 * its vehicle status (Depot, Scheduled or Running). While the vehicle is Running and the screen is
 * resumed, a Timer posts messages to a main-thread Handler, which reloads the status at an
 * interval set by a preference; onPause stops this polling and onResume restarts it. Tapping the
 * trip details row fetches the trip for the vehicle's service and depot, then opens another screen
 * with it.
 */
package com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.TripDetailsActivity;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.TripRepository;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.data.model.VehicleStatus;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TrackByVehicleNoDetailsActivity extends AppCompatActivity {
    TextView toolbarTitleView;
    TextView serviceTypeView;
    TextView routeNameView;
    TextView previousStopView;
    TextView nextStopView;

    TextView currentLocationView;
    TextView depotView;
    TextView vehicleNumberView;
    LinearLayout tripDetailsLayout;
    TextView originStageView;
    TextView serviceNoView;

    LinearLayout originStageLayout;

    LinearLayout routeNameLayout;
    LinearLayout vehicleNumberLayout;
    LinearLayout depotLayout;

    LinearLayout nextStopLayout;
    LinearLayout previousStopLayout;
    LinearLayout serviceNoLayout;
    LinearLayout vehicleCurrentDataLayout;
    TextView noDataView;

    ImageView back;

    /**
     * Null until the map fragment's async callback delivers the map; setupMap checks this null to
     * decide whether it still has to request the map.
     */
    private GoogleMap googleMap;
    String vehicleId;
    /**
     * Replaced only by a non-empty parsed response, so it keeps the last good list across failed
     * or empty refreshes; every reader uses element 0 only.
     */
    ArrayList<VehicleStatus> vehicleStatusList;
    String latitude;
    String longitude;
    /**
     * The single bus marker on the map; updateMapMarker removes it before adding a new one, so
     * refreshes do not stack markers.
     */
    Marker busMarker = null;

    /**
     * Created lazily by scheduleRefresh, and cancelled and set to null in onPause and before each
     * reschedule, so at most one schedule is active.
     */
    private Timer refreshTimer;
    /**
     * Polling period in milliseconds, 10 seconds by default; onCreate may overwrite it from a
     * preference.
     */
    long refreshIntervalMs = 10 * 1000;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_track_by_vehicle_no_details);
        // The extra is read as an int and turned into text; when the extra is absent the id
        // becomes "-1", and that value is still sent to the service.
        vehicleId = String.valueOf(getIntent().getIntExtra("vehicleDetails", -1));
        System.out.println("showid : " + vehicleId);
        bindViews();

        SharedPreferences prefs = AppPrefs.getPrefs(this);
        // The preference holds seconds: a stored 15 becomes 15 * 1000 = 15000 ms. The contains
        // check keeps the 10-second default when nothing is stored.
        if (prefs.contains("vehicle_location_refresh_frequency")) {
            refreshIntervalMs = prefs.getInt("vehicle_location_refresh_frequency", 10) * 1000;
        }

        // The first load happens here without a timer; polling only begins once a response reports
        // the vehicle as Running.
        loadVehicleStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Clearing queued messages first stops a tick the timer already posted from calling
            // loadVehicleStatus after the screen has paused; cancelling the timer then stops
            // future ticks.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshTimer.cancel();
            refreshTimer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling at once (delay 0) only when the last loaded record had flag "1" and
        // status "Running", the same condition under which loadVehicleStatus schedules refreshes.
        // On first start the list is still null, so the load started in onCreate decides instead.
        if (vehicleStatusList != null && vehicleStatusList.size() > 0) {
            if (vehicleStatusList.get(0).getStatusFlag().equals("1")) {
                if (vehicleStatusList.get(0).getVehicleStatus().equals("Running")) {
                    scheduleRefresh(0);
                }
            }
        }
    }

    /**
     * Requests trip details for a service number and depot, and on success opens
     * TripDetailsActivity with the returned list under "details" and the flag "1".
     */
    private  void fetchTripDetails(String serviceId, String depo){
        String DEVICE_KEY = "DEVICE_ID";
        SharedPreferences mPrefs = AppPrefs.getPrefs(this);
        String deviceId = mPrefs.getString(DEVICE_KEY, "");
        final Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => "+currentTime);
        // Formats today's date as two-digit day, two-digit month and four-digit year, joined by
        // dashes.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String tripDate = df.format(currentTime);
        HashMap<String, String> detailsParams = new HashMap<>();
        detailsParams.put("ServiceNo",serviceId);
        detailsParams.put("UserId", deviceId);
        detailsParams.put("Flag", "1");
        detailsParams.put("Date", tripDate);
        detailsParams.put("DepotId", depo);
        // The repository receives the service number, the depot, a null argument and the flag "1";
        // only a success callback is supplied, and the response list goes to the next screen as a
        // Serializable extra.
        TripRepository.getTripDetails(TrackByVehicleNoDetailsActivity.this,  serviceId, depo, null, "1",   new TripRepository.ApiCallback<ArrayList<RouteDetail>>() {

            @Override
            public void onSuccess(ArrayList<RouteDetail> response) {
                Intent intent = new Intent(TrackByVehicleNoDetailsActivity.this, TripDetailsActivity.class);
                intent.putExtra("details", response);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up every view once and attaches both click listeners, so it must run after
     * setContentView has inflated the layout.
     */
    private void bindViews() {
        toolbarTitleView = (TextView) findViewById(R.id.tv_toolbar_title);
        serviceTypeView = (TextView) findViewById(R.id.serviceType);
        routeNameView = (TextView) findViewById(R.id.txtRouteName);
        previousStopView = (TextView) findViewById(R.id.txtPreviousStop);
        nextStopView = (TextView) findViewById(R.id.txtNextStop);
        currentLocationView = (TextView) findViewById(R.id.txtCurrentLocation);
        depotView = (TextView) findViewById(R.id.txtdepot);
        vehicleNumberView = (TextView) findViewById(R.id.txtvehicleNumber);
        tripDetailsLayout = (LinearLayout)findViewById(R.id.txtTripDetails);
        originStageView = (TextView) findViewById(R.id.txtOriginStage);
        serviceNoView = (TextView) findViewById(R.id.txtServiceNo);
        originStageLayout = (LinearLayout) findViewById(R.id.llOriginStage);
        routeNameLayout = (LinearLayout) findViewById(R.id.llRouteName);
         vehicleNumberLayout = (LinearLayout) findViewById(R.id.llVehicleNumber);
         depotLayout = (LinearLayout) findViewById(R.id.llDepot);
        nextStopLayout = (LinearLayout) findViewById(R.id.llNextStop);
         previousStopLayout = (LinearLayout) findViewById(R.id.llPreviousStop);
         serviceNoLayout = (LinearLayout) findViewById(R.id.llServiceNo);
          vehicleCurrentDataLayout = (LinearLayout) findViewById(R.id.llVehicleCurrentData);
         noDataView = (TextView) findViewById(R.id.tv_no_data_available);
        back = (ImageView) findViewById(R.id.img_back);

        back.setOnClickListener(backClickListener);
        tripDetailsLayout.setOnClickListener(tripDetailsClickListener);
    }
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener tripDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Uses the service number and depot id of the first status record.
                fetchTripDetails(vehicleStatusList.get(0).getServiceNo(), vehicleStatusList.get(0).getDepotId());
        }
    };

    /**
     * On the first call the map is requested asynchronously and the marker is drawn once it
     * arrives; later calls reuse the stored map and redraw straight away.
     */
    private void setupMap() {
        if (googleMap == null) {
            ((SupportMapFragment)getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    TrackByVehicleNoDetailsActivity.this.googleMap = googleMap;
                    // Hides the built-in my-location and zoom buttons.
                    TrackByVehicleNoDetailsActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    TrackByVehicleNoDetailsActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                    updateMapMarker();
                }
            });
        }
        else  {
            updateMapMarker();
        }
    }

    void loadVehicleStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vehicleid", vehicleId);

        // Posts the vehicle id under the key "vehicleid"; the third argument is a label for this
        // request.
        new ApiClient(this).post(params, "https://bus-tracking.example/Transistservice.asmx/GetVehicleStatusByVehicleID_Pilot_V1", "GetVehicleStatusByVehicleID_Pilot", new ApiClient.ApiCallback() {
            @Override
            public void onError(String message, String requestId) {
                // An error only shows a toast; the views and any running timer stay as they were.
                Toast.makeText(TrackByVehicleNoDetailsActivity.this, "Problem occured please try again later.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response, String requestId) {
                // An empty body or an empty list leaves the previous list and views untouched.
                if(!(TextUtils.isEmpty(response))){
                    // Parses the body as a JSON array of VehicleStatus records.
                    ArrayList<VehicleStatus> statuses = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<VehicleStatus>>(){}.getType());
                    if(statuses !=null && statuses.size() > 0) {
                        vehicleStatusList = statuses;
                        // Flag "1" shows the data panel and hides the no-data text; any other flag
                        // does the reverse and skips the map.
                        if (TextUtils.equals(vehicleStatusList.get(0).getStatusFlag(), "1")) {
                            vehicleCurrentDataLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            // Each field passes through StringUtils.displayValue before it is
                            // shown.
                            originStageView.setText(StringUtils.displayValue((vehicleStatusList.get(0).getOriginStage())));
                            serviceTypeView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getServiceType()));
                            routeNameView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getRouteName()));
                            previousStopView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getPreviousStop()));
                            nextStopView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getNextStop()));
                            currentLocationView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getCurrentLocation()));
                            depotView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getDepot()));
                            vehicleNumberView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getVehicleNumber()));
                            toolbarTitleView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getVehicleNumber()));
                            serviceNoView.setText(StringUtils.displayValue(vehicleStatusList.get(0).getServiceNo()));
                            // For Depot (matched case-insensitively), six rows are hidden, leaving
                            // service type, current location and depot.
                            if (vehicleStatusList.get(0).getVehicleStatus().equalsIgnoreCase("Depot")) {
                                originStageLayout.setVisibility(View.GONE);
                                routeNameLayout.setVisibility(View.GONE);
                                previousStopLayout.setVisibility(View.GONE);
                                nextStopLayout.setVisibility(View.GONE);
                                serviceNoLayout.setVisibility(View.GONE);
                                vehicleNumberLayout.setVisibility(View.GONE);
                            }else if(vehicleStatusList.get(0).getVehicleStatus().equalsIgnoreCase("Scheduled")){
                                routeNameLayout.setVisibility(View.GONE);
                                originStageLayout.setVisibility(View.GONE);
                                previousStopLayout.setVisibility(View.GONE);
                                serviceNoLayout.setVisibility(View.GONE);
                                vehicleNumberLayout.setVisibility(View.GONE);
                                tripDetailsLayout.setVisibility(View.VISIBLE);
                            }
                            // The map marker is updated for every flag-"1" response, whatever the
                            // vehicle status is.
                            setupMap();
                            // Running is matched case-sensitively, unlike Depot and Scheduled, and
                            // this check runs apart from that chain.
                            if (vehicleStatusList.get(0).getVehicleStatus().equals("Running")) {
                                originStageLayout.setVisibility(View.GONE);
                                serviceNoLayout.setVisibility(View.GONE);
                                routeNameLayout.setVisibility(View.GONE);
                                depotLayout.setVisibility(View.VISIBLE);
                                vehicleNumberLayout.setVisibility(View.GONE);
                                tripDetailsLayout.setVisibility(View.VISIBLE);

                                // Each successful Running response restarts the timer while the
                                // screen is resumed (onResume restarts it otherwise). Without
                                // this cancel, every refresh would add another repeating task, and
                                // requests would multiply with each cycle.
                                if (refreshTimer != null) {
                                    refreshTimer.cancel();
                                    refreshTimer = null;
                                }
                                // Schedules only while resumed, so a response that arrives after
                                // onPause does not start polling in the background; onResume
                                // restarts polling later. With a 10000 ms interval, the task fires
                                // after 10 s and reloads; that response cancels the timer and
                                // schedules again 10 s later, so each cycle makes one request.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    scheduleRefresh(refreshIntervalMs);
                                }
                            }
                        } else {
                            vehicleCurrentDataLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }


                    }
                }
            }
        });



    }
    /**
     * Moves the camera to a fixed starting view, then, when the record has both coordinates,
     * replaces the bus marker and zooms to it at level 14; otherwise it shows a toast.
     */
    private void updateMapMarker() {
        if (googleMap != null) {
            // start from a wide city view before the bus position is known
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(16.50889, 80.61603), 11));

            // The coordinates arrive as strings and are kept in the fields; an empty value on
            // either one skips the marker.
            latitude = vehicleStatusList.get(0).getLatitude();
            longitude = vehicleStatusList.get(0).getLongitude();

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // These local doubles shadow the string fields, so this. is needed to read the
                // fields.
                double latitude = Double.parseDouble(this.latitude);
                double longitude = Double.parseDouble(this.longitude);
                LatLng MyLatlng = new LatLng(latitude, longitude);

                if (busMarker != null) {
                    busMarker.remove();
                }

                busMarker = googleMap.addMarker(new MarkerOptions().position(MyLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon)));
                // Turns on the map toolbar shown when a marker is tapped.
                googleMap.getUiSettings().setMapToolbarEnabled(true);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MyLatlng, 14));
            } else {
                // show toast to tell vehicle location not available
                Toast.makeText(TrackByVehicleNoDetailsActivity.this, "Vehicle location not found", Toast.LENGTH_SHORT).show();
            }

        }
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * The task runs first after delay ms, then every refreshIntervalMs. It runs on the Timer's
     * background thread, so it only posts a message and never touches views.
     */
    public void scheduleRefresh(long delay) {
        if(vehicleId == null) {
            return;
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        refreshTimer.scheduleAtFixedRate(
                new TimerTask() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        refreshHandler.sendMessage(message);
                    }
                },
                delay,
                refreshIntervalMs
        );
    }
    /**
     * Built with no looper argument, so it binds to the thread that creates the activity, the main
     * thread; loadVehicleStatus and its view updates therefore run on the UI thread.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadVehicleStatus();
        }
    };
}
