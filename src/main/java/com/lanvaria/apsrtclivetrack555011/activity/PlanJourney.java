/*
 * Runs a journey-planning screen. The user picks a source and a destination station through
 * autocomplete lookups, saved home, work or favourite places, or the two most recent searches,
 * then searches buses either now or for a chosen departure time. The chosen stations live in the
 * sourceStation and destinationStation fields, which each search path reads. Saved places and the
 * recent list are kept in SharedPreferences through AppPrefs. Every ApiClient reply arrives in
 * apiCallback, where the request's tag string picks the parsing branch, while BusSearch replies go
 * to busSearchCallback and fill a grouped route list on the second ViewSwitcher page. Choosing a
 * grouped route fetches its buses, and choosing a bus stores its details in preferences and opens
 * TrackByRoute.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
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
import com.lanvaria.apsrtclivetrack555011.api.model.StationInfo;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;
import com.lanvaria.apsrtclivetrack555011.widgets.CustomAutoCompleteTextView;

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
 * The listener fields below are built with the instance but attached to views only in onCreate,
 * after setContentView, because their bodies read view fields that onCreate assigns.
 */
public class PlanJourney extends AppCompatActivity implements View.OnClickListener {
    ImageView homeMenuImage, backImage, swapButton;
    LinearLayout workButtonLayout, homeButtonLayout, workMenuButton, favMenuFirst, favMenuSecond, recentRouteFirstMenu, recentRouteSecondMenu;
    LinearLayout favHeaderOne, favHeaderTwo;
    LinearLayout favAvailableLayout, favOneLayout, favTwoLayout, noFavLayout, recentAvailableLayout, recentOneLayout, recentTwoLayout, noRecentLayout, emptyLayout, stopLayout, routesLayout;
    Button searchButton;
    TextView homeLocationText, workLocationText, recentOneText, recentTwoText, favOneText, favTwoText;
    ListView planRouteList;
    ViewSwitcher viewSwitcher;

    /**
     * Keys of groupedRoutes in insertion order. onRoutesFound rebuilds it for each reply and hands
     * it to PlannedRouteAdapter together with the map.
     */
    List<String> groupKeys;

    /**
     * Cleared when a route query returns no buses or an invalid reply; each use checks for null
     * first.
     */
    GoogleMap map;

    CustomAutoCompleteTextView fromLocationView, toLocationView;
    /**
     * Spinner entries for the journey-time dialog, filled in onCreate. Position 0 is leave now and
     * position 1 is leave later, and the dialog enables the time field only at position 1, so the
     * order of the adds in onCreate matters.
     */
    ArrayList<String> leaveOptions = new ArrayList<>();

    /**
     * Last spinner position chosen in the journey-time dialog.
     */
    int selectedLeaveOption;
    /**
     * Departure time as zero-padded 24-hour HH:mm, for example "07:05". It is reset to the current
     * time each time the dialog opens, replaced by an accepted picker choice, and sent as
     * JourneyTime by the dialog's OK button.
     */
    String selectedTime = "";
    /**
     * Set by a FROM suggestion click, by swapListener's in-place copy, or by useRecentSearch. Each
     * search path refuses to run while it is null.
     */
    private StationInfo sourceStation;
    /**
     * Set by a TO suggestion click, by the home, work and favourite shortcuts, by swapListener and
     * by useRecentSearch.
     */
    private StationInfo destinationStation;
    /**
     * Replaced with a new adapter on every lookup reply, for whichever field the reply belongs to.
     */
    private StationAdapter stationAdapter;
    /**
     * Bus list parsed by one of the two route branches of apiCallback; a reply with at least one
     * element replaces it with a new list, and an empty reply leaves it unchanged.
     */
    ArrayList<BusRoute3> routeList;
    /**
     * Same object as this. It is assigned in onCreate so the anonymous listeners can pass it to
     * Toast.
     */
    Context context;

    /**
     * Maps a direct route's row id, or a connected route's group id, to the entries of that group.
     * It is rebuilt from scratch in onRoutesFound.
     */
    HashMap<String, ArrayList<RouteEntry>> groupedRoutes;

