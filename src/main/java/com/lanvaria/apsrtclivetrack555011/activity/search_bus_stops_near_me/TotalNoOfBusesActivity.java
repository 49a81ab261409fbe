/*
 * Shows the buses serving the station saved in preferences under two tabs, scheduled arrivals and
 * running buses. The user can narrow the list by destination, bus type and time slot, or save the
 * station as a favourite. Selecting a tab sends an unfiltered POST for that running status; the
 * response is drawn in the tab's fragment and also scanned for distinct bus types and a route-id
 * list, which starts a second request for destinations and time ranges. The filter dialog is built
 * from those cached lists and writes the chosen ids into shared fields, which loadBuses sends
 * along with the selected tab's status. Until both responses arrive the lists are empty, so the
 * dialog offers no destinations, bus types or time slots.
 */
package com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.BusListAdapter2;
import com.lanvaria.apsrtclivetrack555011.adapter.FragmentPagerBase;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.model.BusType;
import com.lanvaria.apsrtclivetrack555011.data.model.Destination;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteInfo;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeRange;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.fragment.RunningBusesFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.ScheduleArrivalFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalNoOfBusesActivity extends AppCompatActivity {
    TextView titleView;
    ImageView backButton;
    ImageView filterIcon;
    ImageView favouriteIcon;
    TabLayout tabLayout;
    /**
     * When this is 0, each tab load hides the filter icon; any other value shows it.
     */
    public static int filterCount;
    /**
     * Sent as BusRunningStatusID by loadBuses: "0" for the schedule tab and "1" for the running
     * tab. It starts at "1" to match the tab opened by default and is only changed in
     * onPageSelected.
     */
    private String selectedTab = "1";
    Dialog filterDialog;
    ArrayList<BusType> busTypes = new ArrayList<>();
    ArrayList<String> busTypeNames;
    ArrayList<String> busTypeIds;
    ScheduleArrivalFragment scheduleArrivalFragment = new ScheduleArrivalFragment();
    RunningBusesFragment runningBusesFragment = new RunningBusesFragment();
    RecyclerView timeRecyclerView;
    /**
     * "0" means no filter for each id; the reset button puts all three ids back to "0", and the
     * destination spinner's placeholder row also yields "0".
     */
    String destinationId = "0", busTypeId = "0";
    String stationName = "";
    String flag = "";
    BusListAdapter2 busListAdapter;
    /**
     * Stores the tapped time slot's id so the next Apply or Reset request carries it; the reset
     * button clears the adapter's selection and sets timeId back to "0".
     */
    BusListAdapter2.TimeSelectListener timeListener = new BusListAdapter2.TimeSelectListener() {
        @Override
        public void onTimeSelected(int position, TimeRange time) {
            timeId = time.getId().toString();
        }
    };

    TabPagerAdapter pagerAdapter;
    LinearLayout applyFilterButton;
    TextView resetButton;

    Spinner busTypeSpinner, destinationSpinner;

    View.OnClickListener favouriteClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addToFavourites();
        }
    };
    View.OnClickListener filterClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFilterDialog();
        }
    };
    /**
     * Fragments are added in a fixed order, schedule at position 0 and running at position 1,
     * which the default setCurrentItem(1) in onCreate depends on.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(scheduleArrivalFragment, "Schedule Arrival");
        pagerAdapter.addFragment(runningBusesFragment, "Running Buses");
        viewPager.setAdapter(pagerAdapter);
    }
    /**
     * Id of the chosen time slot, sent as schTimeMasterID; "0" sends no time filter.
     */
    String timeId = "0";

    /**
     * Sends the filtered request using the current destinationId, busTypeId, timeId and
     * selectedTab, and draws the result in whichever tab selectedTab names. showData is true from
     * Reset, which keeps the dialog open after success, and false from Apply, which closes it.
     */
    private void loadBuses(final boolean showData) {
      
        String stationId = AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("STATIONID", "");
        System.out.println("stationId : " + stationId);
        // The station id comes from preferences, not from the intent, so an empty string is sent
        // if STATIONID was never stored.
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("NearByStationId", stationId);
        paramsMap.put("ToStationId", destinationId);
        paramsMap.put("BusservicetypeID", busTypeId);
        paramsMap.put("BusRunningStatusID", selectedTab);
        paramsMap.put("UserId", AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("DEVICE_ID", ""));
        paramsMap.put("schTimeMasterID", timeId);

        System.out.println("destinationid: "+destinationId+"bustypeId : "+busTypeId+"selecttab : "+selectedTab+"selectedtime : "+timeId+paramsMap);


        //isRunningStatus  "0" for schedule and "1"  for running
        new ApiClient(TotalNoOfBusesActivity.this).post(paramsMap, "https://transit-api.example/Transistservice.asmx/GetBusesRoutesByStationID_Pilot_Filter_V2", "GetBusesRoutesByStationID_Pilot_Filter", new ApiClient.ApiCallback() {
            @Override
            public void onError(String error, String methodName) {
                filterDialog.dismiss();
                Toast.makeText(TotalNoOfBusesActivity.this, getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response, String methodName) {
                System.out.println("filterResponse:" + response);
                // On success the dialog is closed only for Apply. onError closes it in either
                // case.
                if (!showData) {
                    filterDialog.dismiss();
                }


                try {
                    // Filtered results pass 1 as the second argument to renderBuses, while the
                    // unfiltered tab loads pass 0. An invalid response leaves the current list on
                    // screen and shows a toast.
                    if (ResponseValidator.isValid(response.toString())) {
                        if (selectedTab.equalsIgnoreCase("0")) {
                            scheduleArrivalFragment.renderBuses(response, 1);
                        } else {
                            runningBusesFragment.renderBuses(response, 1);
                        }


                    } else {
                        Toast.makeText(TotalNoOfBusesActivity.this, getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_total_no_of_buses);

        titleView = findViewById(R.id.tv_toolbar_title);
        // Both extras are read without defaults. flag is dereferenced by equalsIgnoreCase below,
        // so the starting intent must supply it.
        stationName = getIntent().getStringExtra("stationName");
        flag = getIntent().getStringExtra("flag");
        titleView.setText(stationName);
        backButton = findViewById(R.id.img_back);
        filterIcon = findViewById(R.id.iv_filter);
        favouriteIcon = findViewById(R.id.iv_favourite);
        filterIcon.setVisibility(View.VISIBLE);
        favouriteIcon.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(backClickListener);
        filterIcon.setOnClickListener(filterClickListener);
        favouriteIcon.setOnClickListener(favouriteClickListener);
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.pager);
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // A flag of "0" hides the favourite icon that was made visible just above; any other value
        // keeps it.
        if (flag.equalsIgnoreCase("0")) {
            favouriteIcon.setVisibility(View.GONE);

        }

        // The listener is added before setCurrentItem(1), so the default tab switch also goes
        // through onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The fragment comes from the adapter's cache of instantiated pages rather than
                // from the fragment fields. If nothing is cached yet for the position, neither
                // branch runs and no request is made.
                Fragment currentFragment = null;
                if (pagerAdapter != null) {
                    currentFragment = pagerAdapter.getCachedFragment(position);
                }
                if (currentFragment instanceof ScheduleArrivalFragment) {
                    selectedTab = "0";
                    loadScheduleArrivals();
                } else if (currentFragment instanceof RunningBusesFragment) {
                    selectedTab = "1";
                    loadRunningBuses();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Open the Running Buses tab by default
        viewPager.setCurrentItem(1);
    }
    View.OnClickListener backClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Despite its name, this set holds bus type ids. populateBusTypes uses it to add only one
     * BusType per id.
     */
    Set<String> routeIds = new HashSet<>();
    /**
     * Index 0 is always the "Select destination" placeholder with station id "0". destinationNames
     * is filled from this list in the same order, so a spinner position indexes straight into
     * destinations.
     */
    ArrayList<Destination> destinations = new ArrayList<>();
    ArrayList<String> destinationNames = new ArrayList<>();
    ArrayList<TimeRange> timeRanges = new ArrayList<>();
    /**
     * Handles the destinations-and-times response started by fetchDestinations; it refills
     * destinations, destinationNames and timeRanges for the next filter dialog.
     */
    ApiClient.ApiCallback destinationCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String error, String methodName) {
            Toast.makeText(TotalNoOfBusesActivity.this, error, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(String response, String methodName) {
            System.out.println("GetDeststationbyRouteIDs_Pilot : " + response + " Api Name : " + methodName);
            // Only the GetDeststationbyRouteIDs_Pilot method name is handled; other names are
            // printed and ignored.
            if (TextUtils.equals(methodName, "GetDeststationbyRouteIDs_Pilot")) {
                try {
                    if (ResponseValidator.isValid(response.toString())) {
                        JSONObject parentObject = new JSONObject(response);
                        JSONArray destinationsArray = parentObject.getJSONArray("Destination");

                        // The old entries are cleared before refilling, so repeated tab loads do
                        // not pile up duplicates.
                        if (destinations.size() > 0) {
                            destinations.clear();
                        }
                        if (destinationNames.size() > 0) {
                            destinationNames.clear();
                        }
                        if (timeRanges.size() > 0) {
                            timeRanges.clear();
                        }

                        // The placeholder is inserted before the parsed entries, so for a response
                        // with destinations A and B the lists become [Select destination, A, B]
                        // and spinner position 2 maps to B's station id.
                        if (destinationsArray != null) {
                            Destination destination = new Destination();
                            destination.setId("1");
                            destination.setStationId("0");
                            destination.setName("Select destination");
                            destinations.add(destination);
                            Gson gson = new Gson();
                            ArrayList<Destination> list = gson.fromJson(destinationsArray.toString(),
                                    new TypeToken<ArrayList<Destination>>() {
                                    }.getType());
                            destinations.addAll(list);

                            for (Destination routeInfo : destinations) {
                                destinationNames.add(routeInfo.getName());
                            }


                        }
                        // A missing "Destination" or "Time" key makes getJSONArray throw. That
                        // lands in the catch below, leaving whatever lists were already cleared or
                        // filled at that point.
                        JSONArray timeArray = parentObject.getJSONArray("Time");
                        if (timeArray != null) {
                            Gson gson = new Gson();
                            // timeRanges is replaced by a new list here rather than filled in
                            // place. The filter dialog reads the field again each time it opens,
                            // so it picks up the new list.
                            timeRanges = gson.fromJson(timeArray.toString(),
                                    new TypeToken<ArrayList<TimeRange>>() {
                                    }.getType());


                        } else {
                            Toast.makeText(TotalNoOfBusesActivity.this, "Time range not found", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(TotalNoOfBusesActivity.this, TotalNoOfBusesActivity.this.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Takes route ids joined by commas, for example "12,15,18", and asks for their destinations
     * from the saved station; destinationCallback handles the answer.
     */
    public void fetchDestinations(String commaSeptRouteId) {
        System.out.println("commaSeptRouteID : " + commaSeptRouteId);
        String stationId = AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("STATIONID", "");
        System.out.println("stationId : " + stationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("p_routeIDList", commaSeptRouteId);
        params.put("p_FromStationID",stationId);
        new ApiClient(this).post(params, "https://transit-api.example/Transistservice.asmx/GetDeststationbyRouteIDs_Pilot", "GetDeststationbyRouteIDs_Pilot", destinationCallback);
    }

    /**
     * Requests the destinations of the listed routes and collects their distinct bus types.
     */
    private void populateBusTypes(String response) {
        try {
            // The response is expected to be a top-level JSON array of RouteInfo objects; anything
            // else throws and is caught at the end, leaving bus types and destinations unchanged.
            JSONArray busTypesArray = new JSONArray(response);
            Gson gson = new Gson();
            ArrayList<RouteInfo> busRoutes = gson.fromJson(busTypesArray.toString(),
                    new TypeToken<ArrayList<RouteInfo>>() {
                    }.getType());
            if (busRoutes != null && busRoutes.size() > 0) {
                RouteInfo routeInfo = busRoutes.get(0);
                // Only the first route's status is checked. When it is "1", every route in the
                // list is used; otherwise nothing is updated.
                if (TextUtils.equals(routeInfo.getStatus(), "1")) {

                    if (busRoutes != null && busRoutes.size() > 0) {


                        // Each id is added with a leading comma: routes 12, 15, 18 build
                        // ",12,15,18", and replaceFirst then drops the first comma to give
                        // "12,15,18".
                        String commaSeperatedRouteId = "";
                        for (int i = 0; i < busRoutes.size(); i++) {
                            commaSeperatedRouteId = commaSeperatedRouteId + "," + busRoutes.get(i).getRouteId();

                        }
                        commaSeperatedRouteId = commaSeperatedRouteId.replaceFirst(",", "");
                        fetchDestinations(commaSeperatedRouteId);

                    }


                    // The bus type list is rebuilt from scratch on every tab load, so it reflects
                    // only the most recent response.
                    if (routeIds.size() > 0) {
                        routeIds.clear();
                    }
                    if (busTypes.size() > 0) {
                        busTypes.clear();
                    }

                    // The first route seen for each bus type id gives its name. For routes (type
                    // 2, "X"), (type 2, "Y") and (type 5, "Z"), busTypes becomes [2 "X", 5 "Z"].
                    for (int i = 0; i < busRoutes.size(); i++) {
                        String routeName = busRoutes.get(i).getName();
                        String routeId = busRoutes.get(i).getBusTypeId();
                        if (!routeIds.contains(routeId)) {
                            routeIds.add(routeId);
                            BusType busType = new BusType();
                            busType.setId(busRoutes.get(i).getBusTypeId());
                            busType.setName(routeName);
                            busTypes.add(busType);
                        }

                    }

                }
            }
        } catch (Exception e) {
            System.out.println("ERRRO==> " + e.getMessage());
        }

    }

    /**
     * Unfiltered load for the running tab: every filter parameter is "0" and the status is "1".
     * The activity's own filter fields are neither read nor reset here.
     */
    public void loadRunningBuses() {
        String stationId = AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("STATIONID", "");
        System.out.println("stationId : " + stationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("NearByStationId", stationId);
        params.put("ToStationId","0");
        params.put("BusRunningStatusID", "1");
        params.put("BusservicetypeID", "0");
        params.put("schTimeMasterID", "0");
        params.put("UserId", AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("DEVICE_ID", ""));


        new ApiClient(TotalNoOfBusesActivity.this).post(params, "https://transit-api.example/Transistservice.asmx/GetBusesRoutesByStationID_Pilot_Filter_V2", "GetBusesRoutesByStationID_Pilot_Filter", new ApiClient.ApiCallback() {
            @Override
            public void onError(String error, String methodName) {
                runningBusesFragment.showError();
            }

            @Override
            public void onSuccess(String response, String methodName) {
                // A non-null response is drawn first, then mined for bus types and destinations; a
                // null response changes nothing. Errors are left to the fragment's showError.
                if (response != null) {
                    runningBusesFragment.renderBuses(response, 0);
                    populateBusTypes(response);
                    // The filter icon is shown or hidden again after each successful load, based
                    // on filterCount.
                    if((filterCount)==0){
                        filterIcon.setVisibility(View.GONE);
                    }else{
                        filterIcon.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Same as loadRunningBuses but with status "0", drawing into the schedule fragment instead.
     */
    public void loadScheduleArrivals() {
        String stationId = AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("STATIONID", "");
        System.out.println("stationId : " + stationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("NearByStationId", stationId);
        params.put("ToStationId","0");
        params.put("BusRunningStatusID", "0");
        params.put("BusservicetypeID", "0");
        params.put("schTimeMasterID", "0");
        params.put("UserId", AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("DEVICE_ID", ""));


        new ApiClient(TotalNoOfBusesActivity.this).post(params, "https://transit-api.example/Transistservice.asmx/GetBusesRoutesByStationID_Pilot_Filter_V2", "GetBusesRoutesByStationID_Pilot_Filter", new ApiClient.ApiCallback() {
            @Override
            public void onError(String error, String methodName) {
                scheduleArrivalFragment.showError();
            }

            @Override
            public void onSuccess(String response, String methodName) {
                if (response != null) {
                    scheduleArrivalFragment.renderBuses(response, 0);
                    populateBusTypes(response);
                    if((filterCount)==0){
                        filterIcon.setVisibility(View.GONE);
                    }else{
                        filterIcon.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }


    /**
     * Saves the station name stored in preferences as a favourite with type 3 for this device,
     * unless countExisting already finds a matching entry.
     */
    private void addToFavourites() {
      

        String savedStationName = AppPrefs.getPrefs(TotalNoOfBusesActivity.this).getString("STATIONNAME", "");
        System.out.println("stationId : " + savedStationName);

        String deviceId = AppPrefs.getPrefs(this).getString("DEVICE_ID", "0");
        FavouriteRoute newRoute = new FavouriteRoute();
        // DEVICE_ID must hold a decimal integer, because Integer.parseInt throws on anything else;
        // a missing key falls back to "0" and parses as 0.
        newRoute.setDeviceId(Integer.parseInt(deviceId));
        newRoute.setFavouriteType(3);
        newRoute.setFromStationName(savedStationName);
        // Both created and updated times get the same epoch-milliseconds string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        newRoute.setCreatedAt(timestamp);
        newRoute.setUpdatedAt(timestamp);

        int messageId;
        // A matching entry only triggers the "already exists" toast; nothing is inserted.
        int exist_count = FavouriteDao.getInstance(this).countExisting(newRoute);
        if (exist_count > 0) {
            messageId = R.string.fav_bus_no_exists_msg;

        } else {

            long id = FavouriteDao.getInstance(this).insert(newRoute);
            // An insert that returns an id of zero or less ends the method without any toast.
            if (id <= 0) {
                return;
            }
            messageId = R.string.fav_bus_no_success_msg;
        }
        Toast.makeText(TotalNoOfBusesActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds a new dialog on each open from the current cached lists and wires every control to
     * the shared filter fields. Nothing is sent until Apply or Reset is pressed.
     */
    private void showFilterDialog() {


        filterDialog = new Dialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterDialog.setContentView(R.layout.filter_schedule_running_row);


        // The window attributes are copied and changed so the dialog fills the width, fits its
        // content and sits at the bottom with its own animation style.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(filterDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        filterDialog.getWindow().setAttributes(layoutParams);


        ImageView closeImageView = filterDialog.findViewById(R.id.iv_filterClose);
        timeRecyclerView = filterDialog.findViewById(R.id.recyclerView);

        busTypeSpinner = filterDialog.findViewById(R.id.sp_busType);
        destinationSpinner = filterDialog.findViewById(R.id.sp_destinationType);
        applyFilterButton = filterDialog.findViewById(R.id.txtapplyFilter);
        resetButton = filterDialog.findViewById(R.id.txtReset);

        timeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The destination spinner gets an adapter only when destinations have been loaded;
        // otherwise it stays empty and a toast is shown.
        if (destinations != null && destinations.size() > 0) {
            ArrayAdapter<String> destinationSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, destinationNames);
            destinationSpinner.setAdapter(destinationSpinnerAdapter);
        } else {
            Toast.makeText(this, "DestinationName not found", Toast.LENGTH_SHORT).show();
        }
        // With no time ranges the recycler keeps the layout's default visibility and gets no
        // adapter, so busListAdapter may still be null in Reset.
        if (timeRanges != null && timeRanges.size() > 0)

        {
            timeRecyclerView.setVisibility(View.VISIBLE);
            busListAdapter = new BusListAdapter2(this, timeRanges, timeListener);
            timeRecyclerView.setAdapter(busListAdapter);
            busListAdapter.refresh();

        }
        if (busTypes != null && busTypes.size() > 0) {
            int busTypeSize = busTypes.size();
            System.out.println("busListType : " + busTypeSize);
            // The names and ids are built in parallel with a "0" placeholder at index 0, so
            // spinner position n maps to busTypeIds.get(n); for types [2, 5], position 2 gives
            // "5".
            busTypeNames = new ArrayList<String>(busTypeSize);
            busTypeIds = new ArrayList<String>(busTypeSize);
            busTypeNames.add("Select bus type");
            busTypeIds.add("0");

            if (busTypes.size() > 0) {
                for (BusType busList : busTypes) {
                    busTypeNames.add(busList.getName());
                    busTypeIds.add(busList.getId());
                }
            }
            ArrayAdapter<String> busTypeSpinnerAdapter = new ArrayAdapter<String>(TotalNoOfBusesActivity.this, R.layout.spinner_item, busTypeNames);
            busTypeSpinner.setAdapter(busTypeSpinnerAdapter);
        }

        // Reset clears the time selection, moves both spinners back to their placeholders, sets
        // all three ids to "0" and reloads with the dialog kept open.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busListAdapter != null) {
                    busListAdapter.clearSelection();
                }
                busTypeSpinner.setSelection(0);
                destinationSpinner.setSelection(0);
                busTypeId = "0";
                timeId = "0";
                destinationId = "0";

                loadBuses(true);
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });

        // Apply sends whatever ids the spinners and time list last wrote, then closes the dialog
        // on success.
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBuses(false);
            }
        });

        destinationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStation = "";

                // Position 0 is the placeholder, so it gives destination id "0"; the size check
                // skips the lookup when no destinations were loaded.
                if (destinations.size() > 0) {
                    selectedStation = destinations.get(position).getStationId();
                    destinationId=selectedStation;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        busTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Select bus type" placeholder and clears the filter; other
                // positions look up the matching id in busTypeIds.
                if (position == 0) {
                    busTypeId = "0";
                } else {
                    busTypeId = busTypeIds.get(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterDialog.show();


    }

    /**
     * Keeps the tab fragments and titles in two lists that share indexes, and tracks which
     * positions currently have an instantiated fragment.
     */
    class TabPagerAdapter extends FragmentPagerBase {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        /**
         * Filled when the pager instantiates a page and emptied when it destroys one, so it holds
         * only the live fragments by position.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * The instance returned by the base class is cached, so onPageSelected can find the
         * fragment actually attached at this position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        /**
         * The cache entry is removed before the base class destroys the page, so getCachedFragment
         * returns null for a destroyed position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Returns null for any position not currently instantiated.
         */
        public Fragment getCachedFragment(int position) {
            return registeredFragments.get(position);
        }
    }
}
