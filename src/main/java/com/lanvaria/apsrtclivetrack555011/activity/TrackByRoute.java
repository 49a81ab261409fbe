/*
 * Shows one bus route live on a map with a sliding list panel. The route name, vehicle number,
 * route id and user id all come from AppPrefs. onCreate wires the views, builds a TripTracker over
 * the list and the shared responseListener, starts the async map load and makes the first tracker
 * fetch; onMapReady later hands the map to the tracker. While the screen is resumed,
 * RefreshViewsService runs and a receiver for a countdown broadcast triggers further fetches,
 * gated by refreshPending. Server replies arrive in responseListener and are dispatched by the
 * type string each request was posted with.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.service.RefreshViewsService;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackByRoute extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    /**
     * List view handed to TripTracker in onCreate; this activity never fills it itself.
     */
    ListView crossListView;
    /**
     * Created in onCreate, which runs before onResume registers the countdown receiver that calls
     * it, so onCountdownReceived always finds it set.
     */
    TripTracker tracker;
    TextView routeNameText;
    TextView vehicleNumberText;
    TextView routeNameLabel;
    ImageView infoImage;
    ImageView favouriteButton;
    ImageView shareButton;
    ImageView backImage;
    /**
     * Attached to the back image; finishing a resumed activity runs onPause, which stops the
     * refresh service and unregisters the receiver.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Null until onMapReady; the same instance is copied into tracker.map there.
     */
    private GoogleMap map;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCountdownReceived(intent);
        }
    };
    /**
     * Example: onCreate fetches while this is still false, so a tick at that moment is ignored;
     * the reply sets it true; the next tick clears it and fetches again.
     */
    boolean refreshPending = false;

    /**
     * Refreshes are driven by the countdown broadcast, but only one tracker request is ever in
     * flight. refreshPending starts false and is set true only once a tracker response (success or
     * error) has come back. So ticks that arrive before the first reply, or while a request is pending,
     * are ignored.
     */
    private void onCountdownReceived(Intent intent) {
        // A broadcast without extras is ignored even when a refresh is due.
        if (intent.getExtras() != null) {
            intent.getStringExtra("countdown");
            if (refreshPending) {
                // Cleared before the fetch so that a second tick arriving before the reply cannot
                // start a parallel request.
                refreshPending = false;
                tracker.fetchBusTrackerDetails();
            }
        }
    }

    /**
     * One callback serves every request this screen posts, branching on the type string. Replies
     * or errors under any other type fall through both methods without effect.
     */
    ApiClient.ApiCallback responseListener = new ApiClient.ApiCallback() {
        @Override
        public void onError(String response, String type) {
            // A failed tracker fetch re-arms refreshPending just as a success does, so the next
            // countdown tick retries instead of refreshes stalling. The raw error text is shown to
            // the user.
            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                refreshPending = true;
                Toast.makeText(TrackByRoute.this, response, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(type, "SetFavouriteRoutes") || TextUtils.equals(type, "addReport")) {
                Toast.makeText(TrackByRoute.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(String response, String type) {
            // Only a tracker reply re-arms the flag; a favourite or report reply leaves it.
            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                refreshPending = true;
            }
            System.out.println("TrackByRoute Response : " + response);

            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                // The reply string is passed on unparsed; TripTracker does the parsing.
                tracker.showTrackerReply(response);
            } else if (TextUtils.equals(type, "SetFavouriteRoutes")) {
                try {
                    // Only replies that ResponseValidator accepts are parsed; malformed JSON or a
                    // missing Status or Message key throws into the catch below and the user sees
                    // nothing.
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {
                            // Each element is handled in turn, so a reply with several objects can
                            // show several toasts or dialogs.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                // The outcome is read from Message, not Status. Example: an
                                // element with Message 200 swaps in the filled icon, stores
                                // IS_ROUTE_FAVOURITE as 1 so later taps only toast, and opens the
                                // confirmation dialog; codes other than 200, 100 or 500 do
                                // nothing.
                                if (message.equalsIgnoreCase("200")) {
                                    favouriteButton.setImageResource(R.drawable.ic_favourites);
                                    // The stored flag is what the favourite click handler and the
                                    // next onCreate read; without it the icon would revert when
                                    // the screen is opened again.
                                    SharedPreferences.Editor editor = AppPrefs.getPrefs(TrackByRoute.this).edit();
                                    editor.putString("IS_ROUTE_FAVOURITE", "1");
                                    editor.apply();
                                    showFavouriteDialog();
                                } else if (message.equalsIgnoreCase("100")) {
                                    Toast.makeText(TrackByRoute.this, "Route already saved as favourite", Toast.LENGTH_SHORT).show();
                                } else if (message.equalsIgnoreCase("500")) {
                                    Toast.makeText(TrackByRoute.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(type, "addReport")) {
                try {
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                // Here, unlike the favourite branch, Status decides; any value
                                // other than 1 is silent.
                                if (status.equalsIgnoreCase("1")) {
                                    Toast.makeText(TrackByRoute.this, "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(type, "Getroutepolygondata")) {
                // Route-shape replies are not parsed here; the tracker receives the raw string.
                tracker.showRouteShape(response);
            }
        }
    };

    private void initMap() {
        // getMapAsync delivers onMapReady later on the main thread, so map and tracker.map stay
        // unset until then; with no fragment under this id the call throws, and onCreate's catch
        // handles it.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.trackByRouteMap);
        mapFragment.getMapAsync(this);
    }


    private void shareRoute() {

    }

    /**
     * type selects both the hint and the reporttype sent, from 1 to 6; any other value keeps the
     * layout's own hint and makes the send button do nothing. title becomes the sheet heading.
     */
    public void showReportDialog(final int type, String title) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.route_did_not_stop_alert_dailog);
            dialog.setCancelable(true);
            Button btnsend = (Button) dialog.findViewById(R.id.btnsend);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            final EditText conditionEtxt = (EditText) dialog.findViewById(R.id.conditionEtxt);

            if (type == 1) {
                conditionEtxt.setHint("When and where (street & number)");
            } else if (type == 2) {
                conditionEtxt.setHint("Please specify station where you found crowd.");
            } else if (type == 3) {
                conditionEtxt.setHint("Which incident did happen?");
            } else if (type == 4) {
                conditionEtxt.setHint("How would rate driver?");
            } else if (type == 5) {
                conditionEtxt.setHint("How clean the bus was?");
            } else if (type == 6) {
                conditionEtxt.setHint("Was temperature maintained in bus?");
            }

            // The reports are sent as this user.
            String userId = AppPrefs.getPrefs(TrackByRoute.this).getString("USER_ID", "");
            // Read once when the sheet opens, not at send time.
            final String routeId = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ID", "");

            // A blank or whitespace-only description shows a toast and keeps the sheet open;
            // otherwise the trimmed text is posted and the sheet closes at once, before any reply.
            // Example: type 3 with a description of two spaces then bus broke down posts
            // reporttype 3 and description bus broke down.
            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            // Empty USER_ID or ROUTE_ID values are sent as empty strings; unlike
                            // addToFavourites, this path does not check them.
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "1");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            // The reply returns to responseListener under type addReport, which
                            // thanks the user only when Status is 1.
                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 2) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "2");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 3) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "3");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 4) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "4");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 5) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "5");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 6) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", userId);
                            params.put("routeid", routeId);
                            params.put("reporttype", "6");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Any exception while building the sheet, such as a missing view id, is printed and
            // the sheet is not shown.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both the activity and the tracker keep the map; the tracker receives it only here.
        map = googleMap;
        tracker.map = googleMap;

        try {
            // setMapStyle returns false when the style JSON cannot be parsed, and
            // loadRawResourceStyle throws when the resource is absent; both cases are only logged
            // and the map keeps its default style.
            boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

            if (!success) {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }

        if (map != null) {
            // Hides the built-in my-location button and zoom controls.
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackbyroute);
        // Everything below shares one try: the first exception shows a generic toast and skips the
        // rest, so a failure before initMap leaves no map and no first fetch.
        try {
            crossListView = (ListView) findViewById(R.id.crosslist);
            // Built before the map exists; it receives the map only in onMapReady and is given
            // responseListener for its replies.
            tracker = new TripTracker(this, crossListView, responseListener);
            infoImage = (ImageView) findViewById(R.id.img_info);
            favouriteButton = (ImageView) findViewById(R.id.favouriteBtn);
            backImage = (ImageView) findViewById(R.id.img_back);
            shareButton = (ImageView) findViewById(R.id.shareBtn);
            routeNameText = (TextView) findViewById(R.id.routeNameTxt);
            vehicleNumberText = (TextView) findViewById(R.id.vehicleNoTxt);
            routeNameLabel = (TextView) findViewById(R.id.tvroutename);
            backImage.setOnClickListener(backClickListener);
            slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            if (slidingPanel != null) {
                // The panel can rest halfway open and starts there, so the map and the list each
                // get part of the screen.
                slidingPanel.setAnchorPoint(0.5f);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }

            // Hidden at start; invisible views receive no touches, so the conditions dialog behind
            // this click opens only once the image is made visible.
            infoImage.setVisibility(View.INVISIBLE);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConditionsDialog();
                }
            });

            // This read only picks the starting icon; the click handler reads the flag again on
            // each tap so a successful favourite reply is seen.
            String isRouteFavourite = AppPrefs.getPrefs(TrackByRoute.this).getString("IS_ROUTE_FAVOURITE", "");
            if (TextUtils.equals(isRouteFavourite, "1")) {
                favouriteButton.setImageResource(R.drawable.ic_favourites);
            }

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String isRouteFavourite = AppPrefs.getPrefs(TrackByRoute.this).getString("IS_ROUTE_FAVOURITE", "");
                    System.out.println("IS FAVOURITE : " + isRouteFavourite);

                    // An empty or 0 flag sends the insert request, and any other stored value only
                    // shows the toast. Example: a stored 1 toasts, an empty value posts.
                    if (TextUtils.equals(isRouteFavourite.trim(), "0") || TextUtils.isEmpty(isRouteFavourite)) {
                        addToFavourites();
                    } else if (TextUtils.equals(isRouteFavourite.trim(), "1") || !TextUtils.isEmpty(isRouteFavourite)) {
                        Toast.makeText(TrackByRoute.this, "Route already saved as favourite", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareRoute();
                }
            });

            // Empty stored values leave the layout's default texts in place.
            String routeName = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_NAME", "");
            String vehicleNumber = AppPrefs.getPrefs(TrackByRoute.this).getString("VEHICLE_NUMBER", "");

            if (!TextUtils.isEmpty(routeName)) {
                routeNameText.setText(routeName);
                routeNameLabel.setText(routeName);
            }

            if (!TextUtils.isEmpty(vehicleNumber)) {
                vehicleNumberText.setText(vehicleNumber);
            }

            initMap();

            // Both this fetch and the map load are asynchronous, so the reply may arrive before
            // onMapReady has given the tracker its map.
            tracker.fetchBusTrackerDetails();

            // Matched case-insensitively: CHEKSCREEN equal to BusTimming hides the favourite
            // button, and any other value, empty included, shows it.
            String openedFrom = AppPrefs.getPrefs(TrackByRoute.this).getString("CHEKSCREEN", "");
            if (openedFrom.equalsIgnoreCase("BusTimming")) {
                favouriteButton.setVisibility(View.GONE);
            } else {
                favouriteButton.setVisibility(View.VISIBLE);
            }

            // The slide listener only logs offsets and state changes.
            slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i("TrackByRoute", "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i("TrackByRoute", "onPanelStateChanged " + newState);
                }
            });

            // Tapping the faded area over the map collapses the panel.
            slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            // Same visibility rule as above, applied again after the panel listeners are set.
            openedFrom = AppPrefs.getPrefs(TrackByRoute.this).getString("CHEKSCREEN", "");
            if (openedFrom.equalsIgnoreCase("BusTimming")) {
                favouriteButton.setVisibility(View.GONE);
            } else {
                favouriteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(this, "exception", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the service and dropping the receiver together means no refresh ticks are
        // handled while paused; onResume restores both.
        stopService(new Intent(this, RefreshViewsService.class));
        unregisterReceiver(countdownReceiver);

        // POLYLINE is emptied on every pause, so a later resume starts without the stored value.
        SharedPreferences.Editor editor = AppPrefs.getPrefs(TrackByRoute.this).edit();
        editor.putString("POLYLINE", "");
        editor.apply();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped in onPause, so it runs only while this screen is in
        // front.
        startService(new Intent(this, RefreshViewsService.class));
        // Ticks that arrive before the first tracker reply are still ignored because
        // refreshPending starts false.
        registerReceiver(countdownReceiver, new IntentFilter("nmmt.tracker.com.nmmc.countdown_br"));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Nothing is sent unless both USER_ID and ROUTE_ID are stored. The request sends that UserId
     * and mode "insert".
     */
    public void addToFavourites() {
        // Both ids come from AppPrefs; with either one empty the tap does nothing visible, not
        // even a toast.
        String userId = AppPrefs.getPrefs(TrackByRoute.this).getString("USER_ID", "");
        String routeId = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ID", "");
        System.out.println("userId : " + userId + " routeId : " + routeId);

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(routeId)) {
            Map<String, String> params = new HashMap<>();
            params.put("mode", "insert");
            params.put("UserId", userId);
            params.put("routeid", routeId);

            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

            // The reply is handled in the SetFavouriteRoutes branch of responseListener, which
            // updates the icon and stored flag on code 200.
            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/SetFavouriteRoutes", "SetFavouriteRoutes", responseListener);
        }
    }

    /**
     * Called from the SetFavouriteRoutes success branch after the flag is saved; the text is fixed
     * and the rest of the layout is left as inflated.
     */
    public void showFavouriteDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent is used because the inflated view becomes the dialog's content through
            // setView.
            View view = inflater.inflate(R.layout.favourite_alert_dailog, null);

            TextView textTxt = (TextView) view.findViewById(R.id.txttext);

            textTxt.setText("Requested route has been set as favourites.");

            builder.setView(view);
            builder.setCancelable(true);
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opened by tapping infoImage. Each of the six rows closes this sheet first, then opens
     * showReportDialog with its own type from 1 to 6 and its title, so only one bottom sheet is
     * shown at a time.
     */
    public void showConditionsDialog() {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.routeconditions_alert_dailog);
            dialog.setCancelable(true);
            final LinearLayout lnroutedidnot = (LinearLayout) dialog.findViewById(R.id.lnroutedidnotstop);
            final LinearLayout crowdednessBtn = (LinearLayout) dialog.findViewById(R.id.crowdednessBtn);
            final LinearLayout lnincidentBtn = (LinearLayout) dialog.findViewById(R.id.incidentBtn);
            final LinearLayout driveratingBtn = (LinearLayout) dialog.findViewById(R.id.driveratingBtn);
            final LinearLayout cleanlinessBtn = (LinearLayout) dialog.findViewById(R.id.cleanlinessBtn);
            final LinearLayout temperatureBtn = (LinearLayout) dialog.findViewById(R.id.temperatureBtn);

            lnroutedidnot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(1, "Route didn't stop!");
                }
            });

            crowdednessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(2, "Crowdedness");
                }
            });

            lnincidentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(3, "Incident");
                }
            });

            driveratingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(4, "Driver's Rating");
                }
            });

            cleanlinessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(5, "Cleanliness");
                }
            });

            temperatureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showReportDialog(6, "Temperature");
                }
            });

            // A missing row id makes setting its listener throw NullPointerException; the catch
            // prints it and the sheet never appears.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
