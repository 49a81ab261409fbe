/*
 * Shows a searchable list of stop names and returns the one tapped, as "stopsForFilter" with
 * RESULT_OK, to the caller. On start, StopsFetchTask runs fetchStopsFromDb from a background
 * thread. An empty database result falls through to refreshStops, which fetches the stations
 * through StopsRepository once the "StationMaster" cache entry has expired, then reads the
 * database again. Typing filters the adapter after a 100 ms pause. Pull-to-refresh clears the text
 * and runs refreshStops.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvaria.apsrtclivetrack555011.MyApplication;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter.StopAdapter;
import com.lanvaria.apsrtclivetrack555011.data.StopsRepository;
import com.lanvaria.apsrtclivetrack555011.data.model.StopInfo;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.CacheStore;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StopDao;

import java.util.ArrayList;
import java.util.List;

public class FilterStopsFromListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView closeButton,
            homeButton;
    private RecyclerView stopsRecyclerView;
    private ProgressBar progressBar;
    private EditText filterEditText;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Nothing in this class sets it to true, so startup always takes the database path.
     */
    private boolean useRemoteData = false;
    /**
     * Holds the caller's "from" extra, "from" or "to".
     */
    private String filterMode = "";
    StopAdapter stopAdapter;

    /**
     * Created with the activity on the main thread, so the delayed filter runs on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_stops_from_list);
        filterMode = getIntent().getStringExtra("from");
        getIntent().getStringExtra("to");
        bindViews();
        // Starts the load from a background thread. The adapter is created later, when showStops
        // runs.
        new StopsFetchTask().execute();
        if (useRemoteData) {
            new StopsRepository(this, null).fetchStations("", new StopsRepository.StopsCallback() {
                @Override
                public void onStopsLoaded(List<StopInfo> stopInfos) {

                }

                @Override
                public void onNotFound() {

                }

                @Override
                public void onComplete() {

                }
            });
        }

    }




        @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        swipeRefreshLayout = findViewById(R.id.rv_FilterStopsFromListActivity_SwipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        homeButton = findViewById(R.id.iv_FilterStopsFromListActivity_HomeBtn);
        closeButton = findViewById(R.id.iv_FilterStopsFromListActivity_CloseBtn);
        stopsRecyclerView = findViewById(R.id.rv_FilterStopsFromListActivity_StopLists);
        filterEditText = findViewById(R.id.et_FilterStopsFromListActivity_FilterETxt);
        progressBar = findViewById(R.id.pb_FilterStopsFromListActivity);
        TextView toolbarTitleFilter = findViewById(R.id.txt_toolbar_title_filter);

        progressBar.setVisibility(View.GONE);

        homeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // Cancels the filter posted for the previous keystroke. Example: "a" is posted for
            // t+100, and "b" at t+50 cancels it and posts for t+150, so only one filter, on "ab",
            // runs.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Remove any pending delayed actions
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Use a small delay to debounce the filter (100ms)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stopAdapter != null) {
                            // Typing before the stops have loaded does not filter here, because the
                            // adapter is still null; showStops filters by the typed text then.
                            stopAdapter.getFilter().filter(editable);
                        }
                    }
                }, 100);
            }
        });


        // The swipe spinner is cleared at once. Any fetch that refreshStops starts reports
        // progress through the ProgressBar handed to StopsRepository.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the text also fires the watcher, which removes any active filter.
                filterEditText.setText("");
                refreshStops();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_FilterStopsFromListActivity_HomeBtn:{
                FilterStopsFromListActivity.this.finish();
                break;
            }
            case R.id.iv_FilterStopsFromListActivity_CloseBtn:{
                // Setting empty text goes through the watcher and filters back to the full list.
                filterEditText.setText("");
                break;
            }

        }
    }

    /**
     * Used only when useRemoteData is true. The names are shown only when the list is non-empty
     * and its first item's status is "1"; any other reply shows nothing.
     */
    private void fetchStopsRemote() {
        StopsRepository stopsRepository = new StopsRepository(this,progressBar);
        stopsRepository.fetchStations("", new StopsRepository.StopsCallback() {
            @Override
            public void onStopsLoaded(List<StopInfo> stopInfos) {
                ArrayList<String> stops = new ArrayList<>();
                if(stopInfos != null && stopInfos.size() > 0 &&
                stopInfos.get(0).getStatus().equals("1")){
                    for(StopInfo stopInfo : stopInfos){
                        stops.add(stopInfo.getStopName());
                    }
                    showStops(stops);
                }
            }

            @Override
            public void onNotFound() {
                Toast.makeText(FilterStopsFromListActivity.this,
                        getResources().getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void refreshStops() {
        // The expiry is an epoch-millisecond time stored under "StationMaster". While now is
        // before it, nothing is fetched.
        long expiry = CacheStore.getInstance(MyApplication.getInstance()).getExpiry("StationMaster");
        long now = System.currentTimeMillis();
        if(now < expiry)
            return;
        // Hidden until onComplete shows it again.
        stopsRecyclerView.setVisibility(View.GONE);
        StopsRepository stopsRepository = new StopsRepository(this,progressBar);
        stopsRepository.fetchStations("", new StopsRepository.StopsCallback() {
            @Override
            public void onStopsLoaded(List<StopInfo> stopInfos) {
                // On a status "1" reply, the list is read back from the database instead of from
                // stopInfos.
                if(stopInfos != null && stopInfos.size() > 0 &&
                        stopInfos.get(0).getStatus().equals("1")){

                    fetchStopsFromDb();
                }
            }

            @Override
            public void onNotFound() {
                Toast.makeText(FilterStopsFromListActivity.this,
                        getResources().getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                stopsRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Loads the list of stops from the database or the server off the main thread
    public class StopsFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * fetchStopsFromDb posts its view changes through runOnUiThread, so calling it from this
         * worker thread is allowed.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (!useRemoteData) {
                fetchStopsFromDb();
            } else {
                fetchStopsRemote();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

        }
    }

    /**
     * Shows the spinner and hides the list until the query returns. The callback's thread is not
     * fixed here, which is why setLoading and showStops post to the UI thread.
     */
    private void fetchStopsFromDb() {
        setLoading(View.VISIBLE);
        Log.d("station","data fetching requested");
        StopDao stopDao = StopDao.getInstance(this);
        stopDao.loadAll(new DbCallback() {
            @Override
            public void onResult(Object data) {
                setLoading(View.GONE);
                Log.d("station","data fetching completed");
                List<String> stops = (List<String>) data;
                // An empty or null result fetches the stations, as a pull does.
                if (stops != null && stops.size() > 0){
                    Log.d("station_count","data fetching completed" + stops.size());
                    showStops(stops);
                } else {
                    refreshStops();
                }
            }
        });
    }

    /**
     * The adapter is created once, on the first load. Later loads replace its data and redraw it,
     * keeping the same adapter and listener.
     */
    private void showStops(final List<String> stops) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(stopAdapter == null) {
                    stopAdapter = new StopAdapter(FilterStopsFromListActivity.this, stops, stopSelectedListener);
                    stopsRecyclerView.setAdapter(stopAdapter);
                    stopAdapter.getFilter().filter(filterEditText.getText());

                } else {
                    stopAdapter.setStops(stops);
                    stopAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The list's visibility is always the opposite of the spinner's: VISIBLE hides the list, and
     * GONE shows it.
     */
    private void setLoading( final int loadingState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(loadingState);
                stopsRecyclerView.setVisibility(loadingState == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    StopAdapter.OnStopSelectedListener stopSelectedListener = new StopAdapter.OnStopSelectedListener() {
        @Override
        public void onStopSelected(String stopName) {
            TextUtils.equals(filterMode,"from");
            Intent in = new Intent();
            // "stopsForFilter" is the key the caller reads. The result is set before onBackPressed
            // finishes the activity, so the caller gets RESULT_OK along with the stop name.
            in.putExtra("stopsForFilter", stopName);
            setResult(RESULT_OK, in);
            onBackPressed();
        }
    };

}
