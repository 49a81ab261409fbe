/*
 * Shows one vehicle's trip on a Google map with a sliding panel listing its stops, all fetched and
 * drawn by a TripTracker built over the panel's list view. Route name, vehicle number and
 * favourite state are read from AppPrefs. While the screen is resumed, RefreshViewsService runs
 * and a receiver listens for countdown broadcasts; the countedDown flag lets a broadcast start a
 * new tracker fetch only after a reply has arrived since the last fetch. Pausing stops the
 * service, removes the receiver and blanks the stored polyline.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.service.RefreshViewsService;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class VehicleDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener
{


    /**
     * Stop list inside the sliding panel; TripTracker fills it.
     */
    ListView crosslist;
    /**
     * Needs both the list, given at construction, and the map, set in onMapReady.
     */
    TripTracker tracker;
    private GoogleMap googleMap;
    ImageView infoImage,favouriteButton,shareButton,backButton;
    TextView  routeNameText, vehicleNumberText;
    TextView  routeNameLabel;
    

    View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private SlidingUpPanelLayout slidingPanel;


    /**
     * Acts on a broadcast only when it carries extras and a reply has arrived since the last
     * fetch. The flag is cleared before fetching, so broadcasts during a pending request are
     * ignored: three ticks during one slow request cause no extra fetch, and the first tick after
     * its reply starts the next one.
     */
    private void handleCountdownBroadcast(Intent bi)
    {
        if(bi.getExtras()!=null)
        {
            String countDown=bi.getStringExtra("countdown");
            if (countedDown)
            {
                countedDown=false;
                updateRouteInfo();

            }
        }
    }

    /**
     * Registered in onResume and removed in onPause, so countdowns are handled only while the
     * screen is in front.
     */
    private BroadcastReceiver countdownReceiver =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent bintent)
        {
            handleCountdownBroadcast(bintent);
        }
    };



    /**
     * Finds the map fragment in the layout and asks for the map asynchronously; onMapReady
     * receives it.
     */
    private void initMap(){
        SupportMapFragment supportMapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trackByRouteMap);
        supportMapFragment.getMapAsync(this);

    }
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Handing the map to the tracker lets its later replies draw on it.
        tracker.map = map;
        try
        {
            // A style that fails to parse or a missing resource only logs an error; the map keeps
            // its default look.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

            if (!success)
            {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        }
        catch (Resources.NotFoundException e)
        {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }
        if(googleMap !=null)
        {
            // Hides the built-in my-location and zoom buttons.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
        }

    }

    /**
     * One-shot flag read by handleCountdownBroadcast. It is set when a reply (or a tracker error)
     * comes back.
     */
    boolean countedDown =false;

    /** Asks for the chosen trip's tracker details; the reply lists its stops and draws it. */
    private void updateRouteInfo()
    {
        tracker.fetchBusTrackerDetails();
    }

    /**
     * Routes replies by API name. Any successful reply reopens the countdown gate, but an error
     * does so only for the tracker request; an error for the route shape leaves countedDown as it
     * was.
     */
    ApiClient.ApiCallback responseListener = new ApiClient.ApiCallback() {
        @Override
        public void onError(String response, String type) {
            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                countedDown = true;
                // The error text from the request is shown to the user as it is.
                Toast.makeText(VehicleDetailsActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(String response, String type) {
            // Set before the type check, so a route-shape reply also lets the next countdown fetch
            // again.
            countedDown = true;
            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                // A tracker reply fills the stop list and draws it; a route-polygon reply draws
                // the route shape.
                tracker.showTrackerReply(response);
            } else if (TextUtils.equals(type, "Getroutepolygondata")) {
                tracker.showRouteShape(response);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        try{

            crosslist = (ListView) findViewById(R.id.crosslist);
            // Created first because updateRouteInfo, called later in this method, goes through it.
            tracker = new TripTracker(this, crosslist, responseListener);
            infoImage= (ImageView) findViewById(R.id.img_info);
            favouriteButton = (ImageView) findViewById(R.id.favouriteBtn);
            backButton =(ImageView) findViewById(R.id.img_back);
            shareButton=(ImageView) findViewById(R.id.shareBtn);
            routeNameText = (TextView) findViewById(R.id.routeNameTxt);
            vehicleNumberText = (TextView) findViewById(R.id.vehicleNoTxt);
            routeNameLabel = (TextView) findViewById(R.id.tvroutename);

            backButton.setOnClickListener(backClickListener);

            slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            if(slidingPanel !=null){
                // Opens the panel at its anchor point, half of its sliding range.
                slidingPanel.setAnchorPoint(0.5f);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }
            infoImage.setVisibility(View.INVISIBLE);


            // Only the exact value "1" switches to the filled favourite icon.
            if (TextUtils.equals(AppPrefs.getPrefs(this).getString("IS_ROUTE_FAVOURITE", ""),"1")) {
                favouriteButton.setImageResource(R.drawable.ic_favourites);
            }


                favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String isFavourite = AppPrefs.getPrefs(VehicleDetailsActivity.this).getString("IS_ROUTE_FAVOURITE", "");

                    System.out.println("IS FAVOURITE : " + isFavourite);

                    // An empty or "0" value does nothing. Because the second test also accepts any
                    // non-empty value, every other stored value, not only "1", shows the
                    // already-saved message.
                    if (TextUtils.equals(isFavourite.trim(),"0") || TextUtils.isEmpty(isFavourite)) {

                    } else if (TextUtils.equals(isFavourite.trim(),"1") || !TextUtils.isEmpty(isFavourite)) {

                        Toast.makeText(VehicleDetailsActivity.this,"Route already saved as favourite",Toast.LENGTH_SHORT).show();

                    }

                }
            });


                // An empty preference value leaves the layout's own text in place.
                String routeName = AppPrefs.getPrefs(this).getString("ROUTE_NAME", "");
                String vehicleNumber = AppPrefs.getPrefs(this).getString("VEHICLE_NUMBER", "");

                if (!TextUtils.isEmpty(routeName)) {
                    routeNameText.setText(routeName);
                    routeNameLabel.setText(routeName);

                }

                if (!TextUtils.isEmpty(vehicleNumber)) {
                    vehicleNumberText.setText(vehicleNumber);
                }



                // The first fetch is sent at once rather than waiting for a countdown; countedDown
                // is still false, so broadcasts are ignored until this request answers.
                initMap();
                updateRouteInfo();


            // When the stored screen value is "BusTimming", ignoring case, the favourite button is
            // hidden.
            if(AppPrefs.getPrefs(VehicleDetailsActivity.this).getString("CHEKSCREEN","").equalsIgnoreCase("BusTimming"))
            {
                favouriteButton.setVisibility(View.GONE);
            }else
            {
                favouriteButton.setVisibility(View.VISIBLE);
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }


        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("TrackByRoute", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel,
                                        SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
                Log.i("TrackByRoute", "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area above the panel collapses it.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Applied again after the try block, with the same result for the same preference value.
        if(AppPrefs.getPrefs(VehicleDetailsActivity.this).getString("CHEKSCREEN","").equalsIgnoreCase("BusTimming"))
        {
            favouriteButton.setVisibility(View.GONE);
        }else
        {
            favouriteButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Empty LocationListener callbacks; this class itself never requests location updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Undoes what onResume starts; the two must stay paired, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        stopService(new Intent(VehicleDetailsActivity.this, RefreshViewsService.class));
        unregisterReceiver(countdownReceiver);

        SharedPreferences.Editor editor = AppPrefs.getPrefs(this).edit();
        // Blanks the stored polyline on every pause.
        editor.putString("POLYLINE", "");
        editor.apply();
    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {

    }
    @Override
    protected void onResume() {
        super.onResume();
        startService(new Intent(VehicleDetailsActivity.this, RefreshViewsService.class));
        // Registered on each resume to match the unregister in onPause.
        registerReceiver(countdownReceiver,new IntentFilter("nmmt.tracker.com.nmmc.countdown_br"));

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }
    
    
    
}
