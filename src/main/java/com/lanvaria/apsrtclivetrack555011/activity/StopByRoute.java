/*
 * Shows the routes and buses serving one stop, built from a JSON string passed in the launching
 * intent, in a sliding list over a map. The map marks the stop and the user's position. Location
 * flows from onStart connecting the Play services client, through onConnected checking location
 * settings, to startLocationUpdates. Each fix then goes through onLocationChanged,
 * onLocationAvailable, setCurrentLocation and updateMapIfReady into updateMapCamera, where
 * markerState decides whether markers are redrawn or only moved. Tapping a route saves its details
 * to shared preferences and opens TrackByRoute. The favourite icon posts the stop to a web API,
 * and favouriteCallback handles the reply.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.StopListAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient.ApiCallback;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteItem;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.service.LocationChangeListener;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the fused-location LocationListener, whose onLocationChanged receives the updates,
 * and both Play services connection callbacks. Each clickable view gets its own anonymous
 * listener, so the class-level onClick does nothing.
 */
public class StopByRoute extends AppCompatActivity implements LocationChangeListener, OnMapReadyCallback, LocationListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    Context context;
    GoogleMap googleMap;
    ImageView backButton, favouriteIcon;
    ListView stopListView;
    StopListAdapter stopListAdapter;
    ArrayList<RouteItem> routeList;
    TextView routeNameText;

    LinearLayout searchLayout, routesLayout;

    Marker currentMarker;

    /**
     * The coordinates stay strings until updateMapCamera parses them with Double.parseDouble, and
     * it does so only when longitude is non-empty.
     */
    String latitude = "", longitude = "", stationName = "", stationId = "";
    /**
     * Comes from the "IsFavourite" extra. "1" means the stop is already saved; "0" or "" lets the
     * favourite icon post an Insert request.
     */
    String isFavourite = "";

    private SlidingUpPanelLayout slidingLayout;
    private ProgressDialog progressDialog;

    /**
     * Both are set together by onLocationChanged and restoreSavedState. updateMapCamera draws from
     * lastLocation.
     */
    protected Location currentLocation, lastLocation;
    /**
     * A boxed Boolean that onResume unboxes, so onCreate sets it to false before restoreSavedState
     * may overwrite it.
     */
    protected Boolean requestingLocationUpdates;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient apiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest locationRequest;

    /**
     * Holds the pending settings check started in onConnected, whose callback decides whether
     * updates start.
     */
    PendingResult<LocationSettingsResult> settingsResult;

    /**
     * Passed to startResolutionForResult in onConnected when the user can fix the location
     * settings.
     */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 199;

    //Using for boolen Check.
    int markerState = 0;

    //Build alert.
    AlertDialog alertDialog;

    //Manage permission.
    String locationPermissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set when the user is sent to a system settings screen from showGpsSettingsDialog.
     */
    private boolean settingsRequested;
    /**
     * Used for both the runtime request in startLocationUpdates and the re-request from the
     * rationale dialog, so onRequestPermissionsResult handles both.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_by_route);
        // Any exception inside this block, such as a missing extra or a missing JSON key, skips
        // every later step in it. That includes initMapFragment, buildGoogleApiClient and
        // createLocationRequest, which onStart and onResume rely on.
        try {
            context = this;
            // Must be set before restoreSavedState and onResume read it.
            requestingLocationUpdates = false;
            stopListView = (ListView) findViewById(R.id.stopstationlist);
            favouriteIcon = (ImageView) findViewById(R.id.img_clock);
            routeNameText = (TextView) findViewById(R.id.tvroutename);
            backButton = (ImageView) findViewById(R.id.img_back);
            searchLayout=(LinearLayout)findViewById(R.id.lnsearch);
            LinearLayout stopLayout=(LinearLayout)findViewById(R.id.lnstop);
            routesLayout=(LinearLayout)findViewById(R.id.lnroutes);
            slidingLayout =  findViewById(R.id.sliding_layout);

            if (slidingLayout != null) {
                // An anchor of 0.5 lets the panel rest at half height, showing list and map
                // together at start.
                slidingLayout.setAnchorPoint(0.5f);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }

            //Click Event of Back Event.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The default icon; it is replaced just below when the intent marks the stop as a
            // favourite.
            favouriteIcon.setImageResource(R.drawable.ic_favourite);

            Intent intent = getIntent();
            // Expected to be a JSON object holding an array under the key
            // "listStationwiseRoutesBuses".
            String routesJson = intent.getStringExtra("listStationwiseRoutesBuses");
            // This local shadows the field of the same name; it is copied to the field further
            // down.
            String stationName = intent.getStringExtra("stationname");
            isFavourite=intent.getStringExtra("IsFavourite");
            // getStringExtra returns null when the extra is absent, and the call then throws into
            // the outer catch.
            if(isFavourite.equalsIgnoreCase("1"))
            {
                favouriteIcon.setImageResource(R.drawable.ic_favourites);
            }
            favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unsaved stop triggers the request. stationId is filled in later in
                    // onCreate, before any tap can happen.
                    if (isFavourite.equalsIgnoreCase("0")||isFavourite.equalsIgnoreCase(""))
                    {
                        // An empty user id is sent if no login id is stored.
                        String loginUserId = AppPrefs.getPrefs(StopByRoute.this).getString("USER_ID", "");
                        Map<String, String> params = new HashMap<>();
                        params.put("mode", "Insert");
                        params.put("UserId", loginUserId);
                        params.put("stopid", stationId);

                        // call for hitting API
                        ApiClient apiClient = new ApiClient(StopByRoute.this);
                        String apiUrl = "https://transit-mobile.example/Transistservice.asmx/SetFavouriteStops";
                        String apiTag = "ADD_FAVOURITE";
                        // The "ADD_FAVOURITE" tag lets favouriteCallback ignore replies to other
                        // requests.
                        apiClient.post(params, apiUrl, apiTag, favouriteCallback);
                    }
                    else if (isFavourite.equalsIgnoreCase("1"))
                    {
                        // A stop flagged "1" makes no network call.
                        Toast.makeText(context, "Route already saved as favourite" , Toast.LENGTH_SHORT).show();
                    }

                }
            });
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StopByRoute.this, PlanJourney.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from PlanJourney
                    // does not return here.
                    finish();
                }
            });
            routesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StopByRoute.this, SearchByServiceNumber.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, the same as the search
                    // link above.
                    finish();
                }
            });
            // The field is what updateMapCamera uses as the stop marker's title.
            this.stationName=stationName;
            SharedPreferences.Editor prefsEditor = AppPrefs.getPrefs(this).edit();
            // The station name is stored as the origin for journey planning after it passes
            // through ResponseValidator.formatName.
            prefsEditor.putString("FROM_LOCATION_NAME", ResponseValidator.formatName(this.stationName));
            prefsEditor.apply();
            // Stop id and coordinates arrive as strings. A missing coordinate extra leaves null in
            // place of the "" default.
            stationId = intent.getStringExtra("stationid");
            latitude = intent.getStringExtra("lat");
            longitude = intent.getStringExtra("longi");
            System.out.println("MM_Data :" + routesJson);
            System.out.println("MM_lat :" + latitude);
            System.out.println("MM_longi :" + longitude);
            System.out.println("MM_StationID :" + stationId);

            // An empty JSON string leaves the list unset while the map setup below still runs.
            if (!routesJson.equalsIgnoreCase("")) {
                routeNameText.setText(stationName.toString());
                JSONObject rootobj = new JSONObject(routesJson);
                JSONArray route_bus_array = rootobj.getJSONArray("listStationwiseRoutesBuses");
                // getJSONArray throws when the key is missing or is not an array, so in practice
                // the length test is the guard that matters.
                if (route_bus_array != null && route_bus_array.length() != 0) {
                    routeList = new ArrayList<>();
                    // Each entry must carry every key read below, because getString throws on a
                    // missing key. That abandons the remaining entries and the rest of setup.
                    for (int i = 0; i < route_bus_array.length(); i++) {
                        JSONObject jsonObject = route_bus_array.getJSONObject(i);
                        RouteItem routeItem = new RouteItem();
                        routeItem.setTitle(jsonObject.getString("RouteName"));
                        routeItem.setWalkTime("3 min walk");
                        // The " / " prefix is stored with the number, so the VEHICLE_NUMBER
                        // preference written on click also carries it, e.g. " / 1234".
                        routeItem.setBusNumber(" / " + jsonObject.getString("BusNo"));
                        routeItem.setRouteName(jsonObject.getString("RouteName"));
                        routeItem.setArrivalTime(jsonObject.getString("ArrivalTime"));
                        routeItem.setTripId(jsonObject.getString("TripId"));
                        routeItem.setRouteId(jsonObject.getString("RouteId"));
                        routeItem.setIsFavourite(jsonObject.getString("IsFavourite"));
                        routeItem.setRouteTypeName(jsonObject.getString("route_type_name"));
                        routeItem.setBusRunningStatus(jsonObject.getString("BusRunningStatus"));
                        routeList.add(routeItem);
                    }
                    stopListAdapter = new StopListAdapter(this, routeList);
                    stopListView.setAdapter(stopListAdapter);
                    // position indexes routeList directly, which matches because the adapter was
                    // built from the same list.
                    stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Update the SharedPrefernce here
                            SharedPreferences.Editor prefsEditor = AppPrefs.getPrefs(StopByRoute.this).edit();
                            // The chosen route is handed to TrackByRoute through shared
                            // preferences rather than intent extras.
                            prefsEditor.putString("TRIP_ID", routeList.get(position).getTripId());
                            prefsEditor.putString("ROUTE_ARRIVE_TIME", routeList.get(position).getArrivalTime());
                            prefsEditor.putString("ROUTE_NAME", routeList.get(position).getRouteName());
                            prefsEditor.putString("VEHICLE_NUMBER", routeList.get(position).getBusNumber());
                            prefsEditor.putString("ROUTE_ID", routeList.get(position).getRouteId());
                            // Appending "" turns a null service type into the four-letter string
                            // "null" rather than storing null.
                            prefsEditor.putString("BUS_SERVICE_TYPE", routeList.get(position).getRouteTypeName()+"");
                            prefsEditor.putString("IS_ROUTE_FAVOURITE", routeList.get(position).getIsFavourite());
                            prefsEditor.putString("BUS_RUNNING_STATUS", routeList.get(position).getBusRunningStatus()+"");
                            // These two values are fixed and do not depend on the chosen entry.
                            prefsEditor.putString("BUS_STATUS","Running");
                            prefsEditor.putString("CHEKSCREEN", "NearMe");
                            prefsEditor.apply();

                            Intent intent = new Intent(StopByRoute.this, TrackByRoute.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            // The map is requested first and loads asynchronously. restoreSavedState may then
            // reach updateMapIfReady before onMapReady, which is why that method checks googleMap.
            initMapFragment();
            restoreSavedState(savedInstanceState);
            buildGoogleApiClient();
            // createLocationRequest must run before buildLocationSettingsRequest and before
            // onResume's checkLocationSettings, both of which add locationRequest to a builder.
            createLocationRequest();
            buildLocationSettingsRequest();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Call for sliding layout
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("StopByRoute", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("StopByRoute", "onPanelStateChanged " + newState);
            }
        });

        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the faded area over the map collapses the panel.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Only the GPS provider is checked, so a device with only network location on counts as
     * disabled.
     */
    private boolean isGpsEnabled() {
        LocationManager service = (LocationManager)getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void applyRequestingState() {
        if (requestingLocationUpdates) {
        }
    }

    private void initMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.stopNearMeMap);
        // onResume calls this again, so onMapReady can run more than once and replace googleMap
        // each time.
        mapFragment.getMapAsync(this);
    }

    private void updateMapCamera() {
        // The zoom has a floor of 13: a current zoom of 10 becomes 13, while 15 stays 15.
        float zoom = googleMap.getCameraPosition().zoom;
        if (zoom<=13.0f) {
            zoom = 13.0f;
        } else {
            zoom = googleMap.getCameraPosition().zoom;
        }

        // Nothing is drawn until a fix exists, either restored or delivered by onLocationChanged.
        if (lastLocation != null) {
            // When markerState is 0, this is the first draw since the last resume. The map is
            // cleared, both markers are added and the camera moves. Later fixes only move the user
            // marker.
            if (markerState == 0) {
                markerState = 1;
                // The markers of an earlier visit go before both are added again.
                googleMap.clear();
                MarkerOptions markerOptions;
                markerOptions = new MarkerOptions().position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).title("I am here")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_i_am_here));
                currentMarker = googleMap.addMarker(markerOptions);
                // Only longitude is tested; latitude is parsed on the assumption it came with it.
                if(!longitude.equalsIgnoreCase("")) {
                    double lat = Double.parseDouble(latitude);
                    double longi = Double.parseDouble(longitude);
                    MarkerOptions markerOptions1 = new MarkerOptions().position(new LatLng(lat, longi)).title(stationName)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_stop));
                    googleMap.addMarker(markerOptions1);
                    // The camera centres on the stop, not on the user.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), zoom));
                }
            } else {
                // This branch relies on currentMarker having been created by an earlier pass with
                // markerState 0.
                currentMarker.setPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }
            // setMyLocationEnabled throws a SecurityException without location permission. A fix
            // only arrives through updates that were started after the permission check.
            googleMap.setMyLocationEnabled(true);
            // Only the recentre button is hidden; the blue position dot stays.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    private void updateMapIfReady() {
        // googleMap stays null until onMapReady, so fixes that arrive earlier are drawn once
        // onMapReady calls updateMapCamera.
        if (googleMap != null) {
            updateMapCamera();
        }
    }

    private void onLocationAvailable() {
        if (lastLocation != null) {
            // If a progress dialog is showing, it is cancelled once a fix exists.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
            setCurrentLocation(lastLocation);
        }
    }

    private void restoreLocationState() {
        applyRequestingState();
        onLocationAvailable();
    }

    private void setCurrentLocation(Location location) {
        currentLocation = location;
        updateMapIfReady();
    }

    private void restoreSavedState(Bundle bundle) {
        // The bundle is non-null only when the activity is recreated; a fresh start skips all
        // restoring.
        if (null != bundle) {
            if (bundle.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = bundle.getBoolean("requesting-location-updates");
            }

            if (bundle.keySet().contains("location")) {
                // A restored fix is drawn as soon as the map is ready, before any new update
                // arrives.
                currentLocation = bundle.getParcelable("location");
                lastLocation = currentLocation;
            }

            if (bundle.keySet().contains("last-updated-time-string")) {
                String lastUpdatedTimeString = bundle.getString("last-updated-time-string");
            }
            restoreLocationState();
        }
    }

    /**
     * TargetApi(23) covers the Activity.requestPermissions call, which exists only from API 23.
     */
    @TargetApi(23)
    protected void startLocationUpdates() {
        // Updates are requested only when both fine and coarse permission are missing. The runtime
        // request is made only on API 23 and above, using LOCATION_PERMISSION_REQUEST_CODE, the code
        // onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("Hello requesting to opening dialog????");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
            // Returns without requesting updates. A grant reaches onRequestPermissionsResult,
            // which calls this method again.
            return;
        }
        // The client must be connected. Callers are the settings-success path in onConnected,
        // onResume when connected, and a permission grant.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // The flag is set when the result arrives, whatever its status. That lets onResume
                // restart updates after a pause.
                requestingLocationUpdates = true;
                applyRequestingState();
            }
        });
    }

    public void ensureGpsEnabled() {
        checkLocationSettings();
    }

    protected void stopLocationUpdates() {
        // requestingLocationUpdates stays set, so onResume requests the updates again.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                applyRequestingState();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // This replaces the request built by createLocationRequest: updates now come about every
        // 30 s, not 10 s, and no faster than every 5 s.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // The check is asynchronous; only the callback below starts location updates.
        settingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Status codes other than these two, such as settings that cannot be changed,
                // start no updates and show nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    // When the settings can be fixed by the user, the system dialog is launched
                    // with LOCATION_SETTINGS_REQUEST_CODE. If the intent cannot be sent, the failure is dropped
                    // silently.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(StopByRoute.this, LOCATION_SETTINGS_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before updateMapCamera, which dereferences it.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = this.googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            if (!success) {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }
        // Draws at once if a fix was restored or arrived before the map loaded.
        updateMapCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the settings resolutions (199 and 1) and the app settings screen (101) are
        // not handled here. On return, onResume runs again, rechecks GPS and restarts updates if
        // they were running.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Both fields take the same fix, because updateMapCamera reads lastLocation.
        this.currentLocation = location;
        this.lastLocation = currentLocation;
        String updatedOn = DateFormat.getTimeInstance().format(new Date());
        onLocationAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeLocationUpdates needs a connected client, hence the guard.
        if (apiClient.isConnected()) {
            stopLocationUpdates();
        }
        // Resetting makes the next fix after returning redraw both markers and recentre the
        // camera.
        markerState = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // A cancelled request delivers empty arrays and counts as denied. Otherwise every
                // requested permission must be granted.
                boolean isPermissionGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                        break;
                    }
                }
                if (isPermissionGranted) {
                    startLocationUpdates();
                    return;
                }
                else {
                    // Neither permission asks for a rationale, which follows a "Don't ask again"
                    // denial. Only the settings screen can then grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[1])) {
                        showGpsSettingsDialog();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

                        builder1.setTitle("Need GPS permission");
                        builder1.setMessage("TransitApp need location permission to show your current location.");
                        builder1.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                // Asks again with the same code, so the answer comes back to this
                                // method.
                                ActivityCompat.requestPermissions(StopByRoute.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                            }
                        });
                        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                // Declining the rationale closes the screen.
                                finish();
                            }
                        });
                        builder1.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMapFragment();
        // Also reset in onPause, so markers are redrawn after each return to the screen.
        markerState = 0;
        // Only restarts updates that were running before a pause. The first start goes through
        // onConnected instead.
        if (apiClient.isConnected() && requestingLocationUpdates) {
            startLocationUpdates();
        }
        // Runs on every resume, prompting again for GPS if the user turned it off.
        ensureGpsEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onConnected fires after this connects, which begins the settings check and then the
        // location updates.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here pairs with the connect in onStart.
        apiClient.disconnect();
    }

    // Method for showing favourite dialog.
    public void showFavouriteDialog() {
        // The dialog has no buttons; it is dismissed by Back or by tapping outside, since it is
        // cancelable.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = ((LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate
                    (R.layout.favourite_alert_dailog, null);
            builder.setView(dialogLayout);
            builder.setCancelable(true);
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before onStart, which calls apiClient.connect.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i("StopByRoute", "Building GoogleApiClient");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(locationRequest);
        builder.build();
    }

    /**
     * Acts only when the GPS provider is off. It uses the SettingsClient, separately from the
     * SettingsApi check in onConnected, and adds whichever locationRequest is current at that
     * moment.
     */
    protected void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        boolean isGpsEnabled = isGpsEnabled();
        if(!isGpsEnabled) {
            LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                    .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                        @Override
                        public void onComplete(Task<LocationSettingsResponse> task) {
                            try {
                                // getResult throws ApiException when the settings are not
                                // satisfied, so the branches below handle the failures.
                                LocationSettingsResponse response = task.getResult(ApiException.class);
                                // All location settings are satisfied. The client can initialize location requests here.
                            } catch (ApiException exception) {
                                // Only RESOLUTION_REQUIRED is handled; other failure codes show
                                // nothing.
                                switch (exception.getStatusCode()) {
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            // Cast to a resolvable exception.
                                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                                            // Show the dialog by calling startResolutionForResult().
                                            System.out.println("Call Request fotr GPS ");
                                            // This resolution uses request code 1, which differs
                                            // from LOCATION_SETTINGS_REQUEST_CODE. onActivityResult does not
                                            // distinguish between the two codes.
                                            resolvable.startResolutionForResult(StopByRoute.this, 1);
                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                        } catch (ClassCastException e) {
                                            // Ignore, should be an impossible error.
                                        }
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    protected void createLocationRequest() {
        // The initial request: every 10 s, at most every 5 s, high accuracy. onConnected later
        // replaces it.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Reached after a permanent denial. It offers a settings screen in place of the system
     * permission prompt.
     */
    public void showGpsSettingsDialog() {

        final AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Need GPS Permission");
        alert1.setMessage("TransitApp need location permission to show your current location.");

        alert1.setPositiveButton("Grant", new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                settingsRequested = true;
                Intent intent;
                // API 23 and above uses runtime permissions, so the app's details page is opened.
                // Older versions open the location source settings.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                } else
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 101 is not acted on in onActivityResult; onResume runs on return.
                startActivityForResult(intent, 101);
                Toast.makeText(getBaseContext(), "Go to permissions to grant location", Toast.LENGTH_LONG).show();
            }
        });

        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                dialog.dismiss();
                // Cancel closes the screen only while the GPS provider is off.
                if(!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(
                        LocationManager.GPS_PROVIDER)){
                    finish();
                }
            }
        });
        alertDialog = alert1.create();
        alertDialog.show();
    }

    /**
     * Handles replies to the favourite Insert post. Both methods filter on the "ADD_FAVOURITE"
     * tag.
     */
    ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onError(String error, String apiTag) {
            if (TextUtils.equals(apiTag, "ADD_FAVOURITE")) {
                // show the error message
                Toast.makeText(StopByRoute.this, error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(String successResponse, String apiTag) {
            System.out.println("GET_NEAR_BY_STOPS Response : " + successResponse);
            if (TextUtils.equals(apiTag, "ADD_FAVOURITE")) {
                try {
                    // Only a response that passes ResponseValidator.isValid is parsed, and it must
                    // be a JSON array.
                    if (ResponseValidator.isValid(successResponse)) {
                        JSONArray jsonArray = new JSONArray(successResponse);
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Both keys must exist, or getString throws into the catch below.
                                // The outcome is chosen by the "Message" field.
                                String stationResultCode = object.getString("Status");
                                String stationResultMsg = object.getString("Message");

                                // "200" marks a new favourite and "100" an existing one, and both
                                // change the icon. "500" shows an error, and any other value does
                                // nothing.
                                if (stationResultMsg.equalsIgnoreCase("200"))
                                {
                                    favouriteIcon.setImageResource(R.drawable.ic_favourites);
                                    showFavouriteDialog();
                                }
                                else if(stationResultMsg.equalsIgnoreCase("100"))
                                {
                                    favouriteIcon.setImageResource(R.drawable.ic_favourites);
                                    Toast.makeText(StopByRoute.this, "Route already saved as favourite" , Toast.LENGTH_SHORT).show();
                                }
                                else if(stationResultMsg.equalsIgnoreCase("500"))
                                {
                                    Toast.makeText(StopByRoute.this, "Some problem occured. Please try again" , Toast.LENGTH_SHORT).show();
                                }



                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure is only printed; the icon and isFavourite stay as they
                    // were.
                    System.out.println("=MM=Exception=:" + e.toString());
                }
            }
        }
    };
}
