/*
 * Collects a from-stop, a to-stop and an optional set of service types, then opens
 * SearchRouteBetweenStationsActivity with them. The two stop pickers and the service-type picker
 * run through ServiceSelectionDialog, and each one's result Intent comes back to the listener
 * built in onClick. fromStation, toStation, selectedServiceIds and selectedServiceTypes hold the
 * form's state between clicks. A search saves a type-2 RecentSearch, reloads the recent list, then
 * clears the form. A recent-list tap repeats a stored search. The heart button saves the current
 * pair through FavouriteDao.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.AnalyticsHelper;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter.RecentSearchAdapter;
import com.lanvaria.apsrtclivetrack555011.api.model.Announcement;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearch;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearchDao;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;
import com.lanvaria.apsrtclivetrack555011.util.dialog.ServiceSelectionDialog;

import java.util.ArrayList;
import java.util.List;

public class BusBetweenTwoLocationActivity extends AppCompatActivity implements View.OnClickListener,
        AnalyticsHelper.AnnouncementListener {

    private ImageView homeButton,
            favButton;
    private LinearLayout fromStationButtonLayout,
            toStationButtonLayout,
            searchButtonLayout,
            swipeButtonLayout,
            recentTitleLayout,
            dataNotFoundLayout;
    LinearLayout announcementLayout;
    TextView announcementText;
    private RecyclerView recentSearchList;
    private TextView fromStationNameText,
            toStationNameText,
            serviceNamesText,
            recentCountText,
            filterServiceText;
    FrameLayout recentFrameLayout;
    NestedScrollView scrollView;
    private ProgressBar progressBar;
    /**
     * fromStation and toStation stay null until a picker returns a name; validateStations and
     * swapStations test only for null. selectedServiceIds is "0" until a filter dialog returns,
     * and "" after a reset.
     */
    private String fromStation, toStation, selectedServiceIds = "0";
    private ArrayList<ServiceType> selectedServiceTypes;
    /**
     * Filled only by loadRecentSearches, which clears it and refills it, so the adapter's list is
     * always the latest query result.
     */
    ArrayList<RecentSearch> recentSearches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_between_two_location);
        bindViews();
        loadRecentSearches();
        // The listener's onAnnouncement decides whether the banner is shown.
        AnalyticsHelper.loadAnnouncement("2",this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The condition's result and the isEmpty call inside it are both discarded, so onResume
        // changes no state.
        if (TextUtils.isEmpty(fromStationNameText.getText().toString().trim())) {
            TextUtils.isEmpty(toStationNameText.getText().toString().trim());
        }


    }

    private void bindViews() {
        recentSearchList = findViewById(R.id.rv_BusBtnTwoLocActivity_RecentSearchList);
        fromStationNameText = findViewById(R.id.tv_BusBtnTwoLocActivity_FromStationName);
        TextView currentLocationText = findViewById(R.id.tv_BusBtnTwoLocActivity_CurrentLoc);
        toStationNameText = findViewById(R.id.tv_BusBtnTwoLocActivity_ToStationName);
        serviceNamesText = findViewById(R.id.tv_BusBtnTwoLocActivity_ServiceNames);
        filterServiceText = findViewById(R.id.tv_BusBtnTwoLocActivity_FilterServiceBtn);
        fromStationButtonLayout = findViewById(R.id.ll_BusBtnTwoLocActivity_FromStationBtn);
        toStationButtonLayout = findViewById(R.id.ll_BusBtnTwoLocActivity_ToStationBtn);
        searchButtonLayout = findViewById(R.id.ll_BusBtnTwoLocActivity_SearchBusBtn);
        swipeButtonLayout = findViewById(R.id.ll_BusBtnTwoLocActivity_SwipeBtn);
        dataNotFoundLayout = findViewById(R.id.ll_BusBtnTwoLocActivity_DataNotFound);
        dataNotFoundLayout.setVisibility(View.GONE);
        homeButton = findViewById(R.id.iv_BusBtnTwoLocActivity_HomeBtn);
        favButton = findViewById(R.id.iv_BusBtnTwoLocActivity_FavBtn);
        progressBar = findViewById(R.id.pb_BusBtnTwoLocActivity);
        recentTitleLayout = findViewById(R.id.lnTopRecentTitle);
        recentFrameLayout = findViewById(R.id.fmtoprecent);
        recentCountText = findViewById(R.id.txttotalcountRecent);
        announcementLayout = findViewById(R.id.ll_TrackBusServiceNoActivity_annoucement);
        announcementText = findViewById(R.id.tv_TrackBusServiceNoActivity_annoucement);
        // A TextView must be selected before marquee ellipsizing, if the layout sets it, will
        // scroll the text.
        announcementText.setSelected(true);
        progressBar.setVisibility(View.GONE);

        // The recent-search header stays hidden until showRecentSearches finds at least one row.
        recentTitleLayout.setVisibility(View.GONE);
        recentFrameLayout.setVisibility(View.GONE);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setFocusableInTouchMode(true);
        // FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus ahead of its children, so a
        // child such as the RecyclerView is not focused and scrolled into view when its content
        // loads.
        scrollView.setDescendantFocusability(NestedScrollView.FOCUS_BEFORE_DESCENDANTS);


        fromStationButtonLayout.setOnClickListener(this);
        toStationButtonLayout.setOnClickListener(this);
        filterServiceText.setOnClickListener(this);
        searchButtonLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        swipeButtonLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_BusBtnTwoLocActivity_FromStationBtn: {
                // The "from" extra tells the picker which end is being chosen. A null result
                // Intent, such as from a cancelled pick, changes nothing.
                DialogFragment dialog = new ServiceSelectionDialog(BusBetweenTwoLocationActivity.this, new Intent(BusBetweenTwoLocationActivity.this, FilterStopsFromListActivity.class).putExtra("from", "from"), new ServiceSelectionDialog.OnSelectionResultListener() {
                    @Override
                    public void onSelectionResult(Intent data) {
                        if (data != null) {
                            // The picker returns the stop under "stopsForFilter". The raw name is
                            // kept for the search, and only the label gets
                            // StringUtils.toDisplayName.
                            fromStation = data.getStringExtra("stopsForFilter");
                            if (fromStation != null) {
                                fromStationNameText.setText(StringUtils.toDisplayName(fromStation));
                            }
                            // Scrolls back to the top so the updated station fields are in view.
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.ll_BusBtnTwoLocActivity_ToStationBtn: {
                DialogFragment dialog = new ServiceSelectionDialog(BusBetweenTwoLocationActivity.this, new Intent(BusBetweenTwoLocationActivity.this, FilterStopsFromListActivity.class).putExtra("from", "to"), new ServiceSelectionDialog.OnSelectionResultListener() {
                    @Override
                    public void onSelectionResult(Intent data) {
                        if (data != null) {
                            toStation = data.getStringExtra("stopsForFilter");
                            if (toStation != null) {
                                toStationNameText.setText(StringUtils.toDisplayName(toStation));
                            }
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.tv_BusBtnTwoLocActivity_FilterServiceBtn: {
                // The current selection is passed in so the list can open with it pre-checked. The
                // new selection is read back from "selectedServiceType".
                DialogFragment dialog = new ServiceSelectionDialog(this, new Intent(BusBetweenTwoLocationActivity.this, ServiceTypeListActivity.class).putExtra("selectedServices", selectedServiceTypes), new ServiceSelectionDialog.OnSelectionResultListener() {
                    @Override
                    public void onSelectionResult(Intent data) {
                        if (data != null) {
                            // Cleared first so the loop can rebuild the id list from scratch
                            // rather than appending to an older one.
                            selectedServiceIds = "";
                            selectedServiceTypes = (ArrayList<ServiceType>) data.getSerializableExtra("selectedServiceType");
                            if (selectedServiceTypes != null && selectedServiceTypes.size() > 0) {
                                String str = getResources().getQuantityString(R.plurals.selected_service_types, selectedServiceTypes.size(), selectedServiceTypes.size());
                                filterServiceText.setText(str);
                                String namesOfService = "";

                                // Every entry is prefixed with a comma, and the first comma is
                                // removed afterwards. Example: ids 3 and 7 give ",3" then ",3,7",
                                // and replaceFirst turns that into "3,7".
                                for (int i = 0; i < selectedServiceTypes.size(); i++) {
                                    namesOfService += "," + selectedServiceTypes.get(i).getName();
                                    selectedServiceIds += "," + selectedServiceTypes.get(i).getId();
                                }
                                selectedServiceIds = selectedServiceIds.replaceFirst(",", "");
                                System.out.println("selectedServices : " + namesOfService.replaceFirst(",", "") + " selectedServiceIds : " + selectedServiceIds);
                                serviceNamesText.setText(namesOfService.replaceFirst(",", ""));
                            } else {
                                // An empty or null selection resets the filter, leaving
                                // selectedServiceIds "" instead of "0".
                                resetFilters();
                            }
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.ll_BusBtnTwoLocActivity_SwipeBtn: {
                swapStations();
                break;
            }
            case R.id.ll_BusBtnTwoLocActivity_SearchBusBtn: {
                if(validateStations()){
                    // Typed searches have no station ids, so both are stored and sent as 0.
                    saveRecentSearch(fromStation, 0, toStation, 0, selectedServiceIds);
                    Intent in = new Intent(BusBetweenTwoLocationActivity.this, SearchRouteBetweenStationsActivity.class);
                    // The extras are read from the fields before those fields are nulled below, so
                    // the order of these steps matters.
                    in.putExtra("fromStationName", fromStation);
                    in.putExtra("fromStationId", "0");
                    in.putExtra("toStationName", toStation);
                    in.putExtra("toStationId", String.valueOf(0));
                    in.putExtra("serviceId", selectedServiceIds);
                    startActivity(in);
                    // Clears the form so the screen comes back empty after the search screen is
                    // closed.
                    fromStation = null;
                    toStation = null;
                    clearStationFields();
                    resetFilters();
                }
                break;
            }
            case R.id.iv_BusBtnTwoLocActivity_HomeBtn: {
                BusBetweenTwoLocationActivity.this.finish();
                break;
            }
            case R.id.iv_BusBtnTwoLocActivity_FavBtn: {
                // Both ends are checked here before validateStations, which would otherwise show
                // its own per-field message.
                if (fromStation != null && toStation != null) {

                    if(validateStations()){
                        addFavouriteRoute();
                    }else{
                        Toast.makeText(this, getResources().getString(R.string.fom_to_not_same), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_from_to_location), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void loadRecentSearches() {
        RecentSearchDao recentSearchDao = RecentSearchDao.getInstance(this);
        // Type 2 matches setSearchType(2) in saveRecentSearch, so only this screen's searches are
        // listed.
        recentSearchDao.loadByType(2, new DbCallback() {
            @Override
            public void onResult(Object data) {
                // The query result replaces the shared list's contents, and the list object stays
                // the same.
                List<RecentSearch> recentSearches = (List<RecentSearch>) data;
                BusBetweenTwoLocationActivity.this.recentSearches.clear();
                BusBetweenTwoLocationActivity.this.recentSearches.addAll(recentSearches);
                showRecentSearches(BusBetweenTwoLocationActivity.this.recentSearches);
            }
        });
    }

    private void swapStations() {
        // Needs both ends. With only one set, a toast is shown and nothing moves.
        if (fromStation != null && toStation != null) {
            String tmp = toStation;
            toStation = fromStation;
            fromStation = tmp;

            // Unlike a picker result, swapped names are shown without
            // StringUtils.toDisplayName.
            fromStationNameText.setText(fromStation);
            toStationNameText.setText(toStation);
        } else {
            Toast.makeText(BusBetweenTwoLocationActivity.this, "Please select from and to stations to swipe", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty list shows the rows and the "Top(n) Recent Search" header. Null or empty shows
     * the not-found layout. Example: 3 rows give "Top(3) Recent Search".
     */
    private void showRecentSearches(ArrayList<RecentSearch> recentSearches) {
        if (recentSearches != null && recentSearches.size() > 0) {
            recentSearchList.setVisibility(View.VISIBLE);
            dataNotFoundLayout.setVisibility(View.GONE);
            recentTitleLayout.setVisibility(View.GONE);
            recentFrameLayout.setVisibility(View.GONE);
            recentCountText.setText("Top(" + recentSearches.size() + ") Recent Search");
            recentTitleLayout.setVisibility(View.VISIBLE);
            recentFrameLayout.setVisibility(View.VISIBLE);
            setupRecentList(recentSearches);

        } else {
            recentSearchList.setVisibility(View.GONE);
            dataNotFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecentList(ArrayList<RecentSearch> recentSearches) {
        // A fresh adapter is built on every reload, so the taps always use the current rows.
        RecentSearchAdapter adapter = new RecentSearchAdapter(this, recentSearches, new RecentSearchAdapter.OnRecentSearchClickListener() {

            @Override
            public void onRecentSearchClick(RecentSearch recentSearch) {

                if (recentSearch != null) {

                    // The insert runs on its own thread so the database write stays off the main
                    // thread. The search screen opens at once without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveRecentSearch(recentSearch.getFromStationName(),
                                    recentSearch.getFromStationId(), recentSearch.getToStationName()
                                    , recentSearch.getToStationId(), recentSearch.getServiceId()
                            );
                        }
                    }).start();

                    Intent in = new Intent(BusBetweenTwoLocationActivity.this, SearchRouteBetweenStationsActivity.class);
                    in.putExtra("fromStationName", recentSearch.getFromStationName());
                    // Stored ids are passed as strings, as in the Search button's extras.
                    in.putExtra("fromStationId", String.valueOf(recentSearch.getFromStationId()));
                    in.putExtra("toStationName", recentSearch.getToStationName());
                    in.putExtra("toStationId", String.valueOf(recentSearch.getToStationId()));
                    in.putExtra("serviceId", recentSearch.getServiceId());
                    startActivity(in);
                    // Resets the form the same way a typed search does.
                    fromStation = null;
                    toStation = null;
                    clearStationFields();
                    resetFilters();
                }
            }


        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recentSearchList.setLayoutManager(layoutManager);
        recentSearchList.setItemAnimator(new DefaultItemAnimator());
        recentSearchList.setAdapter(adapter);
    }

    private void resetFilters() {
        // Unlike the field's "0" default, a reset leaves an empty id string, and that is what
        // later searches send.
        selectedServiceIds = "";
        serviceNamesText.setText("");
        filterServiceText.setText(getString(R.string.filter_service_types));
        if (selectedServiceTypes != null) {
            selectedServiceTypes.clear();
        }
    }

    private void clearStationFields() {
        fromStationNameText.setText("");
        toStationNameText.setText("");
    }

    /**
     * Builds a type-1 FavouriteRoute for the current pair with service id "0", whatever filter is
     * chosen. It is inserted only when countExisting finds no match. The success toast appears
     * only when insert returns a row id above 0.
     */
    private void addFavouriteRoute() {
        // Integer.parseInt below needs a numeric string; the "0" default covers a missing
        // preference.
        String deviceId = AppPrefs.getPrefs(this).getString("DEVICE_ID", "0");
        FavouriteRoute favouriteRoute = new FavouriteRoute();
        favouriteRoute.setServiceId("0");
        favouriteRoute.setDeviceId(Integer.parseInt(deviceId));
        favouriteRoute.setFavouriteType(1);
        favouriteRoute.setFromStationName(fromStation);
        favouriteRoute.setToStationName(toStation);
        // One millisecond timestamp is used for both created and updated times.
        String now = String.valueOf(System.currentTimeMillis());
        favouriteRoute.setCreatedAt(now);
        favouriteRoute.setUpdatedAt(now);

        FavouriteDao dao = FavouriteDao.getInstance(this);
        int exist = dao.countExisting(favouriteRoute);
        if (exist > 0) {
            Toast.makeText(this, getString(R.string.fav_route_exists_msg), Toast.LENGTH_SHORT).show();
        } else {
            long insertedId = dao.insert(favouriteRoute);
            if (insertedId > 0) {
                Toast.makeText(this, getString(R.string.fav_route_success_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAnnouncement(String module, Announcement announcement) {
        // Only module "1" shows the banner, and a null or empty message shows as blank text. Every
        // other module hides it.
        if (TextUtils.equals(module, "1")) {
            announcementLayout.setVisibility(View.VISIBLE);
            announcementText.setText(StringUtils.isNullOrEmpty(announcement.getMessage()) ? "" : announcement.getMessage());
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called on the main thread from the Search button and on a background thread from a
     * recent-list tap. The reload after the insert is posted to the UI thread so both callers
     * refresh the list safely.
     */
    private void saveRecentSearch(String fromStationName, int fromStationId,
                                  String toStationName, int toStationId, String serviceId) {
        String deviceId = AppPrefs.getPrefs(this).getString("DEVICE_ID", "");
        RecentSearch recentSearch = new RecentSearch();
        // Parses the DEVICE_ID preference, whose default here is "" rather than the "0" used by
        // addFavouriteRoute.
        recentSearch.setDeviceId(Integer.parseInt(deviceId));
        // Search type 2 is the type loadRecentSearches queries.
        recentSearch.setSearchType(2);
        recentSearch.setFromStationName(fromStationName);
        recentSearch.setToStationName(toStationName);
        recentSearch.setFromStationId(fromStationId);
        recentSearch.setToStationId(toStationId);
        recentSearch.setServiceId(serviceId);
        String now = String.valueOf(System.currentTimeMillis());
        recentSearch.setCreatedAt(now);
        recentSearch.setUpdatedAt(now);

        RecentSearchDao recentSearchDao = RecentSearchDao.getInstance(this);
        recentSearchDao.insert(recentSearch);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRecentSearches();
            }
        });
    }

    private boolean validateStations(){
        // Checks the from end first, so with both unset only the from-station message is shown.
        if(fromStation == null ){
            Toast.makeText(this, getString(R.string.from_station_validation), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(toStation == null){
            Toast.makeText(this, getString(R.string.to_station_validation), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