    /**
     * Popup for the work shortcut. While the label still shows the placeholder text, it offers
     * only add; otherwise it offers edit and remove. Add and edit only write "Work" under
     * SET_LOCATION_TAG. Remove posts a delete request, and the GetLocationWork branch of
     * apiCallback handles the reply.
     */
    View.OnClickListener workMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(PlanJourney.this, v);
            // The label text, not the stored preference, decides which menu appears. It therefore
            // relies on apiCallback having set the label from the GetLocation reply, or having
            // reset it to the placeholder after a removal.
            if (workLocationText.getText().toString().equalsIgnoreCase("Set Location for Work")) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_add:
                                // Add sends no request and leaves the label as it is; it only
                                // records "Work" in preferences.
                                SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                editor1.putString("SET_LOCATION_TAG", "Work");
                                editor1.apply();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.inflate(R.menu.popup_menu_add);
            } else {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_edit:
                                SharedPreferences.Editor editor = AppPrefs.getPrefs(PlanJourney.this).edit();
                                editor.putString("SET_LOCATION_TAG", "Work");
                                editor.apply();
                                return true;
                            case R.id.item_remove:
                                // The placeholder test is repeated when the item is chosen, so no
                                // delete goes out if the label was reset while the menu was open.
                                if (!workLocationText.getText().toString().equalsIgnoreCase("Set Location for Work")) {
                                    String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");
                                    String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_WORK_LOCATION_STATION_ID", "");
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("mode", "delete");
                                    params.put("UserId", user_id);
                                    params.put("locationid", stationID);
                                    // The id comes from the preference that the GetLocation branch
                                    // writes. If none was stored, the request carries an empty
                                    // locationid.
                                    params.put("locationtype", "2"); // 2-work

                                    System.out.println("From paramiter : "+params.toString());
                                    String path = "https://transit-api.example/Transistservice.asmx/SetLocation";
                                    // The tag must match the GetLocationWork branch. On message
                                    // "200", that branch resets both the label and
                                    // USER_WORK_LOCATION to the placeholder.
                                    new ApiClient(PlanJourney.this).post(params, path, "GetLocationWork", apiCallback);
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
     * Popup for favourite slot one, offering only remove. Removal is skipped while the slot shows
     * "N/A", which is the text the RemoveFavOne branch writes after a successful delete.
     */
    View.OnClickListener favOneMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(PlanJourney.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!favOneText.getText().toString().equalsIgnoreCase("N/A")) {
                                String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");
                                String stopID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_ONE_STATION_ID", "");
                                HashMap<String,String> params = new HashMap<>();
                                params.put("mode", "delete");
                                params.put("UserId", user_id);
                                // stopid comes from USER_FAVOURITE_ONE_STATION_ID, which the
                                // GetLocation branch writes when it puts a stop into slot one.
                                params.put("stopid", stopID);

                                System.out.println("From paramiter : "+params.toString());
                                String path = "https://transit-api.example/Transistservice.asmx/SetFavouriteStops";
                                // The RemoveFavOne branch of apiCallback handles the reply; it
                                // hides slot one on success.
                                new ApiClient(PlanJourney.this).post(params, path, "RemoveFavOne", apiCallback);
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
     * Works like the slot-one menu but reads the slot-two preference and sends the RemoveFavTwo
     * tag, whose branch hides slot two.
     */
    View.OnClickListener favTwoMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(PlanJourney.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!favTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                                String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");
                                String stopID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_TWO_STATION_ID", "");
                                HashMap<String,String> params = new HashMap<>();
                                params.put("mode", "delete");
                                params.put("UserId", user_id);
                                params.put("stopid", stopID);

                                System.out.println("From paramiter : "+params.toString());
                                String path = "https://transit-api.example/Transistservice.asmx/SetFavouriteStops";
                                new ApiClient(PlanJourney.this).post(params, path, "RemoveFavTwo", apiCallback);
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
     * Removes entry 0 of the stored recent array. "N/A" is the text loadRecentSearches leaves in a
     * slot with no entry, so choosing remove on an empty slot does nothing.
     */
    View.OnClickListener recentOneMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(PlanJourney.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!recentOneText.getText().toString().equalsIgnoreCase("N/A")) {
                                // removeRecentSearch rewrites USER_RECENT and then redraws both
                                // slots.
                                removeRecentSearch(0);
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
     * Removes entry 1. Because loadRecentSearches then redraws from the shortened array, a former
     * third entry moves up into slot two.
     */
    View.OnClickListener recentTwoMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(PlanJourney.this, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.remove:
                            if (!recentTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                                removeRecentSearch(1);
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
     * Fills the destination from the saved home place and never touches the source. It reads
     * preferences rather than the label, so the GetLocation reply must have stored the home keys
     * first.
     */
    View.OnClickListener homeLocationListener = new View.OnClickListener() {
        public void onClick(View v) {
            String homeLocation = AppPrefs.getPrefs(PlanJourney.this).getString("USER_HOME_LOCATION","");
            String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_HOME_LOCATION_STATION_ID","");
            String HomeLati = AppPrefs.getPrefs(PlanJourney.this).getString("USER_HOME_LOCATION_LAT","");
            String HomeLongi = AppPrefs.getPrefs(PlanJourney.this).getString("USER_HOME_LOCATION_LONGI","");

            System.out.println("MM_homeLocation:"+homeLocation);
            // Both an empty string and the placeholder count as unset. The GetLocationHome branch
            // writes the placeholder into USER_HOME_LOCATION after a removal.
            if(homeLocation.equals("Set Location for Home") || homeLocation.equals("")){
                Toast.makeText(context,"Please set home location",Toast.LENGTH_SHORT).show();
            }else {
                StationInfo stationInfo = new StationInfo();
                stationInfo.setStationCode("0");
                // parseInt needs USER_HOME_LOCATION_STATION_ID to hold an integer string; nothing
                // in this listener catches a parse error.
                stationInfo.setStationId(Integer.parseInt(stationID));
                stationInfo.setStationName(homeLocation);
                stationInfo.setDisplayName(homeLocation);
                stationInfo.setLatitude(HomeLati);
                stationInfo.setLongitude(HomeLongi);

                destinationStation = stationInfo;
                // setText also fires toTextWatcher, which starts a TO lookup. destinationStation
                // is already set, and only a suggestion click would replace it.
                toLocationView.setText(homeLocation);
            }

        }
    };

    /**
     * Work counterpart of homeLocationListener. It applies the same unset checks and has the same
     * need for a numeric stored station id.
     */
    View.OnClickListener workLocationListener = new View.OnClickListener() {
        public void onClick(View v) {
            String workLocation = AppPrefs.getPrefs(PlanJourney.this).getString("USER_WORK_LOCATION","");
            String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_WORK_LOCATION_STATION_ID","");
            String WorkLati = AppPrefs.getPrefs(PlanJourney.this).getString("USER_WORK_LOCATION_LAT","");
            String WorkLongi = AppPrefs.getPrefs(PlanJourney.this).getString("USER_WORK_LOCATION_LONGI","");

            if(workLocation.equalsIgnoreCase("") || workLocation.equalsIgnoreCase("Set Location for Work")){
                Toast.makeText(context,"Please set work location",Toast.LENGTH_SHORT).show();
            }else {
                StationInfo stationInfo = new StationInfo();
                stationInfo.setStationCode("0");
                stationInfo.setStationId(Integer.parseInt(stationID));
                stationInfo.setStationName(workLocation);
                stationInfo.setDisplayName(workLocation);
                stationInfo.setLatitude(WorkLati);
                stationInfo.setLongitude(WorkLongi);

                destinationStation = stationInfo;
                toLocationView.setText(workLocation);
            }

        }
    };

    /**
     * Each text change, whether typed or set from code, starts a new FROM lookup with the whole
     * current text. Each change sends its own request, and the replies come back through callback
     * with direction FROM.
     */
    TextWatcher fromTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {

        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            new StationLookupApi(PlanJourney.this, StationLookupApi.SearchDirection.FROM).search(s.toString(), callback);
        }
    };

    /**
     * TO counterpart of fromTextWatcher; its replies reach callback with direction TO.
     */
    TextWatcher toTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {

        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            new StationLookupApi(PlanJourney.this, StationLookupApi.SearchDirection.TO).search(s.toString(), callback);
        }
    };

    /**
     * Opens the departure-time dialog only when both stations are chosen. The source is checked
     * first, so its message wins when both are missing.
     */
    View.OnClickListener journeyTimeListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (sourceStation == null) {
                Toast.makeText(context, "Select current location", Toast.LENGTH_SHORT).show();
            } else if (destinationStation != null) {
                showJourneyTimeDialog();
            } else {
                Toast.makeText(context, "Select destination", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Swaps by value: each field keeps its own object and is overwritten with copyFrom. The two
     * temporary copies are needed because copying the destination straight into the source would
     * lose the source's values before they reached the destination.
     */
    View.OnClickListener swapListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (sourceStation != null && destinationStation != null) {
                StationInfo newSource = new StationInfo();
                StationInfo newDestination = new StationInfo();
                newSource.copyFrom(destinationStation);
                newDestination.copyFrom(sourceStation);
                sourceStation.copyFrom(newSource);
                destinationStation.copyFrom(newDestination);
                // Both setText calls fire their text watchers, starting one lookup per field; the
                // swapped stations stay in place because only a suggestion click reassigns them.
                fromLocationView.setText(sourceStation.getStationName());
                toLocationView.setText(destinationStation.getStationName());
            } else {
                Toast.makeText(PlanJourney.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Uses the saved favourite one as the destination. The empty and "N/A" checks look at the
     * stored name in preferences, not at the slot label.
     */
    View.OnClickListener favOneListener = new View.OnClickListener() {
        public void onClick(View v) {
            String favName = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_ONE_STATIONAME", "");
            String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_ONE_STATION_ID", "");
            String favLati = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_ONE_STATION_LAT", "");
            String favLongi = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_ONE_STATION_LONGI", "");

            if (!favName.equalsIgnoreCase("") && !favName.equalsIgnoreCase("N/A")) {
                StationInfo stationInfo = new StationInfo();
                stationInfo.setStationCode("0");
                stationInfo.setStationId(Integer.parseInt(stationID));
                stationInfo.setStationName(favName);
                stationInfo.setDisplayName(favName);
                stationInfo.setLatitude(favLati);
                stationInfo.setLongitude(favLongi);

                destinationStation = stationInfo;
                toLocationView.setText(favName);
            }
        }
    };

    /**
     * Slot-two counterpart of favOneListener, reading the USER_FAVOURITE_TWO keys with the same
     * checks and the same parse of the stored id.
     */
    View.OnClickListener favTwoListener = new View.OnClickListener() {
        public void onClick(View v) {
            String favName = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_TWO_STATIONAME", "");
            String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_TWO_STATION_ID", "");
            String favLati = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_TWO_STATION_LAT", "");
            String favLongi = AppPrefs.getPrefs(PlanJourney.this).getString("USER_FAVOURITE_TWO_STATION_LONGI", "");

            if (!favName.equalsIgnoreCase("") && !favName.equalsIgnoreCase("N/A")) {
                StationInfo stationInfo = new StationInfo();
                stationInfo.setStationCode("0");
                stationInfo.setStationId(Integer.parseInt(stationID));
                stationInfo.setStationName(favName);
                stationInfo.setDisplayName(favName);
                stationInfo.setLatitude(favLati);
                stationInfo.setLongitude(favLongi);

                destinationStation = stationInfo;
                toLocationView.setText(favName);
            }
        }
    };

    /**
     * Binds views, starts the favourite and recent sections in their empty states, attaches the
     * listeners, and finally requests the saved places. The empty states are replaced later by the
     * GetLocation reply and by loadRecentSearches, which onResume runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_journey);
        context = this;
        // ----- initialisation starts---- //
        homeMenuImage = findViewById(R.id.imgmenuhome);
        workMenuButton = findViewById(R.id.workMenuBtn);
        favMenuFirst = findViewById(R.id.favRouteMenuFirst);
        favMenuSecond = findViewById(R.id.favRouteMenuSecond);
        recentRouteFirstMenu = findViewById(R.id.recentRouteMenuFirst);
        recentRouteSecondMenu = findViewById(R.id.recentRouteMenuSecond);

        searchButton = findViewById(R.id.btnSearchRoute);
        homeButtonLayout = findViewById(R.id.txtHomeBtn);
        workButtonLayout = findViewById(R.id.txtWorkBtn);

        favHeaderOne = findViewById(R.id.lnFavHeaderOne);
        favHeaderTwo = findViewById(R.id.lnFavHeaderTwo);

        emptyLayout = findViewById(R.id.emptyTxtLayout);
        planRouteList = findViewById(R.id.planRouteList);

        //recent one layout
        recentOneLayout = findViewById(R.id.lnrecent_one);
        //recent two layout
        recentTwoLayout = findViewById(R.id.lnrecent_two);

        //fav available layout
        favAvailableLayout = findViewById(R.id.lnfavourite_available);
        //fav one layout
        favOneLayout = findViewById(R.id.lnfavourite_one);
        //fav two layout
        favTwoLayout = findViewById(R.id.lnfavourite_two);

        // no fav found layout
        noFavLayout = findViewById(R.id.lnNoFavFound);
        // no recent found layout
        noRecentLayout = findViewById(R.id.lnNoRecentFound);
        //recent available layout
        recentAvailableLayout = findViewById(R.id.lnrecent_available);

        // viewswitcher
        viewSwitcher = findViewById(R.id.viewSwitcher);

        backImage = findViewById(R.id.img_back);

        ImageView planImage = findViewById(R.id.img_clock);
        // The clock icon opens the departure-time dialog through journeyTimeListener, which first
        // insists on both stations.
        planImage.setOnClickListener(journeyTimeListener);

        swapButton = findViewById(R.id.swipStationBtn);

        stopLayout = findViewById(R.id.lnstop);

        routesLayout = findViewById(R.id.lnroutes);



        // fav available layout
        favAvailableLayout.setVisibility(View.GONE);
        //fav one layout
        favOneLayout.setVisibility(View.GONE);
        //fav two layout
        favTwoLayout.setVisibility(View.GONE);

        // recent available layout
        recentAvailableLayout.setVisibility(View.GONE);
        //recent one layout
        recentOneLayout.setVisibility(View.GONE);
        //recent two layout
        recentTwoLayout.setVisibility(View.GONE);

        // Start in the empty state. The favourites branch of apiCallback and loadRecentSearches
        // switch to the filled layouts only when there is data.
        noFavLayout.setVisibility(View.VISIBLE);
        noRecentLayout.setVisibility(View.VISIBLE);

        homeButtonLayout.setOnClickListener(homeLocationListener);
        workButtonLayout.setOnClickListener(workLocationListener);
        // set listeners
        workMenuButton.setOnClickListener(workMenuListener);
        favMenuFirst.setOnClickListener(favOneMenuListener);
        favMenuSecond.setOnClickListener(favTwoMenuListener);
        recentRouteFirstMenu.setOnClickListener(recentOneMenuListener);
        recentRouteSecondMenu.setOnClickListener(recentTwoMenuListener);

        swapButton.setOnClickListener(swapListener);
        favHeaderOne.setOnClickListener(favOneListener);
        favHeaderTwo.setOnClickListener(favTwoListener);
        // ----- initialisation ends---- //
        fromLocationView = findViewById(R.id.autoFromlocation);
        // Suggestions need three typed characters until the first lookup reply arrives; after
        // that, callback lowers the threshold to 1 for that field.
        fromLocationView.setThreshold(3);
        toLocationView = findViewById(R.id.autoComTexToLoc);
        toLocationView.setThreshold(3);

        homeLocationText = findViewById(R.id.homeLocationTxt);
        workLocationText = findViewById(R.id.workLocationTxt);
        favOneText = findViewById(R.id.txtfavouritsone);
        favTwoText = findViewById(R.id.txtfavouritstwo);
        recentOneText = findViewById(R.id.txtrecent);
        recentTwoText = findViewById(R.id.txtrecenttwo);

        // The watchers are added once the views are found. Any later setText from code, such as a
        // shortcut, swap or recent search, triggers them too.
        fromLocationView.addTextChangedListener(fromTextWatcher);
        toLocationView.addTextChangedListener(toTextWatcher);

        // The order matters: the dialog's spinner treats position 1 as leave later.
        leaveOptions.add(getResources().getString(R.string.leave_now));
        leaveOptions.add(getResources().getString(R.string.leave_later));

        // While the result page (child 1) is showing, back returns to the form instead of closing;
        // onBackPressed applies the same rule to the system back key.
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (viewSwitcher.getDisplayedChild() == 1) {
                    viewSwitcher.setDisplayedChild(0);
                } else {
                    finish();
                }
            }
        });
        // Home counterpart of workMenuListener. It writes "Home" under SET_LOCATION_TAG and, on
        // remove, sends locationtype 1 with the GetLocationHome tag.
        homeMenuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PlanJourney.this, v);
                if (homeLocationText.getText().toString().equalsIgnoreCase("Set Location for Home")) {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_add:
                                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor1.putString("SET_LOCATION_TAG", "Home");
                                    editor1.apply();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.inflate(R.menu.popup_menu_add);
                } else {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_edit:
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor.putString("SET_LOCATION_TAG", "Home");
                                    editor.apply();
                                    return true;
                                case R.id.item_remove:
                                    if (!homeLocationText.getText().toString().equalsIgnoreCase("Set Location for Home")) {
                                        String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");
                                        String stationID = AppPrefs.getPrefs(PlanJourney.this).getString("USER_HOME_LOCATION_STATION_ID", "");
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("mode", "delete");
                                        params.put("UserId", user_id);
                                        params.put("locationid", stationID);
                                        params.put("locationtype", "1"); // 1- home

                                        System.out.println("From paramiter : "+params.toString());
                                        String path = "https://transit-api.example/Transistservice.asmx/SetLocation";
                                        new ApiClient(PlanJourney.this).post(params, path, "GetLocationHome", apiCallback);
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

        // Immediate search for the current time. The checks run in a fixed order (source text,
        // source station, destination text, destination station), so the first missing piece
        // decides the message.
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // An empty field is caught before the station test. A field with typed text but no
                // picked suggestion falls through to the "valid location" message, as long as no
                // earlier pick set the station.
                if (fromLocationView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please select source location.", Toast.LENGTH_SHORT).show();
                } else if (sourceStation == null) {
                    Toast.makeText(context, "Please enter valid source location.", Toast.LENGTH_SHORT).show();
                } else if (toLocationView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please select destination location.", Toast.LENGTH_SHORT).show();
                } else if (destinationStation == null) {
                    Toast.makeText(context, "Please enter valid destination location.", Toast.LENGTH_SHORT).show();
                } else {
                    if (sourceStation != null && destinationStation != null) {
                        // When both stations are set but either id is 0, nothing happens and no
                        // message is shown.
                        if (sourceStation.getStationId() != 0 &&
                                destinationStation.getStationId() != 0) {
                            System.out.println("From Name : " + sourceStation.getStationName() + " From Id : " + sourceStation.getStationId() +
                                    "To Name : " + destinationStation.getStationName() + " To Id : " + destinationStation.getStationId());

                            Calendar calendar = Calendar.getInstance();

                            // Hour and minute are joined without padding, so 9:05 gives "9:5".
                            // StringUtils.toJourneyTime turns this string into the journey time
                            // passed to BusSearch.
                            String timeDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                            System.out.println("timeDate : " + timeDate);

                            if (sourceStation.getStationId() != 0 && destinationStation.getStationId() != 0) {


                                // Year, month and day are given to formatMonthDayYear.
                                // Calendar.MONTH is zero-based, hence the +1.
                                String scheduleDate = formatMonthDayYear(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));


                                System.out.println("timeDate : " + timeDate + " dateOfJoining : " + scheduleDate);
                                System.out.println("source  id : " + sourceStation.getStationId() + " dest id : " + destinationStation.getStationId() + " time : " + timeDate);

                                String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");

                                String mntime = StringUtils.toJourneyTime(timeDate);
                                // The result page is shown before the reply arrives.
                                // busSearchCallback later shows either the route list or the empty
                                // view on that page.
                                viewSwitcher.setDisplayedChild(1);
                                // Station ids are sent as strings. The reply goes to
                                // busSearchCallback, not apiCallback, so the tag-based branches
                                // are not involved here.
                                new BusSearch(PlanJourney.this).searchBuses(sourceStation.getStationId() + "", destinationStation.getStationId() + "", "0", scheduleDate, mntime + "", busSearchCallback);
                            }
                        }
                    }else{
                        Toast.makeText(PlanJourney.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Opens StopActivity and finishes this screen, so pressing back there does not return
        // here.
        stopLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(PlanJourney.this, StopActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // Opens SearchByServiceNumber and finishes this screen, as the stop link does.
        routesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PlanJourney.this, SearchByServiceNumber.class);
                startActivity(intent);
                finish();

            }
        });
        // ----- listeners invoke start---- //
        // recent one
        recentOneText.setOnClickListener(new View.OnClickListener() {
            // Clicking a filled recent slot reruns that search through useRecentSearch; "N/A"
            // marks an empty slot.
            public void onClick(View v) {
                if (!recentOneText.getText().toString().equalsIgnoreCase("N/A")) {
                        useRecentSearch(0);
                }
            }
        });
        // recent two
        recentTwoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!recentTwoText.getText().toString().equalsIgnoreCase("N/A")) {
                        useRecentSearch(1);
                }
            }
        });
        // The saved home, work and favourite places; apiCallback's GetLocation branch shows them.
        HashMap<String, String> locationParams = new HashMap<>();
        // UserId is empty when no USER_ID is stored.
        locationParams.put("UserId", AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", ""));
        // The GetLocation branch handles the reply, filling labels and preferences for home, work
        // and up to two visible favourites.
        new ApiClient(PlanJourney.this).post(locationParams, "https://transit-api.example/Transistservice.asmx/GetLocation", "GetLocation", apiCallback);

    }

    /**
     * Shared by both watchers. The direction passed back with the reply, not the caller, decides
     * which field gets the new suggestions. onFailure does nothing, so the previous suggestions
     * stay in place.
     */
    private StationLookupApi.StationLookupCallback callback = new StationLookupApi.StationLookupCallback() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onStationsFound(final ArrayList<StationInfo> stationInfos, StationLookupApi.SearchDirection searchDirection) {
            ResponseValidator.log("stationInfos==> " + stationInfos.size());
            // A new adapter is built for each reply. The item listener below captures this reply's
            // list, so a click position indexes the same list the adapter was built from.
            stationAdapter = new StationAdapter(PlanJourney.this, R.layout.city_list_item, stationInfos);

            if (searchDirection == StationLookupApi.SearchDirection.FROM) {
                fromLocationView.setAdapter(stationAdapter);
                // Once suggestions exist, a single character is enough to show the dropdown.
                fromLocationView.setThreshold(1);
                fromLocationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int pos, long id) {
                        // Only here does typed FROM text become a station. Typing alone leaves
                        // sourceStation at whatever value it held before.
                        sourceStation = stationInfos.get(pos);
                        System.out.println("From lat : " + stationInfos.get(pos).getLatitude() + " From long : " + stationInfos.get(pos).getLongitude());
                        // setText fires fromTextWatcher again, which starts one more lookup for
                        // the chosen name.
                        fromLocationView.setText(stationInfos.get(pos).getStationName());

                    }
                });
            } else {

                toLocationView.setAdapter(stationAdapter);
                toLocationView.setThreshold(1);
                toLocationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int pos, long id) {
                        destinationStation = stationInfos.get(pos);
                        System.out.println("To lat : " + stationInfos.get(pos).getLatitude() + " To long : " + stationInfos.get(pos).getLongitude());
                        toLocationView.setText(stationInfos.get(pos).getStationName());
                        // The keyboard is hidden after a destination pick but not after a source
                        // pick.
                        ResponseValidator.hideKeyboard(PlanJourney.this, toLocationView);
                    }
                });
            }
        }
    };

    /**
     * Copies a set into a new list in the set's iteration order. With the keys of a LinkedHashMap,
     * as onRoutesFound passes, that is insertion order.
     */
    private List<String> toList(Set<String> str) {
        List<String> list = new ArrayList<String>();
        for (String st : str)
            list.add(st);
        return list;
    }

    /**
     * Sorts the list in place, ascending by row id parsed as an int, and returns the same list
     * object. For example, row ids "3", "1", "2" end up as 1, 2, 3. Every row id must parse as an
     * int, or the sort throws NumberFormatException.
     */
    private ArrayList<RouteEntry> sortByRowId(
            ArrayList<RouteEntry> routes) {
        Collections.sort(routes, new Comparator<RouteEntry>() {
            public int compare(RouteEntry v1, RouteEntry v2) {
                return Integer.parseInt(v1.getRowId())
                        - Integer.parseInt(v2.getRowId());
            }
        });
        return routes;
    }

    /**
     * PlannedRouteAdapter calls this with a route chosen on the result page. It stores the end
     * names in preferences and in fromName and toName (the latter used later by showRouteList for
     * its title), then requests that route's buses from the current time.
     */
    PlannedRouteAdapter.RouteSelectCallback routeSelectCallback = new PlannedRouteAdapter.RouteSelectCallback() {
        @Override
        public void onRouteSelected(String routeInfo) {
            if (sourceStation == null) {
                Toast.makeText(context, "Please enter valid source location.", Toast.LENGTH_SHORT).show();
            } else if (destinationStation == null) {
                Toast.makeText(context, "Please enter valid destination location.", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("MM_GetValue : " + routeInfo);
                // route id, from name, to name, from station id, to station id
                String[] routeParts = routeInfo.split("&&");

                // routeInfo must hold at least five parts joined by "&&". For example,
                // "12&&A&&B&&3&&4" gives route 12 from A to B, with station ids 3 and 4. Fewer
                // parts throw ArrayIndexOutOfBoundsException when indexed.
                String rid = routeParts[0];
                fromName = routeParts[1];
                toName = routeParts[2];
                String strFromSID = routeParts[3];
                String strToSID = routeParts[4];
                System.out.println("MM_strFromSID :" + strFromSID + ",strToSID :" + strToSID);
                SharedPreferences.Editor editor4 = AppPrefs.getPrefs(PlanJourney.this).edit();
                // Names are passed through ResponseValidator.formatName before they are saved.
                editor4.putString("FROM_LOCATION_NAME", ResponseValidator.formatName(fromName.toString()));
                editor4.apply();

                SharedPreferences.Editor editor2 = AppPrefs.getPrefs(PlanJourney.this).edit();
                editor2.putString("TO_LOCATION_NAME", ResponseValidator.formatName(toName.toString()));
                editor2.apply();

                Calendar calendar = Calendar.getInstance();

                String timeDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                System.out.println("timeDate : " + timeDate);

                // Uses the same month/day/year form as the search button path. FromLocId and
                // ToLocId below come from routeInfo, not from the chosen stations, which this path
                // only checks for null.
                String scheduleDate = formatMonthDayYear(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
                System.out.println("timeDate : " + timeDate + " dateOfJoining : " + scheduleDate);
                System.out.println("source  id : " + sourceStation.getStationId() + " dest id : " + destinationStation.getStationId() + " time : " + timeDate);

                String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");

                // Same conversion as the search button path, starting from the unpadded
                // hour:minute string.
                String mntime = StringUtils.toJourneyTime(timeDate);
                // get buses by route id
                System.out.println("MMM_strArrivalTime : "+arrivalTime);
                HashMap<String, String> gettimeparams = new HashMap<String, String>();
                gettimeparams.put("routeid", rid);
                gettimeparams.put("ScheduleDate", scheduleDate);
                gettimeparams.put("UserId", user_id);
                gettimeparams.put("JourneyTime", "" + mntime);
                gettimeparams.put("FromLocId", "" + strFromSID); // from station id
                gettimeparams.put("ToLocId", "" + strToSID); // to station id

                System.out.println("GET_BUSES_BY_ROUTEID paramiter : " + gettimeparams.toString());

                String getTimeApi = "https://transit-api.example/Transistservice.asmx/GetBusesByRouteIdwithRunningSheduleBuses";
              // The GetBusesByRouteId branch handles the reply and opens the bus list in a bottom
              // sheet.
              new ApiClient(PlanJourney.this).post(gettimeparams, getTimeApi, "GetBusesByRouteId", apiCallback);

            }

        }
    };

    /**
     * An error and an empty reply look the same to the user: both hide the list and show the empty
     * view on the result page.
     */
    private BusSearch.BusSearchCallback busSearchCallback = new BusSearch.BusSearchCallback() {
        @Override
        public void onError() {
            planRouteList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEmpty() {
            planRouteList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // Builds groupedRoutes and groupKeys from the reply and gives the adapter the full entry
        // list along with the groups. An entry whose type is neither Direct nor Connected (case
        // ignored) joins no group but stays in routeEntries.
        @Override
        public void onRoutesFound(final ArrayList<RouteEntry> routeEntries) {

            // LinkedHashMap keeps the keys in first-seen order, so groupKeys below lists the
            // groups in the order the server returned them.
            groupedRoutes = new LinkedHashMap<>();

            // direct routes are grouped by row id, connected routes by their group id
            for (int i = 0; i < routeEntries.size(); i++) {
                ArrayList<RouteEntry> entities;
                // Direct entries that share a row id are kept together in arrival order, with no
                // sorting.
                if (routeEntries.get(i).getRouteType().equalsIgnoreCase("Direct")) {
                    if (groupedRoutes.containsKey(routeEntries.get(i).getRowId())) {
                        entities = groupedRoutes.get(routeEntries.get(i).getRowId());
                        entities.add(routeEntries.get(i));
                    } else {
                        entities = new ArrayList<>();
                        entities.add(routeEntries.get(i));
                        System.out.println("Row id : " + routeEntries.get(i).getRowId());

                    }
                    // A put on a key that already exists keeps its first position in a
                    // LinkedHashMap, so group order stays first-seen.
                    groupedRoutes.put(routeEntries.get(i).getRowId(), entities);

                } else if (routeEntries.get(i).getRouteType().equalsIgnoreCase("Connected")) {
                    // Connected legs are collected by group id and re-sorted by row id after every
                    // add, so each group is always in row-id order. For example, legs arriving
                    // with row ids 2 then 1 end as 1, 2.
                    if (groupedRoutes.containsKey(routeEntries.get(i).getGroupId())) {
                        entities = groupedRoutes.get(routeEntries.get(i).getGroupId());
                    } else {
                        entities = new ArrayList<>();
                    }
                    entities.add(routeEntries.get(i));
                    sortByRowId(entities);
                    groupedRoutes.put(routeEntries.get(i).getGroupId(), entities);

                }
            }
            // keySet is a view of the map; toList copies it into a list the adapter can index by
            // position.
            Set<String> names = groupedRoutes.keySet();
            // groupKeys lists the row ids and group ids. The
            // adapter pairs them with groupedRoutes.
            groupKeys = toList(names);
            // The list is shown and the empty view hidden before the adapter is set, so a previous
            // empty state is cleared.
            planRouteList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // The adapter reports selections through routeSelectCallback, which starts the
            // per-route bus query.
            PlannedRouteAdapter adapter = new PlannedRouteAdapter(PlanJourney.this, routeEntries, groupKeys, groupedRoutes, routeSelectCallback);
            planRouteList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * fromName and toName are written by routeSelectCallback and read by showRouteList for the
     * sheet title. Until a route is chosen, they are empty strings.
     */
    String fromName = "", toName = "", arrivalTime = "";

    /**
     * Shows the routes in a bottom sheet titled from fromName and toName. Picking a row saves that
     * bus's trip, route, vehicle, type, favourite and status fields to preferences, marks
     * CHEKSCREEN as PlanJourney, and starts TrackByRoute while this screen stays open underneath.
     * An exception before show() is printed, and the sheet does not appear.
     */
    public void showRouteList(final ArrayList<BusRoute3> routes) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(PlanJourney.this);

            dialog.setContentView(R.layout.journey_list_alert_dailog);

            dialog.setCancelable(true);

            final ListView listView = dialog.findViewById(R.id.listView);
            final TextView tvTripTitle = dialog.findViewById(R.id.tvtriptitle);
            TextView totalArrivalTimeText = dialog.findViewById(R.id.totalArrivalTimeTxt);
            // formatName is applied to each end before they are joined with "-".
            tvTripTitle.setText(ResponseValidator.formatName(fromName.toString()) + "-" + ResponseValidator.formatName(toName.toString()));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                    // Numeric fields are turned into strings by prefixing "", so every value
                    // written here is a String preference.
                    editor1.putString("TRIP_ID", "" + routes.get(position).getTripId());
                    editor1.putString("ROUTE_ARRIVE_TIME", routes.get(position).getArrivalTime());
                    editor1.putString("ROUTE_NAME", routes.get(position).getRouteName());
                    editor1.putString("VEHICLE_NUMBER", routes.get(position).getBusNo());
                    editor1.putString("ROUTE_ID", "" + routes.get(position).getRouteId());
                    editor1.putString("BUS_SERVICE_TYPE", "" + routes.get(position).getRouteTypeName());
                    editor1.putString("IS_ROUTE_FAVOURITE", "" + routes.get(position).getIsFavourite());
                    editor1.putString("BUS_STATUS","" + routes.get(position).getBusRunningStatus());
                    editor1.putString("CHEKSCREEN", "PlanJourney");
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the activity started next can read these values immediately.
                    editor1.apply();

                    Intent intent = new Intent(PlanJourney.this, TrackByRoute.class);
                    startActivity(intent);
                }
            });

            // With a null or empty list, no adapter is set and the sheet opens empty. Both callers
            // in this class pass only non-empty lists.
            if (routes != null && routes.size() > 0) {
                RouteListAdapter adapter = new RouteListAdapter(PlanJourney.this, routes);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            dialog.show();
        } catch (Exception exe) {
            exe.printStackTrace();
        }

    }

    /**
     * Redraws the recent slots each time the screen comes back, so any change to USER_RECENT since
     * the last draw is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecentSearches();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Single receiver for every ApiClient post from this screen; the tag passed to post identifies
     * which request a reply belongs to.
     */
    ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {

        @Override
        public void onError(final String errortype, final String tag) {
            try {
                System.out.println("GetRoutesByFromToStation errortype : " + errortype + " res : " + tag);
                // For errors too, tag is the request's tag. Only the two route queries show a
                // toast; other failures are silent.
                if (TextUtils.equals(tag, "GetRoutesByFromToStation")) {
                   Toast.makeText(PlanJourney.this, "Routes not found", Toast.LENGTH_SHORT).show();
                }
                if (TextUtils.equals(tag, "GetBusesByRouteId")) {
                    Toast.makeText(PlanJourney.this, "Routes not found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(final String response, final String tag) {
            System.out.println("GetRoutesByFromToStation : " + response + " res : " + tag);
            // The tag given to ApiClient.post chooses the branch, so each tag string must
            // match its call exactly.
            if (TextUtils.equals(tag, "GetRoutesByFromToStation")) {
                try {
                    // ResponseValidator.isValid screens the raw reply first. An invalid reply is
                    // shown verbatim as a toast and clears the map.
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        System.out.println("GetSourceDesBusesApi 2: " + jsonArray);
                        // An empty array is the no-bus case. routeList keeps its previous
                        // contents, and no recent search is recorded.
                        if (jsonArray.length() == 0) {
                           Toast.makeText(PlanJourney.this, "NO BUS AVAILABLE", Toast.LENGTH_SHORT).show();
                            if (map != null) map.clear();
                        } else {
                            routeList = new ArrayList<BusRoute3>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                BusRoute3 route = new BusRoute3();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // A missing key falls back to 0 for numbers and "NA" for text, so
                                // each BusRoute3 is fully populated. A present value that cannot
                                // be read as the expected type throws, and the catch below drops
                                // the rest of the reply.
                                if (jsonObject.has("IsFavourite"))
                                    route.setIsFavourite(jsonObject.getInt("IsFavourite"));
                                else
                                    route.setIsFavourite(0);

                                if (jsonObject.has("RouteId"))
                                    route.setRouteId(jsonObject.getInt("RouteId"));
                                else
                                    route.setRouteId(0);

                                if (jsonObject.has("RouteName"))
                                    route.setRouteName(jsonObject.getString("RouteName"));
                                else
                                    route.setRouteName("NA");

                                if (jsonObject.has("TripId"))
                                    route.setTripId(jsonObject.getInt("TripId"));
                                else
                                    route.setTripId(0);

                                if (jsonObject.has("BusNo"))
                                    route.setBusNo(jsonObject.getString("BusNo"));
                                else
                                    route.setBusNo("NA");

                                if (jsonObject.has("route_type_name"))
                                    route.setRouteTypeName(jsonObject.getString("route_type_name"));
                                else
                                    route.setRouteTypeName("NA");

                                if (jsonObject.has("ETATime"))
                                    route.setEtaTime(jsonObject.getString("ETATime"));
                                else
                                    route.setEtaTime("NA");

                                if (jsonObject.has("ArrivalTime"))
                                    route.setArrivalTime(jsonObject.getString("ArrivalTime"));
                                else
                                    route.setArrivalTime("NA");

                                if (jsonObject.has("Distance"))
                                    route.setDistance(jsonObject.getString("Distance"));
                                else
                                    route.setDistance("NA");

                                routeList.add(route);
                            }
                            if (routeList.size() > 0) {
                                // TestActivity.saveRecentSearch receives the stations chosen on
                                // this screen, and only when the reply produced at least one bus.
                                TestActivity.saveRecentSearch(PlanJourney.this, sourceStation, destinationStation);
                                showRouteList(routeList);
                            }
                        }
                    } else {
                        // On an invalid reply, the reply text itself is shown to the user.
                        Toast.makeText(PlanJourney.this, response, Toast.LENGTH_SHORT).show();
                        if (map != null) map.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "GetBusesByRouteId")) {
                try {
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        System.out.println("GetBusesByRouteId " + jsonArray);
                        // Same parsing as the from-to branch, plus BusRunningStatus, which stays
                        // unset when absent. This branch records no recent search.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(PlanJourney.this, "NO BUS AVAILABLE", Toast.LENGTH_SHORT).show();
                        } else {
                            routeList = new ArrayList<BusRoute3>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                BusRoute3 route = new BusRoute3();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.has("IsFavourite"))
                                    route.setIsFavourite(jsonObject.getInt("IsFavourite"));
                                else
                                    route.setIsFavourite(0);

                                if (jsonObject.has("RouteId"))
                                    route.setRouteId(jsonObject.getInt("RouteId"));
                                else
                                    route.setRouteId(0);

                                if (jsonObject.has("RouteName"))
                                    route.setRouteName(jsonObject.getString("RouteName"));
                                else
                                    route.setRouteName("NA");

                                if (jsonObject.has("TripId"))
                                    route.setTripId(jsonObject.getInt("TripId"));
                                else
                                    route.setTripId(0);

                                if (jsonObject.has("BusNo"))
                                    route.setBusNo(jsonObject.getString("BusNo"));
                                else
                                    route.setBusNo("NA");

                                if (jsonObject.has("route_type_name"))
                                    route.setRouteTypeName(jsonObject.getString("route_type_name"));
                                else
                                    route.setRouteTypeName("NA");

                                if (jsonObject.has("ETATime"))
                                    route.setEtaTime(jsonObject.getString("ETATime"));
                                else
                                    route.setEtaTime("NA");

                                if (jsonObject.has("ArrivalTime"))
                                    route.setArrivalTime(jsonObject.getString("ArrivalTime"));
                                else
                                    route.setArrivalTime("NA");

                                if (jsonObject.has("Distance"))
                                    route.setDistance(jsonObject.getString("Distance"));
                                else
                                    route.setDistance("NA");

                                // This is the only field without a default; a missing
                                // BusRunningStatus leaves whatever BusRoute3 starts with.
                                if (jsonObject.has("BusRunningStatus"))
                                    route.setBusRunningStatus(jsonObject.getString("BusRunningStatus"));


                                routeList.add(route);
                            }
                            if (routeList.size() > 0) {
                                showRouteList(routeList);
                            }
                        }
                    } else {
                        Toast.makeText(PlanJourney.this, response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "GetLocation")) {
                // This branch parses the reply without the isValid check used elsewhere. A parse
                // error, or a missing Status key, ends the loop in the catch, and entries already
                // handled stay applied.
                try {
                    System.out.println("GetLocation Response : " + response);
                    JSONArray jsonArray = new JSONArray(response);
                    // count alternates favourites between the two slots: 0 fills slot one and
                    // becomes 1, and 1 fills slot two and resets to 0. Three favourites therefore
                    // go to slot one, slot two and slot one again, so the third overwrites the
                    // first.
                    int count = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String status = jsonObject.getString("Status");

                        // Status "0" carries a message to show and status "1" carries a place; any
                        // other status, or a "1" entry without locationtype, is skipped.
                        if (TextUtils.equals(status, "0")) {
                            String message = jsonObject.getString("Message");
                            Toast.makeText(PlanJourney.this, message, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(status, "1")) {
                            if (jsonObject.has("locationtype")) {
                                String locationtype = jsonObject.getString("locationtype");

                                // locationtype is lower-cased before the comparison, so "Home" and
                                // "HOME" both match.
                                if (TextUtils.equals(locationtype.toLowerCase(), "home")) {
                                    String StationName = jsonObject.getString("StationName");
                                    String StationId = jsonObject.getString("StationId");
                                    String Latitude = jsonObject.getString("Latitude");
                                    String Longitude = jsonObject.getString("Longitude");
                                    // The label text and the four USER_HOME_LOCATION keys are what
                                    // homeLocationListener and the home menu read later.
                                    homeLocationText.setText(StationName);

                                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor1.putString("USER_HOME_LOCATION", StationName);
                                    editor1.apply();

                                    SharedPreferences.Editor editor2 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor2.putString("USER_HOME_LOCATION_STATION_ID", StationId);
                                    editor2.apply();

                                    SharedPreferences.Editor editor3 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor3.putString("USER_HOME_LOCATION_LAT", Latitude);
                                    editor3.apply();

                                    SharedPreferences.Editor editor4 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor4.putString("USER_HOME_LOCATION_LONGI", Longitude);
                                    editor4.apply();

                                } else if (TextUtils.equals(locationtype.toLowerCase(), "work")) {
                                    String StationName = jsonObject.getString("StationName");
                                    String StationId = jsonObject.getString("StationId");
                                    String Latitude = jsonObject.getString("Latitude");
                                    String Longitude = jsonObject.getString("Longitude");
                                    workLocationText.setText(StationName);

                                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor1.putString("USER_WORK_LOCATION", StationName);
                                    editor1.apply();

                                    SharedPreferences.Editor editor2 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor2.putString("USER_WORK_LOCATION_STATION_ID", StationId);
                                    editor2.apply();

                                    SharedPreferences.Editor editor3 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor3.putString("USER_WORK_LOCATION_LAT", Latitude);
                                    editor3.apply();

                                    SharedPreferences.Editor editor4 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor4.putString("USER_WORK_LOCATION_LONGI", Longitude);
                                    editor4.apply();

                                } else if (TextUtils.equals(locationtype.toLowerCase(), "favourites")) {
                                    favAvailableLayout.setVisibility(View.VISIBLE);
                                    noFavLayout.setVisibility(View.GONE);
                                    // count starts at 0 for each reply, so the first favourite
                                    // always lands in slot one.
                                    if (count == 0) {
                                        favOneLayout.setVisibility(View.VISIBLE);
                                        noFavLayout.setVisibility(View.GONE);
                                        String StationId = jsonObject.getString("StationId");
                                        String Latitude = jsonObject.getString("Latitude");
                                        String Longitude = jsonObject.getString("Longitude");
                                        favOneText.setText(jsonObject.getString("StationName"));

                                        SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor1.putString("USER_FAVOURITE_ONE_STATIONAME", jsonObject.getString("StationName").trim().toString());
                                        editor1.apply();

                                        SharedPreferences.Editor editor2 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor2.putString("USER_FAVOURITE_ONE_STATION_ID", StationId);
                                        editor2.apply();

                                        SharedPreferences.Editor editor3 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor3.putString("USER_FAVOURITE_ONE_STATION_LAT", Latitude);
                                        editor3.apply();

                                        SharedPreferences.Editor editor4 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor4.putString("USER_FAVOURITE_ONE_STATION_LONGI", Longitude);
                                        editor4.apply();
                                        count++;
                                    } else {
                                        // Slot two gets the same four keys under the
                                        // USER_FAVOURITE_TWO prefix, which favTwoListener and
                                        // favTwoMenuListener read.
                                        favTwoLayout.setVisibility(View.VISIBLE);
                                        noFavLayout.setVisibility(View.GONE);
                                        String StationId = jsonObject.getString("StationId");
                                        String Latitude = jsonObject.getString("Latitude");
                                        String Longitude = jsonObject.getString("Longitude");
                                        favTwoText.setText(jsonObject.getString("StationName"));

                                        SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor1.putString("USER_FAVOURITE_TWO_STATIONAME", jsonObject.getString("StationName").trim().toString());
                                        editor1.apply();

                                        SharedPreferences.Editor editor2 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor2.putString("USER_FAVOURITE_TWO_STATION_ID", StationId);
                                        editor2.apply();

                                        SharedPreferences.Editor editor3 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor3.putString("USER_FAVOURITE_TWO_STATION_LAT", Latitude);
                                        editor3.apply();

                                        SharedPreferences.Editor editor4 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                        editor4.putString("USER_FAVOURITE_TWO_STATION_LONGI", Longitude);
                                        editor4.apply();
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
                // Reply to the home delete. Message "200" means removed, "100" already removed and
                // "500" a server problem; any other message, or an invalid or empty reply, shows
                // nothing.
                try {
                    if (ResponseValidator.isValid(response)) {


                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                if (message.equalsIgnoreCase("200")) {
                                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    // The placeholder must match the string that
                                    // homeLocationListener and the home menu compare against, or a
                                    // removed home would still count as set.
                                    editor1.putString("USER_HOME_LOCATION", "Set Location for Home");
                                    editor1.apply();
                                    homeLocationText.setText("Set Location for Home");
                                    Toast.makeText(PlanJourney.this, "Home location removed successfully", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("100")) {
                                    Toast.makeText(PlanJourney.this, "Already deleted home location", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("500")) {
                                    Toast.makeText(PlanJourney.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "GetLocationWork")) {
                // Work counterpart of the GetLocationHome branch, using the same message codes and
                // resetting the work label and USER_WORK_LOCATION to the work placeholder.
                try {
                    if (ResponseValidator.isValid(response)) {


                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                if (message.equalsIgnoreCase("200")) {
                                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                                    editor1.putString("USER_WORK_LOCATION", "Set Location for Work");
                                    editor1.apply();
                                    workLocationText.setText("Set Location for Work");
                                    Toast.makeText(PlanJourney.this, "Work location removed successfully", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("100")) {
                                    Toast.makeText(PlanJourney.this, "Already deleted work location", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("500")) {
                                    Toast.makeText(PlanJourney.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "RemoveFavOne")) {
                // On "200", slot one is hidden and its label set to "N/A", the marker both the
                // slot menu and the recheck below use. The empty state comes back only when slot
                // two also reads "N/A".
                try {
                    if (ResponseValidator.isValid(response)) {


                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                if (message.equalsIgnoreCase("200")) {
                                    favOneLayout.setVisibility(View.GONE);
                                    favOneText.setText("N/A");
                                    if(favTwoText.getText().toString().equalsIgnoreCase("N/A")){
                                        noFavLayout.setVisibility(View.VISIBLE);
                                    }

                                    Toast.makeText(PlanJourney.this, "Favourite removed successfully", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("100")) {
                                    Toast.makeText(PlanJourney.this, "Already deleted favourite", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("500")) {
                                    Toast.makeText(PlanJourney.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "RemoveFavTwo")) {
                // Slot-two counterpart of RemoveFavOne, checking slot one's label before showing
                // the empty state again.
                try {
                    if (ResponseValidator.isValid(response)) {


                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                // Hiding the slot and writing "N/A" together keep later remove
                                // clicks on this slot from sending another delete.
                                if (message.equalsIgnoreCase("200")) {
                                    favTwoLayout.setVisibility(View.GONE);
                                    favTwoText.setText("N/A");
                                    if(favOneText.getText().toString().equalsIgnoreCase("N/A")){
                                        noFavLayout.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(PlanJourney.this, "Favourite removed successfully", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("100")) {
                                    Toast.makeText(PlanJourney.this, "Already deleted favourite.", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("500")) {
                                    Toast.makeText(PlanJourney.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "GetBusFromSourceToDestination_Connected")) {

            }
        }
    };

    /**
     * Same rule as the back icon: leave the result page first, and close only from the form.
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
     * Builds month/day/year, for example month 3 and day 7 give "03/07/" followed by the year.
     */
    private String formatMonthDayYear(int year, int monthOfYear,
                                      int dayOfMonth) {
        StringBuilder date_builder = new StringBuilder();

        date_builder.append(
                ResponseValidator.twoDigits(monthOfYear)).append("/");
        date_builder.append(ResponseValidator.twoDigits(dayOfMonth)).append("/");
        date_builder.append(year);

        return date_builder.toString();
    }

    /**
     * Year first, then a zero-padded month and day separated by slashes; for example, month 3 and
     * day 7 give the year followed by "/03/07".
     */
    private String formatYearMonthDay(int year, int monthOfYear,
                                      int dayOfMonth) {
        StringBuilder date_builder = new StringBuilder();
        date_builder.append(year).append("/");
        date_builder.append(ResponseValidator.twoDigits(monthOfYear)).append("/");
        date_builder.append(ResponseValidator.twoDigits(dayOfMonth));

        return date_builder.toString();
    }

    /**
     * Converts a 24-hour hour to a 12-hour label with zero-padded parts. For example, 13:05 gives
     * "01:05 pm", 12:30 gives "12:30 pm", 0:15 gives "12:15 am" and 9:00 gives "09:00 am".
     */
    private String formatTwelveHour(int hour, int minute, int seconds) {
        String new_time = "";

        if (hour > 12) {
            new_time = ResponseValidator.twoDigits(hour - 12) + ":"
                    + ResponseValidator.twoDigits(minute) + " pm";
        } else if (hour == 12)

            new_time = "12" + ":" + ResponseValidator.twoDigits(minute) + " pm";
        else if (hour < 12)

        {
            if (hour == 0) {
                new_time = "12" + ":" + ResponseValidator.twoDigits(minute) + " am";
            } else {
                new_time = ResponseValidator.twoDigits(hour) + ":"
                        + ResponseValidator.twoDigits(minute) + " am";
            }
        }

        return new_time;
    }


    /**
     * Zero-pads an hour or minute of 9 or less into HH:mm, so 7 and 5 give "07:05". selectedTime
     * holds this form, and onTimeSet parses it with an HH:mm pattern.
     */
    private String formatTime(int hour, int minute) {
        String h, m;
        if (hour <= 9) {
            h = "0" + hour;
        } else {
            h = "" + hour;
        }

        if (minute <= 9) {
            m = "0" + minute;
        } else {
            m = "" + minute;
        }

        String selectedTime = h + ":" + m;

        return selectedTime;
    }

    /**
     * Shows a centred dialog with today's date, the current time in 12-hour form, and a leave now
     * / leave later spinner. OK sends a GetRoutesByFromToStation request with selectedTime, and
     * that branch of apiCallback turns the reply into the bus sheet. selectedTime is reset to the
     * current time here, so pressing OK without picking a time searches from now.
     */
    private void showJourneyTimeDialog() {
        TextView cancelBtn;
        TextView okBtn;

        Date today = new Date();
        // dd-MM-yyyy is used only for the date shown in the dialog; the request date is built
        // separately when OK is pressed.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");


        String date = format.format(today);
        System.out.println(date);

        Calendar instance = Calendar.getInstance();

        // The label is in 12-hour form, while selectedTime just below holds the same moment as
        // 24-hour HH:mm; for example, 14:05 shows "02:05 pm" and stores "14:05".
        String time = formatTwelveHour(instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), 9);
        System.out.println("inside dialog : hout 1 : " + instance.get(Calendar.HOUR_OF_DAY) + " min : " + instance.get(Calendar.MINUTE));

        selectedTime = formatTime(instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE));
        System.out.println("selectedTime 1 : " + selectedTime);

        View view = getLayoutInflater().inflate(R.layout.journey_time_dialog, null);
        final Spinner journeyOptionSpinner = view.findViewById(R.id.selectTypeSpinner);
        final TextView timeText = view.findViewById(R.id.timeTxt);
        final TextView currentDateText = view.findViewById(R.id.currentDateTxt);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        okBtn = view.findViewById(R.id.okBtn);

        currentDateText.setText(date);
        timeText.setText(time);
        // A disabled view gets no clicks, so the time picker cannot open until leave later is
        // chosen.
        timeText.setEnabled(false);

        final Dialog mBottomSheetDialog = new Dialog(PlanJourney.this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // The window layout is set after setContentView, so the dialog fills the width and is as
        // tall as its content.
        mBottomSheetDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        final ArrayAdapter<String> adapterSelectType = new ArrayAdapter<String>(PlanJourney.this,
                android.R.layout.simple_spinner_item, leaveOptions);
        adapterSelectType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        journeyOptionSpinner.setAdapter(adapterSelectType);

        // "leave later" enables picking a time
        journeyOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Choosing leave later enables the time field. Switching back to leave now afterwards
            // leaves it enabled.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedLeaveOption = journeyOptionSpinner.getSelectedItemPosition();
                if (selectedLeaveOption == 1) {
                    timeText.setEnabled(true);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedTime)) {
                    mBottomSheetDialog.dismiss();
                    System.out.println("selectedTime 2 : " + selectedTime);
                    // If either station id is 0, the dialog still closes, but no request goes out
                    // and no message is shown.
                    if (sourceStation != null && destinationStation != null) {
                        if (sourceStation.getStationId() != 0 && destinationStation.getStationId() != 0) {
                            System.out.println("From Name : " + sourceStation.getStationName() + " From Id : " + sourceStation.getStationId() +
                                    "To Name : " + destinationStation.getStationName() + " To Id : " + destinationStation.getStationId());


                            Calendar calendar = Calendar.getInstance();

                            String timeDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                            System.out.println("timeDate : " + timeDate);

                            if (sourceStation.getStationId() != 0 && destinationStation.getStationId() != 0) {


                                // This path sends year/month/day, while the search button path
                                // sends month/day/year through formatMonthDayYear.
                                String scheduleDate = formatYearMonthDay(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));


                                System.out.println("timeDate : " + timeDate + " dateOfJoining : " + scheduleDate);
                                System.out.println("source  id : " + sourceStation.getStationId() + " dest id : " + destinationStation.getStationId() + " time : " + timeDate);

                                String user_id = AppPrefs.getPrefs(PlanJourney.this).getString("USER_ID", "");


                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("FromStation", sourceStation.getStationId() + "");//from station id
                                params.put("ToStation", destinationStation.getStationId() + ""); // to station id
                                params.put("UserId", user_id);
                                params.put("ScheduleDate", scheduleDate);
                                // JourneyTime here is the zero-padded HH:mm from selectedTime,
                                // while the search button path sends the result of
                                // StringUtils.toJourneyTime.
                                params.put("JourneyTime", selectedTime);


                                System.out.println("From paramiter : " + params.toString());
                                String path = "https://transit-api.example/Transistservice.asmx/GetRoutesByFromToStation";


                                // The GetRoutesByFromToStation branch handles the reply and, when
                                // buses come back, records a recent search and opens the bus
                                // sheet.
                                new ApiClient(PlanJourney.this).post(params, path, "GetRoutesByFromToStation", apiCallback);


                            }

                        }
                    } else {
                        Toast.makeText(PlanJourney.this, "Please select source and destination", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                }

            }
        });


        timeText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens at the time captured when the dialog was built, not at the last
                // time picked.
                int hour = instance.get(Calendar.HOUR_OF_DAY);
                int minute = instance.get(Calendar.MINUTE);

                System.out.println("hour : " + hour + " : " + minute);

                TimePickerDialog mTimePicker;
                // The last argument, false, asks for a 12-hour picker; hourOfDay still arrives in
                // the range 0 to 23.
                mTimePicker = new TimePickerDialog(PlanJourney.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        try {
                            System.out.println("inside dialog : hout 2 : " + hourOfDay + " min : " + minuteOfHour);
                            String selectedTimenew = formatTime(hourOfDay, minuteOfHour);
                            System.out.println("MM_selectedTime :" + selectedTimenew);

                            // Both times are parsed with the same HH:mm pattern, so they fall on
                            // the same day and only the time of day is compared. Choosing 09:15 at
                            // 09:30 is rejected, while choosing the current minute is accepted,
                            // because after() is false for equal times.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                            Date date1 = sdf1.parse(selectedTimenew);
                            Date date2 = sdf1.parse(sdf1.format(new Date()));
                            if (date2.after(date1)) {
                                Toast.makeText(context, "please select future time", Toast.LENGTH_SHORT).show();


                                // A rejected pick resets selectedTime to the current time, but the
                                // label keeps its earlier text.
                                Calendar instance = Calendar.getInstance();
                                selectedTime = formatTime(instance.get(Calendar.HOUR_OF_DAY),instance.get(Calendar.MINUTE));
                                System.out.println("selectedTime  : " + selectedTime);

                            } else {


                                // An accepted pick updates both the value sent on OK and the
                                // 12-hour label.
                                selectedTime = selectedTimenew;
                                timeText.setText(formatTwelveHour(hourOfDay, minuteOfHour, 9));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, hour, minute, false);
                mTimePicker.setTitle(getResources().getString(R.string.select_time_));
                mTimePicker.show();
            }
        });


    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Loads entry index of the USER_RECENT JSON array, makes it the current source and
     * destination, and clicks the search button so the usual checks and the BusSearch request run.
     * A key missing from the entry leaves that RecentSearch field at its default. An index past
     * the end matches no entry, so nothing happens.
     */
    public void useRecentSearch(int index) {
        try {
            String userRecentString = AppPrefs.getPrefs(PlanJourney.this).getString("USER_RECENT", "");
            if (!userRecentString.equalsIgnoreCase("")) {
                if (ResponseValidator.isValid(userRecentString)) {
                    JSONArray recentArray = new JSONArray(userRecentString);

                    if (recentArray.length() != 0) {
                        ArrayList<RecentSearch> recentSearchArrayList = new ArrayList<>();
                        for (int i = 0; i < recentArray.length(); i++) {
                            JSONObject recentJson = recentArray.getJSONObject(i);
                            RecentSearch recentSearch = new RecentSearch();
                            if (recentJson.has("FromSId")) {
                                recentSearch.setFromStationId(recentJson.getInt("FromSId"));
                            }
                            if (recentJson.has("FromSName")) {
                                recentSearch.setFromStationName(recentJson.getString("FromSName"));
                            }
                            if (recentJson.has("FromSLat")) {
                                recentSearch.setFromLatitude(recentJson.getString("FromSLat"));
                            }
                            if (recentJson.has("FromSLongi")) {
                                recentSearch.setFromLongitude(recentJson.getString("FromSLongi"));
                            }
                            if (recentJson.has("ToSId")) {
                                recentSearch.setToStationId(recentJson.getInt("ToSId"));
                            }
                            if (recentJson.has("ToSName")) {
                                recentSearch.setToStationName(recentJson.getString("ToSName"));
                            }
                            if (recentJson.has("ToSLat")) {
                                recentSearch.setToLatitude(recentJson.getString("ToSLat"));
                            }
                            if (recentJson.has("ToSLongi")) {
                                recentSearch.setToLongitude(recentJson.getString("ToSLongi"));
                            }
                            recentSearchArrayList.add(recentSearch);
                        }
                        if (recentSearchArrayList.size() > 0) {
                            for (int i = 0; i < recentSearchArrayList.size(); i++) {
                                if(i == index){
                                    // from
                                    StationInfo stationInfo = new StationInfo();
                                    stationInfo.setStationCode("0");
                                    stationInfo.setStationId(recentSearchArrayList.get(i).getFromStationId());
                                    stationInfo.setStationName(recentSearchArrayList.get(i).getFromStationName());
                                    stationInfo.setDisplayName(recentSearchArrayList.get(i).getFromStationName());
                                    stationInfo.setLatitude(recentSearchArrayList.get(i).getFromLatitude());
                                    stationInfo.setLongitude(recentSearchArrayList.get(i).getFromLongitude());

                                    // to
                                    StationInfo toInfo = new StationInfo();
                                    toInfo.setStationCode("0");
                                    toInfo.setStationId(recentSearchArrayList.get(i).getToStationId());
                                    toInfo.setStationName(recentSearchArrayList.get(i).getToStationName());
                                    toInfo.setDisplayName(recentSearchArrayList.get(i).getToStationName());
                                    toInfo.setLatitude(recentSearchArrayList.get(i).getToLatitude());
                                    toInfo.setLongitude(recentSearchArrayList.get(i).getToLongitude());

                                    // The text is set before the stations are assigned. The
                                    // lookups that setText starts only replace suggestions, so the
                                    // two assignments below are what the search reads.
                                    fromLocationView.setText(recentSearchArrayList.get(i).getFromStationName());
                                    toLocationView.setText(recentSearchArrayList.get(i).getToStationName());

                                    sourceStation = stationInfo;
                                    destinationStation = toInfo;
                                    // callOnClick runs the search button's listener at once,
                                    // including its empty-text and zero-id checks.
                                    searchButton.callOnClick();
                                }

                            }
                        }
                    }

                }
            }

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
    /**
     * Deletes entry index from the stored array, writes the result back, confirms with a toast and
     * redraws the slots. If the stored string fails isValid or cannot be parsed, nothing is
     * written.
     */
    public void removeRecentSearch(int index) {
        try {
            String userRecentString = AppPrefs.getPrefs(PlanJourney.this).getString("USER_RECENT", "");
            if (!userRecentString.equalsIgnoreCase("")) {
                if (ResponseValidator.isValid(userRecentString)) {
                    JSONArray recentArray = new JSONArray(userRecentString);
                    // Removing shifts the later entries down by one, so the entry that was at
                    // index + 1 takes this index.
                    recentArray.remove(index);
                    String recentArrayData = recentArray.toString();
                    SharedPreferences.Editor editor1 = AppPrefs.getPrefs(PlanJourney.this).edit();
                    editor1.putString("USER_RECENT", ""+recentArrayData);
                    editor1.apply();
                    Toast.makeText(context,"Recent removed successfully.",Toast.LENGTH_SHORT).show();
                    loadRecentSearches();
                }
            }

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Resets both recent slots to "N/A" and hides them, then shows the first two entries of
     * USER_RECENT as "from-to" labels, with names passed through formatName. Later entries stay
     * stored but are not shown. Resetting first means a shorter list leaves the unused slot at
     * "N/A", which the slot menus and click handlers treat as empty.
     */
    public void loadRecentSearches (){
        try {
            recentOneText.setText("N/A");
            recentTwoText.setText("N/A");
            recentAvailableLayout.setVisibility(View.GONE);
            recentOneLayout.setVisibility(View.GONE);
            recentTwoLayout.setVisibility(View.GONE);
            noRecentLayout.setVisibility(View.VISIBLE);
            String userRecentString = AppPrefs.getPrefs(PlanJourney.this).getString("USER_RECENT", "");
            if (!userRecentString.equalsIgnoreCase("")) {
                if (ResponseValidator.isValid(userRecentString)) {
                    JSONArray recentArray = new JSONArray(userRecentString);
                    if (recentArray.length() != 0) {
                        // Any non-empty array switches to the filled section before the entries
                        // are read; each slot layout then appears only for an entry that exists.
                        recentAvailableLayout.setVisibility(View.VISIBLE);
                        noRecentLayout.setVisibility(View.GONE);
                        ArrayList<RecentSearch> recentSearchArrayList = new ArrayList<>();
                        for (int i = 0; i < recentArray.length(); i++) {
                            JSONObject recentJson = recentArray.getJSONObject(i);
                            RecentSearch recentSearch = new RecentSearch();
                            if (recentJson.has("FromSId")) {
                                recentSearch.setFromStationId(recentJson.getInt("FromSId"));
                            }
                            if (recentJson.has("FromSName")) {
                                recentSearch.setFromStationName(recentJson.getString("FromSName"));
                            }
                            if (recentJson.has("FromSLat")) {
                                recentSearch.setFromLatitude(recentJson.getString("FromSLat"));
                            }
                            if (recentJson.has("FromSLongi")) {
                                recentSearch.setFromLongitude(recentJson.getString("FromSLongi"));
                            }
                            if (recentJson.has("ToSId")) {
                                recentSearch.setToStationId(recentJson.getInt("ToSId"));
                            }
                            if (recentJson.has("ToSName")) {
                                recentSearch.setToStationName(recentJson.getString("ToSName"));
                            }
                            if (recentJson.has("ToSLat")) {
                                recentSearch.setToLatitude(recentJson.getString("ToSLat"));
                            }
                            if (recentJson.has("ToSLongi")) {
                                recentSearch.setToLongitude(recentJson.getString("ToSLongi"));
                            }
                            recentSearchArrayList.add(recentSearch);
                        }
                        if (recentSearchArrayList.size() > 0) {
                            for (int i = 0; i < recentSearchArrayList.size(); i++) {
                              if(i == 0){
                                  recentOneLayout.setVisibility(View.VISIBLE);
                                  noRecentLayout.setVisibility(View.GONE);
                                  recentOneText.setText(ResponseValidator.formatName(recentSearchArrayList.get(i).getFromStationName())+"-"+
                                          ResponseValidator.formatName(recentSearchArrayList.get(i).getToStationName()));
                              }else if(i == 1){
                                  recentTwoLayout.setVisibility(View.VISIBLE);
                                  noRecentLayout.setVisibility(View.GONE);
                                  recentTwoText.setText(ResponseValidator.formatName(recentSearchArrayList.get(i).getFromStationName())+"-"+
                                          ResponseValidator.formatName(recentSearchArrayList.get(i).getToStationName()));
                              }
                            }
                        }
                    }

                }
            }

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
