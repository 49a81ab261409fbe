/*
 * Lets the user search buses by vehicle number. On start it shows the vehicles already stored in
 * the local database, filters them as the user types, and opens a details screen for a tapped
 * vehicle. A pull-to-refresh starts a master-data sync and then posts the cached BusMaster
 * modification time to the server. A successful reply is saved to the database, and the list is
 * reloaded from there. The list, search field, progress bar and refresh gesture are UI state
 * shared by the network, database and typing paths, so initViews must run before any of them.
 */
package com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.AnalyticsHelper;
import com.lanvaria.apsrtclivetrack555011.MyApplication;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no.adapter.VehicleListAdapter;
import com.lanvaria.apsrtclivetrack555011.api.model.Announcement;
import com.lanvaria.apsrtclivetrack555011.api.model.VehicleInfo;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.MasterDataSyncer;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.CacheStore;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.VehicleDbHelper;
import com.lanvaria.apsrtclivetrack555011.util.DateUtils;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Track bus by vehicle number by showing search result.
 */

public class TrackByVehicleNumberActivity extends AppCompatActivity implements View.OnClickListener, AnalyticsHelper.AnnouncementListener {

    TextView toolbarTitle;
    ImageView backButton;
    ImageView closeButton;
    TextView announcementText;
    LinearLayout announcementLayout;
    /**
     * Holds the last parsed server reply; the list on screen is always built from the database
     * callback, not from this field.
     */
    List<VehicleInfo> vehicles;
    RecyclerView vehicleList;
    EditText searchField;
    VehicleListAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created with the no-argument constructor while the activity is built, so its delayed
     * runnables run on that thread's looper; only the search debounce posts to it.
     */
    private Handler handler = new Handler();

