/*
 * Shows one vehicle's live position on a Google map and keeps it current by polling a web service.
 * onCreate reads the start coordinates, vehicle number and id from the launching Intent, picks the
 * poll interval and requests the map asynchronously, and onMapReady stores the map. While the
 * screen is resumed, a Timer fires every refreshInterval milliseconds and posts a message to
 * refreshHandler, which calls fetchVehicleLocation. The response callback parses the first vehicle
 * record, updates the shared latitude, longitude and address fields, redraws the bus marker and
 * fills the stop labels. onPause cancels the timer and drops pending messages, so polling stops
 * while the screen is hidden.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.model.VehicleLocation;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LiveLocationVehicleActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    ImageView backImage;
    TextView prevStopValue, currentLocationValue, nextStopValue, refreshAtValue;
    /**
     * onCreate overwrites latitude, longitude, vehicleNo and vehicleId from Intent extras, and
     * getStringExtra gives null for a missing extra. Each accepted poll then replaces latitude,
     * longitude and currentAddress.
     */
    String latitude = "", longitude = "", vehicleNo = "", isActive = "", vehicleId = "", currentAddress= "";
    LatLng vehicleLatLng;
    /**
     * Holds the one bus marker on the map; drawVehicleOnMap removes it before adding the next one.
     */
    Marker vehicleMarker = null;
    /**
     * Poll period in milliseconds; onCreate replaces it with a value from preferences or from the
     * Intent.
     */
    long refreshInterval = 10000;
    private GoogleMap map;


    private Timer refreshTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. The Timer's background thread hands each tick over here, so the fetch
     * starts on the UI thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            fetchVehicleLocation();
        }
    };

    /**
     * Copies the stop names and refresh time of one parsed record into the four labels. It is
     * called only for a record whose status is "1".
     */
    private void showVehicleDetails(VehicleLocation vehicleLocation) {
        prevStopValue.setText(vehicleLocation.getPreviousStop());
        nextStopValue.setText(vehicleLocation.getNextStop());
        currentLocationValue.setText(vehicleLocation.getCurrentLocation());
        refreshAtValue.setText(vehicleLocation.getRefreshTime());
    }

    /**
     * Sends the vehicle id as the vehicleid parameter. The third argument is the tag that comes
     * back to apiCallback, which uses it to pick out this response. Exceptions while starting the
     * request are only printed, so a failed tick just waits for the next one.
     */
    private void fetchVehicleLocation() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("vehicleid", vehicleId);
            new ApiClient(LiveLocationVehicleActivity.this, false).post(params, "https://bus-tracking.example/Transistservice.asmx//GetCurrentVehiclelatlong_Pilot_V2", "GetCurrentVehiclelatlong_Pilot", apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String error, String apiNameID) {
            // Any failure shows only a short toast and leaves the timer running, so the toast
            // repeats at each interval while calls keep failing.
            Toast.makeText(LiveLocationVehicleActivity.this, "Problem occured please try again later.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String response, String apiNameID) {
            System.out.println("Reponse : " + response + " Api Name : " + apiNameID);
            // The map changes only for a response with this tag that passes ResponseValidator and
            // whose first element has Status "1". Otherwise the screen keeps its last position and
            // labels.
            if (TextUtils.equals(apiNameID, "GetCurrentVehiclelatlong_Pilot")) {
                try {
                    if (ResponseValidator.isValid(response)) {
                        // The body is parsed as a JSON array and turned back into a string before
                        // Gson maps it, so a body that isn't an array throws and is caught below.
                        String responseData = new JSONArray(response).toString();
                        Gson gson = new Gson();
                        java.lang.reflect.Type vehicleListType = new TypeToken<ArrayList<VehicleLocation>>() {
                        }.getType();
                        ArrayList<VehicleLocation> vehicleList = gson.fromJson(responseData, vehicleListType);
                        // Only index 0 is used. For example, [] or [{"Status":"0"}] leaves the
                        // previous marker and labels untouched.
                        if (vehicleList.size() > 0 && vehicleList.get(0).getStatus().equals("1")) {
                            latitude = vehicleList.get(0).getLatitude();
                            longitude = vehicleList.get(0).getLongitude();
                            currentAddress = vehicleList.get(0).getCurrentLocation();
                            // drawVehicleOnMap reads the fields assigned just above, so they must
                            // be set before it runs.
                            drawVehicleOnMap();
                            showVehicleDetails(vehicleList.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private void initMap() {
        // getMapAsync calls onMapReady later; until then map is null and drawVehicleOnMap returns
        // early.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Replaces the bus marker at the stored coordinates, animates the camera to it and installs an
     * info window that shows vehicleNo and currentAddress.
     */
    private void drawVehicleOnMap() {
        // Until onMapReady hands over the map there is nothing to draw on; a later poll draws the bus.
        if (map == null) {
            return;
        }
        // Keep the current zoom, but never zoom out further than 13
        float zoomLevel = map.getCameraPosition().zoom;
        // After onMapReady sets zoom 11, the first draw moves to 13; if the user has zoomed in to
        // 16, 16 is kept.
        zoomLevel = zoomLevel <= 13 ? 13 : map.getCameraPosition().zoom;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // On the 2-second draw the strings come from the Intent, and after that from the service.
        // A non-numeric value makes parseDouble throw NumberFormatException.
        if (latitude != null && longitude != null) {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            vehicleLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

            BitmapDescriptor busIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_icon);
            MarkerOptions markerOptions;
            if(vehicleMarker == null){
                markerOptions = new MarkerOptions();
            } else {
                // Removing the old marker before adding the new one keeps exactly one bus on the
                // map.
                vehicleMarker.remove();
                markerOptions = new MarkerOptions();
            }
            markerOptions.position(vehicleLatLng);
            markerOptions.icon(busIcon);
            vehicleMarker = map.addMarker(markerOptions);

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoomLevel));
            // The adapter is set again on every draw. It reads vehicleNo and currentAddress only
            // when a window opens, so it shows the latest address.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    View view = getLayoutInflater().inflate(R.layout.custom_info_window_live_vehicle, null);
                    TextView vehicleNoText = (TextView) view.findViewById(R.id.tv_vehicle_no);
                    TextView addressText = (TextView) view.findViewById(R.id.tv_current_address);
                    vehicleNoText.setText(vehicleNo);
                    addressText.setText(currentAddress);

                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // The map asks for contents only when getInfoWindow returns null, and
                    // getInfoWindow here always returns a full view.
                    return null;
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_liveloc_trip);

        try {
            StringUtils.init();
            backImage = findViewById(R.id.img_back);
            prevStopValue = findViewById(R.id.tv_prev_stop_value);
            currentLocationValue = findViewById(R.id.tv_current_location_value);
            nextStopValue = findViewById(R.id.tv_next_stop);
            refreshAtValue = findViewById(R.id.tv_refresh_at_value);

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            final Intent intent = getIntent();
            latitude = intent.getStringExtra("Lat");
            longitude = intent.getStringExtra("Longi");
            vehicleNo = intent.getStringExtra("VehicleNo");
            vehicleId = intent.getStringExtra("VehicleId");

            // The saved frequency is in seconds; otherwise the caller passes milliseconds
            SharedPreferences prefs = AppPrefs.getPrefs(LiveLocationVehicleActivity.this);
            // For example, a saved 15 gives 15000 ms. With no saved key and no Duration extra, the
            // interval is 10000 ms. The getInt default of 10 is reached only if the stored value
            // is missing, which the contains check rules out.
            if(prefs.contains("vehicle_location_refresh_frequency")){
                refreshInterval = prefs.getInt("vehicle_location_refresh_frequency", 10) * 1000;
            } else {
                refreshInterval = intent.getLongExtra("Duration", 10000);
            }

            initMap();

            // Draws the bus at the Intent coordinates two seconds after start, so it appears
            // before the service answers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawVehicleOnMap();
                }
            }, 2000);

        } catch (Exception e) {
            // Any failure during setup shows a centered long toast and closes the screen.
            e.printStackTrace();
            Toast toast = Toast.makeText(this, "There was some problem to start application!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Dropping queued messages stops a tick posted just before the pause from starting one
            // more fetch. The Timer is cancelled and set to null because a cancelled Timer can't
            // schedule again, so onResume must build a new one.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshTimer.cancel();
            refreshTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive.equalsIgnoreCase("1");
        startRefreshTimer();
    }

    /**
     * With no vehicle id nothing is polled. The first delay is 0, so each resume fetches at once
     * and then every refreshInterval ms. The TimerTask runs on the Timer's own thread, so it only
     * posts an empty message to refreshHandler.
     */
    public void startRefreshTimer() {
        if (vehicleId == null) {
            return;
        }
        // onPause sets the Timer to null, so after a pause a new Timer is created here.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                refreshHandler.sendMessage(msg);
            }
        }, 0, refreshInterval);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for drawVehicleOnMap and starts the camera at a fixed point with zoom 11,
        // which the first draw raises to at least 13.
        map = googleMap;

        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(16.50889, 80.61603), 11));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
