package com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.StationAdapter2;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.StationCache;
import com.lanvaria.apsrtclivetrack555011.data.model.BusStop;
import com.lanvaria.apsrtclivetrack555011.service.LocationChangeListener;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.LocaleUtils;
import com.lanvaria.apsrtclivetrack555011.util.PermissionHelper;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StopActivity extends AppCompatActivity implements LocationChangeListener,
        OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static handle to the newest created instance. fetchNearbyStops hands it to the permission
     * helper, and onDestroy clears it only while it still points at the instance being destroyed.
     */
    public static Activity activeActivity;
    Context context;
    TextView countText;
    TextView noRoutesText;
    ImageView backImage;
    ImageView refreshImage;
    GoogleMap googleMap;
    TextView addressText;
    /**
     * Boxed Boolean, so it must be set before onResume unboxes it; onCreate sets it to false, and
     * a saved bundle may then overwrite it. Location update results flip it to true or false.
     */
    protected Boolean requestingLocationUpdates;
    /**
     * Newest fix, from onLocationChanged or a restored bundle. lastLocation is kept equal to it
     * and is the value the map code reads.
     */
    protected Location currentLocation;
    protected Location lastLocation;
    PendingResult<LocationSettingsResult> pendingLocationResult;
    AlertDialog alertDialog;
    private boolean permissionDialogShown;
    LocationRequest locationRequest;
    GoogleApiClient googleApiClient;
    Marker currentMarker;
    /**
     * Order matters: onRequestPermissionsResult checks the rationale for index 0 and index 1
     * separately.
     */
    String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * 0 means the info window adapter and click listener still have to be installed on the map.
     * showCurrentLocationOnMap sets it to 1 once they are, and onResume and onPause reset it to 0
     * so the next pass installs them again.
     */
    int mapState = 0;
    /**
     * Loaded from the "IS_CHANGED" preference in onResume. It picks locale 2 when true and 1 when
     * false, and is passed to every StationAdapter2 built here.
     */
    boolean isTelugu = false;
    StationAdapter2 stationAdapter;
    /**
     * Replaced by a new list on each parsed response. It is also handed to StationCache and
     * searched by the marker click listener.
     */
    ArrayList<BusStop> stations;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Handles replies to the nearby-stops request. The flag argument names the request, and only
     * "GetNearByStationsListLatLong_Pilot" replies are parsed.
     */
    ApiClient.ApiCallback nearbyStopsCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String error,String flag) {
            // Any error shows the empty-state text and hides the list, but the toast appears only
            // for the stops request flag.
            try {
                noRoutesText.setVisibility(View.VISIBLE);
                stopListView.setVisibility(View.GONE);
                if (TextUtils.equals(flag, "GetNearByStationsListLatLong_Pilot")) {
                    Toast.makeText(StopActivity.this, "No Near by stops", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String response, String flag) {
            System.out.println("GET_NEAR_BY_STOPS Response : " + response);
            if (TextUtils.equals(flag, "GetNearByStationsListLatLong_Pilot")) {
                try {
                    // A reply that fails validation is shown raw in a toast, and the list and map
                    // keep their previous contents.
                    if (ResponseValidator.isValid(response)) {
                        JSONArray mainJsonArray = new JSONArray(response);
                        if (mainJsonArray.length() != 0) {
                            System.out.println("MM_Responses :" + response);
                            stations = new ArrayList<BusStop>();
                            // Each element that has a "Status" key overwrites this value, so after
                            // the loop it holds the status of the last element that had one. If no
                            // element had the key, it stays an empty string.
                            String status="";
                            for (int j = 0; j < mainJsonArray.length(); j++) {
                                JSONObject mainJsonObj1 = mainJsonArray
                                        .getJSONObject(j);
                                // Every key is optional. A missing key skips that setter, so the
                                // matching BusStop field keeps its initial value.
                                BusStop station=new BusStop();
                                if (mainJsonObj1.has("Status")) {
                                    status = mainJsonObj1
                                            .getString("Status");
                                }
                                if (mainJsonObj1.has("StationId")) {
                                    station.setStationId(mainJsonObj1.getString("StationId"));
                                }
                                if (mainJsonObj1.has("StationName")) {
                                    station.setStationName(mainJsonObj1.getString("StationName"));
                                    // The vehicle number is a fixed literal suffix, set whenever a
                                    // name is present; it is not read from the reply.
                                    station.setVehicleNumber(" / MP-09-FA-1111");
                                }
                                if (mainJsonObj1.has("Latitude")) {
                                    station.setLatitude(mainJsonObj1.getString("Latitude"));
                                }
                                if (mainJsonObj1.has("Longitude")) {
                                    station.setLongitude(mainJsonObj1.getString("Longitude"));
                                }
                                if (mainJsonObj1.has("Distance")) {
                                    // The unit is appended here, so a reply value of "1.2" is
                                    // stored as "1.2 KM".
                                    station.setDistance(mainJsonObj1
                                            .getString("Distance") + " KM");
                                }
                                if (mainJsonObj1.has("IsFavourite")) {
                                    station.setIsFavourite(mainJsonObj1.getString("IsFavourite"));
                                }
                                if (mainJsonObj1.has("RouteNames")) {
                                    station.setRouteNames(mainJsonObj1
                                            .getString("RouteNames"));

                                }
                                if (mainJsonObj1.has("_objStationwiseRoutesBuses")) {
                                    station.setStationwiseRoutesBuses(mainJsonObj1.getString("_objStationwiseRoutesBuses"));
                                }
                                stations.add(station);

                            }

                            // Only the last status decides. Elements with statuses "1", "1", "0"
                            // end with "0", so the whole list is dropped and the count shows 0. An
                            // empty status is not "0", so that list is shown.
                            if (!status.equalsIgnoreCase("0")) {
                                if (stations.size() > 0) {
                                    stopListView.setVisibility(View.VISIBLE);
                                    noRoutesText.setVisibility(View.GONE);
                                   showStations();

                                }
                            } else {
                                stations.clear();
                                countText.setText(""+stations.size());
                                noRoutesText.setVisibility(View.VISIBLE);
                                stopListView.setVisibility(View.GONE);
                            }

                        } else {
                            noRoutesText.setVisibility(View.VISIBLE);
                            stopListView.setVisibility(View.GONE);
                            Toast.makeText(StopActivity.this, "Route not available", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(StopActivity.this, response, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {
                    noRoutesText.setVisibility(View.VISIBLE);
                    stopListView.setVisibility(View.GONE);
                    System.out.println("=MM=Exception=:" + ex.toString());
                }
            }
        }
    };
    ListView stopListView;
    /**
     * Handles a tap on a list row. The station name and id go into preferences for the next
     * screen, and the name and flag "1" go in as extras. The "" prefix turns a null name or id
     * into the text "null" rather than a null value.
     */
    StationAdapter2.StationClickListener stationClickListener=new StationAdapter2.StationClickListener() {

        @Override
        public void onStationClick(int position, View view, BusStop stationBean) {
            try {
                System.out.println("showstationInfo : " +stationBean.getStationId());
                SharedPreferences.Editor pe = AppPrefs.getPrefs(context).edit();
                pe.putString("STATIONNAME" , ""+stationBean.getStationName());
                pe.putString("STATIONID",""+stationBean.getStationId());
                pe.apply();
                Intent intent=new Intent(StopActivity.this,TotalNoOfBusesActivity.class);
                intent.putExtra("stationName",stationBean.getStationName());
                intent.putExtra("flag","1");
                startActivity(intent);

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Milliseconds: 10 000 ms between updates, and the fastest rate below is half of that, 5 000
     * ms.
     */
    long updateInterval = 10 * 1000;

    long fastestInterval = updateInterval / 2;
    /**
     * Markers for the current station list. addStationMarkers removes and clears them before
     * drawing new ones, so each redraw replaces the markers instead of adding to them.
     */
    ArrayList<Marker> stationMarkers = new ArrayList<Marker>();

    ArrayList<Marker> pendingMarkers = new ArrayList<Marker>();


    /**
     * Registers this activity for connection callbacks and failures and adds the location services
     * API. onStart connects this client and onStop disconnects it, so it must be built in onCreate
     * before onStart runs.
     */
    protected synchronized void buildGoogleApiClient() {

        Log.i("StopActivity", "Building GoogleApiClient");

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();

    }

    /**
     * Needs locationRequest to exist already, which is why onCreate calls createLocationRequest
     * first. It returns at once when the location permission is missing.
     */
    protected void buildLocationSettingsRequest() {

        if (!PermissionHelper.hasPermission(this)) return;

        LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder();

        builder.setAlwaysShow(true);
        builder.addLocationRequest(locationRequest);

      builder.build();

    }


    /**
     * Only the GPS provider state is checked. When it is on, updates start after a 2000 ms delay
     * on a Handler bound to the calling thread's looper. When it is off, nothing happens here; the
     * settings dialog started from onConnected handles that case.
     */
    protected void checkGpsAndStartUpdates() {

        if (!PermissionHelper.hasPermission(this)) return;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        boolean statusOfGPS = isGpsEnabled();
        if (statusOfGPS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("====MM_Hiii====");
                    startLocationUpdates();
                }
            }, 2000);
        }

    }


    /**
     * Timing is 10 000 ms normally and 5 000 ms at fastest, at high accuracy. onConnected replaces
     * this object with one that also requires a 10 m move.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }


    @Override
    public void onConnected(Bundle bundle) {
        if (!PermissionHelper.hasPermission(this)) return;

        // Rebuilt here with a 10 m smallest displacement, so a fix must move at least 10 m as well
        // as meet the timing. startLocationUpdates uses whichever request object is current when
        // it runs.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setSmallestDisplacement(10);
        locationRequest.setFastestInterval(fastestInterval);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // The settings check is asynchronous. SUCCESS needs no action, RESOLUTION_REQUIRED opens
        // the system dialog, and any other status code is ignored.
        pendingLocationResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        pendingLocationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                Status status = result.getStatus();
                int statusCode = status.getStatusCode();

                if (statusCode == LocationSettingsStatusCodes.SUCCESS) {

                } else if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // The dialog's answer comes back in onActivityResult under request code 1.
                        status.startResolutionForResult(StopActivity.this, 1);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }

                }

            }

        });

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the settings dialog's, is handled here. Any other code falls
        // through without action.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // The user turned location on from the settings dialog, so updates can start
                    // now.
                    case Activity.RESULT_OK:

                        try {
                            Log.i("StopActivity", "User agreed to make required location settings changes.");
                            startLocationUpdates();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        try {
                            Log.i("StopActivity", "User chose not to make required location settings changes.");
                            // finish() does not return from this method. The GPS check below still
                            // runs, and it either calls finish again or starts updates.
                            finish();
                            boolean statusOfGPS = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                            System.out.println("MMC_statusOfGPS : " + statusOfGPS);
                            if (!statusOfGPS) {
                                finish();
                            } else {
                                startLocationUpdates();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_near_me);
        try {
            stopListView = (ListView) findViewById(R.id.nearmelist);
            noRoutesText = (TextView) findViewById(R.id.tvnoroutes);
            addressText = (TextView) findViewById(R.id.txtCurrentLocation);
            countText = (TextView) findViewById(R.id.txtcounts);
            // context and activeActivity are set here because the callbacks and the permission
            // helper depend on them. activeActivity is static, so it keeps the newest instance
            // until that one is destroyed.
            context = this;
            activeActivity = this;
            requestingLocationUpdates = false;
            refreshImage = (ImageView) findViewById(R.id.img_refresh);
            backImage = (ImageView) findViewById(R.id.img_back);
            slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            if (slidingLayout != null) {
                // The panel anchors at 0.16 of its slide range and opens in the anchored state.
                slidingLayout.setAnchorPoint(0.16f);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // These listeners sit outside the try block, so they need both image views to have been
        // found. Refresh reruns the stops request using the saved coordinates.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchNearbyStops();
            }
        });


        // Order matters here. Map loading starts asynchronously, and the bundle restore may reach
        // initMap again through restoreState. The client must exist before onStart connects it,
        // and the request must exist before the settings request is built from it.
        initMap();
        updateValuesFromBundle(savedInstanceState);
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("StopActivity", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("StopActivity", "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area collapses the panel.
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

    }

    /**
     * Requests the bus stops near the last saved location.
     */
    private void fetchNearbyStops(){
        if (PermissionHelper.hasPermission(this)) {
            // Coordinates come from preferences written by onLocationChanged, not from
            // currentLocation, so values saved in an earlier session are used until a new fix
            // arrives. An empty latitude means nothing was ever saved, and then no request is
            // sent.
            String lat = AppPrefs.getPrefs(StopActivity.this).getString("CURRENT_LAT", "");
            String longi = AppPrefs.getPrefs(StopActivity.this).getString("CURRENT_LONGI", "");
            System.out.println("MMM_Latitude :" + lat + ", Longitude :" + longi);
            if (!lat.equalsIgnoreCase("")) {
                Map<String, String> params = new HashMap<>();
                params.put("Lattitude", lat);
                params.put("Longitude", longi);
                params.put("UserId", AppPrefs.getPrefs(StopActivity.this).getString("USER_ID", ""));
                System.out.println("GET_NEAR_BY_STOPS Parameters : " + params.toString());
                // The flag string passed here must match the one nearbyStopsCallback compares, or
                // the reply is ignored.
                new ApiClient(StopActivity.this).post(params, "https://busservice.example/Transistservice.asmx/GetNearByStationsListLatLong_Pilot", "GetNearByStationsListLatLong_Pilot", nearbyStopsCallback);
            }
        } else {
            // Without permission, the request goes through the static activeActivity rather than
            // this.
            PermissionHelper.requestPermission(activeActivity);
        }
    }
    public void startLocationCheck() {
        checkGpsAndStartUpdates();
    }


    /**
     * Only GPS is checked, so a device with just network location enabled counts as off here and
     * in the callers.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    private void updateLocationUi() {

        if (requestingLocationUpdates) {

        } else {

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        System.out.println("showlocation : " + location.getLatitude() + "," + location.getLongitude());
        currentLocation = location;
        lastLocation = currentLocation;
        SharedPreferences.Editor pe = AppPrefs.getPrefs(StopActivity.this).edit();
        pe.putString("CURRENT_LAT", "" + currentLocation.getLatitude());
        pe.apply();
        SharedPreferences.Editor pe2 = AppPrefs.getPrefs(StopActivity.this).edit();
        pe2.putString("CURRENT_LONGI", "" + currentLocation.getLongitude());
        pe2.apply();
        showCurrentAddress();
        updateLocation();
    }

    /**
     * Starts location updates, or asks for the location permission when it is missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void startLocationUpdates() {
        try {
            // The permission request happens only when both fine and coarse are denied, so either
            // one alone lets updates start. That request uses code 123.
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.ACCESS_FINE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    "android.permission.ACCESS_COARSE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {

                System.out.println("Hello requesting to opening dialog????");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 123);
                }
            } else {
                // Fixes are delivered to this activity's onLocationChanged. The flag becomes true
                // when the result arrives, whatever the returned status is.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                requestingLocationUpdates = true;
                                updateLocationUi();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPause calls this only while the client is connected. The flag drops to false when the
     * removal result arrives.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        requestingLocationUpdates = false;
                        updateLocationUi();
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        if (this.googleMap != null)
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(16.50889, 80.61603), 11));
        showCurrentLocationOnMap();
    }

    /**
     * The map arrives asynchronously through onMapReady. Each call repeats that callback, which is
     * how onResume re-runs map setup.
     */
    private void loadMap() {
        SupportMapFragment m=(SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.stopNearMeMap);
        m.getMapAsync(this);
    }

    /**
     * Draws the user's marker and centres the camera at zoom 14. On the first pass after mapState
     * resets, it also installs the info window adapter and click handler. It ends by clicking
     * refresh, so each redraw with a known location also refetches nearby stops.
     */
    private void showCurrentLocationOnMap() {
        if (lastLocation != null) {
            if (mapState == 0) {
                mapState = 1;
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        View v = getLayoutInflater().inflate(R.layout.custom_infowindow, null);

                        TextView locationName = (TextView) v.findViewById(R.id.tv_iamhere);
                        locationName.setText(marker.getTitle());

                        ImageView navigationImage = (ImageView) v.findViewById(R.id.iv_navigation);
                        int visibility = marker.getTitle().equals(getString(R.string.i_am_here)) ? View.GONE : View.VISIBLE;
                        navigationImage.setVisibility(visibility);


                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });


                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Uses the same title test: tapping the user's own info window does
                        // nothing, and any other starts navigation to that marker's position.
                        if (marker.getTitle().equals(getString(R.string.i_am_here)))
                            return;

                        LatLng location = marker.getPosition();

                        startNavigation(String.valueOf(location.latitude),
                                String.valueOf(location.longitude));
                    }
                });




            }

            // Every redraw removes the old marker and adds a new one rather than moving it, then
            // reopens its info window.
            if (currentMarker == null) {
                currentMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude())).title(getString(R.string.i_am_here)).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location1)));

                currentMarker.showInfoWindow();
            } else {
                currentMarker.hideInfoWindow();
                currentMarker.remove();
                currentMarker = null;
                currentMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude())).title(getString(R.string.i_am_here)).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location1)));
                currentMarker.showInfoWindow();
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude())
                    , 14));
            if (googleMap != null) {
                // performClick runs the refresh handler, which calls fetchNearbyStops. With
                // updates every 5 s or more and at least 10 m apart, each such fix sends a new
                // stops request.
                refreshImage.performClick();
            }
            // Enabling the built-in location layer needs a location permission granted; only its
            // button is hidden again.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } else {

            try {
                if (pendingMarkers.size() <= 0) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude())
                            , 14));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a "google.navigation:q=lat,lng" URI, such as q=12.5,77.25, aimed at the Maps app
     * package. If no activity resolves it, a toast is shown and the store page for that app opens
     * instead.
     */
    private void startNavigation(String latitude, String longitude) {

        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "Please install Google Maps application", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
        }
    }

    /**
     * googleMap is set only in onMapReady. Before that this starts loading the map; after that it
     * redraws the user's location at once.
     */
    private void initMap() {
        if (googleMap == null)
            loadMap();
        else
            showCurrentLocationOnMap();
    }

    /**
     * Called from the stops callback and from onResume. When stations is still null, the size call
     * at the top throws and the outer catch swallows it, so the list and map stay as they are.
     */
    private void showStations() {
        try {

            System.out.println("===MM_Marker==Size=" + stations.size());

            if (stations != null && !stations.isEmpty()) {

                try {
                    double latitude = Double.parseDouble(stations.get(0).getLatitude());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    double latitude = Double.parseDouble(stations.get(0).getLongitude());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The camera centres on the user at zoom 14, not on any station.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude())
                        , 14));

                addStationMarkers();
            }


            // The count reflects the new list. The adapter is rebuilt and the list shared through
            // StationCache only when the list is non-empty.
            if (stopListView != null) {
                countText.setText("" + stations.size());

                if (stations != null && !stations.isEmpty()) {
                    StationCache.getInstance().setStations(stations);
                    stationAdapter = new StationAdapter2(this, stations, isTelugu, stationClickListener);
                    stopListView.setAdapter(stationAdapter);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears old markers first, so an empty or null list leaves the map without station markers.
     * It also sets a list adapter of its own, which showStations replaces right after.
     */
    private void addStationMarkers() {

        if (stationMarkers.size() > 0) {
            for (Marker marker : stationMarkers) {
                marker.remove();
            }
            stationMarkers.clear();
        }
        if (stations == null || stations.size() == 0) {
            return;
        }

        StationAdapter2 stationAdapter = new StationAdapter2(this, stations, isTelugu, stationClickListener);
        stopListView.setAdapter(stationAdapter);

        for (int i = 0; i < stations.size(); i++) {

            try {
                // A station with a missing or non-numeric coordinate throws here and gets no
                // marker, while the loop goes on to the rest.
                double latitude = Double.parseDouble(stations
                        .get(i).getLatitude());
                double longitude = Double.parseDouble(stations
                        .get(i).getLongitude());
                System.out.println("===MM_Marker===Done");
                // create marker
                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromResource(R.drawable.bus_icon);
                MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).title(stations.get(i).getStationName());
                Marker mapMarker =this.googleMap.addMarker(marker);
                stationMarkers.add(mapMarker);

            } catch (Exception exp) {
                exp.printStackTrace();
            }


        }


        // Matches the tapped marker's title to station names, ignoring case. Returning false keeps
        // the map's default reaction of opening the info window and moving the camera to the
        // marker.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String markerTitle = marker.getTitle().toString();
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i).getStationName().equalsIgnoreCase(markerTitle)) {
                        if (currentLocation != null) {
                            String lat = AppPrefs.getPrefs(StopActivity.this).getString("CURRENT_LAT", "");
                            String longi = AppPrefs.getPrefs(StopActivity.this).getString("CURRENT_LONGI", "");
                        } else {
                            Toast.makeText(context, "Location not found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return false;
            }
        });


    }

    /**
     * Runs only once a fix exists, from a live update or a restored bundle.
     */
    private void updateLocation() {
        if (lastLocation != null) {
            setLocation(lastLocation);
        }
    }

    /**
     * Without a fix, a toast asks the user to enable GPS instead.
     */
    private void showCurrentAddress() {
        if (currentLocation != null) {
            //getAddress
            getAddress(currentLocation
                    .getLatitude(), currentLocation.getLongitude());
        }else{
            Toast.makeText(context,
                    getResources().getString(R.string.enable_gps_show_location),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the fix and redraws through initMap, or starts loading the map if it isn't ready yet.
     */
    private void setLocation(Location location) {
        currentLocation = location;
        initMap();
    }

    /**
     * Used after a bundle restore so the map reflects the saved location right away.
     */
    private void restoreState() {
        updateLocationUi();
        updateLocation();
    }

    private void getAddress(double lattitude, double longitude) {
        //getAddress
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> listAddresses = geocoder.getFromLocation(lattitude, longitude, 1);
            if (null != listAddresses) {
                Address address = listAddresses.get(0);
                StringBuilder sb = new StringBuilder("");
                {
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i)).append("\n");
                    }
                }
                String completeAddress = sb.toString();//completed Address Here
                addressText.setText(completeAddress);
                System.out.println("My Current loction address " + sb.toString());

            } else {
                System.out.println("My Current loction address No Address returned!");

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("My Current loction address Canont get Address!");
        }
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {

        // Each key is read only if present, and restoreState runs only when a bundle exists.
        if (savedInstanceState != null) {
            // Restore whether location updates were requested.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            // Restore the saved location.
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
                lastLocation = currentLocation;
            }

            // The saved update time is read but not used.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                savedInstanceState.getString("last-updated-time-string");
            }
            restoreState();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 105 is handled here; results for other codes fall through with no
        // action.
        switch (requestCode) {
            case 105:
                boolean permissionGranted = false;
                // The request counts as granted only if every result is granted. An empty
                // grantResults array, as after a cancelled request, counts as not granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    } else {
                        permissionGranted = true;
                    }
                }
                if (permissionGranted) {

                } else {

                    // Neither permission may show a rationale, so the request is treated as
                    // permanently denied and the user is sent to settings. Otherwise the dialog
                    // explains why and re-asks with code 105, or closes the screen on cancel.
                    boolean permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(StopActivity.this, locationPermissions[0])
                            && !ActivityCompat.shouldShowRequestPermissionRationale(StopActivity.this, locationPermissions[1]);

                    if (permanentlyDenied) {

                        showPermissionSettingsDialog();

                    } else {


                        AlertDialog.Builder d = new AlertDialog.Builder(StopActivity.this,R.style.AppCompatAlertDialogStyle);

                        d.setTitle(getResources().getString(R.string.need_gps));
                        d.setMessage("BusTrack need location permission to show your current location.");

                        d.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                ActivityCompat.requestPermissions(StopActivity.this, locationPermissions, 105);
                            }
                        });
                        d.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                finish();
                            }
                        });

                        d.show();
                    }
                }
                break;

        }
    }


    /**
     * Above API 22, the grant button opens this app's details page; on older versions it opens
     * location source settings. It is started with request code 101, which onActivityResult does
     * not handle. Cancel closes the screen only when GPS is off.
     */
    public void showPermissionSettingsDialog() {

        AlertDialog.Builder d = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

        d.setTitle(getResources().getString(R.string.need_gps));
        d.setMessage("BusTrack need location permission to show your current location.");

        d.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                permissionDialogShown = true;

                Intent i = null;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    i = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(),
                            null));
                } else {
                    i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                }
                startActivityForResult(i, 101);

                Toast.makeText(getBaseContext(),
                        "Go to permissions to grant location", Toast.LENGTH_LONG)
                        .show();
            }
        });
        d.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                boolean statusOfGPS = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!statusOfGPS) {
                    finish();
                }
            }
        });

        alertDialog = d.create();
        alertDialog.show();
    }

    /**
     * Connects on every start, and onConnected then runs the settings check. A permission request
     * is made whenever one is missing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
        if (!PermissionHelper.hasPermission(this)) {
            PermissionHelper.requestPermission(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }


    /**
     * Reapplies the saved language, reloads the map and resets mapState so map setup runs again.
     * Updates restart if they had been running and the client is connected. Then the GPS check
     * schedules a delayed start, and the list is redrawn from the current stations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();

        // Without permission the rest is skipped, so the map and list are set up only on a later
        // resume once permission exists.
        if (!PermissionHelper.hasPermission(this)) return;

        SharedPreferences settings = AppPrefs.getPrefs(this);
        isTelugu = settings.getBoolean("IS_CHANGED", false);
        System.out.println("languageType : "+isTelugu);

        if (isTelugu) {
            LocaleUtils.setLocale(this, 2);
        } else {
            LocaleUtils.setLocale(this, 1);
        }
        loadMap();
        mapState = 0;
        if (googleApiClient.isConnected()) {
            if (requestingLocationUpdates) {
                startLocationUpdates();
            }
        }
        startLocationCheck();
        showStations();
    }

    /**
     * Stops updates only while connected, and resets mapState so the next resume reinstalls the
     * map handlers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        mapState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activeActivity == this) {
            activeActivity = null;
        }
    }
}