    /**
     * Opens the details screen for a tapped row, passing only the vehicle id under the extra key
     * vehicleDetails; a null item is ignored.
     */
    VehicleListAdapter.OnItemClickListener itemClickListener = new VehicleListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(VehicleInfo vehicleInfo) {
            if (vehicleInfo != null){
                Intent intent = new Intent(TrackByVehicleNumberActivity.this, TrackByVehicleNoDetailsActivity.class);
                intent.putExtra("vehicleDetails", vehicleInfo.getVehicleId());
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches the vehicle list from the server and stores it. l is the last-modified time of the
     * cached BusMaster table and is sent as the CurrentDate field. If l is later than the device
     * clock, no request is made.
     */
    private void loadVehicleList(long l) {

        vehicleList.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("CurrentDate", DateUtils.formatDate(l));
        // Example: a cache time one minute ahead of the device clock makes this comparison true,
        // so the method returns after building params, and no progress bar is shown.
        if (System.currentTimeMillis() < l){
            return;
        }
        // Refresh is disabled while the request runs so a second pull cannot start a parallel
        // post; the reply branches below re-enable it.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(false);

        new ApiClient(this).post(params, "https://transit-api.example/Transistservice.asmx/GetOfflineVehicleList", "GetOfflineVehicleList", new ApiClient.ApiCallback() {
            @Override
            public void onError(String error, String tag) {
                // On failure nothing is saved, so only the UI is restored and the database keeps
                // its previous vehicles.
                Toast.makeText(TrackByVehicleNumberActivity.this, "Problem occured please try again later.", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);

                vehicleList.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String json, String tag) {
                if (!TextUtils.isEmpty(json)) {

                    // The body must be a JSON array of VehicleInfo. An empty body leaves the
                    // progress bar visible and refresh disabled; an empty array or a null parse
                    // hides it and allows another pull.
                    vehicles = new Gson().fromJson(json.toString(), new TypeToken<ArrayList<VehicleInfo>>() {
                    }.getType());
                    if (vehicles != null && vehicles.size() > 0) {
                        // Only the first element's status decides whether the whole list is saved;
                        // any other value restores the UI and leaves the database unchanged.
                        if (vehicles.get(0).getStatus().equals("1")) {
                            VehicleDbHelper.getInstance(MyApplication.getInstance()).saveVehicles(vehicles, new DbCallback() {
                                @Override
                                public void onResult(Object result) {

                                    progressBar.setVisibility(View.GONE);
                                    vehicleList.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setEnabled(true);

                                    Log.d("==<<", "2_7");

                                    // The saver's result must be a boxed Long; a count above zero
                                    // reloads the list from the database rather than showing the
                                    // parsed reply directly.
                                    if ((long) result > 0){
                                        loadVehiclesFromDb();
                                    }
                                }
                            });
                        } else {
                            progressBar.setVisibility(View.GONE);
                            vehicleList.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setEnabled(true);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        vehicleList.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setEnabled(true);
                    }
                }

            }
        });

    }

    /**
     * Does nothing until showVehicles has created an adapter; the adapter's Filter then applies
     * the text to its own data.
     */
    private void filterVehicles(String s) {
        if (adapter != null){
            adapter.getFilter().filter(s);
        }
    }

    /**
     * Each call builds a new adapter, so a filter applied to the previous one is dropped;
     * runOnUiThread lets the database callback call this from whatever thread it runs on.
     */
    private void showVehicles(final List<VehicleInfo> vehicles) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new VehicleListAdapter(TrackByVehicleNumberActivity.this, vehicles, itemClickListener);
                vehicleList.setLayoutManager(new LinearLayoutManager(TrackByVehicleNumberActivity.this));
                vehicleList.setAdapter(adapter);
            }
        });

    }

    private void initViews() {

        swipeRefreshLayout = findViewById(R.id.rv_TrackByVehicleNumber_SwipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);

        searchField = findViewById(R.id.edtsearchVehicleNumber);
        vehicleList = findViewById(R.id.vehicleNoList);

        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        closeButton = findViewById(R.id.iv_TrackByVehicleNumber_CloseBtn);
        toolbarTitle.setText("Track Bus By Vehicle No");
        backButton = findViewById(R.id.img_back);
        announcementLayout = findViewById(R.id.ll_TrackBusServiceNoActivity_annoucement);
        announcementText = findViewById(R.id.tv_TrackBusServiceNoActivity_annoucement);
        // Marks the text selected, which a TextView needs before a marquee ellipsize will scroll
        // it.
        announcementText.setSelected(true);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.pb_TrackByVehicleNumber);
        progressBar.setVisibility(View.GONE);

        try {
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Cancels the filter posted for the previous keystroke. Example: typing A then
                    // P within 100 ms posts a filter for A, removes it on P, and only the filter
                    // for AP runs.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Filter only once typing has paused briefly
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Editable is read when the runnable fires, so the filter uses the
                            // text as it stands after the pause.
                            if (adapter != null) {
                                filterVehicles(editable.toString());
                            }
                        }
                    }, 100);
                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    Log.d("==<<", "1");
                    // The sync is not awaited: its outcome is only logged, and the vehicle request
                    // below starts at once with whatever modification time the cache holds now.
                    new MasterDataSyncer(TrackByVehicleNumberActivity.this, new MasterDataSyncer.MasterSyncListener() {
                        @Override
                        public void onSyncComplete() {
                            System.out.println("MMX_SyncRouteApiService:Completed");
                        }

                        @Override
                        public void onSyncFailed() {
                            System.out.println("MMX_SyncRouteApiService:onSyncFail");
                        }
                    }).sync();
                    Log.d("==<<", "2");

                    System.out.println("MMX_tableModificationDate:start");
                    long l = CacheStore.getInstance(TrackByVehicleNumberActivity.this).getLastModified("BusMaster");
                    System.out.println("MMX_tableModificationDate end : " + l);
                    
                    loadVehicleList(l);
                    // The gesture spinner stops right away; loadVehicleList shows the separate
                    // progress bar while its request runs.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads stored vehicles off the UI thread at start-up, showing the progress bar in the pre and
     * post steps, which run on the UI thread. The bar hides when loadVehiclesFromDb returns,
     * whether or not its callback has shown the list yet.
     */
    public class LoadVehiclesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadVehiclesFromDb();
            return null;
        }
    }

    /**
     * Asks the database helper for all saved vehicles, and the callback result must be a List of
     * VehicleInfo. A null or empty list leaves the screen as it is. A non-empty one replaces the
     * adapter and clears the search field, which through the text watcher schedules a filter with
     * the empty string.
     */
    private void loadVehiclesFromDb() {
        try {
            VehicleDbHelper.getInstance(this).loadVehicles(new DbCallback() {
                @Override
                public void onResult(Object vehicles) {

                    List<VehicleInfo> savedVehicles = (List<VehicleInfo>) vehicles;
                    if (savedVehicles != null && savedVehicles.size() > 0){
                        Log.d("==<<", "2_8");
                        Log.d("vehicle_list", "call function" + System.currentTimeMillis());
                        showVehicles(savedVehicles);
                        searchField.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnnouncement(String status, Announcement announcement) {

        // Only status 1 shows the banner, with an empty message shown as empty text; any other
        // status, including null, hides it.
        if (TextUtils.equals(status, "1")) {
            announcementLayout.setVisibility(View.VISIBLE);
            announcementText.setText(StringUtils.isNullOrEmpty(announcement.getMessage()) ? "" : announcement.getMessage());
        } else
            announcementLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {

        // Close clears the search text, which reaches the text watcher and resets the filter after
        // the 100 ms delay.
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.iv_TrackByVehicleNumber_CloseBtn:
                searchField.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_by_vehicle_number);

        initViews();

        // "5" is passed unchanged to loadAnnouncement; its meaning is set by AnalyticsHelper.
        AnalyticsHelper.loadAnnouncement("5", this);

        // Runs after initViews because the task's steps use the progress bar and list found there.
        new LoadVehiclesTask().execute();
    }

}
