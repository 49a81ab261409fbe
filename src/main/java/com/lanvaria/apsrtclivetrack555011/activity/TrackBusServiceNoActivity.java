/*
 * Lets the user track a bus by its service number: a typed or tapped number is first stored as a
 * type-1 recent search, then sent to TripRepository, and a successful reply opens
 * TripDetailsActivity with the returned route details. Recent searches are read back through
 * RecentSearchDao into the shared recentRoutes list, which a three-column grid adapter shows; the
 * list is reloaded after every save and on every resume. The toolbar's filter button is reused as
 * a favourite button that stores the typed number as a favourite unless a matching entry already
 * exists. An announcement banner is filled in asynchronously through onAnnouncement.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.AnalyticsHelper;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.RecentSearchAdapter;
import com.lanvaria.apsrtclivetrack555011.api.model.Announcement;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.TripRepository;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearch;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearchDao;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrackBusServiceNoActivity extends AppCompatActivity implements AnalyticsHelper.AnnouncementListener {

    ImageView backButton,filterButton;
    TextView toolbarTitle,noRecentText,totalCountText;
    RecyclerView recentRecycler;
    EditText serviceNumberInput;
    LinearLayout trackBusLayout,recentDataLayout,announcementLayout;
    RecentSearchAdapter recentAdapter;
    TextView announcementText;
    String currentDate;
    ArrayList<RecentSearch> recentRoutes;
    /**
     * Handles taps on recent-search cells. Only clickType 1 acts: it records the tapped number
     * again as a fresh recent search, then repeats the search for it; any other click type is
     * ignored.
     */
    RecentSearchAdapter.RouteClickListener recentClickListener=new RecentSearchAdapter.RouteClickListener() {
        @Override
        public void onRouteClick(int clickType, RecentSearch recentsearch) {
            switch(clickType){
                case 1:
                    saveRecentSearch(recentsearch.getServiceNo());

                    String deviceId = AppPrefs.getPrefs(TrackBusServiceNoActivity.this).getString("DEVICE_ID", "");
                    searchBusService(recentsearch.getServiceNo()+"", deviceId,"1");
                    break;
            }

        }
    };
    int searchState = 0;
    /**
     * Holds the trimmed input captured by the favourite button's click. addFavouriteService reads
     * this field instead of taking a parameter, so it must be set before that call.
     */
    String serviceNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_bus_service_no);
        try{
            backButton=findViewById(R.id.img_back);
            filterButton=findViewById(R.id.iv_filter);
            toolbarTitle=findViewById(R.id.tv_toolbar_title);
            noRecentText=findViewById(R.id.txtNoRecentRouteAvaiable);
            totalCountText=findViewById(R.id.txtTotalCount);
            recentRecycler=findViewById(R.id.recycler_view);
            serviceNumberInput=findViewById(R.id.edtsearchServiceNumber);
            trackBusLayout=findViewById(R.id.lnTrackBus);
            recentDataLayout=findViewById(R.id.lnRecentData);
            announcementLayout=findViewById(R.id.ll_TrackBusServiceNoActivity_annoucement);
            announcementText=findViewById(R.id.tv_TrackBusServiceNoActivity_annoucement);

            // Android runs a marquee only on a selected view, so this lets the announcement scroll
            // when the layout gives it marquee ellipsizing.
            announcementText.setSelected(true);


            // The recent-search block stays hidden and the "no recent" text shows until
            // showRecentSearches finds at least one row.
            recentDataLayout.setVisibility(View.GONE);
            // The toolbar's filter icon is shown with a favourite drawable and acts as the
            // add-to-favourites button wired below.
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setImageResource(R.drawable.ic_favorite);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            toolbarTitle.setText(getResources().getString(R.string.trackbusserviceno));
             recentRoutes=new ArrayList<>();

            noRecentText.setVisibility(View.VISIBLE);
            recentRecycler.setVisibility(View.GONE);

            Date c = Calendar.getInstance().getTime();
            System.out.println("Current time => " + c);

            // Formats the current time as day-month-year with dashes, in the device's default
            // locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
             currentDate = df.format(c);

            System.out.println("showdate : "+currentDate);

            // Asks for the announcement with key "3". The result comes back through
            // onAnnouncement.
            AnalyticsHelper.loadAnnouncement("3",this);

            trackBusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Trimmed so that input made only of spaces counts as empty and gets the prompt
                   // instead of a search.
                   String serviceNo= serviceNumberInput.getText().toString().trim();
                    if(serviceNo.equalsIgnoreCase(""))
                        Toast.makeText(TrackBusServiceNoActivity.this, "Please enter service no", Toast.LENGTH_SHORT).show();
                    else {
                        // Recorded before the network call, so the number shows in recent searches
                        // whether or not the lookup succeeds.
                        saveRecentSearch(serviceNo);
                        String deviceId = AppPrefs.getPrefs(TrackBusServiceNoActivity.this).getString("DEVICE_ID", "");
                        searchBusService(serviceNo, deviceId,"2");
                    }
                }
            });

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Overwritten on every tap with the current input, which addFavouriteService
                    // then reads from the field.
                    serviceNumber= serviceNumberInput.getText().toString().trim();

                    if(serviceNumber.equalsIgnoreCase("")) {
                        Toast.makeText(TrackBusServiceNoActivity.this, "Please enter service no first", Toast.LENGTH_SHORT).show();
                    }else {

                        addFavouriteService();
                    }

                }
            });



        }catch (Exception e){
            // Any exception while wiring the views is only printed, so a failure partway leaves
            // the screen partly set up rather than closing it.
            e.printStackTrace();
        }


    }
    /**
     * This callback's onError resets searchState and shows a generic error. Nothing in this
     * class passes this callback to a call.
     */
    ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(String response, String apiName) {
            System.out.println("Reponse : " + response + " Api Name : " + apiName);
        }

        @Override
        public void onError(String error, String apiName) {
            searchState = 0;
            Toast.makeText(TrackBusServiceNoActivity.this, getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Requests trip details for serviceNo. Only onSuccess is handled here, and a successful reply
     * always opens TripDetailsActivity with the returned list under "details" and a flag extra of
     * "1".
     */
    public void searchBusService(String serviceNo, String deviceId,String flag){
        TripRepository.getTripDetails(this, serviceNo, "0", null,"1", new TripRepository.ApiCallback<ArrayList<RouteDetail>>() {
            @Override
            public void onSuccess(ArrayList<RouteDetail> response) {

                    Intent intent = new Intent(TrackBusServiceNoActivity.this, TripDetailsActivity.class);
                    // The ArrayList goes through the Serializable overload of putExtra, so each
                    // RouteDetail must itself be serializable when the intent is written.
                    intent.putExtra("details", response);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
            }
        });
    }

    /**
     * Stores serviceNo as a type-1 recent search for this device, then reloads the list so the
     * grid shows the new row. Type 1 is the value loadRecentSearches filters on, so changing one
     * without the other hides these rows.
     */
    private void saveRecentSearch(String serviceNo) {

        String deviceId = AppPrefs.getPrefs(TrackBusServiceNoActivity.this).getString("DEVICE_ID", "");
        RecentSearch recentsearch=new RecentSearch();
        recentsearch.setSearchType(1);
        // DEVICE_ID must hold a decimal integer, or Integer.parseInt throws NumberFormatException.
        recentsearch.setDeviceId(Integer.parseInt(deviceId));
        recentsearch.setServiceNo(serviceNo);
        // Created and updated times are epoch milliseconds stored as strings; the two separate
        // calls can differ by a millisecond.
        recentsearch.setCreatedAt(String.valueOf(System.currentTimeMillis()));
        recentsearch.setUpdatedAt(String.valueOf(System.currentTimeMillis()));

        RecentSearchDao.getInstance(this).insert(recentsearch);
        loadRecentSearches();

    }

    /**
     * Adds the number held in serviceNumber as a type-2 favourite with both stop ids 0, after
     * asking FavouriteDao how many matching rows exist. A count above 0 shows the already-exists
     * message; otherwise the row is inserted, and a success message appears only when the returned
     * id is positive.
     */
    private void addFavouriteService() {

        // Defaults to "0", so a missing DEVICE_ID yields device id 0; a stored non-numeric value
        // still makes parseInt throw.
        String deviceId = AppPrefs.getPrefs(TrackBusServiceNoActivity.this).getString("DEVICE_ID", "0");

        FavouriteRoute  favouriteRoutes = new FavouriteRoute();
        favouriteRoutes.setServiceNo(serviceNumber);
        favouriteRoutes.setDeviceId(Integer.parseInt(deviceId));
        favouriteRoutes.setFavouriteType(2);
        favouriteRoutes.setSourceStopId(0);
        favouriteRoutes.setDestinationStopId(0);
        // One timestamp is reused so the created and updated times of a new favourite match
        // exactly.
        String timestamp = String.valueOf(System.currentTimeMillis());
        favouriteRoutes.setCreatedAt(timestamp);
        favouriteRoutes.setUpdatedAt(timestamp);

        // The duplicate check runs on the fully built row; which of its fields are compared is
        // decided inside FavouriteDao.
        int number = FavouriteDao.getInstance(this).countExisting(favouriteRoutes);
        if (number > 0) {
            Toast.makeText(TrackBusServiceNoActivity.this, getString(R.string.fav_service_no_exists_msg),
                    Toast.LENGTH_SHORT).show();

        } else {
            long id = FavouriteDao.getInstance(this).insert(favouriteRoutes);
            if (id > 0) {
                Toast.makeText(TrackBusServiceNoActivity.this, getString(R.string.fav_service_no_success_msg),
                        Toast.LENGTH_SHORT).show();

            } else {
                return;
            }
        }
    }


    /**
     * Loads all type-1 recent searches and replaces the contents of recentRoutes in place, so an
     * adapter already holding that list sees the new rows, then redraws the grid.
     */
    private void loadRecentSearches(){
        RecentSearchDao.getInstance(this).loadByType(1, new DbCallback() {
            @Override
            public void onResult(Object obj) {
                // The callback delivers a plain Object, so it is cast to the list type without a
                // check.
                List<RecentSearch> list = (List<RecentSearch>) obj;

                recentRoutes.clear();
                recentRoutes.addAll(list);

                showRecentSearches();
            }
        });
    }
    /**
     * Shows the grid only when at least one row is loaded; with an empty list nothing changes and
     * the earlier visibility stays. Each call builds a new adapter and layout manager. For
     * example, 5 rows give the header "Top (5) Recent Search".
     */
    private void showRecentSearches(){
        if(recentRoutes.size() > 0){

            recentDataLayout.setVisibility(View.VISIBLE);
            String totalRoutes = "Top ("+recentRoutes.size()+") Recent Search";
            totalCountText.setText(totalRoutes);
            noRecentText.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.VISIBLE);
            recentAdapter =new RecentSearchAdapter(recentRoutes,this,recentClickListener);

            // Three cells per row.
            GridLayoutManager mLayoutManager=new GridLayoutManager(this,3);
            recentRecycler.setLayoutManager(mLayoutManager);
            recentRecycler.setItemAnimator(new DefaultItemAnimator());
            recentRecycler.setAdapter(recentAdapter);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so rows saved before
        // opening trip details are shown when the user comes back.
        loadRecentSearches();
    }

    @Override
    public void onAnnouncement(String status, Announcement announcement) {
        // Only a status value of "1" shows the banner; any other value hides it. A null or empty
        // message is shown as blank text.
        if (TextUtils.equals(status, "1")) {

            announcementLayout.setVisibility(View.VISIBLE);
            announcementText.setText(StringUtils.isNullOrEmpty(announcement.getMessage()) ? "" : announcement.getMessage());
        }
        else{
            announcementLayout.setVisibility(View.GONE);
        }
    }
}
