/*
 * Shows a full-screen map with a marker for the user's own position and a marker for each bus stop
 * held in StationCache. A Play services client is connected in onStart; each resume checks the
 * device location settings, asks for the location permission if needed, and then starts fused
 * location updates. Each fix arrives in onLocationChanged, which stores the coordinates in
 * AppPrefs and redraws through handleLocationUpdate, setCurrentLocation and updateMapWithLocation.
 * The map is delivered asynchronously in onMapReady, so drawing needs both a non-null map and a
 * non-null lastLocation, whichever comes last. The bottom bar links open other screens and finish
 * this one.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.StationCache;
import com.lanvaria.apsrtclivetrack555011.data.model.BusStop;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.service.LocationChangeListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for map readiness, fused location fixes, Play services connection
 * events and the settings check started in checkLocationSettings, so every callback shares the
 * fields below.
 */
public class FullScreenStopsMapActivity extends AppCompatActivity implements LocationChangeListener, OnMapReadyCallback, LocationListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created and shown when the settings check succeeds. It is cancelled by the next fix, by the
     * next settings result, or in onDestroy.
     */
    private ProgressDialog progressDialog;
    Context context;
    Marker hereMarker;
    LocationRequest locationRequest;
    protected LocationSettingsRequest settingsRequest;
    AlertDialog alertDialog;
    /**
     * Set on every fix and from saved state. updateMapWithLocation draws nothing while it is null.
     */
    protected Location lastLocation;
    protected Location currentLocation;
    /**
     * Set to true only once the fused API accepts a request, and back to false once removal
     * completes. onResume reads it to resume updates. It must be non-null before first use, which
     * onCreate ensures.
     */
    protected Boolean requestingLocationUpdates;
    ImageView clockImage,backImage;
    GoogleMap map;
    LinearLayout searchLayout,routesLayout;
    /**
     * Used only to check whether a rationale should be shown and to re-request from the Grant
     * button. requestLocationUpdates asks with its own array, which lists the same two permissions
     * in the opposite order.
     */
    String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    // 0 until the "I am Here" marker has been placed after the last resume
    int mapState = 0;
    GoogleApiClient googleApiClient;
    /**
     * Result of the settings check made in onConnected. That check is separate from the one
     * checkLocationSettings makes with settingsRequest.
     */
    PendingResult<LocationSettingsResult> pendingResult;
    private boolean settingsOpened;
    /**
     * Markers drawn by showStops. The list is cleared before each redraw, so it only ever holds
     * the latest set of stops.
     */
    ArrayList<Marker> stopMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_map_full_screen);
        context = this;
        requestingLocationUpdates = false;
        // getMapAsync returns at once and onMapReady runs later. So map is still null while
        // restoreSavedState runs below, and any restored location is drawn only once onMapReady
        // calls updateMapWithLocation.
        initMap();
        restoreSavedState(savedInstanceState);
        buildGoogleApiClient();
        // Must run before createSettingsRequest, which adds locationRequest to the settings
        // request it builds.
        createLocationRequest();
        createSettingsRequest();
        clockImage=findViewById(R.id.img_clock);
        backImage=findViewById(R.id.img_back);
        searchLayout=findViewById(R.id.lnsearch);
        LinearLayout stopLayout=findViewById(R.id.lnstop);
        routesLayout=findViewById(R.id.lnroutes);
        clockImage.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bottom-bar link starts another screen and finishes this one, so the back
                // stack does not keep this map.
                Intent intent=new Intent(FullScreenStopsMapActivity.this,PlanJourney.class);
                startActivity(intent);
                finish();

            }
        });
        routesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FullScreenStopsMapActivity.this,SearchByServiceNumber.class);
                startActivity(intent);
                finish();

            }
        });
    }

    private void readRequestingFlag() {
        requestingLocationUpdates.booleanValue();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.stopNearMeMap);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        lastLocation = currentLocation;
        DateFormat.getTimeInstance().format(new Date());
        SharedPreferences.Editor editor = AppPrefs.getPrefs(this).edit();
        editor.putString("CURRENT_LAT", currentLocation.getLatitude() + "");
        editor.apply();
        SharedPreferences.Editor editorLongi = AppPrefs.getPrefs(this).edit();
        editorLongi.putString("CURRENT_LONGI", currentLocation.getLongitude() + "");
        editorLongi.apply();
        // Cancels the waiting dialog and redraws the map with the new fix.
        handleLocationUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection completes asynchronously and is reported through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (googleApiClient.isConnected()) {
            // Removing updates needs a connected client, which is why the call is guarded.
            // requestingLocationUpdates only becomes false once the removal result arrives.
            stopLocationUpdates();
        }
        mapState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before a location came still shows the dialog of onResult.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the map again. The resulting onMapReady redraws from lastLocation, and because
        // mapState is reset here, the marker is re-placed rather than moved.
        initMap();
        mapState = 0;
        if (googleApiClient.isConnected()) {
            if (requestingLocationUpdates) {
                requestLocationUpdates();
            }
        }
        // Runs even when the client is not connected yet. A successful check leads through
        // onResult to requestLocationUpdates and the progress dialog.
        resumeLocationUpdates();
    }

    private void updateMapWithLocation() {
        // The zoom is clamped to at least 13: a camera at zoom 11 gives 13, and one at 15.5 keeps
        // 15.5.
        float currentMapZoomLevel = map.getCameraPosition().zoom;
        if (currentMapZoomLevel <= 13) {
            currentMapZoomLevel = 13;
        } else {
            currentMapZoomLevel = map.getCameraPosition().zoom;
        }
        if (lastLocation != null) {
            // When mapState is 0, the marker is created or replaced and mapState becomes 1.
            // Afterwards only its position moves, which relies on hereMarker having been set by
            // that first pass.
            if (mapState == 0) {
                mapState = 1;
                if (hereMarker == null) {
                    hereMarker = map.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).title("I am Here").icon(BitmapDescriptorFactory.fromResource(com.lanvaria.apsrtclivetrack555011.R.drawable.current_location_dinamic)));
                } else {
                    hereMarker.remove();
                    hereMarker = map.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).title("I am Here").icon(BitmapDescriptorFactory.fromResource(com.lanvaria.apsrtclivetrack555011.R.drawable.current_location_dinamic)));
                }

                // With no stop markers yet, the camera goes to a fixed point at zoom 14. Once
                // stops are shown, showStops frames them instead.
                if (stopMarkers.size() <= 0) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.7196, 75.8577), 14));
                }

                // Inflates custom_infowindow and puts the marker title into it. getInfoContents
                // returning null means only this window view is used.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        View v = getLayoutInflater().inflate(com.lanvaria.apsrtclivetrack555011.R.layout.custom_infowindow, null);
                        TextView tv = (TextView) v.findViewById(com.lanvaria.apsrtclivetrack555011.R.id.tv_iamhere);
                        tv.setText(marker.getTitle());

                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });

            } else {
                hereMarker.setPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }
            // Keeps the title bubble open on every update, not just after a tap.
            hereMarker.showInfoWindow();
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);

            // Runs on every fix. The stop markers are therefore rebuilt and the camera is reframed
            // on the stops each time the location changes.
            if (StationCache.getInstance().getStations() != null && StationCache.getInstance().getStations().size() > 0) {
                showStops(StationCache.getInstance().getStations());
            }
        }
    }

    /**
     * Location callbacks can arrive before onMapReady. In that case nothing is drawn now, and
     * onMapReady draws the stored location later.
     */
    private void refreshMapIfReady() {
        if (map != null) {
            updateMapWithLocation();
        }
    }

    private void handleLocationUpdate() {
        if (lastLocation != null) {
            // The dialog shown after a successful settings check stays up until the first location
            // arrives here.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            setCurrentLocation(lastLocation);
        }
    }

    /**
     * Only called from restoreSavedState, so a location saved before recreation is re-applied
     * without waiting for a fresh fix.
     */
    private void restoreLocationState() {
        readRequestingFlag();
        handleLocationUpdate();
    }

    private void setCurrentLocation(Location location) {
        currentLocation = location;
        refreshMapIfReady();
    }

    /**
     * Replaces every stop marker with one per stop in the list, then frames all of them with 80
     * pixels of padding.
     */
    private void showStops(ArrayList<BusStop> list) {
        if (stopMarkers.size() > 0) {
            for (Marker mark : stopMarkers) {
                mark.remove();
            }
            stopMarkers.clear();
        }
        // These keep the last successfully parsed values. If no stop parses, the first camera move
        // goes to 0,0.
        double latitude = 0, longitude = 0;

        float currentMapZoomLevel = map.getCameraPosition().zoom;
        if (currentMapZoomLevel <= 13) {
            currentMapZoomLevel = 13;
        } else {
            currentMapZoomLevel = map.getCameraPosition().zoom;
        }
        // A stop whose latitude does not parse is skipped with both values unchanged. If only the
        // longitude fails, latitude has already taken the new stop's value.
        for (int i = 0; i < list.size(); i++) {
            try {
                latitude = Double.parseDouble(list.get(i).getLatitude());
                longitude = Double.parseDouble(list.get(i).getLongitude());
                System.out.println("MM_Lat :" + latitude);
                System.out.println("MM_Longi :" + longitude);

                Marker stopMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(list.get(i).getStationName()).icon(BitmapDescriptorFactory.fromResource(com.lanvaria.apsrtclivetrack555011.R.drawable.bus_station)));
                stopMarkers.add(stopMarker);

                // The adapter is set once per stop, and each new one replaces the last. All of
                // them render a marker's title the same way.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        View v = getLayoutInflater().inflate(com.lanvaria.apsrtclivetrack555011.R.layout.custom_infowindow, null);
                        TextView tv = (TextView) v.findViewById(com.lanvaria.apsrtclivetrack555011.R.id.tv_iamhere);
                        tv.setText(marker.getTitle());

                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
            } catch (NumberFormatException e) {

            }
        }
        // A first move centred on the last parsed stop at the clamped zoom. The bounds move below
        // overrides it whenever at least one marker was added.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), currentMapZoomLevel));

        if (stopMarkers.size() > 0) {
            // With a single stop, the bounds collapse to that one point.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker mark : stopMarkers) {
                builder.include(mark.getPosition());
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 80);
            map.moveCamera(cu);
        }

    }

    /**
     * Reads only the keys that are present, so a bundle without "location" leaves lastLocation
     * null and nothing is drawn until a fix arrives.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
                lastLocation = currentLocation;
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String strLastUpdated = savedInstanceState.getString("last-updated-time-string");
            }

            // map is still null here, so this only stores the location and cancels the dialog.
            restoreLocationState();
        }
    }

    public void resumeLocationUpdates() {
        // Starts a settings check whose answer comes to this activity's
        // onResult(LocationSettingsResult).
        checkLocationSettings();
    }

    protected void stopLocationUpdates() {
        // Asynchronous: the flag is cleared in the callback, not when this call returns.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        requestingLocationUpdates = false;
                        readRequestingFlag();
                    }
                });
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Replaces the request from createLocationRequest with one at 30 seconds and a 5-second
        // fastest interval. Later calls to requestLocationUpdates use this one, while
        // settingsRequest still holds the request built in onCreate.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                int statusCode = status.getStatusCode();
                // SUCCESS does nothing here, because updates are started from the onResult that
                // handles checkLocationSettings.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // The result of this resolution arrives with code 1, the code onActivityResult handles.
                            status.startResolutionForResult(FullScreenStopsMapActivity.this, 1);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }


    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        try {
            Status status = locationSettingsResult.getStatus();

            // Drops any dialog from an earlier check before a new one may be created below, so at
            // most one is tracked.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    Log.i("StopActivity", "All location settings are satisfied.");
                    requestLocationUpdates();

                    // Shown until handleLocationUpdate cancels it on the first fix.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.show();
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    Log.i("StopActivity", "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");

                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(this, 1);
                    } catch (IntentSender.SendIntentException e) {

                        Log.i("StopActivity", "PendingIntent unable to execute request.");
                    }
                    break;
                // Codes 2, 4 and 5 fall through to default and do nothing. Only 8502 logs.
                case 2:
                case 4:
                case 5:
                default:
                    break;
                case 8502:
                    Log.i("StopActivity", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            if (!success) {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }

        // Draws any location that arrived before the map was ready.
        updateMapWithLocation();

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case 1:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            Log.i("StopActivity", "User agreed to make required location settings changes.");
                            requestLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            Log.i("StopActivity", "User chose not to make required location settings changes.");
                            finish();
                            break;
                        default:
                            break;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 105 is handled. It is the code requestLocationUpdates and the Grant button below request with.
        if (requestCode == 105) {
            // An empty result, as when the request is interrupted, counts as not granted.
            boolean allGranted = grantResults.length > 0;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenStopsMapActivity.this);
                    builder.setTitle("Need GPS permission");
                    builder.setMessage("PBMS need location permission to show your current location.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(FullScreenStopsMapActivity.this, FullScreenStopsMapActivity.this.permissions, 105);

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    showGpsSettingsDialog();
                }
            }

            return;
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i("StopActivity", "Building GoogleApiClient");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);

        this.googleApiClient = builder.build();
    }

    protected void createSettingsRequest() {
        // Built once in onCreate from the request that createLocationRequest has just made.
        // checkLocationSettings reuses it on every resume.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(locationRequest);

        settingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs, with the
     * results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(this.googleApiClient, this.settingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();

        locationRequest.setInterval(10000L);

        locationRequest.setFastestInterval(5000L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Shows an {@link AlertDialog} that sends the user to the settings screen to grant location access.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenStopsMapActivity.this);
        builder.setTitle("Need GPS Permission");
        builder.setMessage("PBMS need location permission to show your current location.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                settingsOpened = true;
                Intent myIntent = null;
                if (Build.VERSION.SDK_INT > 22) {
                    myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else {
                    myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                }

                startActivityForResult(myIntent, 101);
                Toast.makeText(getBaseContext(), "Go to permissions to grant location", Toast.LENGTH_LONG).show();
                return;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    finish();
                }

            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Requests location updates from the FusedLocationApi, asking for the location permission first if it is missing.
     */
    @TargetApi(23)
    protected void requestLocationUpdates() {
        // A permission request is made only when both fine and coarse location are denied, so
        // either one being granted is enough to request updates. Below API 23 with both missing,
        // nothing is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("Hello requesting to opening dialog????");
            if (Build.VERSION.SDK_INT >= 23) {
                // Permissions are requested with code 105. The call only exists from API 23, hence
                // the version check.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 105);
            }
        } else {

            // The result callback marks updates as active, so onResume will request them again
            // after a pause. Fixes arrive in onLocationChanged at the intervals set on
            // locationRequest.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {
                    requestingLocationUpdates = true;
                    readRequestingFlag();
                }
            });
        }
    }

}
