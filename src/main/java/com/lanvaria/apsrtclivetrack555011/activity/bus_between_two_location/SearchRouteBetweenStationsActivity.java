/*
 * Lists the buses between two stations in two tabs, chosen by the static selectedTab. Tab 0 is the
 * schedule tab: it queries RouteDao3 with the schedule FilterStore and caches the result in
 * scheduleRoutes. Tab 1 is the running tab: it fetches through RouteListLoader with the running
 * FilterStore on every load. onCreate reads the station and service extras, seeds the bus type in
 * both filter stores, binds the views and loads the schedule tab. The filter dialog's spinners and
 * time grid write choices straight into the current tab's FilterStore, and Apply reloads. A
 * refresh on the schedule tab starts a master-data sync and blocks touches until one of the sync
 * callbacks restores them.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.TripDetailsActivity;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter.RouteAdapter;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter.TimeSlotAdapter;
import com.lanvaria.apsrtclivetrack555011.data.MasterDataSyncer;
import com.lanvaria.apsrtclivetrack555011.data.RouteListLoader;
import com.lanvaria.apsrtclivetrack555011.data.TimeSlotsLoader;
import com.lanvaria.apsrtclivetrack555011.data.TripRepository;
import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;
import com.lanvaria.apsrtclivetrack555011.data.model.BusType;
import com.lanvaria.apsrtclivetrack555011.data.model.FilterStore;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeSlot;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.BusSyncDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.CacheStore;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao3;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncStatusDao;
import com.lanvaria.apsrtclivetrack555011.util.DateUtils;
import com.lanvaria.apsrtclivetrack555011.util.MessageHelper;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles its own clicks and swipe refreshes, and receives the master-sync and sync-state
 * callbacks that end a schedule-tab refresh.
 */
public class SearchRouteBetweenStationsActivity extends AppCompatActivity implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, MasterDataSyncer.MasterSyncListener, SyncStatusDao.SyncStateListener {
    /**
     * 0 selects the schedule tab and 1 the running tab; nearly every method branches on it. It is
     * public and static, so it outlives this instance, and onCreate sets it back to 0.
     */
    public static int selectedTab = 0;
    TimeSlotAdapter timeSlotAdapter;
    String fromStationName, fromStationId, toStationName, toStationId;
    TextView scheduleCountView, runningCountView;
    private LinearLayout runningTab, scheduleTab;
    private LinearLayout noDataLayout;
    private TextView runningTabText, scheduleTabText, fromStationView, toStationView, lastSyncView;
    private View runningIndicator, scheduleIndicator;
    private ImageView homeButton, filterButton;
    private RecyclerView routeRecyclerView;
    private ProgressBar progressBar;
    private FloatingActionButton syncFab;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Despite its name, this holds whatever list showRoutes last displayed, for either tab. It is
     * the list object handed to RouteAdapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<BusRoute> runningRoutes = new ArrayList<>();
    /**
     * Cache of the last schedule-tab query. loadRoutes only queries RouteDao3 while this is empty,
     * so callers clear it to force a fresh query with new filters.
     */
    private ArrayList<BusRoute> scheduleRoutes = new ArrayList<>();
    /**
     * Bus type ids already added during buildServiceNoLists. One set serves both tabs and is
     * emptied at the start of each build.
     */
    Set<String> loadedBusTypeIds = new HashSet<>();
    /**
     * Spinner data for each tab, built by buildServiceNoLists from the routes shown. Each
     * service-number list starts with a placeholder entry.
     */
    ArrayList<String> runningServiceNos = new ArrayList<>();
    ArrayList<String> scheduleServiceNos = new ArrayList<>();
    ArrayList<BusType> runningBusTypes = new ArrayList<>();
    ArrayList<BusType> scheduleBusTypes = new ArrayList<>();
    /**
     * Filled from a raw JSON resource in bindViews, and replaced by TimeSlotsLoader results when
     * these are non-empty.
     */
    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
    private RouteAdapter routeAdapter;
    private Dialog scheduleFilterDialog;
    private Dialog runningFilterDialog;
    /**
     * Set by Apply and cleared by resetAndReload. Closing the dialog rebuilds its widgets only
     * while the current tab's flag is false.
     */
    private boolean runningFilterApplied = false;
    private boolean scheduleFilterApplied = false;

