package com.lanvaria.apsrtclivetrack555011.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.adapter.PlannedRouteAdapter;
import com.lanvaria.apsrtclivetrack555011.adapter.RouteListAdapter;
import com.lanvaria.apsrtclivetrack555011.adapter.StationAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.api.BusSearch;
import com.lanvaria.apsrtclivetrack555011.api.StationLookupApi;
import com.lanvaria.apsrtclivetrack555011.api.model.BusRoute3;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearch;
import com.lanvaria.apsrtclivetrack555011.api.model.RouteEntry;
import com.lanvaria.apsrtclivetrack555011.data.model.RoutePoint;
import com.lanvaria.apsrtclivetrack555011.api.model.StationInfo;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.service.LocationChangeListener;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.PermissionHelper;
import com.lanvaria.apsrtclivetrack555011.widgets.CustomAutoCompleteTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own callback for map readiness, fused location updates, GoogleApiClient
 * connection events and location settings results. Its View.OnClickListener method does nothing;
 * every real click handler is a separate field or an inline listener attached in onCreate.
 */
public class TestActivity extends AppCompatActivity implements LocationChangeListener, OnMapReadyCallback, LocationListener, OnClickListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Anchors for the popup menus that remove the first and second recent search, attached to
     * recentOneMenuListener and recentTwoMenuListener in onCreate.
     */
    LinearLayout recentRouteFirstMenu, recentRouteSecondMenu;
    /**
     * Set the first time the camera is centred on the device location and never cleared, so
     * moveCameraToLocation acts only once per activity instance and later location updates do not
     * pull the view away from a drawn route.
     */
    boolean cameraMoved;

    LinearLayout emptyTextLayout;
    /**
     * Only cancelled, when a location fix or a settings result arrives while it is showing; every
     * use checks it for null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Boxed flag that must never be null when unboxRequestingUpdates runs; onCreate sets it to
     * false before restoreState can read it, restoreState may overwrite it from the saved bundle,
     * and the fused request and removal callbacks set it to true and false.
     */
    protected Boolean requestingLocationUpdates;
    /**
     * First built with a 10 s interval by createLocationRequest, then replaced in onConnected by a
     * 30 s request; ensureLocationPermission passes whichever is current when it asks for updates.
     */
    LocationRequest locationRequest;
    /**
     * Built once in onCreate from the 10 s request and reused by every checkLocationSettings call
     * made from onResume.
     */
    protected LocationSettingsRequest settingsRequest;
    /**
     * currentLocation and lastLocation are updated together by onLocationChanged and seeded
     * together from the saved bundle in restoreState; moveCameraToLocation reads lastLocation.
     */
    protected Location currentLocation;
    protected Location lastLocation;
    /**
     * The activity itself, assigned in onCreate and used as the context for toasts.
     */
    Context appContext;
    Button searchButton;
    /**
     * Typing in either field starts a station lookup, but only picking a dropdown item, or code
     * that assigns the station directly, sets fromStation or toStation; the text alone never sets
     * a station.
     */
    CustomAutoCompleteTextView fromLocationInput, toLocationInput;
    /**
     * Opens the journey time dialog only when both stations are picked. Source is checked first,
     * so with neither picked the user is asked for the current location.
     */
    View.OnClickListener journeyTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fromStation == null) {
                Toast.makeText(appContext, "Select current location", Toast.LENGTH_SHORT).show();
            } else {
                if (toStation != null) {
                    showJourneyTimeDialog();
                } else {
                    Toast.makeText(appContext, "Select destination", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Chooses the popup by the work label: while it shows the placeholder the add menu appears,
     * otherwise the edit and remove menu. Add and edit only store SET_LOCATION_TAG = "Work" in
     * preferences; nothing in this class reads that key back.
     */
    View.OnClickListener workMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup;
            // The placeholder text is the value written to USER_WORK_LOCATION and the label when
            // the server confirms a delete, and the comparison ignores case.
            if (workLocationText.getText().toString().equalsIgnoreCase("Set Location for Work")) {
                popup = new PopupMenu(TestActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_add:
                                SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                editor.putString("SET_LOCATION_TAG", "Work");
                                editor.apply();
                                return true;
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.popup_menu_add);
            } else {
                popup = new PopupMenu(TestActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_edit:
                                SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                editor.putString("SET_LOCATION_TAG", "Work");
                                editor.apply();
                                return true;

                            case R.id.item_remove:
                                // The label is checked again because it can change between opening
                                // the menu and choosing an item. The delete is sent for the
                                // station id cached under USER_WORK_LOCATION_STATION_ID.
                                if (!workLocationText.getText().toString().equalsIgnoreCase("Set Location for Work")) {
                                    String userId, strStationId;

                                    userId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                    strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION_STATION_ID", "");

                                    HashMap<String, String> paraMeters = new HashMap<>();
                                    paraMeters.put("mode", "delete");
                                    paraMeters.put("UserId", userId);
                                    paraMeters.put("locationid", strStationId);
                                    // Location type "2" marks the work slot in this request; the
                                    // home menu in onCreate sends "1" for the same endpoint.
                                    paraMeters.put("locationtype", "2");
                                    System.out.println("From paramiter : " + paraMeters.toString());
                                    // The reply comes back to routeCallback under the tag
                                    // GetLocationWork, which resets the label and the cached name
                                    // when the server answers "200".
                                    new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/SetLocation", "GetLocationWork", routeCallback);
                                }
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popup.inflate(R.menu.popup_menu);
            }
            popup.show();
        }
    };
    /**
     * Offers only a remove item. The delete is skipped while the first favourite label reads
     * "N/A", and otherwise sends the stop id cached under USER_FAVOURITE_ONE_STATION_ID, with the
     * reply handled by routeCallback under RemoveFavOne.
     */
    View.OnClickListener favouriteOneMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup;
            popup = new PopupMenu(TestActivity.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!favouriteOneText.getText().toString().equalsIgnoreCase("N/A")) {
                                String userId, strStationId;

                                userId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_ONE_STATION_ID", "");

                                HashMap<String, String> paraMeters = new HashMap<>();
                                paraMeters.put("mode", "delete");
                                paraMeters.put("UserId", userId);
                                paraMeters.put("stopid", strStationId);
                                System.out.println("From paramiter : " + paraMeters.toString());
                                // The endpoint for favourites takes a stopid parameter instead of
                                // the locationid and locationtype pair used for home and work.
                                new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/SetFavouriteStops", "RemoveFavOne", routeCallback);
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
            popup.inflate(R.menu.options_menu);
            popup.show();
        }
    };
    /**
     * Same as favouriteOneMenuListener but for the second slot: it reads
     * USER_FAVOURITE_TWO_STATION_ID and tags the reply RemoveFavTwo.
     */
    View.OnClickListener favouriteTwoMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup;
            popup = new PopupMenu(TestActivity.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!favouriteTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                                String userId, strStationId;

                                userId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_TWO_STATION_ID", "");

                                HashMap<String, String> paraMeters = new HashMap<>();
                                paraMeters.put("mode", "delete");
                                paraMeters.put("UserId", userId);
                                paraMeters.put("stopid", strStationId);
                                System.out.println("From paramiter : " + paraMeters.toString());
                                new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/SetFavouriteStops", "RemoveFavTwo", routeCallback);
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
            popup.inflate(R.menu.options_menu);
            popup.show();
        }
    };
    /**
     * Removes the first stored recent search by index 0 of the USER_RECENT array, but only while
     * the first recent label shows a route rather than "N/A".
     */
    View.OnClickListener recentOneMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup;
            popup = new PopupMenu(TestActivity.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!recentOneText.getText().toString().equalsIgnoreCase("N/A")) {
                                // removeRecentRoute rewrites the stored array and calls
                                // refreshRecentLayouts, so after removing index 0 the former
                                // second entry is shown in the first slot.
                                removeRecentRoute(0);
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
            popup.inflate(R.menu.options_menu);
            popup.show();
        }
    };
    /**
     * Removes index 1 of the stored recent array; the guard on the second label keeps the call
     * from running when only one recent search is shown.
     */
    View.OnClickListener recentTwoMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup;
            popup = new PopupMenu(TestActivity.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!recentTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                                removeRecentRoute(1);
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
            popup.inflate(R.menu.options_menu);
            popup.show();
        }
    };
    LinearLayout homeButton, workButton, favouriteOneHeader, favouriteTwoHeader, favouriteAvailableLayout, recentAvailableLayout, recentOneLayout, recentTwoLayout, favouriteOneLayout, favouriteTwoLayout, noFavouriteLayout, noRecentLayout;
    ListView planRouteList;
    TextView homeLocationText, workLocationText, favouriteOneText, favouriteTwoText, recentOneText, recentTwoText;
    ImageView swapButton, backButton, menuButton;
    LinearLayout stopsMenu, workMenuButton, favMenuFirst, favMenuSecond, routesMenu;
    /**
     * Fills the destination, not the source, with the cached home station; the station code is set
     * to "0" and the id, latitude and longitude come from the strings cached by the GetLocation
     * reply.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String homeLocation, strHomeId, strHomeLat, strHomeLongi;

            homeLocation = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION", "");
            strHomeId = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION_STATION_ID", "");
            strHomeLat = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION_LAT", "");
            strHomeLongi = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION_LONGI", "");

            System.out.println("MM_homeLocation:" + homeLocation);
            // An empty value means nothing was ever cached, and the placeholder means the server
            // confirmed a delete; both count as no home location.
            if (homeLocation.equals("Set Location for Home") || homeLocation.equals("")) {
                Toast.makeText(appContext, "Please set home location", Toast.LENGTH_SHORT).show();
            } else {
                StationInfo stationInfos = new StationInfo();
                stationInfos.setStationCode("0");
                // The cached id is a string, so it is parsed here; the id must be non-zero for the
                // search button or the time dialog to send a request.
                stationInfos.setStationId(Integer.parseInt(strHomeId));
                stationInfos.setStationName(homeLocation);
                stationInfos.setDisplayName(homeLocation);
                stationInfos.setLatitude(strHomeLat);
                stationInfos.setLongitude(strHomeLongi);
                // toStation is assigned before setText because setText fires toTextWatcher and
                // starts a lookup; toStation is only replaced when a dropdown item is clicked, so
                // the chosen home survives that lookup.
                toStation = stationInfos;
                toLocationInput.setText(homeLocation);
            }

        }
    };

    /**
     * Same as homeClickListener but reads the four USER_WORK_LOCATION keys and puts the work
     * station into the destination.
     */
    View.OnClickListener workClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String workLocation, strWorkId, strWorkLat, strWorkLongi;

            workLocation = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION", "");
            strWorkId = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION_STATION_ID", "");
            strWorkLat = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION_LAT", "");
            strWorkLongi = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION_LONGI", "");

            if (workLocation.equalsIgnoreCase("") || workLocation.equalsIgnoreCase("Set Location for Work")) {
                Toast.makeText(appContext, "Please set work location", Toast.LENGTH_SHORT).show();
            } else {
                StationInfo stationInfos = new StationInfo();
                stationInfos.setStationCode("0");
                stationInfos.setStationId(Integer.parseInt(strWorkId));
                stationInfos.setStationName(workLocation);
                stationInfos.setDisplayName(workLocation);
                stationInfos.setLatitude(strWorkLat);
                stationInfos.setLongitude(strWorkLongi);
                toStation = stationInfos;
                toLocationInput.setText(workLocation);
            }

        }
    };

    //Location service variables
    String locationPermissions[] = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; onPause and onResume
     * check isConnected before using it.
     */
    GoogleApiClient apiClient;
    /**
     * Pending settings check started in onConnected; its callback decides whether location updates
     * start or the settings resolution dialog is shown.
     */
    PendingResult<LocationSettingsResult> locationSettingsResult;
    /**
     * Child 1 is shown once a search starts; the back button and onBackPressed return to child 0
     * before they finish the activity.
     */
    ViewSwitcher viewSwitcher;
    /**
     * Ordered keys of groupedRoutes, handed to PlannedRouteAdapter with the map so rows follow the
     * map's insertion order.
     */
    List<String> groupKeys;
    /**
     * Filled in onCreate with the leave-now and leave-later strings in that order; the time dialog
     * treats spinner position 1 as leave later.
     */
    ArrayList<String> journeyTimeOptions = new ArrayList<>();
    /**
     * Every text change, including setText calls made from code, starts a new station lookup in
     * the FROM direction; results arrive in stationCallback.
     */
    TextWatcher fromTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new StationLookupApi(TestActivity.this, StationLookupApi.SearchDirection.FROM).search(s.toString(), stationCallback);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Same as fromTextWatcher, but the lookup runs in the TO direction so stationCallback attaches
     * the results to the destination field.
     */
    TextWatcher toTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new StationLookupApi(TestActivity.this, StationLookupApi.SearchDirection.TO).search(s.toString(), stationCallback);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Swaps source and destination only when both are picked, then writes both names back into the
     * inputs.
     */
    View.OnClickListener swapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fromStation != null & toStation != null) {
                StationInfo stationInfos = new StationInfo();
                StationInfo tempStationInfos = new StationInfo();
                // Both sides are first copied into fresh temporaries so the second copyFrom still
                // reads the original source values after fromStation has already been overwritten.
                stationInfos.copyFrom(toStation);
                tempStationInfos.copyFrom(fromStation);
                fromStation.copyFrom(stationInfos);
                toStation.copyFrom(tempStationInfos);

                // Each setText fires that field's text watcher, so a swap starts two new lookups;
                // the swapped station objects stay in place because only item clicks replace them.
                fromLocationInput.setText(fromStation.getStationName());
                toLocationInput.setText(toStation.getStationName());
            } else {
                Toast.makeText(TestActivity.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Fills the destination from the first cached favourite. An empty name means nothing was
     * cached and "N/A" matches the label used for an empty slot, so both are ignored without a
     * message.
     */
    View.OnClickListener favouriteOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String favouriteOne, strStationId, strFavouriteLat, strFavouriteLongi;

            favouriteOne = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_ONE_STATIONAME", "");
            strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_ONE_STATION_ID", "");
            strFavouriteLat = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_ONE_STATION_LAT", "");
            strFavouriteLongi = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_ONE_STATION_LONGI", "");

            if (!favouriteOne.equalsIgnoreCase("") && !favouriteOne.equalsIgnoreCase("N/A")) {
                StationInfo stationInfos = new StationInfo();
                stationInfos.setStationCode("0");
                stationInfos.setStationId(Integer.parseInt(strStationId));
                stationInfos.setStationName(favouriteOne);
                stationInfos.setDisplayName(favouriteOne);
                stationInfos.setLatitude(strFavouriteLat);
                stationInfos.setLongitude(strFavouriteLongi);
                toStation = stationInfos;
                toLocationInput.setText(favouriteOne);
            }

        }
    };
    /**
     * Same as favouriteOneListener, reading the USER_FAVOURITE_TWO keys for the second favourite.
     */
    View.OnClickListener favouriteTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String favouriteTwo, strStationId, strFavouriteLat, strFavouriteLongi;

            favouriteTwo = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_TWO_STATIONAME", "");
            strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_TWO_STATION_ID", "");
            strFavouriteLat = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_TWO_STATION_LAT", "");
            strFavouriteLongi = AppPrefs.getPrefs(TestActivity.this).getString("USER_FAVOURITE_TWO_STATION_LONGI", "");

            if (!favouriteTwo.equalsIgnoreCase("") && !favouriteTwo.equalsIgnoreCase("N/A")) {
                StationInfo stationInfos = new StationInfo();
                stationInfos.setStationCode("0");
                stationInfos.setStationId(Integer.parseInt(strStationId));
                stationInfos.setStationName(favouriteTwo);
                stationInfos.setDisplayName(favouriteTwo);
                stationInfos.setLatitude(strFavouriteLat);
                stationInfos.setLongitude(strFavouriteLongi);
                toStation = stationInfos;
                toLocationInput.setText(favouriteTwo);
            }

        }
    };
    //station variable
    private StationInfo fromStation, toStation;
    /**
     * Shared by both lookup directions. Each result builds a new StationAdapter and attaches it,
     * with its own item click handler, to the field the direction names; onFailure leaves the
     * previous adapter in place.
     */
    StationLookupApi.StationLookupCallback stationCallback = new StationLookupApi.StationLookupCallback() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onStationsFound(ArrayList<StationInfo> stationInfos, StationLookupApi.SearchDirection direction) {
            ResponseValidator.log("stationInfos==> " + stationInfos.size());
            stationAdapter = new StationAdapter(TestActivity.this, R.layout.city_list_item, stationInfos);
            if (direction == StationLookupApi.SearchDirection.FROM) {

                fromLocationInput.setAdapter(stationAdapter);
                // The threshold was 3 from onCreate; once results arrive it drops to 1, so the
                // dropdown shows after a single typed character.
                fromLocationInput.setThreshold(1);
                // The click handler captures this response's stationInfos list, so the position
                // indexes the same list the adapter shows.
                fromLocationInput.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The station object comes straight from the lookup list; the setText that
                        // follows fires fromTextWatcher again, which starts another lookup but
                        // leaves fromStation as picked.
                        fromStation = stationInfos.get(position);
                        System.out.println("From lat : " + stationInfos.get(position).getLatitude() + " From long : " + stationInfos.get(position).getLongitude());
                        fromLocationInput.setText(stationInfos.get(position).getStationName());
                    }
                });
            } else {
                toLocationInput.setAdapter(stationAdapter);
                toLocationInput.setThreshold(1);
                toLocationInput.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        toStation = stationInfos.get(position);
                        System.out.println("To lat : " + stationInfos.get(position).getLatitude() + " To long : " + stationInfos.get(position).getLongitude());
                        toLocationInput.setText(stationInfos.get(position).getStationName());
                        // Only the destination pick hides the keyboard, since it is the last field
                        // filled before searching.
                        ResponseValidator.hideKeyboard(TestActivity.this, toLocationInput);
                    }
                });
            }
        }
    };
    private StationAdapter stationAdapter;
    /**
     * Keyed by row id for Direct entries and by group id for Connected entries; it is a
     * LinkedHashMap, so keys keep the order they were first added in.
     */
    HashMap<String, ArrayList<RouteEntry>> groupedRoutes;

    //Map
    GoogleMap map;

    /**
     * Rebuilt from each route search reply; the results sheet keeps its own reference to the list
     * it was given.
     */
    ArrayList<BusRoute3> busRoutes;
    /**
     * Single callback for every ApiClient post in this class. The tag given at post time selects
     * the branch: GetRoutesByFromToStation, GetLocation, GetLocationHome, GetLocationWork,
     * RemoveFavOne or RemoveFavTwo; any other tag is ignored and exceptions from every branch are
     * caught and printed.
     */
    ApiClient.ApiCallback routeCallback = new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            System.out.println("GetRoutesByFromToStation : " + response + " res : " + tag);
            try {
                if (TextUtils.equals(tag, "GetRoutesByFromToStation")) {
                    // Replies that ResponseValidator rejects are shown to the user as raw text and
                    // the map is cleared.
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jRespJsonArray = new JSONArray(response);
                        System.out.println("GetSourceDesBusesApi 2: " + jRespJsonArray);
                        if (jRespJsonArray.length() != 0) {
                            busRoutes = new ArrayList<>();
                            for (int i = 0; i < jRespJsonArray.length(); i++) {

                                BusRoute3 busRoute = new BusRoute3();
                                JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                                // Each optional key falls back to a default, 0 for numeric fields
                                // and "NA" for text, so a sparse entry still yields a complete
                                // BusRoute3.
                                if (jRespJsonObject.has("IsFavourite")) {
                                    busRoute.setIsFavourite(jRespJsonObject.getInt("IsFavourite"));
                                } else {
                                    busRoute.setIsFavourite(0);
                                }

                                if (jRespJsonObject.has("RouteId")) {
                                    busRoute.setRouteId(jRespJsonObject.getInt("RouteId"));
                                } else {
                                    busRoute.setRouteId(0);
                                }

                                if (jRespJsonObject.has("RouteName")) {
                                    busRoute.setRouteName((jRespJsonObject.getString("RouteName")));
                                } else {
                                    busRoute.setRouteName("NA");
                                }
                                if (jRespJsonObject.has("TripId")) {
                                    busRoute.setTripId(jRespJsonObject.getInt("TripId"));
                                } else {
                                    busRoute.setTripId(0);
                                }

                                if (jRespJsonObject.has("BusNo")) {
                                    busRoute.setBusNo((jRespJsonObject.getString("BusNo")));
                                } else {
                                    busRoute.setBusNo("NA");
                                }
                                if (jRespJsonObject.has("route_type_name")) {
                                    busRoute.setRouteTypeName((jRespJsonObject.getString("route_type_name")));
                                } else {
                                    busRoute.setRouteTypeName("NA");
                                }
                                if (jRespJsonObject.has("ETATime")) {
                                    busRoute.setEtaTime((jRespJsonObject.getString("ETATime")));
                                } else {
                                    busRoute.setEtaTime("NA");
                                }

                                if (jRespJsonObject.has("ArrivalTime")) {
                                    busRoute.setArrivalTime((jRespJsonObject.getString("ArrivalTime")));
                                } else {
                                    busRoute.setArrivalTime("NA");
                                }

                                if (jRespJsonObject.has("Distance")) {
                                    busRoute.setDistance((jRespJsonObject.getString("Distance")));
                                } else {
                                    busRoute.setDistance("NA");
                                }

                                busRoutes.add(busRoute);
                            }

                            // The order of these steps matters: drawStationMarkers clears the
                            // whole map first, so it must run before RouteDirectionsTask adds the
                            // new polyline; the constructor of the task also removes the polylines
                            // it tracked from earlier searches.
                            if (busRoutes.size() > 0) {
                                // The pair is saved as a recent search only when the server
                                // returned at least one route.
                                saveRecentSearch(TestActivity.this, fromStation, toStation);
                                viewSwitcher.setDisplayedChild(1);
                                showRouteList(busRoutes);
                                drawStationMarkers(fromStation, toStation);
                                //For draw polyline
                                new RouteDirectionsTask(fromStation, toStation).execute();

                            }


                        } else {
                            // An empty array means no bus serves the pair now; the map is cleared
                            // so markers from an earlier search do not remain.
                            Toast.makeText(TestActivity.this, "NO BUS AVAILABLE", Toast.LENGTH_SHORT).show();
                            map.clear();
                        }
                    } else {
                        Toast.makeText(TestActivity.this, response, Toast.LENGTH_SHORT).show();
                        map.clear();
                    }
                } else if (TextUtils.equals(tag, "GetLocation")) {
                    // The GetLocation reply is an array of entries. Status "0" shows the entry's
                    // Message; status "1" with a locationtype of home, work or favourites
                    // (lower-cased before the compare) updates the matching label and cache; other
                    // status values are skipped.
                    System.out.println("GetLocation Response : " + response);
                    JSONArray jRespJsonArray;
                    try {
                        jRespJsonArray = new JSONArray(response);
                        // count alternates between 0 and 1 across favourites entries: with
                        // favourites A, B and C, A fills slot one, B fills slot two and C fills
                        // slot one again, replacing A.
                        int count = 0;
                        for (int i = 0; i < jRespJsonArray.length(); i++) {
                            String type, msg;
                            JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                            String strStatus = jRespJsonObject.getString("Status");
                            if (TextUtils.equals(strStatus, "0")) {
                                msg = jRespJsonObject.getString("Message");
                                Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(strStatus, "1")) {
                                if (jRespJsonObject.has("locationtype")) {
                                    type = jRespJsonObject.getString("locationtype");

                                    if (TextUtils.equals(type.toLowerCase(), "home")) {
                                        String strStationName, strStationId, strLat, strLongi;
                                        strStationName = jRespJsonObject.getString("StationName");
                                        strStationId = jRespJsonObject.getString("StationId");
                                        strLat = jRespJsonObject.getString("Latitude");
                                        strLongi = jRespJsonObject.getString("Longitude");

                                        homeLocationText.setText(strStationName);

                                        // Each value is written through a separate editor and
                                        // apply; every value is stored as a string, and the click
                                        // listeners parse the id back to an int.
                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_HOME_LOCATION", strStationName);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_HOME_LOCATION_STATION_ID", strStationId);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_HOME_LOCATION_LAT", strLat);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_HOME_LOCATION_LONGI", strLongi);
                                        editor.apply();

                                    } else if (TextUtils.equals(type.toLowerCase(), "work")) {
                                        String strStationName, strStationId, strLat, strLongi;
                                        strStationName = jRespJsonObject.getString("StationName");
                                        strStationId = jRespJsonObject.getString("StationId");
                                        strLat = jRespJsonObject.getString("Latitude");
                                        strLongi = jRespJsonObject.getString("Longitude");

                                        workLocationText.setText(strStationName);

                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_WORK_LOCATION", strStationName);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_WORK_LOCATION_STATION_ID", strStationId);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_WORK_LOCATION_LAT", strLat);
                                        editor.apply();

                                        editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_WORK_LOCATION_LONGI", strLongi);
                                        editor.apply();
                                    } else if (TextUtils.equals(type.toLowerCase(), "favourites")) {

                                        // Any favourites entry reveals the favourites container
                                        // and hides the empty notice before the slot is chosen.
                                        favouriteAvailableLayout.setVisibility(View.VISIBLE);
                                        noFavouriteLayout.setVisibility(View.GONE);

                                        if (count == 0) {
                                            favouriteOneLayout.setVisibility(View.VISIBLE);
                                            noFavouriteLayout.setVisibility(View.GONE);
                                            String strStationName, strStationId, strLat, strLongi;
                                            strStationId = jRespJsonObject.getString("StationId");
                                            strLat = jRespJsonObject.getString("Latitude");
                                            strLongi = jRespJsonObject.getString("Longitude");

                                            favouriteOneText.setText(jRespJsonObject.getString("StationName"));

                                            SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            // The cached name is trimmed while the label shows the
                                            // name as received, so listeners that read the cache
                                            // get the trimmed form.
                                            editor.putString("USER_FAVOURITE_ONE_STATIONAME", (jRespJsonObject.getString("StationName")).trim().toString());
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_ONE_STATION_ID", strStationId);
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_ONE_STATION_LAT", strLat);
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_ONE_STATION_LONGI", strLongi);
                                            editor.apply();

                                            count = 1;
                                        } else {
                                            favouriteTwoLayout.setVisibility(View.VISIBLE);
                                            noFavouriteLayout.setVisibility(View.GONE);
                                            String strStationName, strStationId, strLat, strLongi;
                                            strStationId = jRespJsonObject.getString("StationId");
                                            strLat = jRespJsonObject.getString("Latitude");
                                            strLongi = jRespJsonObject.getString("Longitude");

                                            favouriteTwoText.setText(jRespJsonObject.getString("StationName"));

                                            SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_TWO_STATIONAME", (jRespJsonObject.getString("StationName")).trim().toString());
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_TWO_STATION_ID", strStationId);
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_TWO_STATION_LAT", strLat);
                                            editor.apply();

                                            editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                            editor.putString("USER_FAVOURITE_TWO_STATION_LONGI", strLongi);
                                            editor.apply();

                                            count = 0;
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("ERROR==> " + e.getMessage());
                    }
                } else if (TextUtils.equals(tag, "GetLocationHome")) {
                    // Reply to the home delete. Message "200" resets only USER_HOME_LOCATION and
                    // the label to the placeholder; "100" and "500" only show a toast, and any
                    // other value shows nothing.
                    JSONArray jRespJsonArray;
                    try {
                        if (ResponseValidator.isValid(response)) {
                            jRespJsonArray = new JSONArray(response);
                            if (jRespJsonArray.length() != 0) {
                                for (int i = 0; i < jRespJsonArray.length(); i++) {
                                    JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                                    String strStatus = jRespJsonObject.getString("Status");
                                    String strMsg = jRespJsonObject.getString("Message");

                                    if (strMsg.equalsIgnoreCase("200")) {
                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        // The cached id and coordinates stay, but
                                        // homeClickListener checks the name alone, so the
                                        // placeholder is enough for it to report that no home is
                                        // set.
                                        editor.putString("USER_HOME_LOCATION", "Set Location for Home");
                                        editor.apply();

                                        homeLocationText.setText("Set Location for Home");

                                        Toast.makeText(TestActivity.this, "Home location removed successfully", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("100")) {
                                        Toast.makeText(TestActivity.this, "Already deleted home location", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("500")) {
                                        Toast.makeText(TestActivity.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(tag, "GetLocationWork")) {
                    // Reply to the work delete, with the same Message codes as the home branch:
                    // "200" resets USER_WORK_LOCATION and the label, "100" and "500" only notify.
                    JSONArray jRespJsonArray;
                    try {
                        if (ResponseValidator.isValid(response)) {
                            jRespJsonArray = new JSONArray(response);
                            if (jRespJsonArray.length() != 0) {
                                for (int i = 0; i < jRespJsonArray.length(); i++) {
                                    JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                                    String strStatus = jRespJsonObject.getString("Status");
                                    String strMsg = jRespJsonObject.getString("Message");

                                    if (strMsg.equalsIgnoreCase("200")) {
                                        SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                        editor.putString("USER_WORK_LOCATION", "Set Location for Work");
                                        editor.apply();

                                        workLocationText.setText("Set Location for Work");

                                        Toast.makeText(TestActivity.this, "Work location removed successfully", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("100")) {
                                        Toast.makeText(TestActivity.this, "Already deleted work location", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("500")) {
                                        Toast.makeText(TestActivity.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(tag, "RemoveFavOne")) {
                    // Reply to removing the first favourite. On "200" the slot is hidden and its
                    // label set to "N/A"; the empty notice comes back only if the second label
                    // also reads "N/A".
                    JSONArray jRespJsonArray;
                    try {
                        if (ResponseValidator.isValid(response)) {
                            jRespJsonArray = new JSONArray(response);
                            if (jRespJsonArray.length() != 0) {
                                for (int i = 0; i < jRespJsonArray.length(); i++) {
                                    JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                                    String strStatus = jRespJsonObject.getString("Status");
                                    String strMsg = jRespJsonObject.getString("Message");

                                    if (strMsg.equalsIgnoreCase("200")) {
                                        favouriteOneLayout.setVisibility(View.GONE);
                                        favouriteOneText.setText("N/A");
                                        // The two favourite labels double as presence flags; "N/A"
                                        // is the value both menus and listeners test for an empty
                                        // slot.
                                        if (favouriteTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                                            noFavouriteLayout.setVisibility(View.VISIBLE);
                                        }

                                        Toast.makeText(TestActivity.this, "Favourite removed successfully", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("100")) {
                                        Toast.makeText(TestActivity.this, "Already deleted favourite", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("500")) {
                                        Toast.makeText(TestActivity.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(tag, "RemoveFavTwo")) {
                    // Mirrors RemoveFavOne for the second slot, checking the first label before
                    // the empty notice is shown.
                    JSONArray jRespJsonArray;
                    try {
                        if (ResponseValidator.isValid(response)) {
                            jRespJsonArray = new JSONArray(response);
                            if (jRespJsonArray.length() != 0) {
                                for (int i = 0; i < jRespJsonArray.length(); i++) {
                                    JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);
                                    String strStatus = jRespJsonObject.getString("Status");
                                    String strMsg = jRespJsonObject.getString("Message");

                                    if (strMsg.equalsIgnoreCase("200")) {
                                        favouriteTwoLayout.setVisibility(View.GONE);
                                        favouriteTwoText.setText("N/A");
                                        if (favouriteOneText.getText().toString().equalsIgnoreCase("N/A")) {
                                            noFavouriteLayout.setVisibility(View.VISIBLE);
                                        }

                                        Toast.makeText(TestActivity.this, "Favourite removed successfully", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("100")) {
                                        Toast.makeText(TestActivity.this, "Already deleted favourite.", Toast.LENGTH_SHORT).show();
                                    } else if (strMsg.equalsIgnoreCase("500")) {
                                        Toast.makeText(TestActivity.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a failed route search produces a message; failures of the saved-location calls are
        // printed and otherwise silent.
        @Override
        public void onError(String errorType, String tag) {
            try {
                System.out.println("GetRoutesByFromToStation errortype : " + errorType + " res : " + tag);
                if (TextUtils.equals(tag, "GetRoutesByFromToStation")) {
                    Toast.makeText(TestActivity.this, "Routes not found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Time sent as JourneyTime by the time dialog, in the HH:mm form built by formatTime24. Each
     * time the dialog opens it is set to the current time, so pressing OK without picking means
     * leaving now.
     */
    String selectedTime = "";
    /**
     * Spinner position from the time dialog; position 1 enables the time text. Choosing position 0
     * afterwards does not disable it again.
     */
    int journeyTimeMode = 0;

    /**
     * Written by RouteDirectionsTask on its background thread and read in its onPostExecute to
     * choose the message; they are activity fields, not task fields.
     */
    Boolean networkAvailable = false, routeError = false;

    // Polylines of the drawn route
    List<Polyline> polylines = new ArrayList<>();
    /**
     * Step points of the current directions result. onPreExecute clears it, doInBackground fills
     * it, and onPostExecute joins consecutive points into segments.
     */
    ArrayList<RoutePoint> routePoints = new ArrayList<>();

    AlertDialog permissionDialog;
    /**
     * Receives the BusSearch started by the search button. onError and onEmpty hide the list
     * behind the empty notice, and onRoutesFound groups entries before handing them to
     * PlannedRouteAdapter.
     */
    private BusSearch.BusSearchCallback busSearchCallback = new BusSearch.BusSearchCallback() {
        @Override
        public void onError() {
            Toast.makeText(appContext, "onLoadFail", Toast.LENGTH_SHORT).show();
            planRouteList.setVisibility(View.GONE);
            emptyTextLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRoutesFound(ArrayList<RouteEntry> routeEntries) {
            // A new map per reply so groups from an earlier search never mix with the new ones.
            groupedRoutes = new LinkedHashMap<>();
            for (int i = 0; i < routeEntries.size(); i++) {
                ArrayList<RouteEntry> routeList;
                // Direct entries are grouped by row id. Connected entries are grouped by group id,
                // and each group is re-sorted by row id after every addition; entries of any other
                // type are left out of the grouping.
                if (routeEntries.get(i).getRouteType().equalsIgnoreCase("Direct")) {
                    if (groupedRoutes.containsKey(routeEntries.get(i).getRowId())) {
                        routeList = groupedRoutes.get(routeEntries.get(i).getRowId());
                        routeList.add(routeEntries.get(i));
                    } else {
                        routeList = new ArrayList<RouteEntry>();
                        routeList.add(routeEntries.get(i));
                        System.out.println("Row id : " + routeEntries.get(i).getRowId());
                    }
                    // Putting an existing key again keeps its original position in the
                    // LinkedHashMap, so group order follows each group's first entry.
                    groupedRoutes.put(routeEntries.get(i).getRowId(), routeList);
                } else if (routeEntries.get(i).getRouteType().equalsIgnoreCase("Connected")) {
                    if (groupedRoutes.containsKey(routeEntries.get(i).getGroupId())) {
                        routeList = groupedRoutes.get(routeEntries.get(i).getGroupId());
                    } else {
                        routeList = new ArrayList<RouteEntry>();
                    }
                    routeList.add(routeEntries.get(i));
                    // Sorting after every addition keeps the legs of a connected group in row
                    // order; with legs added as rows "3" then "1" the group reads 1, 3.
                    routeList = sortRoutesById(routeList);
                    groupedRoutes.put(routeEntries.get(i).getGroupId(), routeList);
                }

            }

            Set<String> routeKeys = groupedRoutes.keySet();

            groupKeys = toStringList(routeKeys);


            planRouteList.setVisibility(View.VISIBLE);
            emptyTextLayout.setVisibility(View.GONE);
            // The adapter receives the full entry list as well as the grouping, including entries
            // whose type was neither Direct nor Connected; the row click callback does nothing.
            planRouteList.setAdapter(new PlannedRouteAdapter(TestActivity.this, routeEntries, groupKeys, groupedRoutes, routeInfo -> { }));
        }

        @Override
        public void onEmpty() {
            planRouteList.setVisibility(View.GONE);
            emptyTextLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows the journey time dialog for the picked stations. OK posts a route request for today
     * and selectedTime, and the reply goes to routeCallback under GetRoutesByFromToStation.
     */
    private void showJourneyTimeDialog() {
        Date date = new Date();

        // The dialog shows today's date as dd-MM-yyyy, while the request sends it in formatDate's
        // yyyy/MM/dd form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String todayDate = dateFormat.format(date);
        System.out.println(todayDate);

        // Captured when the dialog opens; the time picker later opens at this time, not at the
        // moment its text is tapped.
        final Calendar calendar = Calendar.getInstance();
        int ho = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // The third argument of formatTime12 is not used in the result.
        String time1 = formatTime12(ho, min, 9);
        System.out.println("inside dialog : hout 1 : " + ho + " min : " + min);

        // Starting selectedTime at now means the leave-now option needs no picking before OK is
        // pressed.
        selectedTime = formatTime24(ho, min);
        System.out.println("selectedTime 1 : " + selectedTime);

        LayoutInflater factory = getLayoutInflater();
        View customView = factory.inflate(R.layout.journey_time_dialog, null);
        Spinner typeSpinner = customView.findViewById(R.id.selectTypeSpinner);
        TextView selectTimeTxt = customView.findViewById(R.id.timeTxt);
        TextView currentDateTxt = customView.findViewById(R.id.currentDateTxt);
        TextView cancelBtn = customView.findViewById(R.id.cancelBtn);
        TextView okBtn = customView.findViewById(R.id.okBtn);
        currentDateTxt.setText(todayDate);
        selectTimeTxt.setText(time1);

        // The time text stays disabled until leave later is chosen; while disabled its click
        // listener does not fire, so the picker cannot open.
        selectTimeTxt.setEnabled(false);


        final Dialog dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(customView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();


        ///set adapter

        //set spinner items
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, journeyTimeOptions);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        typeSpinner.setAdapter(dataAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the position straight from the spinner; the order of journeyTimeOptions
                // makes 1 the leave-later entry.
                journeyTimeMode = typeSpinner.getSelectedItemPosition();
                if (journeyTimeMode == 1) {
                    selectTimeTxt.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTime is set when the dialog opens and only replaced by non-empty values,
                // so an empty value never reaches this branch from the dialog's own steps.
                if (!TextUtils.isEmpty(selectedTime)) {
                    dialog.dismiss();

                    System.out.println("selectedTime 2 : " + selectedTime);

                    if (fromStation != null && toStation != null) {
                        // A station id of 0 does not identify a real station; then nothing is sent
                        // and no message is shown, while the dialog has already been dismissed.
                        if (fromStation.getStationId() != 0 && toStation.getStationId() != 0) {

                            System.out.println("From Name : " + fromStation.getStationName() + " From Id : " + fromStation.getStationId() + "To Name : " + toStation.getStationName() + " To Id : " + toStation.getStationId());


                            final Calendar c = Calendar.getInstance();
                            int hours = c.get(Calendar.HOUR_OF_DAY);
                            int minutes = c.get(Calendar.MINUTE);

                            // Unpadded, so 9:05 gives "9:5"; here it is only printed, and the
                            // request uses selectedTime instead.
                            String timeDate = "" + hours + ":" + minutes;
                            System.out.println("timeDate : " + timeDate);
                            if (fromStation.getStationId() != 0 && toStation.getStationId() != 0) {
                                // Calendar months start at 0, hence the +1: month index 2 and day
                                // 7 become "03" and "07" in the yyyy/MM/dd string.
                                String gettoday = formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                System.out.println("timeDate : " + timeDate + " dateOfJoining : " + gettoday);

                                System.out.println("source  id : " + fromStation.getStationId() + " dest id : " + toStation.getStationId() + " time : " + timeDate);
                                String strUserId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                //Call api to get routes
                                HashMap<String, String> paraMeters = new HashMap<>();
                                paraMeters.put("FromStation", fromStation.getStationId() + "");
                                paraMeters.put("ToStation", toStation.getStationId() + "");
                                paraMeters.put("UserId", strUserId);
                                paraMeters.put("ScheduleDate", gettoday);
                                // JourneyTime is the 24-hour text from selectedTime, for example
                                // "14:30" or "07:05".
                                paraMeters.put("JourneyTime", selectedTime);
                                System.out.println("From paramiter : " + paraMeters.toString());
                                new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/GetRoutesByFromToStation", "GetRoutesByFromToStation", routeCallback);


                            }
                        }
                    } else {
                        Toast.makeText(TestActivity.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(appContext, "Please select time", Toast.LENGTH_SHORT).show();
                }
            }
        });

        selectTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the calendar captured when the dialog opened, so a dialog left open for a
                // while offers an older time.
                int ho = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                System.out.println("hour : " + ho + " : " + min);
                TimePickerDialog timePickerDialog = new TimePickerDialog(TestActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        try {
                            System.out.println("inside dialog : hout 2 : " + hourOfDay + " min : " + minute);
                            String time = formatTime24(hourOfDay, minute);
                            System.out.println("MM_selectedTime :" + time);
                            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                            // Both times are parsed from HH:mm text, so only the time of day is
                            // compared. At 14:30, picking 14:10 is rejected, picking 14:30 is
                            // accepted because after is strict, and at 23:00 picking 00:30 is
                            // rejected because the next day is not considered.
                            Date selectedDate = _24HourSDF.parse(time);
                            String currentTiem = _24HourSDF.format(new Date());
                            Date currentTime = _24HourSDF.parse(currentTiem);

                            if (currentTime.after(selectedDate)) {
                                Toast.makeText(appContext, "please select future time", Toast.LENGTH_SHORT).show();
                                // After a rejected pick, selectedTime falls back to the current
                                // time while the text keeps showing the previous choice.
                                final Calendar calendar = Calendar.getInstance();
                                int ho = calendar.get(Calendar.HOUR_OF_DAY);
                                int min = calendar.get(Calendar.MINUTE);
                                selectedTime = formatTime24(ho, min);
                                System.out.println("selectedTime  : " + selectedTime);
                            } else {
                                // Only an accepted pick updates both the value sent with the
                                // request and the 12-hour text shown in the dialog.
                                selectedTime = time;

                                selectTimeTxt.setText(formatTime12(hourOfDay, minute, 9));


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, ho, min, false);
                timePickerDialog.setTitle(getResources().getString(R.string.select_time_));
                timePickerDialog.show();
            }
        });
    }


    /**
     * Registers the activity for connection success and failure and adds the location API; the
     * connection itself starts in onStart.
     */
    protected synchronized void buildApiClient() {
        Log.i("PlanJourney", "Building GoogleApiClient");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    /**
     * Wraps the current locationRequest, so createLocationRequest must run first.
     * setAlwaysShow(true) asks the settings check to offer its resolution dialog whenever settings
     * fall short.
     */
    protected void createSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.setAlwaysShow(true);
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * The result goes to this activity's onResult, which only cancels the progress dialog;
     * starting updates happens in the settings callback set up by onConnected.
     */
    protected void checkLocationSettings() {
        LocationServices.SettingsApi.checkLocationSettings(
                apiClient,
                settingsRequest
        ).setResultCallback(this);
    }

    /**
     * Updates every 10 s, no faster than every 5 s, at high accuracy; onConnected replaces this
     * request with a 30 s one.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Reads the flag and discards the value; the only effect is that a null flag throws a
     * NullPointerException here.
     */
    private void unboxRequestingUpdates() {
        requestingLocationUpdates.booleanValue();
    }

    /**
     * The map arrives asynchronously in onMapReady. Because this runs from both onCreate and
     * onResume, onMapReady can run more than once and reassign map.
     */
    private void attachMapFragment() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(this);
    }

    /**
     * The zoom is never lowered below 13: at zoom 10 the camera moves to 13, at zoom 15 it stays
     * at 15. Only the first known location moves the camera, and that call also turns on the
     * my-location layer with its button hidden.
     */
    private void moveCameraToLocation() {
        float zoomLevel = map.getCameraPosition().zoom > 13 ? map.getCameraPosition().zoom : 13;
        if (lastLocation != null && !cameraMoved) {
            cameraMoved = true;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), zoomLevel));
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    private void moveCameraIfReady() {
        // The camera moves only after onMapReady has set map.
        if (map != null) {
            // Safe before the map exists; onMapReady calls moveCameraToLocation itself once map is
            // set.
            moveCameraToLocation();
        }
    }

    /**
     * Does nothing until a location is known; then it cancels any showing progress dialog and
     * passes the location to setCurrentLocation, which may centre the map.
     */
    private void applyLastLocation() {
        if (lastLocation != null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
            setCurrentLocation(lastLocation);
        }
    }

    /**
     * Used after restoring state; the unboxing step runs first, so a null flag throws before any
     * location is applied.
     */
    private void refreshLocation() {
        unboxRequestingUpdates();
        applyLastLocation();
    }

    /**
     * Zero-pads each part, so hour 7 and minute 5 give "07:05" and hour 14 and minute 30 give
     * "14:30".
     */
    private String formatTime24(int hour, int min) {
        String time = (hour <= 9 ? "0" : "") + hour
                + ":" + (min <= 9 ? "0" : "") + min;
        return time;
    }

    /**
     * Converts a 24-hour time to 12-hour text: 13 gives "01:mm pm", 12 gives "12:mm pm", 0 gives
     * "12:mm am" and 9 gives "09:mm am". The sec argument is not used.
     */
    private String formatTime12(int hour, int min, int sec) {
        String time;
        String minStr = ResponseValidator.twoDigits(min);
        if (hour > 12) {
            time = ResponseValidator.twoDigits(hour - 12) + ":" +
                    minStr + " pm";
        } else if (hour == 12) {
            time = "12:" + minStr + " pm";
        } else if (hour < 12) {
            if (hour == 0) {
                time = "12:" + minStr + " am";
            } else {
                time = ResponseValidator.twoDigits(hour) + ":" +
                        minStr + " am";
            }
        } else {
            time = "";
        }
        return time;
    }

    /**
     * Builds year/month/day with two-digit month and day, so month 3 and day 7 give yyyy/03/07;
     * the month must already be one-based.
     */
    private String formatDate(int year, int month, int day) {
        int date = day;
        String strDate = "" + ResponseValidator.twoDigits(date);
        String strMonth = "" + ResponseValidator.twoDigits(month);
        String strYear = "" + year;
        String strDay = strYear + "/" + strMonth + "/" + strDate;
        return strDay;
    }

    /**
     * Copies the keys in iteration order; for the LinkedHashMap key set passed in this class that
     * is insertion order.
     */
    private List<String> toStringList(Set<String> keys) {
        List<String> list = new ArrayList<String>();
        for (String p : keys)
            list.add(p);
        return list;
    }

    /**
     * Keeps the location and tries to centre the camera; nothing moves until onMapReady has set
     * map.
     */
    private void setCurrentLocation(Location location) {
        currentLocation = location;
        moveCameraIfReady();
    }

    /**
     * Fetches a driving route between the two stations from the Google Directions web service and
     * draws it. The constructor runs on the calling UI thread, doInBackground parses the reply
     * into routePoints, and onPostExecute draws and frames the route; results pass through
     * activity fields rather than the return value, which is always null.
     */
    class RouteDirectionsTask extends AsyncTask<String, String, String> {

        /**
         * Coordinates are parsed once in the constructor and kept both as numbers and as the
         * "lat,lng" strings the request URL needs.
         */
        double sourceLat, sourceLng, destLat, destLng;
        String sourceCoords, destCoords, routeStatus = "";
        Polyline firstPolyline, secondPolyline;

        public RouteDirectionsTask(StationInfo fromStation, StationInfo toStation) {
            // Coordinates that are not numbers throw here, inside routeCallback's try block, so
            // the task is never started.
            sourceLat = Double.parseDouble(fromStation.getLatitude());
            sourceLng = Double.parseDouble(fromStation.getLongitude());
            destLat = Double.parseDouble(toStation.getLatitude());
            destLng = Double.parseDouble(toStation.getLongitude());

            sourceCoords = sourceLat + "," + sourceLng;
            destCoords = destLat + "," + destLng;

            // Removes the segments drawn for the previous search; drawStationMarkers has usually
            // cleared the map already, but the list must still be emptied.
            if (polylines.size() > 0) {
                for (Polyline polyline : polylines) {
                    polyline.remove();
                }
                polylines.clear();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection;
            BufferedReader br;
            // Without a network no request is made and networkAvailable stays false, which
            // onPostExecute reports before any other case.
            if (PermissionHelper.isNetworkAvailable(TestActivity.this)) {

                String directionUrl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + sourceCoords + "&destination=" + destCoords + "&mode=driving";
                System.out.println("direction url : " + directionUrl);
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(directionUrl + "&key=YOUR_API_KEY");
                    if (System.getProperty("api.server") != null) url = new URL(System.getProperty("api.server") + url.getFile());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // For any non-200 response the buffer stays empty, parsing "" throws, and the
                    // catch sets routeError.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()), 8192);
                        String line;
                        while ((line = br.readLine()) != null)
                            result.append(line);
                        br.close();
                    }
                    // The whole body is read into memory before parsing; the reader is sized at
                    // 8192 characters per buffer.
                    String jsonOutput = result.toString();
                    System.out.println("MM_jsonOutput=" + jsonOutput);
                    Log.v("MM_jsonOutput", jsonOutput);
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    // getString throws when the reply has no status field, which also ends in the
                    // catch and sets routeError.
                    routeStatus = jsonObject.getString("status");
                    System.out.println("Route status : " + routeStatus);
                    if (TextUtils.equals(routeStatus, "OK")) {
                        // get Array of routes and iterate each route.
                        JSONArray routeArray = jsonObject.getJSONArray("routes");
                        // route 0
                        JSONObject routeZero = routeArray.getJSONObject(0);
                        // legs
                        JSONArray legs = routeZero.getJSONArray("legs");
                        // get first leg
                        JSONObject legZero = legs.getJSONObject(0);
                        // legZero has steps
                        JSONArray steps = legZero.getJSONArray("steps");
                        System.out.println("jsonArray : " + steps.length());
                        // Only the first route's first leg is used, and only each step's
                        // start_location is collected, in step order.
                        for (int i = 0; i < steps.length(); i++) {
                            RoutePoint routePoint = new RoutePoint();
                            JSONObject stepZero = steps.getJSONObject(i);
                            JSONObject startLocation = stepZero.getJSONObject("start_location");
                            routePoint.setLatitude(startLocation.getString("lat"));
                            routePoint.setLongitude(startLocation.getString("lng"));
                            // The points go into the shared activity list; onPostExecute reads it
                            // on the UI thread after this method returns.
                            routePoints.add(routePoint);
                        }
                        System.out.println("Array size : " + routePoints.size());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("get route error : " + e.getMessage());
                    // routeError and networkAvailable are fields of the activity, not the task;
                    // onPreExecute clears routeError so each search starts without an error.
                    routeError = true;
                }
                // Set even when the request or parsing failed, so failures are told apart by
                // routeError, not by this flag.
                networkAvailable = true;
            } else {
                networkAvailable = false;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (firstPolyline != null) {
                firstPolyline.remove();
            }
            if (secondPolyline != null) {
                secondPolyline.remove();
            }

            // Runs on the UI thread before the background work starts, clearing points from the
            // previous route and the last error.
            if (routePoints.size() > 0) {
                routePoints.clear();
            }
            routeError = false;
        }

        /**
         * Messages are chosen in order: no network, request error, status OK (draw), ZERO_RESULTS,
         * INVALID_REQUEST, and finally any other status text shown as it is.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                Toast toast;
                if (!networkAvailable) {
                    toast = Toast.makeText(appContext, "Please check your internet connectivity", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (routeError) {
                    toast = Toast.makeText(appContext, "Route Not Found.Please Try Again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (TextUtils.equals(routeStatus, "OK")) {
                    // for setting the camera parameters.
                    int i = 0;
                    // Collects every drawn point so the camera can frame the whole route
                    // afterwards.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    try {
                        // Joins consecutive points into separate two-point segments: points p0 to
                        // p3 give segments p0-p1, p1-p2 and p2-p3, three polylines in all. A
                        // single point draws nothing and leaves the bounds builder empty.
                        for (; i < (routePoints.size() - 1); ) {
                            LatLng src = new LatLng(Double.valueOf(routePoints.get(i).getLatitude()), Double.valueOf(routePoints.get(i).getLongitude()));
                            builder.include(src);
                            // The ++i inside the first get moves the index forward before the
                            // second get reads it, so both coordinates come from the next point;
                            // that step is also what advances the loop.
                            LatLng dest = new LatLng(Double.valueOf(routePoints.get(++i).getLatitude()), Double.valueOf(routePoints.get(i).getLongitude()));
                            builder.include(dest);
                            PolylineOptions polyOptions = new PolylineOptions();
                            polyOptions.add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude));
                            polyOptions.width(5.0F);
                            polyOptions.color(TestActivity.this.getResources().getColor(R.color.red));
                            polyOptions.geodesic(true);
                            // Each segment is kept in polylines so the next task's constructor can
                            // remove it.
                            Polyline polyline = map.addPolyline(polyOptions);
                            polylines.add(polyline);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("polyline : " + e.getMessage());
                    }

                    try {
                        // With no included points build() throws IllegalStateException; that is
                        // caught here, so the camera simply stays put.
                        LatLngBounds bounds = builder.build();
                        // Fits the route with 150 px of padding on each side of the bounds.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
                        map.animateCamera(cu);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        System.out.println("bound Polyline : " + e1.getMessage());
                    }

                } else if (TextUtils.equals(routeStatus, "ZERO_RESULTS")) {
                    toast = Toast.makeText(appContext, "Direction Route Not Available", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (TextUtils.equals(routeStatus, "INVALID_REQUEST")) {
                    toast = Toast.makeText(appContext, "Invalid Route Request", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    toast = Toast.makeText(appContext, routeStatus, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the whole map, including any polylines, then places the source and destination
     * markers; any failure, such as a coordinate that is not a number, is caught and leaves the
     * map cleared.
     */
    private void drawStationMarkers(StationInfo fromStation, StationInfo toStation) {
        try {
            map.clear();

            double fromLat = Double.parseDouble(fromStation.getLatitude());
            double fromLong = Double.parseDouble(fromStation.getLongitude());
            double toLat = Double.parseDouble(toStation.getLatitude());
            double toLong = Double.parseDouble(toStation.getLongitude());

            System.out.println("Map_From_Lat :" + fromLat + ",Long :" + fromLong);
            System.out.println("Map_To_Lat :" + toLat + ",Long :" + toLong);

            map.addMarker(new MarkerOptions().position(new LatLng(fromLat, fromLong)).title(fromStation.getStationName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_desti_loc)));
            map.addMarker(new MarkerOptions().position(new LatLng(toLat, toLong)).title(toStation.getStationName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_station)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the given list in place by numeric row id and returns the same list. Numeric order
     * puts "2" before "10", unlike string order; a row id that is not a number throws out of the
     * sort.
     */
    private ArrayList<RouteEntry> sortRoutesById(ArrayList<RouteEntry> routeArrayList) {
        Collections.sort(routeArrayList, new Comparator<RouteEntry>() {
            public int compare(RouteEntry obj1, RouteEntry obj2) {
                // ## Ascending order
                return Integer.parseInt(obj1.getRowId()) - Integer.parseInt(obj2.getRowId());
            }
        });

        return routeArrayList;
    }

    /**
     * Restores the location-update flag and the last known location from the saved bundle, then
     * applies them. It does nothing on a fresh start, when the bundle is null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
                // Both location fields receive the saved value so applyLastLocation and the camera
                // code see it.
                lastLocation = currentLocation;
            }
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                String mLastUpdateTimeString = savedInstanceState.getString("last-updated-time-string");
            }
            // Runs whenever a bundle exists, even without a saved location; applyLastLocation then
            // does nothing.
            refreshLocation();
        }
    }

    /**
     * Shown when permission is refused and no rationale should be shown. Grant opens system
     * settings with request code 101; Cancel finishes the activity only if the GPS provider is
     * off.
     */
    public void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
        builder.setTitle("Need GPS Permission");
        builder.setMessage("PBMS need location permission to show your current location.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                settingsOpened = true;
                Intent intent;
                // API 23 and above have per-app permission screens, so the app details page is
                // opened there; older versions get the general location source settings.
                if (Build.VERSION.SDK_INT > 22) {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", TestActivity.this.getPackageName(), null);
                    intent.setData(uri);
                } else {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                }
                // onActivityResult only passes this result to the superclass, so nothing reacts to
                // the return from settings here.
                startActivityForResult(intent, 101);
                Toast.makeText(getBaseContext(), "Go to permissions to grant location", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Leaves the activity open when GPS is already on, even though permission was
                // refused.
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    TestActivity.this.finish();
                }
            }
        });

        permissionDialog = builder.create();
        permissionDialog.show();

    }

    private boolean settingsOpened;

    /**
     * Requests both location permissions when neither is granted, and otherwise starts fused
     * updates with this activity as the listener. Holding either permission is enough to skip the
     * request. The permission answer returns to onRequestPermissionsResult with code 105, which
     * calls this method again once everything is granted.
     */
    @TargetApi(23)
    protected void ensureLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            System.out.println("Hello requesting to opening dialog????");

            // Runtime permission requests exist only from API 23, and the method returns without
            // starting updates on either path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        105);
            }
            return;
        }


        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient,
                locationRequest,
                this
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // Set in the result callback, so the flag turns true only after the request has
                // been answered.
                requestingLocationUpdates = true;
                unboxRequestingUpdates();

            }
        });
    }

    /**
     * Called from onResume; the result only cancels the progress dialog in onResult.
     */
    public void recheckLocationSettings() {
        checkLocationSettings();
    }

    /**
     * Called from onPause while connected; the flag turns false when the removal is answered.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                requestingLocationUpdates = false;
                unboxRequestingUpdates();
            }
        });

    }


    /**
     * Shows the found routes in a bottom sheet titled with the formatted source name, which is
     * also cached under FROM_LOCATION_NAME. Tapping a row stores that trip's details in
     * preferences and opens TrackByRoute.
     */
    public void showRouteList(final ArrayList<BusRoute3> routes) {
        try {
            BottomSheetDialog alertDialog = new BottomSheetDialog(TestActivity.this);
            alertDialog.setContentView(R.layout.journey_list_alert_dailog);
            alertDialog.setCancelable(true);

            ListView listView = alertDialog.findViewById(R.id.listView);
            TextView title = alertDialog.findViewById(R.id.tvtriptitle);
            TextView totalScheduleTimeTxt = alertDialog.findViewById(R.id.totalArrivalTimeTxt);

            title.setText(ResponseValidator.formatName(fromStation.getStationName().toString()));

            SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
            editor.putString("FROM_LOCATION_NAME", ResponseValidator.formatName(fromStation.getStationName().toString()));
            editor.apply();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Every value is stored as a string, numbers through concatenation with "",
                    // and the fixed values PlanJourney and Running are written with each pick.
                    SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                    editor.putString("TRIP_ID", "" + routes.get(position).getTripId());
                    editor.putString("ROUTE_ARRIVE_TIME", routes.get(position).getArrivalTime());
                    editor.putString("ROUTE_NAME", routes.get(position).getRouteName());
                    editor.putString("VEHICLE_NUMBER", routes.get(position).getBusNo());
                    editor.putString("ROUTE_ID", "" + routes.get(position).getRouteId());
                    editor.putString("BUS_SERVICE_TYPE", "" + routes.get(position).getRouteTypeName());
                    editor.putString("IS_ROUTE_FAVOURITE", "" + routes.get(position).getIsFavourite());
                    editor.putString("CHEKSCREEN", "PlanJourney");
                    editor.putString("BUS_STATUS", "Running");
                    editor.apply();

                    Intent intent = new Intent(TestActivity.this, TrackByRoute.class);
                    startActivity(intent);
                }
            });
            // The adapter is set only for a non-empty list; an empty one leaves the sheet's list
            // without an adapter.
            if (routes != null) {
                if (routes.size() > 0) {
                    BaseAdapter adapter = new RouteListAdapter(TestActivity.this, routes);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the stored recent search at the given index into two stations and runs the search
     * button as if tapped. An index with no matching entry, or an empty or invalid store, does
     * nothing.
     */
    public void selectRecentRoute(int index) {
        try {
            String strJson = AppPrefs.getPrefs(TestActivity.this).getString("USER_RECENT", "");
            if (!strJson.equalsIgnoreCase("")) {
                // ResponseValidator gates the stored string just as it gates server replies before
                // JSONArray parses it.
                if (ResponseValidator.isValid(strJson)) {
                    JSONArray jRespJsonArray = new JSONArray(strJson);
                    if (jRespJsonArray.length() != 0) {
                        ArrayList<RecentSearch> recents = new ArrayList<>();
                        for (int i = 0; i < jRespJsonArray.length(); i++) {
                            JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);

                            RecentSearch recentSearch = new RecentSearch();

                            if (jRespJsonObject.has("FromSId")) {
                                recentSearch.setFromStationId((jRespJsonObject.getInt("FromSId")));
                            }
                            if (jRespJsonObject.has("FromSName")) {
                                recentSearch.setFromStationName((jRespJsonObject.getString("FromSName")));
                            }
                            if (jRespJsonObject.has("FromSLat")) {
                                recentSearch.setFromLatitude((jRespJsonObject.getString("FromSLat")));
                            }
                            if (jRespJsonObject.has("FromSLongi")) {
                                recentSearch.setFromLongitude((jRespJsonObject.getString("FromSLongi")));
                            }
                            if (jRespJsonObject.has("ToSId")) {
                                recentSearch.setToStationId((jRespJsonObject.getInt("ToSId")));
                            }
                            if (jRespJsonObject.has("ToSName")) {
                                recentSearch.setToStationName((jRespJsonObject.getString("ToSName")));
                            }

                            if (jRespJsonObject.has("ToSLat")) {
                                recentSearch.setToLatitude((jRespJsonObject.getString("ToSLat")));
                            }

                            if (jRespJsonObject.has("ToSLongi")) {
                                recentSearch.setToLongitude((jRespJsonObject.getString("ToSLongi")));
                            }

                            recents.add(recentSearch);
                        }

                        if (recents.size() > 0) {
                            for (int i = 0; i < recents.size(); i++) {
                                if (i == index) {
                                    // Stations rebuilt from recent entries get station code "0",
                                    // as the ones rebuilt from saved home, work and favourites do.
                                    StationInfo stationInfos = new StationInfo();
                                    stationInfos.setStationCode("0");
                                    stationInfos.setStationId(recents.get(i).getFromStationId());
                                    stationInfos.setStationName(recents.get(i).getFromStationName());
                                    stationInfos.setDisplayName(recents.get(i).getFromStationName());
                                    stationInfos.setLatitude(recents.get(i).getFromLatitude());
                                    stationInfos.setLongitude(recents.get(i).getFromLongitude());

                                    StationInfo stationInfos2 = new StationInfo();
                                    stationInfos2.setStationCode("0");
                                    stationInfos2.setStationId(recents.get(i).getToStationId());
                                    stationInfos2.setStationName(recents.get(i).getToStationName());
                                    stationInfos2.setDisplayName(recents.get(i).getToStationName());
                                    stationInfos2.setLatitude(recents.get(i).getToLatitude());
                                    stationInfos2.setLongitude(recents.get(i).getToLongitude());

                                    // setText runs before the stations are assigned; the watchers
                                    // then start lookups, which never replace the stations set
                                    // below.
                                    fromLocationInput.setText(recents.get(i).getFromStationName());
                                    toLocationInput.setText(recents.get(i).getToStationName());

                                    fromStation=stationInfos;
                                    toStation=stationInfos2;
                                    // callOnClick runs the search listener at once, so the
                                    // stations must be assigned before it for the checks to pass.
                                    searchButton.callOnClick();
                                }
                            }
                        }

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one entry from the stored recent array, saves the rest and redraws the recent slots;
     * an empty or invalid store is left unchanged.
     */
    public void removeRecentRoute(int index) {
        try {
            String strJson = AppPrefs.getPrefs(TestActivity.this).getString("USER_RECENT", "");
            if (!strJson.equalsIgnoreCase("")) {
                if (ResponseValidator.isValid(strJson)) {
                    JSONArray jRespJsonArray = new JSONArray(strJson);
                    // JSONArray.remove shifts later entries down, so removing index 0 makes the
                    // former second entry the first.
                    jRespJsonArray.remove(index);
                    String removeJson = jRespJsonArray.toString();

                    SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                    editor.putString("USER_RECENT", "" + removeJson);
                    editor.apply();
                    Toast.makeText(appContext, "Recent removed successfully.", Toast.LENGTH_SHORT).show();
                    // refresh recent layouts
                    refreshRecentLayouts();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Results for request codes 101 (settings opened from showGpsDialog) and 199 (location
     * settings resolution) are only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors the back button: leaves the results child first and finishes only from child 0.
     */
    @Override
    public void onBackPressed() {
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.setDisplayedChild(0);
        } else {
            finish();
        }
    }

    /**
     * Replaces locationRequest with a 30 s, high-accuracy request, then checks settings against
     * it; the outcome decides whether updates start.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder();
        locationSettingsRequestBuilder.addLocationRequest(locationRequest);
        locationSettingsRequestBuilder.setAlwaysShow(true);

        locationSettingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequestBuilder.build());
        locationSettingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();

                final int statusCode = status.getStatusCode();
                switch (statusCode) {
                    // Status 0 means the settings already satisfy the request, so location updates
                    // start (after the permission check).
                    case LocationSettingsStatusCodes.SUCCESS:
                        ensureLocationPermission();
                        break;

                    // When settings can be fixed by the user, the system resolution dialog opens
                    // with request code 199; a failure to send it is ignored, so nothing else
                    // happens on that path.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(TestActivity.this, 199);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;

                    // Any other status, such as settings that cannot be changed, leaves location
                    // updates off without a message.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Receives results from checkLocationSettings, the call made on every resume; it only cancels
     * a showing progress dialog and does not start updates.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        try {
            final Status status = locationSettingsResult.getStatus();

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the map, hides the my-location and zoom buttons, applies the raw map style and
     * centres the camera if a location is already known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        try {
            // setMapStyle returns false when the style cannot be parsed, and a missing raw
            // resource throws NotFoundException; either way the default style stays.
            if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(TestActivity.this, R.raw.map_style))) {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }
        moveCameraToLocation();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Each fused update replaces both location fields; the camera moves only for the first fix
     * because moveCameraToLocation checks cameraMoved.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        lastLocation = currentLocation;
        applyLastLocation();
    }


    /**
     * The order of set-up matters: the flag is set before restoreState unboxes it, views are found
     * before listeners reference them, the map request starts before state is applied, and
     * locationRequest exists before createSettingsRequest wraps it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        appContext = this;

        // Must come before restoreState, which unboxes this field; a null value would throw there.
        requestingLocationUpdates = false;

        menuButton = (ImageView) findViewById(R.id.imgmenuhome);
        workMenuButton = (LinearLayout) findViewById(R.id.workMenuBtn);
        favMenuFirst = (LinearLayout) findViewById(R.id.favRouteMenuFirst);
        favMenuSecond = (LinearLayout) findViewById(R.id.favRouteMenuSecond);
        recentRouteFirstMenu = (LinearLayout) findViewById(R.id.recentRouteMenuFirst);
        recentRouteSecondMenu = (LinearLayout) findViewById(R.id.recentRouteMenuSecond);
        searchButton = (Button) findViewById(R.id.btnSearchRoute);
        homeButton = (LinearLayout) findViewById(R.id.txtHomeBtn);
        workButton = (LinearLayout) findViewById(R.id.txtWorkBtn);
        favouriteOneHeader = (LinearLayout) findViewById(R.id.lnFavHeaderOne);
        favouriteTwoHeader = (LinearLayout) findViewById(R.id.lnFavHeaderTwo);
        emptyTextLayout = (LinearLayout) findViewById(R.id.emptyTxtLayout);
        planRouteList = findViewById(R.id.planRouteList);
        recentOneLayout = (LinearLayout) findViewById(R.id.lnrecent_one);
        recentTwoLayout = (LinearLayout) findViewById(R.id.lnrecent_two);
        favouriteAvailableLayout = (LinearLayout) findViewById(R.id.lnfavourite_available);
        favouriteOneLayout = (LinearLayout) findViewById(R.id.lnfavourite_one);
        favouriteTwoLayout = (LinearLayout) findViewById(R.id.lnfavourite_two);
        noFavouriteLayout = (LinearLayout) findViewById(R.id.lnNoFavFound);
        noRecentLayout = (LinearLayout) findViewById(R.id.lnNoRecentFound);
        recentAvailableLayout = (LinearLayout) findViewById(R.id.lnrecent_available);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        backButton = (ImageView) findViewById(R.id.img_back);
        ImageView journeytimeBtn = (ImageView) findViewById(R.id.img_clock);
        journeytimeBtn.setOnClickListener(journeyTimeListener);
        swapButton = (ImageView) findViewById(R.id.swipStationBtn);
        stopsMenu = (LinearLayout) findViewById(R.id.lnstop);
        routesMenu = (LinearLayout) findViewById(R.id.lnroutes);

        // Starts with the no-favourites and no-recents notices showing; the GetLocation reply and
        // refreshRecentLayouts reveal the slots that have data.
        favouriteAvailableLayout.setVisibility(View.GONE);
        favouriteOneLayout.setVisibility(View.GONE);
        favouriteTwoLayout.setVisibility(View.GONE);
        recentAvailableLayout.setVisibility(View.GONE);
        recentOneLayout.setVisibility(View.GONE);
        recentTwoLayout.setVisibility(View.GONE);
        noFavouriteLayout.setVisibility(View.VISIBLE);
        noRecentLayout.setVisibility(View.VISIBLE);


        homeButton.setOnClickListener(homeClickListener);
        workButton.setOnClickListener(workClickListener);
        workMenuButton.setOnClickListener(workMenuListener);
        favMenuFirst.setOnClickListener(favouriteOneMenuListener);
        favMenuSecond.setOnClickListener(favouriteTwoMenuListener);
        recentRouteFirstMenu.setOnClickListener(recentOneMenuListener);
        recentRouteSecondMenu.setOnClickListener(recentTwoMenuListener);
        swapButton.setOnClickListener(swapListener);
        favouriteOneHeader.setOnClickListener(favouriteOneListener);
        favouriteTwoHeader.setOnClickListener(favouriteTwoListener);

        fromLocationInput = (CustomAutoCompleteTextView) findViewById(R.id.autoFromlocation);
        // A starting threshold of 3; stationCallback lowers it to 1 once the first results are
        // attached.
        fromLocationInput.setThreshold(3);
        toLocationInput = (CustomAutoCompleteTextView) findViewById(R.id.autoComTexToLoc);
        toLocationInput.setThreshold(3);

        homeLocationText = (TextView) findViewById(R.id.homeLocationTxt);
        workLocationText = (TextView) findViewById(R.id.workLocationTxt);
        favouriteOneText = (TextView) findViewById(R.id.txtfavouritsone);
        favouriteTwoText = (TextView) findViewById(R.id.txtfavouritstwo);
        recentOneText = (TextView) findViewById(R.id.txtrecent);
        recentTwoText = (TextView) findViewById(R.id.txtrecenttwo);


        fromLocationInput.addTextChangedListener(fromTextWatcher);
        toLocationInput.addTextChangedListener(toTextWatcher);
        // Order matters: the time dialog treats position 1 as leave later.
        journeyTimeOptions.add(getResources().getString(R.string.leave_now));
        journeyTimeOptions.add(getResources().getString(R.string.leave_later));

        attachMapFragment();

        // Runs before the GoogleApiClient exists; refreshLocation only touches fields and the map,
        // so it does not need the client.
        restoreState(savedInstanceState);


        buildApiClient();
        // createLocationRequest must run before createSettingsRequest, which adds the current
        // locationRequest to the settings request.
        createLocationRequest();
        createSettingsRequest();

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewSwitcher.getDisplayedChild() == 1) {
                    viewSwitcher.setDisplayedChild(0);
                } else {
                    finish();
                }
            }
        });


        // Same scheme as workMenuListener but for the home slot: the menu is chosen by the home
        // label, add and edit store SET_LOCATION_TAG = "Home", and remove sends location type "1"
        // with the reply tagged GetLocationHome.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup;
                if (homeLocationText.getText().toString().equalsIgnoreCase("Set Location for Home")) {
                    popup = new PopupMenu(TestActivity.this, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_add:
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                    editor.putString("SET_LOCATION_TAG", "Home");
                                    editor.apply();
                                    return false;
                            }
                            return false;
                        }
                    });
                    popup.inflate(R.menu.popup_menu_add);
                } else {
                    popup = new PopupMenu(TestActivity.this, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_edit:
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(TestActivity.this).edit();
                                    editor.putString("SET_LOCATION_TAG", "Home");
                                    editor.apply();
                                    return true;

                                case R.id.item_remove:
                                    if (!homeLocationText.getText().toString().equalsIgnoreCase("Set Location for Home")) {
                                        String userId, strStationId;

                                        userId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                        strStationId = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION_STATION_ID", "");

                                        HashMap<String, String> paraMeters = new HashMap<>();
                                        paraMeters.put("mode", "delete");
                                        paraMeters.put("UserId", userId);
                                        paraMeters.put("locationid", strStationId);
                                        // Type "1" marks the home slot, while the work menu sends
                                        // "2" to the same endpoint.
                                        paraMeters.put("locationtype", "1");
                                        System.out.println("From paramiter : " + paraMeters.toString());
                                        new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/SetLocation", "GetLocationHome", routeCallback);
                                    }
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    });
                    popup.inflate(R.menu.popup_menu);
                }
                popup.show();
            }
        });


        // Checks in order: empty source text, no source station, empty destination text, no
        // destination station; each failure shows its own message and stops. The typed text is
        // only checked for emptiness, never matched against the picked station.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromLocationInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(appContext, "Please select source location.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (fromStation == null) {
                    Toast.makeText(appContext, "Please enter valid source location.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (toLocationInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(appContext, "Please select destination location.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (toStation == null) {
                    Toast.makeText(appContext, "Please enter valid destination location.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (fromStation != null && toStation != null) {
                        // A zero id on either side ends the click silently, with no request and no
                        // message.
                        if (fromStation.getStationId() != 0 && toStation.getStationId() != 0) {

                            System.out.println("From Name : " + fromStation.getStationName() + " From Id : " + fromStation.getStationId() + "To Name : " + toStation.getStationName() + " To Id : " + toStation.getStationId());


                            // The search always uses today's date and the current time; the time
                            // dialog is the only way to send a chosen time.
                            Calendar c = Calendar.getInstance();
                            int hours = c.get(Calendar.HOUR_OF_DAY);
                            int minutes = c.get(Calendar.MINUTE);

                            // Unpadded hour and minute, so 9:05 is sent as "9:5", unlike the
                            // zero-padded form the time dialog sends.
                            String timeDate = "" + hours + ":" + minutes;
                            System.out.println("timeDate : " + timeDate);
                            if (fromStation.getStationId() != 0 && toStation.getStationId() != 0) {
                                String gettoday = formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                System.out.println("timeDate : " + timeDate + " dateOfJoining : " + gettoday);

                                System.out.println("source  id : " + fromStation.getStationId() + " dest id : " + toStation.getStationId() + " time : " + timeDate);

                                String strUserId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
                                // The results child is shown before the request returns;
                                // busSearchCallback then shows either the route list or the empty
                                // notice inside it.
                                viewSwitcher.setDisplayedChild(1);
                                // Queries the picked stations for today and now
                                new BusSearch(TestActivity.this).searchBuses(fromStation.getStationId() + "", toStation.getStationId() + "", "0", gettoday, timeDate, busSearchCallback);

                            }

                        }
                    } else {
                        Toast.makeText(TestActivity.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Saved home, work and favourites are requested once per creation and returned to
        // routeCallback under GetLocation.
        String strUserId = AppPrefs.getPrefs(TestActivity.this).getString("USER_ID", "");
        // Saved locations are fetched only with a network and a stored user id; only a missing
        // network shows the network dialog.
        if (PermissionHelper.isNetworkAvailable(TestActivity.this) && !TextUtils.isEmpty(strUserId)) {
            HashMap<String, String> paraMeters = new HashMap<>();
            paraMeters.put("UserId", strUserId + "");
            System.out.println("GetLocation paramiter : " + paraMeters.toString());
            new ApiClient(TestActivity.this).post(paraMeters, "https://transit.example/Transistservice.asmx/GetLocation", "GetLocation", routeCallback);
        } else if (!PermissionHelper.isNetworkAvailable(TestActivity.this)) {
            // With a network but no stored user id neither branch runs, so no request is made and
            // no dialog appears.
            PermissionHelper.showNetworkDialog(TestActivity.this);
        }

        // Both navigation buttons open their screen and finish this one, so returning needs a new
        // start of this activity.
        stopsMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, StopActivity.class);
                startActivity(intent);
                TestActivity.this.finish();
            }
        });

        routesMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, SearchByServiceNumber.class);
                startActivity(intent);
                TestActivity.this.finish();
            }
        });

        // A label of "N/A" marks an empty slot, so tapping it does nothing; otherwise the matching
        // stored entry is searched again.
        recentOneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recentOneText.getText().toString().equalsIgnoreCase("N/A")) {
                    selectRecentRoute(0);
                }
            }
        });

        recentTwoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recentTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                    selectRecentRoute(1);
                }
            }
        });

    }


    /**
     * When not everything was granted, the explanation dialog appears while the system still
     * allows asking; otherwise, for example after the user chose not to be asked again,
     * showGpsDialog sends the user to system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 105 is handled here. allGranted ends true only when every
        // result is granted (location updates then start); an empty result array leaves it false.
        if (requestCode == 105) {
            boolean allGranted = false;

            for (int val : grantResults) {
                if (val != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
                allGranted = true;
            }

            if (allGranted) {
                // Calling ensureLocationPermission again now passes its permission check and
                // starts the fused updates.
                ensureLocationPermission();
                return;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[1])) {

                //Show dialog to explain why we need location
                AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
                builder.setTitle("Need GPS permission");
                builder.setMessage("PBMS need location permission to show your current location.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Asks again for the fine and coarse pair, and the answer comes back to
                        // this method with code 105.
                        ActivityCompat.requestPermissions(TestActivity.this, locationPermissions, 105);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Refusing the explanation ends the activity, since the screen does not
                        // run without location permission on this path.
                        TestActivity.this.finish();
                    }
                });

                builder.show();
            } else {
                showGpsDialog();
            }
        }
    }



    /**
     * Updates stop only while the client is connected; calling the fused API on a disconnected
     * client would fail.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (apiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * On every resume the map is requested again, updates restart if the flag is still true,
     * settings are checked, and the home, work and recent labels are refreshed from preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        attachMapFragment();

        if (apiClient.isConnected() && requestingLocationUpdates) {
            ensureLocationPermission();
        }
        recheckLocationSettings();

        String strHome, strWork;
        strHome = AppPrefs.getPrefs(TestActivity.this).getString("USER_HOME_LOCATION", "");
        strWork = AppPrefs.getPrefs(TestActivity.this).getString("USER_WORK_LOCATION", "");

        // Empty cached values leave the current label alone, so a fresh install keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(strHome)) {
            homeLocationText.setText(strHome);
        }
        if (!TextUtils.isEmpty(strWork)) {
            workLocationText.setText(strWork);
        }

        refreshRecentLayouts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected, where the settings check and the location-update start
        // begin.
        apiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    /**
     * Stores the pair at the front of USER_RECENT, keeping at most two entries with the newest
     * first. With [A], adding B gives [B, A]; with [B, A], adding C drops A and gives [C, B];
     * adding B again finds the pair and leaves the store unchanged. A stored array with more than
     * two entries is cleared, and the new pair is not added.
     */
    public static void saveRecentSearch(Context context, StationInfo fromStation, StationInfo toStation) {
        try {
            if (fromStation != null && toStation != null) {
                //check for duplicate
                String strPrevValue = AppPrefs.getPrefs(context).getString("USER_RECENT", "");
                System.out.println("MM_RecentSeach :" + strPrevValue);
                // A stored empty array is treated like no value, so the first entry is written
                // from scratch.
                if (strPrevValue.equalsIgnoreCase("[]")) {
                    strPrevValue = "";
                }
                if (strPrevValue.equalsIgnoreCase("")) {
                    // The JSON is built by string concatenation: source coordinates go in as bare
                    // JSON values while destination coordinates are quoted. The readers use
                    // getString, which returns number values as text, so both forms read back as
                    // strings.
                    String strValue = "[{" +
                            "\"FromSId\":" + fromStation.getStationId() +
                            ",\"FromSName\":\"" + fromStation.getStationName() +
                            "\",\"FromSLat\":" + fromStation.getLatitude() +
                            ",\"FromSLongi\":" + fromStation.getLongitude() +
                            ",\"ToSId\":" + toStation.getStationId() +
                            ",\"ToSName\":\"" + toStation.getStationName() +
                            "\",\"ToSLat\":\"" + toStation.getLatitude() +
                            "\",\"ToSLongi\":\"" + toStation.getLongitude() +
                            "\"}]";
                    System.out.println("MM_strPrefValue :" + strValue);

                    SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
                    editor.putString("USER_RECENT", "" + strValue);
                    editor.apply();
                } else {
                    // An invalid stored string is left untouched and the new search is not saved.
                    if (ResponseValidator.isValid(strPrevValue)) {
                        JSONArray jsonArrayAll = new JSONArray(strPrevValue);
                        System.out.println("MM_Json_Lenght :" + jsonArrayAll.length());
                        if (jsonArrayAll.length() > 0) {
                            // A pair counts as a duplicate only when both the source id and the
                            // destination id match; the same stations in reverse order count as a
                            // new search.
                            boolean found = false;

                            for (int i = 0; i < jsonArrayAll.length(); i++) {
                                JSONObject object = jsonArrayAll.getJSONObject(i);

                                // getString returns the numeric id as text, so it can be compared
                                // with the id converted to a string.
                                String fromId = object.getString("FromSId");
                                String toId = object.getString("ToSId");
                                if (fromId.equalsIgnoreCase("" + fromStation.getStationId())) {
                                    if (toId.equalsIgnoreCase("" + toStation.getStationId())) {
                                        found = true;
                                    }
                                }
                            }

                            if (found == false) {
                                if (jsonArrayAll.length() == 1) {
                                    String strPrevRecentSearch = strPrevValue;
                                    // Stripping the brackets turns the stored array into its bare
                                    // element text, which is spliced after the new element to form
                                    // a two-entry array.
                                    strPrevRecentSearch = strPrevRecentSearch.replace("[", "");
                                    strPrevRecentSearch = strPrevRecentSearch.replace("]", "");
                                    System.out.println("SS_strValue :" + strPrevRecentSearch);

                                    String strRecentFinalSearch = "[{" +
                                            "\"FromSId\":" + fromStation.getStationId() +
                                            ",\"FromSName\":\"" + fromStation.getStationName() +
                                            "\",\"FromSLat\":" + fromStation.getLatitude() +
                                            ",\"FromSLongi\":" + fromStation.getLongitude() +
                                            ",\"ToSId\":" + toStation.getStationId() +
                                            ",\"ToSName\":\"" + toStation.getStationName() +
                                            "\",\"ToSLat\":\"" + toStation.getLatitude() +
                                            "\",\"ToSLongi\":\"" + toStation.getLongitude() +
                                            "\"}," + strPrevRecentSearch + "]";
                                    System.out.println("SS_strFinalValue :" + strRecentFinalSearch);

                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
                                    editor.putString("USER_RECENT", "" + strRecentFinalSearch);
                                    editor.apply();

                                } else if (jsonArrayAll.length() == 2) {
                                    // The oldest (second) entry goes and the new search comes first.
                                    JSONArray jRespJsonArray = new JSONArray(strPrevValue);
                                    jRespJsonArray.remove(1);
                                    strPrevValue = jRespJsonArray.toString();

                                    String strPrevRecentSearch = strPrevValue;
                                    strPrevRecentSearch = strPrevRecentSearch.replace("[", "");
                                    strPrevRecentSearch = strPrevRecentSearch.replace("]", "");

                                    String strRecentFinalSearch = "[" +
                                            "{\"FromSId\":" + fromStation.getStationId() +
                                            ",\"FromSName\":\"" + fromStation.getStationName() +
                                            "\",\"FromSLat\":" + fromStation.getLatitude() +
                                            ",\"FromSLongi\":" + fromStation.getLongitude() +
                                            ",\"ToSId\":" + toStation.getStationId() +
                                            ",\"ToSName\":\"" + toStation.getStationName() +
                                            "\",\"ToSLat\":\"" + toStation.getLatitude() +
                                            "\",\"ToSLongi\":\"" + toStation.getLongitude() +
                                            "\"}," + strPrevRecentSearch +
                                            "]";
                                    System.out.println("SS_strCCFinalValue :" + strRecentFinalSearch);

                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
                                    editor.putString("USER_RECENT", "" + strRecentFinalSearch);
                                    editor.apply();

                                } else {
                                    // With more than two entries the store is emptied instead of
                                    // trimmed, and the current search is not added.
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
                                    editor.putString("USER_RECENT", "");
                                    editor.apply();
                                }
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both recent slots to "N/A" and hidden with the notice shown, then fills them from the
     * stored array. Only the first two entries are displayed, as "From-To" with formatted names;
     * an empty or invalid store leaves the reset state.
     */
    public void refreshRecentLayouts() {
        try {
            // Resetting first matters because the other code treats the "N/A" labels as empty
            // slots, so a removed entry must not leave old text behind.
            recentOneText.setText("N/A");
            recentTwoText.setText("N/A");
            recentAvailableLayout.setVisibility(View.GONE);
            recentOneLayout.setVisibility(View.GONE);
            recentTwoLayout.setVisibility(View.GONE);
            noRecentLayout.setVisibility(View.VISIBLE);

            String strJson = AppPrefs.getPrefs(TestActivity.this).getString("USER_RECENT", "");
            if (!strJson.equalsIgnoreCase("")) {
                if (ResponseValidator.isValid(strJson)) {
                    JSONArray jRespJsonArray = new JSONArray(strJson);
                    if (jRespJsonArray.length() != 0) {
                        // Any non-empty array shows the container before the entries are read,
                        // even if reading one of them later fails.
                        recentAvailableLayout.setVisibility(View.VISIBLE);
                        noRecentLayout.setVisibility(View.GONE);

                        ArrayList<RecentSearch> recents = new ArrayList<>();
                        for (int i = 0; i < jRespJsonArray.length(); i++) {
                            JSONObject jRespJsonObject = jRespJsonArray.getJSONObject(i);

                            RecentSearch recentSearch = new RecentSearch();

                            if (jRespJsonObject.has("FromSId")) {
                                recentSearch.setFromStationId((jRespJsonObject.getInt("FromSId")));
                            }
                            if (jRespJsonObject.has("FromSName")) {
                                recentSearch.setFromStationName((jRespJsonObject.getString("FromSName")));
                            }
                            if (jRespJsonObject.has("FromSLat")) {
                                recentSearch.setFromLatitude((jRespJsonObject.getString("FromSLat")));
                            }
                            if (jRespJsonObject.has("FromSLongi")) {
                                recentSearch.setFromLongitude((jRespJsonObject.getString("FromSLongi")));
                            }
                            if (jRespJsonObject.has("ToSId")) {
                                recentSearch.setToStationId((jRespJsonObject.getInt("ToSId")));
                            }
                            if (jRespJsonObject.has("ToSName")) {
                                recentSearch.setToStationName((jRespJsonObject.getString("ToSName")));
                            }

                            if (jRespJsonObject.has("ToSLat")) {
                                recentSearch.setToLatitude((jRespJsonObject.getString("ToSLat")));
                            }

                            if (jRespJsonObject.has("ToSLongi")) {
                                recentSearch.setToLongitude((jRespJsonObject.getString("ToSLongi")));
                            }

                            recents.add(recentSearch);
                        }

                        if (recents.size() > 0) {
                            for (int i = 0; i < recents.size(); i++) {
                                // Indexes 0 and 1 map to the two fixed slots; later entries are
                                // ignored, and saveRecentSearch never keeps more than two.
                                if (i == 0) {
                                    recentOneLayout.setVisibility(View.VISIBLE);
                                    noRecentLayout.setVisibility(View.GONE);
                                    recentOneText.setText(ResponseValidator.formatName(recents.get(i).getFromStationName()) + "-" + ResponseValidator.formatName(recents.get(i).getToStationName()));
                                } else if (i == 1) {
                                    recentTwoLayout.setVisibility(View.VISIBLE);
                                    noRecentLayout.setVisibility(View.GONE);
                                    recentTwoText.setText(ResponseValidator.formatName(recents.get(i).getFromStationName()) + "-" + ResponseValidator.formatName(recents.get(i).getToStationName()));
                                }
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