    /**
     * Resets the filter of the selected tab (running/schedule) and reloads its data.
     */
    private void resetAndReload() {
        // Bus type goes back to the intent's service id rather than "0", so the type chosen on the
        // previous screen still applies after a reset. "0" is what the spinners store for their
        // unselected first entry.
        FilterStore destinationFilter = selectedTab == 1 ? FilterStore.getRunningInstance() : FilterStore.getScheduleInstance();
        destinationFilter.setBusType(getServiceId());
        destinationFilter.setServiceNo("0");
        destinationFilter.setTimeSlotId("0");
        destinationFilter.setTimeRange("0");

        // Both flags are cleared, even though only one tab's filter was reset.
        scheduleFilterApplied = false;
        runningFilterApplied = false;

        String routeType;
        // Only the schedule branch clears its cache, because loadRoutes would otherwise reuse
        // scheduleRoutes unchanged; the running tab fetches anew on every call.
        if (selectedTab == 1) {
            routeType = "1";
        } else {
            scheduleRoutes.clear();
            routeType = "2";
        }
        loadRoutes(routeType);
    }

    /**
     * Updates the "Last Sync" UI by retrieving the last sync time from the database.
     */
    private void updateLastSync() {
        // The DAO returns the time as text. Long.parseLong throws NumberFormatException if the
        // text is not a number.
        long lastServerSync = Long.parseLong(BusSyncDao.getInstance(SearchRouteBetweenStationsActivity.this).getLastSyncTime(fromStationName, toStationName));
        long lastSchedulerSync;

        // A value of 0 means no sync time is stored for this station pair, so the label falls back
        // to the cache store's modified time for "ScheduledTripSyncMaster".
        if (lastServerSync == 0) {
            lastSchedulerSync = CacheStore.getInstance(SearchRouteBetweenStationsActivity.this).getLastModified("ScheduledTripSyncMaster");
        } else {
            lastSchedulerSync = lastServerSync;
        }
        // onSyncFinished calls this method from a background thread, so the view update is posted
        // to the UI thread; when already on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastSyncView.setVisibility(View.VISIBLE);
                lastSyncView.setText(String.format(getString(R.string.last_sync_on), DateUtils.formatDateTime(lastSchedulerSync)));
            }
        });
    }

    /**
     * Displays the filter dialog based on selected tab and initializes its UI components.
     */
    private void showFilterDialog() {
        // Both dialogs are created once and reused. Their spinners and time grid keep their
        // adapters between openings, which is how the selections survive closing the dialog.
        if (scheduleFilterDialog == null) {
            scheduleFilterDialog = new Dialog(SearchRouteBetweenStationsActivity.this);
            scheduleFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scheduleFilterDialog.setContentView(R.layout.filter_between_tow_stations);
        }

        if (runningFilterDialog == null) {
            runningFilterDialog = new Dialog(SearchRouteBetweenStationsActivity.this);
            runningFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            runningFilterDialog.setContentView(R.layout.filter_between_tow_stations);
        }

        // Tab 0 uses scheduleFilterDialog and tab 1 uses runningFilterDialog; both inflate the
        // same layout, so each tab keeps its own filter state.
        final Dialog filterDialog = selectedTab == 0 ? scheduleFilterDialog
                : runningFilterDialog;
        // Clears the window's default background so only the inflated layout is drawn.
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Shows the dialog full width and anchored to the bottom, with the DialogAnimation style
        // for its entry and exit.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(filterDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        filterDialog.getWindow().setAttributes(layoutParams);

        ImageView closeDialog = filterDialog.findViewById(R.id.iv_SearchRouteBetweenStationsActivityFilterDialog_CloseBtn);
        TextView resetFilter = filterDialog.findViewById(R.id.tv_SearchRouteBetweenStationsActivityFilterDialog_ResetBtn);
        LinearLayout applyFilter = filterDialog.findViewById(R.id.ll_SearchRouteBetweenStationsActivityFilterDialog_ApplyFilterBtn);

        // Each setup method builds an adapter only when its widget has none, so on a reopening
        // these calls just reattach listeners.
        setupTimeGrid(filterDialog);
        setupBusTypeSpinner(filterDialog);
        setupServiceNoSpinner(filterDialog);

        // Reset rebuilds the widgets, restores the defaults in FilterStore and reloads, but leaves
        // the dialog open.
        resetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset UI components in the dialog
                resetDialogAdapters(filterDialog);
                resetAndReload();
            }
        });

        // The spinner and time-grid listeners have already written the choices into FilterStore;
        // Apply only marks the filter as applied and reloads. The schedule cache is cleared so the
        // DAO query runs with the new values.
        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String routeType;
                if (selectedTab == 1) {
                    runningFilterApplied = true;
                    routeType = "1";
                } else {
                    scheduleFilterApplied = true;
                    scheduleRoutes.clear();
                    routeType = "2";
                }
                loadRoutes(routeType);
                filterDialog.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null timeSlotAdapter means the widgets were built at least once.
                // Selections that were never applied are discarded by rebuilding the widgets for
                // the current tab.
                if (timeSlotAdapter != null) {
                    if (!scheduleFilterApplied && selectedTab == 0) {
                        resetDialogAdapters(filterDialog);
                    }

                    if (!runningFilterApplied && selectedTab == 1) {
                        resetDialogAdapters(filterDialog);
                    }
                }
                filterDialog.dismiss();
            }
        });
        filterDialog.show();
    }

    /**
     * Called when master data (such as bus types and services) has been updated.
     * Stops the refresh indicator, re-enables touch, rebuilds the filter dialog and reloads routes.
     */
    private void onMasterDataUpdated() {
        Log.d("MasterUpdate", "All bus list related master data is updated");

        // Undoes the refresh indicator and the touch block set by onRefresh.
        swipeRefresh.setRefreshing(false);
        allowTouch();
        // Only the current tab's dialog is rebuilt; null means it has not been opened yet.
        final Dialog masterUpdatedDialog = selectedTab == 0 ? scheduleFilterDialog
                : runningFilterDialog;

        if (masterUpdatedDialog != null) {
            resetDialogAdapters(masterUpdatedDialog);
        }
        resetAndReload();
    }

    /**
     * Updates the visual appearance of the running/schedule tab headers (color, visibility).
     */
    private void updateTabStyles() {

        // The last-sync label and sync button belong to the schedule tab only, so the running tab
        // hides them.
        if (selectedTab == 1) {
            runningTabText.setTextColor(getResources().getColor(R.color.white));
            runningIndicator.setBackgroundColor(getResources().getColor(R.color.white));
            lastSyncView.setVisibility(View.GONE);
            syncFab.setVisibility(View.GONE);
        } else {
            runningTabText.setTextColor(getResources().getColor(R.color.gray));
            runningIndicator.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        if (selectedTab == 0) {
            scheduleTabText.setTextColor(getResources().getColor(R.color.white));
            scheduleIndicator.setBackgroundColor(getResources().getColor(R.color.white));
            // Reads the sync time from the database on the calling thread before showing the
            // label.
            updateLastSync();
            syncFab.setVisibility(View.VISIBLE);
        } else {
            scheduleTabText.setTextColor(getResources().getColor(R.color.gray));
            scheduleIndicator.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Reloads and resets the adapters in the filter dialog (e.g., spinners, time slots).
     */
    private void resetDialogAdapters(Dialog dialog) {
        // The dialogs are created lazily, so this can receive null; for example, onRefresh on the
        // running tab before the filter was ever opened.
        if (dialog != null) {
            RecyclerView timeRecycler = dialog.findViewById(R.id.rv_SearchRouteBetweenStationsActivityFilterDialog_TimeGrid);
            // Adapters are set to null first so that the setup methods below build new ones from
            // the current lists instead of skipping them.
            timeRecycler.setAdapter(null);

            Spinner busTypeSpinner = dialog.findViewById(R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_BusType);
            busTypeSpinner.setAdapter(null);

            Spinner serviceNoSpinner = dialog.findViewById(R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_ServiceNo);
            serviceNoSpinner.setAdapter(null);
            setupTimeGrid(dialog);
            setupBusTypeSpinner(dialog);
            setupServiceNoSpinner(dialog);
        }

    }

    /**
     * Loads available routes for given route type and applies relevant filters.
     *
     * @param routeType "1" for running buses, "2" for scheduled trips.
     */
    private void loadRoutes(String routeType) {

        // Hidden at the start; each path shows it again through showDataState if nothing is found.
        noDataLayout.setVisibility(View.GONE);

        // The branch follows selectedTab, not routeType; routeType only reaches showRoutes, which
        // uses it for the count label and the adapter.
        if (selectedTab == 0) {
            RouteDao3.RouteQuery routeQuery = new RouteDao3.RouteQuery();
            routeQuery.fromStationName = fromStationName;
            routeQuery.toStationName = toStationName;
            routeQuery.timeRange = FilterStore.getScheduleInstance().getTimeRange();
            routeQuery.busType = FilterStore.getScheduleInstance().getBusType();
            routeQuery.serviceNo = FilterStore.getScheduleInstance().getServiceNo();
            routeQuery.timeSlotId = FilterStore.getScheduleInstance().getTimeSlotId();

            if (routeAdapter != null) {
                routeAdapter.clearRoutes();
            }

            // With cached results the DAO is skipped entirely, so the filters in routeQuery take
            // effect only after scheduleRoutes has been cleared.
            if (scheduleRoutes.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                RouteDao3 dao = RouteDao3.getInstance(SearchRouteBetweenStationsActivity.this);
                dao.findRoutes(routeQuery, new RouteDao3.RouteQueryCallback() {
                    @Override
                    public void onRoutesLoaded(List<BusRoute> routes) {
                        if (routes.isEmpty()) {
                            showDataState(false);
                            noDataLayout.setVisibility(View.VISIBLE);
                            routeRecyclerView.setVisibility(View.GONE);
                        } else {
                            showDataState(true);
                            // Replaced, not added to: two reloads may be under way (a finished sync reloads twice).
                            scheduleRoutes.clear();
                            scheduleRoutes.addAll(routes);
                            showRoutes(scheduleRoutes, routeType);
                        }
                    }
                });
            } else {
                showDataState(true);
                showRoutes(scheduleRoutes, routeType);
            }

            return;
        }

        if (routeAdapter != null) {
            routeAdapter.clearRoutes();
        }

        // The running-tab request uses the running FilterStore. The progress bar is passed only
        // when no swipe refresh is showing, so two indicators never appear together. selectedTab +
        // "" is "1" here, since tab 0 has already returned.
        RouteListLoader loader = new RouteListLoader(SearchRouteBetweenStationsActivity.this,
                fromStationId,
                toStationId,
                fromStationName,
                toStationName,
                FilterStore.getRunningInstance().getBusType(),
                FilterStore.getRunningInstance().getTimeRange(),
                FilterStore.getRunningInstance().getServiceNo(),
                selectedTab + "", "0",
                swipeRefresh.isRefreshing() ? null : progressBar);

        loader.load(new RouteListLoader.RouteLoadListener() {
            @Override
            public void onRoutesLoaded(ArrayList<BusRoute> routeList) {
                swipeRefresh.setRefreshing(false);
                // A result that arrives after the user switched to the schedule tab is dropped so
                // it cannot replace the schedule list.
                if (selectedTab == 0) return;
                // A status of "0" on the first route counts as no data. For example, a one-item
                // list whose status is "0" goes to showDataState(false).
                if (routeList != null && routeList.size() > 0 && !TextUtils.equals(routeList.get(0).getStatus(), "0")) {
                    showDataState(true);
                    selectedTab = 1;
                    updateTabStyles();
                    showRoutes(routeList, routeType);
                } else {
                    showDataState(false);
                }
            }

            @Override
            public void onLoadFailed() {
                swipeRefresh.setRefreshing(false);
                if (selectedTab == 0) return;
                showDataState(false);
            }
        });
    }

    /**
     * Opens trip details screen for a specific trip.
     *
     * @param tripNo The service number of the trip to fetch details for.
     * @param routeId The route ID associated with the trip.
     */
    private void openTripDetails(String tripNo, String routeId) {
        // Only the success path is handled here; the result list goes to TripDetailsActivity as
        // the "details" extra, with "1" as the "flag" extra.
        TripRepository.getTripDetails(SearchRouteBetweenStationsActivity.this, tripNo, routeId, null, "1",
                new TripRepository.ApiCallback<ArrayList<RouteDetail>>() {
                    @Override
                    public void onSuccess(ArrayList<RouteDetail> result) {
                        Intent detailsIntent = new Intent(SearchRouteBetweenStationsActivity.this, TripDetailsActivity.class);
                        detailsIntent.putExtra("details", result);
                        detailsIntent.putExtra("flag", "1");
                        startActivity(detailsIntent);
                    }
                });
    }

    /**
     * Displays the list of routes based on type and sets up RecyclerView adapter accordingly.
     *
     * @param routeInfo List of BusRoute objects to display.
     * @param type        "1" for running buses, "2" for scheduled trips.
     */
    private void showRoutes(ArrayList<BusRoute> routeInfo, String type) {
        // Copied into the adapter's own list, which keeps the adapter's reference valid when the
        // source is scheduleRoutes or a fresh loader list.
        runningRoutes.clear();
        runningRoutes.addAll(routeInfo);

        // The count replaces the "(0)" that showDataState(true) just wrote. For example, 7 routes
        // with type "2" show "(7)" on the schedule label and hide the running label.
        if (type.equals("1")) {
            runningCountView.setText("(" + routeInfo.size() + ")");
            runningCountView.setVisibility(View.VISIBLE);
            scheduleCountView.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            scheduleCountView.setText("(" + routeInfo.size() + ")");
            scheduleCountView.setVisibility(View.VISIBLE);
            runningCountView.setVisibility(View.GONE);
        }

        // The adapter is built once, on the first display; afterwards only its data and type
        // change.
        if (routeAdapter == null) {
            routeAdapter = new RouteAdapter(SearchRouteBetweenStationsActivity.this, type, runningRoutes, new RouteAdapter.RouteClickListener() {
                @Override
                public void onRouteClick(BusRoute route) {
                    if (route == null) return;
                    System.out.println(route.getServiceNo() + "");
                    // Clicking a route fetches that trip's details by service number and route id.
                    openTripDetails(route.getServiceNo(), String.valueOf(route.getRouteId()));
                }
            });
            routeRecyclerView.setAdapter(routeAdapter);
        } else {
            routeAdapter.updateRoutes(runningRoutes, type);
        }
        // Runs after the copy so that, on the running tab, the spinner lists are built from the
        // routes just shown.
        buildServiceNoLists();
    }

    /**
     * Shows or hides route list view and "no data" state layout based on data availability.
     *
     * @param hasData True if routes are available, false otherwise.
     */
    private void showDataState(boolean hasData) {
        // Always writes "(0)" to the current tab's counter. Callers that have data call showRoutes
        // next, which overwrites it with the real size.
        progressBar.setVisibility(View.GONE);
        if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            routeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            routeRecyclerView.setVisibility(View.GONE);
        }
        if (selectedTab == 1) {
            runningCountView.setText("(0)");
            runningCountView.setVisibility(View.VISIBLE);
            scheduleCountView.setVisibility(View.GONE);
        } else if (selectedTab == 0) {
            scheduleCountView.setText("(0)");
            scheduleCountView.setVisibility(View.VISIBLE);
            runningCountView.setVisibility(View.GONE);
        }
        Log.d("bus_data_visibility", selectedTab + " " + routeRecyclerView.getVisibility());
    }

    /**
     * Initializes and sets up the bus type spinner in the filter dialog.
     *
     * @param dialog The filter dialog containing the spinner.
     */
    private void setupBusTypeSpinner(Dialog dialog) {
        Spinner busTypeSpinner = dialog.findViewById(R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_BusType);
        // Each tab has its own bus-type list, built in buildServiceNoLists.
        ArrayList<BusType> masterBusType = selectedTab == 0 ? scheduleBusTypes
                : runningBusTypes;

        ArrayList<String> busTypes = new ArrayList<>(masterBusType.size());
        ArrayList<String> busTypeIds = new ArrayList<>(masterBusType.size());
        // A placeholder at index 0 keeps busTypeIds aligned with spinner positions. For example,
        // with a single type "AC" with id "5", position 1 stores "5", while position 0 stores the
        // intent's service id.
        busTypes.add("Select bus type");
        busTypeIds.add("0");

        // With no bus types known, the spinner gets neither an adapter nor a listener.
        if (masterBusType.size() > 0) {
            for (BusType busType : masterBusType) {
                busTypes.add(busType.getName());
                busTypeIds.add(busType.getId());
            }

            // An existing adapter is kept, so types found later show only after
            // resetDialogAdapters has cleared it.
            if (busTypeSpinner.getAdapter() == null) {
                ArrayAdapter busTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, busTypes.toArray());
                busTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                busTypeSpinner.setAdapter(busTypeAdapter);
            }

            int position = busTypeSpinner.getSelectedItemPosition();
            if (position != 0) busTypeSpinner.setSelection(position);
            // A new listener replaces the old one on every call and captures this call's
            // busTypeIds.
            busTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    (selectedTab == 0 ? FilterStore.getScheduleInstance() : FilterStore.getRunningInstance()).setBusType(position == 0 ? getServiceId() : busTypeIds.get(position));
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }
    /**
     * Initializes and sets up the service number spinner in the filter dialog.
     *
     * @param dialog The filter dialog containing the spinner.
     */
    private void setupServiceNoSpinner(Dialog dialog) {
        Spinner serviceNoSpinner = dialog.findViewById(R.id.sp_SearchRouteBetweenStationsActivityFilterDialog_ServiceNo);
        ArrayList<String> serviceNos = selectedTab == 0 ? scheduleServiceNos
                : runningServiceNos;

        // The list already starts with the "Select service no" placeholder from
        // buildServiceNoLists, so position 0 stores "0" and every other position stores the
        // displayed service number.
        if (serviceNos.size() > 0) {
            if (serviceNoSpinner.getAdapter() == null) {
                ArrayAdapter serviceNoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, serviceNos.toArray());
                serviceNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                serviceNoSpinner.setAdapter(serviceNoAdapter);
            }

            int position = serviceNoSpinner.getSelectedItemPosition();
            if (position != 0) serviceNoSpinner.setSelection(position);
            serviceNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    (selectedTab == 0 ? FilterStore.getScheduleInstance() : FilterStore.getRunningInstance()).setServiceNo(position == 0 ? "0" : parent.getItemAtPosition(position).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } else if (serviceNoSpinner.getAdapter() != null) {
            ((ArrayAdapter) serviceNoSpinner.getAdapter()).clear();
            ((ArrayAdapter) serviceNoSpinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Sets up the time slot grid filter within the filter dialog.
     *
     * @param dialog The filter dialog containing the time grid.
     */
    private void setupTimeGrid(Dialog dialog) {
        RecyclerView timeRecycler = dialog.findViewById(R.id.rv_SearchRouteBetweenStationsActivityFilterDialog_TimeGrid);
        // The grid is built only once slots exist and the RecyclerView has no adapter; later
        // changes to timeSlots do not reach an existing grid.
        if (timeSlots != null && timeSlots.size() > 0 && timeRecycler.getAdapter() == null) {
            timeSlotAdapter = new TimeSlotAdapter(SearchRouteBetweenStationsActivity.this, timeSlots,
                    new TimeSlotAdapter.TimeSlotClickListener() {
                        @Override
                        public void onTimeSlotClick(int position, TimeSlot timeSlot) {
                            FilterStore destinationFilterStore = selectedTab == 0
                                    ? FilterStore.getScheduleInstance()
                                    : FilterStore.getRunningInstance();
                            destinationFilterStore.setTimeSlotId(timeSlot.getId());
                            // The slot's range text must contain "-", or reading time[1] throws
                            // ArrayIndexOutOfBoundsException. For example, "06 - 09" becomes
                            // "06:00:00,09:00:00".
                            String[] time = timeSlot.getTimeRange().split("-");
                            destinationFilterStore.setTimeRange(time[0].trim() + ":00:00," + time[1].trim() + ":00:00");
                        }
                    });
            // Time slots are laid out three per row.
            timeRecycler.setLayoutManager(new GridLayoutManager(SearchRouteBetweenStationsActivity.this, 3));
            timeRecycler.setAdapter(timeSlotAdapter);
        }
    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again after blockTouch.
     */
    private void allowTouch() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void blockTouch() {
        // While this flag is set, the window ignores all touch input; onRefresh sets it for the
        // duration of a master sync.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private String getServiceId() {
        // The "serviceId" extra must be present: getStringExtra returns null for a missing key,
        // and isEmpty is then called on it. An empty value becomes "0".
        return getIntent().getStringExtra("serviceId").isEmpty() ? "0" : getIntent().getStringExtra("serviceId");
    }

    /**
     * Binds UI views and sets up necessary listeners and initial data.
     */
    private void bindViews() {

        runningTab = findViewById(R.id.ll_SearchRouteBetweenStationsActivity_RunningTabBtn);
        scheduleTab = findViewById(R.id.ll_SearchRouteBetweenStationsActivity_ScheduleTabBtn);
        noDataLayout = findViewById(R.id.ll_SearchRouteBetweenStationsActivity_DataNotFound);
        noDataLayout.setVisibility(View.GONE);
        runningTabText = findViewById(R.id.tv_SearchRouteBetweenStationsActivity_RunningTabTxt);
        scheduleTabText = findViewById(R.id.tv_SearchRouteBetweenStationsActivity_ScheduleTabTxt);
        fromStationView = findViewById(R.id.tv_SearchRouteBetweenStationsActivity_FromStationName);
        toStationView = findViewById(R.id.tv_SearchRouteBetweenStationsActivity_ToStationName);
        runningIndicator = findViewById(R.id.v_SearchRouteBetweenStationsActivity_RunningTabIndicator);
        scheduleIndicator = findViewById(R.id.v_SearchRouteBetweenStationsActivity_ScheduleTabIndicator);
        homeButton = findViewById(R.id.iv_SearchRouteBetweenStationsActivity_HomeBtn);
        routeRecyclerView = findViewById(R.id.rv_SearchRouteBetweenStationsActivity_RouteList);
        filterButton = findViewById(R.id.iv_SearchRouteBetweenStationsActivity_FilterBtn);
        progressBar = findViewById(R.id.pb_SearchRouteBetweenStationsActivity);
        syncFab = findViewById(R.id.fab_sync);
        lastSyncView = findViewById(R.id.tv_last_sync_on);
        swipeRefresh = findViewById(R.id.srl_BusList);
        scheduleCountView = findViewById(R.id.tvSceduleGeneralSize);
        runningCountView = findViewById(R.id.tvRunningSize);
        progressBar.setVisibility(View.GONE);
        // fromStationName and toStationName must already be read from the intent; onCreate does
        // this before calling bindViews.
        fromStationView.setText(StringUtils.toDisplayName(fromStationName));
        toStationView.setText(StringUtils.toDisplayName(toStationName));
        runningTab.setOnClickListener(this);
        scheduleTab.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        syncFab.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        // Gson needs the TypeToken to recover the element type, so the JSON array is read as
        // TimeSlot objects rather than maps.
        String jsonTimeSlot = StringUtils.readStream(getResources().openRawResource(R.raw.apsrtc_time_slots));
        List<TimeSlot> slots = new Gson().fromJson(jsonTimeSlot, new TypeToken<ArrayList<TimeSlot>>() {
        }.getType());
        timeSlots.addAll(slots);
        LinearLayoutManager routeLayoutManager = new LinearLayoutManager(SearchRouteBetweenStationsActivity.this);
        routeRecyclerView.setLayoutManager(routeLayoutManager);
        routeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Needs lastSyncView, so it must come after the findViewById calls above.
        updateLastSync();
    }

    /**
     * Builds unique service number and bus type lists from the current list of routes.
     * Avoids duplicates and populates internal list structures for dialog spinners
     */
    private void buildServiceNoLists() {
        ArrayList<BusRoute> routes = (selectedTab == 0) ? scheduleRoutes
                : runningRoutes;
        ArrayList<BusType> masterBusType = selectedTab == 0 ? scheduleBusTypes
                : runningBusTypes;

        // Get relevant lists based on selected tab
        ArrayList<String> serviceNoList = selectedTab == 0 ? scheduleServiceNos
                : runningServiceNos;

        // The lists are built only while both lists for the current tab are empty. Once the
        // placeholder has been added, later calls leave them as they are, so they reflect the
        // first route set shown on that tab.
        if (masterBusType.isEmpty() && serviceNoList.isEmpty()) {

            // Clear previous data if any
            if (loadedBusTypeIds.size() > 0) {
                loadedBusTypeIds.clear();
            }
            if (masterBusType.size() > 0) {
                masterBusType.clear();
            }
            if (serviceNoList.size() > 0) {
                serviceNoList.clear();
            }

            // Add default spinner entry
            serviceNoList.add("Select service no");

            // Iterate through routes to populate service numbers and bus types
            for (int i = 0; i < routes.size(); i++) {
                String busType = routes.get(i).getBusTypeName();
                String busTypeId = routes.get(i).getBusTypeId();

                // Add unique bus types
                if (!TextUtils.isEmpty(busType) && !loadedBusTypeIds.contains(busTypeId)) {
                    loadedBusTypeIds.add(busTypeId);
                    BusType item = new BusType();
                    item.setId(routes.get(i).getBusTypeId());
                    item.setName(busType);
                    masterBusType.add(item);
                }

                // Add service number
                serviceNoList.add(routes.get(i).getServiceNo());
            }
        }
    }

    /**
     * Replaces the slots read from the raw resource only when the loader returns a non-empty list;
     * a failure or an empty result keeps the bundled slots.
     */
    private void loadTimeSlots() {
        TimeSlotsLoader loader = new TimeSlotsLoader(SearchRouteBetweenStationsActivity.this, null);
        loader.load(new TimeSlotsLoader.TimeSlotsListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onTimeSlotsLoaded(ArrayList<TimeSlot> results) {
                if (results != null && results.size() > 0) {
                    timeSlots.clear();
                    timeSlots.addAll(results);
                }
            }
        });
    }

    /**
     * Called when the user initiates a refresh action.
     * On the schedule tab it starts the master data sync and blocks touches;
     * on the running tab it rebuilds the filter dialog and reloads routes.
     */
    @Override
    public void onRefresh() {
        // Reached from a swipe or from the sync button. On the schedule tab the refresh indicator
        // stays on until a sync callback calls setRefreshing(false).
        if (selectedTab == 0) {
            MasterDataSyncer syncer = new MasterDataSyncer(SearchRouteBetweenStationsActivity.this, SearchRouteBetweenStationsActivity.this);
            syncer.syncMasterData(fromStationName, toStationName);
            blockTouch();
        } else {
            // On the running tab the loader callback clears the refresh indicator.
            resetDialogAdapters(runningFilterDialog);
            resetAndReload();
        }
    }

    /**
     * Reloads only when SyncStatusDao reports no sync still running. The sync time is then read on
     * a new thread so the database read stays off the UI thread; updateLastSync posts the view
     * change back.
     */
    @Override
    public void onSyncFinished() {
        boolean isRefreshRunning = SyncStatusDao.getInstance(SearchRouteBetweenStationsActivity.this,
                SearchRouteBetweenStationsActivity.this).isSyncRunning();
        if (isRefreshRunning == false) {
            onMasterDataUpdated();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateLastSync();
            }
        }).start();
    }

    @Override
    public void onSyncFailed() {
        // Restores the indicator and touch input; the lists already shown stay unchanged.
        swipeRefresh.setRefreshing(false);
        allowTouch();
        Toast.makeText(SearchRouteBetweenStationsActivity.this, "Sync Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback triggered when sync operation completes.
     * Delegates to internal handler to reload data and update UI.
     */
    @Override
    public void onSyncComplete() {
        onMasterDataUpdated();
    }

    /**
     * Overrides back press behavior.
     * Prevents navigation if a background sync is in progress.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is refused while a sync runs, which also keeps the touch block and the
        // sync callbacks tied to this screen.
        boolean isRunning = SyncStatusDao.getInstance(SearchRouteBetweenStationsActivity.this).isSyncRunning();
        if (isRunning == false) {
            super.onBackPressed();
        } else {
            MessageHelper.showMessage(SearchRouteBetweenStationsActivity.this, getResources().getString(R.string.sync_running));
        }
    }

    @Override
    public void onClick(View v) {
        String routeType;
        // Only the two tab cases fall through to loadRoutes below; every other case returns.
        switch (v.getId()) {
            case R.id.ll_SearchRouteBetweenStationsActivity_RunningTabBtn:
                selectedTab = 1;
                updateTabStyles();
                routeType = "1";
                break;

            case R.id.ll_SearchRouteBetweenStationsActivity_ScheduleTabBtn:
                selectedTab = 0;
                updateTabStyles();
                routeType = "2";
                break;

            case R.id.fab_sync: {
                // Turning the indicator on first matters: on the running tab, loadRoutes then
                // passes no progress bar to the loader.
                swipeRefresh.setRefreshing(true);
                onRefresh();
                return;
            }

            case R.id.iv_SearchRouteBetweenStationsActivity_HomeBtn:
                finish();
                return;

            case R.id.iv_SearchRouteBetweenStationsActivity_FilterBtn: {
                showFilterDialog();
                return;
            }
            default:
                return;
        }
        loadRoutes(routeType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_route_between_stations);
        // Started before the views are bound; its results can only replace timeSlots when they are
        // non-empty.
        loadTimeSlots();
        fromStationName = getIntent().getStringExtra("fromStationName");
        fromStationId = getIntent().getStringExtra("fromStationId");
        toStationName = getIntent().getStringExtra("toStationName");
        toStationId = getIntent().getStringExtra("toStationId");
        String serviceType = getServiceId();
        System.out.println("serviceType in onActivity : " + serviceType + " fromStationName : " + fromStationName + " fromStationId : " + fromStationId + " toStationName : " + toStationName + " toStationId : " + toStationId + "");
        // Reset because the static field may still hold 1 from an earlier instance.
        selectedTab = 0;
        // Both tabs start with the bus type passed by the calling screen, or "0" if it was empty.
        FilterStore.getScheduleInstance().setBusType(serviceType);
        FilterStore.getRunningInstance().setBusType(serviceType);
        bindViews();
        // Registered so that the end of a sync refreshes the list and the last-sync label.
        SyncStatusDao.getInstance(this, this);
        // Styles the schedule tab and shows its last-sync label before the first schedule load.
        updateTabStyles();
        loadRoutes("2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter stores are shared instances reached through static getters, so they are
        // cleared here to keep one visit's filters out of the next.
        FilterStore.getScheduleInstance().clear();
        FilterStore.getRunningInstance().clear();
    }
}
