package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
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

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.BusTrackAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.BusInfoCache;
import com.lanvaria.apsrtclivetrack555011.data.model.BusTrackInfo;
import com.lanvaria.apsrtclivetrack555011.data.model.RoutePoint;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.service.RefreshViewsService;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.PrefsHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackByRoute extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    String eta;
    ListView crossListView;
    BusTrackAdapter busAdapter;
    TextView routeNameText;
    String routeColor = "";
    TextView vehicleNumberText;
    TextView routeNameLabel;
    ImageView infoImage;
    ImageView favouriteButton;
    ImageView shareButton;
    ImageView backImage;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private GoogleMap map;
    private SlidingUpPanelLayout slidingPanel;
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCountdownReceived(intent);
        }
    };
    boolean refreshPending = false;

    /**
     * This draws the stops, the bus and the route shape from BusInfoCache and prefs. Any exception
     * inside (null map, unparsable coordinate, empty bounds) is caught by the outer try. That
     * abandons the rest of this refresh, including the polyline step.
     */
    private void refreshMap() {
        try {
            // map is only assigned in onMapReady. If a response arrives first, this throws and is
            // caught below, so nothing is drawn this round.
            float zoomLevel = map.getCameraPosition().zoom;
            System.out.println("ZoomLevel : " + zoomLevel);

            if (!(zoomLevel <= 10)) {
                float currentZoom = map.getCameraPosition().zoom;
            }

            System.out.println("busTrackInfos : " + BusInfoCache.getInstance().getBusTrackInfos().size());

            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_desti_loc);
            BitmapDescriptor startEndMarkerIcon1;
            BitmapDescriptor startEndMarkerIcon;
            BitmapDescriptor busIcon;

            // BUS_SERVICE_TYPE picks the icon set by case-insensitive exact match. Any other
            // value, including the empty default, falls to the last branch.
            String serviceTypeString = AppPrefs.getPrefs(TrackByRoute.this).getString("BUS_SERVICE_TYPE", "");
            String busStatus = AppPrefs.getPrefs(TrackByRoute.this).getString("BUS_STATUS", "");


            if (serviceTypeString.equalsIgnoreCase("BRTS")) {
                startEndMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_atal_city_bus);
                startEndMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus);
            } else if (serviceTypeString.equalsIgnoreCase("iBus Feeder")) {
                startEndMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_ibus_feeder);
                startEndMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_feeder_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_feeder_bus);
            } else if (serviceTypeString.equalsIgnoreCase("Atal City Bus")) {
                startEndMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_ibus_bus);
                startEndMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus);
            } else if (serviceTypeString.equalsIgnoreCase("Atal City Bus (C.N.G)")) {
                startEndMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_atal_city_bus_cng);
                startEndMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_cng_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_cng);
            } else {
                startEndMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_station);
                startEndMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus);
            }


            // Stop markers are built only once, while the markers list is still empty. Later
            // refreshes take the else-if branch and only move the bus marker. The list fills on
            // the first pass unless there is a single stop and the bus is not running.
            if (BusInfoCache.getInstance().getBusTrackInfos() != null && markers.size() <= 0) {
                if (map != null) {


                    // Stops are read in cache order. Index 0 gets markerIcon, the last index gets
                    // startEndMarkerIcon, and every stop in between gets startEndMarkerIcon1. With
                    // exactly one stop, only the index-0 branch runs.
                    for (int i = 0; i < BusInfoCache.getInstance().getBusTrackInfos().size(); i++) {
                        String lattitude = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLatitude();
                        String longitude = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLongitude();
                        String locationName = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLocationName();

                        // Double.valueOf throws on a null or non-numeric string. A single bad stop
                        // aborts the whole loop through the outer catch.
                        LatLng latLng = new LatLng(Double.valueOf(lattitude), Double.valueOf(longitude));

                        // The first stop's marker is not added to markers, so it is left out of
                        // the camera bounds fitted below. The bus marker created here is added, so
                        // it is included.
                        if (i == 0) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(markerIcon);
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            map.addMarker(markerOptions);

                            // BUS_STATUS must equal "Running" (case-insensitive) for the bus to be
                            // shown. Its position comes from CurrentLat/CurrentLong of the first
                            // cache entry only.
                            if (busStatus.equalsIgnoreCase("Running")) {
                                //add bus
                                String busTitle = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLocationName();
                                String busLat = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLat();
                                String busLong = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLong();
                                LatLng busLocation = new LatLng(Double.valueOf(busLat), Double.valueOf(busLong));
                                MarkerOptions marker = new MarkerOptions();
                                marker.icon(busIcon);
                                marker.position(busLocation);
                                marker.title(busTitle);

                                busMarker = map.addMarker(marker);
                                markers.add(busMarker);

                            }
                        } else if (i == BusInfoCache.getInstance().getBusTrackInfos().size() - 1) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(startEndMarkerIcon);
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            Marker marker = map.addMarker(markerOptions);
                            markers.add(marker);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            markerOptions.icon(startEndMarkerIcon1);
                            Marker marker = map.addMarker(markerOptions);
                            markers.add(marker);

                        }
                    }
                }
            } else if (map != null && BusInfoCache.getInstance().getBusTrackInfos() != null && busStatus.equalsIgnoreCase("Running")) {
                String busTitle = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLocationName();
                String busLat = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLat();
                String busLong = BusInfoCache.getInstance().getBusTrackInfos().get(0).getCurrentLong();
                LatLng busLocation = new LatLng(Double.valueOf(busLat), Double.valueOf(busLong));

                if (busMarker == null) {
                    MarkerOptions marker = new MarkerOptions();
                    marker.title(busTitle);
                    marker.position(busLocation);
                    marker.icon(busIcon);
                    busMarker = map.addMarker(marker);
                } else {
                    busMarker.remove();
                    MarkerOptions marker = new MarkerOptions();
                    marker.title(busTitle);
                    marker.position(busLocation);
                    marker.icon(busIcon);
                    busMarker = map.addMarker(marker);
                }
            }

            // The camera is fitted only on the first refresh. After that, boundsFitted stays 1, so
            // user panning and zooming are not overridden by later updates.
            if (boundsFitted == 0) {
                boundsFitted = 1;

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The bounds cover only the markers list: the last stop, the middle stops, and the
                // bus if it was running on the first pass. LatLngBounds.Builder.build() throws if
                // nothing was included, and the outer catch absorbs it.
                for (Marker marker1 : markers) {
                    builder.include(marker1.getPosition());
                }

                LatLngBounds bounds = builder.build();

                // With 80 px padding on each side, the outermost markers sit at least 80 px inside
                // the map edges.
                int padding = 80; // offset from edges of the map in pixels

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                map.moveCamera(cu);
            }

            // POLYLINE is a per-visit cache of the raw Getroutepolygondata response. It is filled
            // by the response handler and emptied in onPause. When it is empty, the shape is
            // requested from the server. Otherwise the cached JSON is parsed locally.
            String polylineString = AppPrefs.getPrefs(TrackByRoute.this).getString("POLYLINE", "");
            String routeId = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ID", "");
            System.out.println("MM_Polyline_0 : " + polylineString);

            // The request reply arrives in responseListener under type "Getroutepolygondata",
            // which stores it and draws it.
            if (polylineString.equalsIgnoreCase("")) {
                Map<String, String> params = new HashMap<>();
                params.put("routeid", routeId);

                System.out.println("Getroutepolygondata Parameters : " + params.toString());

                new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/Getroutepolygondata", "Getroutepolygondata", responseListener);
            } else {

                try {
                    if (ResponseValidator.isValid(polylineString)) {
                        JSONArray jsonArray = new JSONArray(polylineString);
                        System.out.println("MM_plyline_jsonlocalresponse : " + polylineString);
                        if (jsonArray.length() != 0) {
                            List<RoutePoint> routePointsList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                RoutePoint routePoint = new RoutePoint();
                                // The keys must match the server's spelling exactly, including
                                // "Lattitude".
                                if (jsonObject1.has("routeid")) {
                                    routePoint.setRouteId(jsonObject1.getString("routeid"));
                                }
                                if (jsonObject1.has("routename")) {
                                    routePoint.setRouteName(jsonObject1.getString("routename"));
                                }
                                if (jsonObject1.has("Lattitude")) {
                                    routePoint.setLatitude(jsonObject1.getString("Lattitude"));
                                }
                                if (jsonObject1.has("Longitude")) {
                                    routePoint.setLongitude(jsonObject1.getString("Longitude"));
                                }
                                // routeColor ends up as the color of the last point that carries
                                // one. drawRoutePolyline uses that single value for the whole
                                // line.
                                if (jsonObject1.has("color")) {
                                    routePoint.setColor(jsonObject1.getString("color"));
                                    routeColor = jsonObject1.getString("color");
                                }
                                routePointsList.add(routePoint);
                            }
                            if (routePointsList.size() > 0) {
                                List<LatLng> latLngs = new ArrayList<>();
                                for (int j = 0; j < routePointsList.size(); j++) {
                                    // Double.parseDouble throws on a point without coordinates.
                                    // The inner catch then skips drawing the route for this
                                    // refresh.
                                    double lat = Double.parseDouble(routePointsList.get(j).getLatitude());
                                    double lng = Double.parseDouble(routePointsList.get(j).getLongitude());
                                    LatLng latLng = new LatLng(lat, lng);
                                    latLngs.add(latLng);
                                }
                                drawRoutePolyline(latLngs);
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

    /**
     * Refreshes are driven by the countdown broadcast, but only one tracker request is ever in
     * flight. refreshPending starts false and is set true only once a response (success or error)
     * has come back. So ticks that arrive before the first reply, or while a request is pending,
     * are ignored.
     */
    private void onCountdownReceived(Intent intent) {
        if (intent.getExtras() != null) {
            intent.getStringExtra("countdown");
            // Clearing the flag before sending means later ticks are dropped until this request
            // answers.
            if (refreshPending) {
                refreshPending = false;
                fetchBusTrackerDetails();
            }
        }
    }

    /**
     * This needs both TRIP_ID and ROUTE_ARRIVE_TIME in prefs. If either is empty, nothing is sent
     * and refreshPending is never set, so the countdown receiver never triggers a fetch for this
     * screen.
     */
    private void fetchBusTrackerDetails() {
        String tripId = AppPrefs.getPrefs(TrackByRoute.this).getString("TRIP_ID", "");
        System.out.println("tripid : " + tripId);
        String arrivalTime = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ARRIVE_TIME", "");
        System.out.println("arrival : " + arrivalTime);

        if (!TextUtils.isEmpty(tripId) && !TextUtils.isEmpty(arrivalTime)) {
            Map<String, String> params = new HashMap<>();
            params.put("TripId", tripId);
            // TripStatus is always sent as "1", and the stored arrival time is passed as the trip
            // start time.
            params.put("TripStatus", "1");
            params.put("TripStartTime", arrivalTime);

            System.out.println("MM_GetBusTrackerDetails_test Parameters : " + params.toString());

            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/GetBusTrackerDetails_test", "GetBusTrackerDetails_test", responseListener);
        }
    }

    /**
     * One callback handles every request made here. The type string passed to ApiClient.post
     * decides the branch.
     */
    ApiClient.ApiCallback responseListener = new ApiClient.ApiCallback() {
        @Override
        public void onError(String response, String type) {
            // An error on the tracker request re-arms refreshPending so the next countdown tick
            // retries. Errors for other types only show a message and leave the flag as it is.
            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                refreshPending = true;
                Toast.makeText(TrackByRoute.this, response, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(type, "SetFavouriteRoutes") || TextUtils.equals(type, "addReport")) {
                Toast.makeText(TrackByRoute.this, "Some problem occured. Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(String response, String type) {
            // The flag is re-armed for every successful reply, not just tracker replies.
            refreshPending = true;
            String fromLocationName = AppPrefs.getPrefs(TrackByRoute.this).getString("FROM_LOCATION_NAME", "");
            String toLocationName = AppPrefs.getPrefs(TrackByRoute.this).getString("TO_LOCATION_NAME", "");
            // CHEKSCREEN is read once per reply. It decides which stops count as arrived in the
            // loop below.
            String chekkcreen = AppPrefs.getPrefs(TrackByRoute.this).getString("CHEKSCREEN", "");
            System.out.println("TrackByRoute Response : " + response);

            if (TextUtils.equals(type, "GetBusTrackerDetails_test")) {
                System.out.println("MM_GetBusTrackerDetails_test Response : " + response);

                try {
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {
                            ArrayList<BusTrackInfo> busTrackInfos = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BusTrackInfo busTrackInfo = new BusTrackInfo();

                                // An entry without LocationName keeps its default arrived flag and
                                // name.
                                if (jsonObject.has("LocationName")) {
                                    String locationName = jsonObject.getString("LocationName").trim();
                                    busTrackInfo.setLocationName(locationName);

                                    // For the BusTimming and NearMe screens, only the stop named
                                    // like FROM_LOCATION_NAME is flagged arrived, and its ETA is
                                    // kept in eta. Names are compared exactly after trimming the
                                    // server value.
                                    if (chekkcreen.equalsIgnoreCase("BusTimming") || chekkcreen.equalsIgnoreCase("NearMe")) {
                                        if (TextUtils.equals(fromLocationName, locationName)) {
                                            // getString throws if ETA is missing. The catch at the
                                            // end of this branch then swallows the whole reply, so
                                            // the list and map stay unchanged.
                                            eta = jsonObject.getString("ETA").toString();
                                            busTrackInfo.setArrived(true);


                                        } else {
                                            busTrackInfo.setArrived(false);
                                        }
                                    } else {
                                        if (TextUtils.equals(fromLocationName, locationName) || TextUtils.equals(toLocationName, locationName)) {
                                            if (TextUtils.equals(toLocationName, locationName)) {
                                                eta = jsonObject.getString("ETA").toString();
                                                busTrackInfo.setArrived(true);
                                            } else {
                                                busTrackInfo.setArrived(true);
                                            }
                                        } else {
                                            busTrackInfo.setArrived(false);
                                        }
                                    }
                                }

                                if (jsonObject.has("LocationLat")) {
                                    busTrackInfo.setLatitude(jsonObject.getString("LocationLat"));
                                }
                                if (jsonObject.has("LocationLong")) {
                                    busTrackInfo.setLongitude(jsonObject.getString("LocationLong"));
                                }
                                if (jsonObject.has("Distance")) {
                                    busTrackInfo.setDistance(jsonObject.getString("Distance"));
                                }
                                if (jsonObject.has("ArrivedTime")) {
                                    busTrackInfo.setArrivedTime(jsonObject.getString("ArrivedTime"));
                                }
                                if (jsonObject.has("ETA")) {
                                    busTrackInfo.setEta(jsonObject.getString("ETA"));
                                }
                                if (jsonObject.has("CurrentLocationName")) {
                                    busTrackInfo.setCurrentLocationName(jsonObject.getString("CurrentLocationName"));
                                }
                                if (jsonObject.has("CurrentLat")) {
                                    busTrackInfo.setCurrentLat(jsonObject.getString("CurrentLat"));
                                }
                                if (jsonObject.has("CurrentLong")) {
                                    busTrackInfo.setCurrentLong(jsonObject.getString("CurrentLong"));
                                }
                                if (jsonObject.has("LastLocationCovered")) {
                                    busTrackInfo.setLastLocationCovered(jsonObject.getString("LastLocationCovered"));
                                }
                                if (jsonObject.has("CoveredStatus")) {
                                    busTrackInfo.setCoveredStatus(jsonObject.getString("CoveredStatus"));
                                }
                                if (jsonObject.has("RouteType")) {
                                    busTrackInfo.setRouteType(jsonObject.getString("RouteType"));
                                }
                                busTrackInfos.add(busTrackInfo);
                            }

                            // The cache must be replaced before the adapter is created or
                            // notified. BusTrackAdapter is built only from the context, so it is
                            // assumed to read its rows from BusInfoCache. The adapter is created
                            // on the first non-empty reply and reused afterwards.
                            if (busTrackInfos.size() > 0 && busAdapter == null) {
                                BusInfoCache.getInstance().setBusTrackInfos(busTrackInfos);
                                busAdapter = new BusTrackAdapter(TrackByRoute.this);
                                crossListView.setAdapter(busAdapter);
                                busAdapter.notifyDataSetChanged();

                                refreshMap();
                            } else if (busTrackInfos.size() > 0 && busAdapter != null) {
                                BusInfoCache.getInstance().setBusTrackInfos(busTrackInfos);
                                refreshMap();
                                busAdapter.notifyDataSetChanged();

                            }
                            // A non-empty list returns here. Only an empty array or a reply
                            // rejected by ResponseValidator reaches the toast and then finish().
                            return;
                        } else {
                            Toast.makeText(TrackByRoute.this, "Route not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TrackByRoute.this, response, Toast.LENGTH_SHORT).show();
                    }
                    // Closing the screen follows both failure messages above. Exceptions skip both
                    // the message and finish().
                    finish();
                } catch (Exception e) {
                }
            } else if (TextUtils.equals(type, "SetFavouriteRoutes")) {
                try {
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Status and Message are both required. A missing key throws and
                                // the whole reply is dropped. The outcome is decided by Message:
                                // "200" is stored as favourite, "100" means it already exists, and
                                // "500" is a failure.
                                String status = jsonObject.getString("Status");
                                String message = jsonObject.getString("Message");

                                if (message.equalsIgnoreCase("200")) {
                                    favouriteButton.setImageResource(R.drawable.ic_favourites);
                                    PrefsHelper.PrefsEditor editor = AppPrefs.getPrefs(TrackByRoute.this).edit();
                                    // IS_ROUTE_FAVOURITE "1" is what onCreate and the favourite
                                    // button read to show the filled icon and block a repeat
                                    // request.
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

                                // For reports, only Status "1" gives feedback. Any other value is
                                // silent.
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
                try {
                    if (ResponseValidator.isValid(response)) {
                        JSONArray jsonArray = new JSONArray(response);
                        System.out.println("MM_plyline_jsonresponse : " + response);

                        // The raw reply is cached before it is parsed. The next refreshMap during
                        // this visit then uses the local copy instead of requesting again. It is
                        // stored even when the array is empty.
                        PrefsHelper.PrefsEditor editor = AppPrefs.getPrefs(TrackByRoute.this).edit();
                        editor.putString("POLYLINE", response + "");
                        editor.apply();

                        if (jsonArray.length() != 0) {
                            List<RoutePoint> routePointsList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                RoutePoint routePoint = new RoutePoint();
                                if (jsonObject.has("routeid")) {
                                    routePoint.setRouteId(jsonObject.getString("routeid"));
                                }
                                if (jsonObject.has("routename")) {
                                    routePoint.setRouteName(jsonObject.getString("routename"));
                                }
                                if (jsonObject.has("Lattitude")) {
                                    routePoint.setLatitude(jsonObject.getString("Lattitude"));
                                }
                                if (jsonObject.has("Longitude")) {
                                    routePoint.setLongitude(jsonObject.getString("Longitude"));
                                }
                                // As in refreshMap, the last point with a color decides
                                // routeColor.
                                if (jsonObject.has("color")) {
                                    routePoint.setColor(jsonObject.getString("color"));
                                    routeColor = jsonObject.getString("color");
                                }
                                routePointsList.add(routePoint);
                            }
                            if (routePointsList.size() > 0) {
                                List<LatLng> latLngs = new ArrayList<>();
                                for (int i = 0; i < routePointsList.size(); i++) {
                                    double lat = Double.parseDouble(routePointsList.get(i).getLatitude());
                                    double lng = Double.parseDouble(routePointsList.get(i).getLongitude());
                                    LatLng latLng = new LatLng(lat, lng);
                                    latLngs.add(latLng);
                                }
                                drawRoutePolyline(latLngs);
                            }
                        }
                    } else {
                        Toast.makeText(TrackByRoute.this, response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The map loads asynchronously. onMapReady assigns map, and until then refreshMap cannot draw.
     */
    private void initMap() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.trackByRouteMap);
        mapFragment.getMapAsync(this);
    }

    ArrayList<Marker> markers = new ArrayList<Marker>();
    Marker busMarker = null;
    int boundsFitted = 0;


    private void shareRoute() {

    }

    /**
     * type 1..6 picks the hint text and is sent as reporttype "1".."6", matching the titles passed
     * from showConditionsDialog. Any other type leaves the default hint, and the send button does
     * nothing.
     */
    public void showReportDialog(final int type, String title) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.route_did_not_stop_alert_dailog);
            dialog.setCancelable(true);
            Button btnsend = (Button) dialog.findViewById(R.id.btnsend);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title.toString());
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

            // The reports are sent with UserId fixed to "4" rather than this value.
            String userId = AppPrefs.getPrefs(TrackByRoute.this).getString("USER_ID", "");
            final String routeId = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ID", "");

            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        // Blank or whitespace-only text is refused with a message, and the dialog
                        // stays open. The dialog closes only after a request is sent.
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", "4");
                            params.put("routeid", routeId);
                            params.put("reporttype", "1");
                            params.put("description", conditionEtxt.getText().toString().trim());

                            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

                            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/addReport", "addReport", responseListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(TrackByRoute.this, "Please enter description", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 2) {
                        if (!TextUtils.isEmpty(conditionEtxt.getText().toString().trim())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("UserId", "4");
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
                            params.put("UserId", "4");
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
                            params.put("UserId", "4");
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
                            params.put("UserId", "4");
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
                            params.put("UserId", "4");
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
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        try {
            // A style that fails to load or parse is only logged. The map keeps its default look
            // and stays usable.
            boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

            if (!success) {
                Log.e("TrackByRoute", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TrackByRoute", "Can't find style. Error: ", e);
        }

        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an empty or malformed routeColor, for
     * example when no point had a color. The catch then leaves the route undrawn. The line is 6 px
     * wide.
     */
    public void drawRoutePolyline(List<LatLng> latLngs) {
        try {
            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(Color.parseColor(routeColor));
            polyOptions.width(6f);
            polyOptions.addAll(latLngs);
            map.addPolyline(polyOptions);
            // The bounds built here are not used to move the camera. Framing is done once, in
            // refreshMap.
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            for (LatLng point : latLngs) {
                latLngBuilder.include(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before any prefs are read. Any missing view throws into the catch at
        // the end, which shows a short message and leaves the screen partly set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackbyroute);
        try {
            crossListView = (ListView) findViewById(R.id.crosslist);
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
                // The panel opens anchored at half its height (0.5 of the sliding range).
                slidingPanel.setAnchorPoint(0.5f);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }

            // The report entry point is hidden from the start, so showConditionsDialog is
            // unreachable from the UI until this is changed.
            infoImage.setVisibility(View.INVISIBLE);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConditionsDialog();
                }
            });

            // The favourite icon reflects the value stored in prefs, not a server lookup.
            String isRouteFavourite = AppPrefs.getPrefs(TrackByRoute.this).getString("IS_ROUTE_FAVOURITE", "");
            if (TextUtils.equals(isRouteFavourite, "1")) {
                favouriteButton.setImageResource(R.drawable.ic_favourites);
            }

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String isRouteFavourite = AppPrefs.getPrefs(TrackByRoute.this).getString("IS_ROUTE_FAVOURITE", "");
                    System.out.println("IS FAVOURITE : " + isRouteFavourite);

                    // "0" or empty means the route is not yet a favourite and a request is sent.
                    // Any other non-empty value is treated as already saved.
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

            // The first tracker request is sent here without waiting for the map. refreshMap
            // tolerates a null map by catching the failure, and later refreshes draw once the map
            // is ready.
            fetchBusTrackerDetails();

            String chekkcreen = AppPrefs.getPrefs(TrackByRoute.this).getString("CHEKSCREEN", "");
            // On the BusTimming screen the favourite button is hidden. Every other screen shows
            // it.
            if (chekkcreen.equalsIgnoreCase("BusTimming")) {
                favouriteButton.setVisibility(View.GONE);
            } else {
                favouriteButton.setVisibility(View.VISIBLE);
            }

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

            // Tapping the faded area collapses the panel instead of leaving it anchored.
            slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            // CHEKSCREEN is read again and the same visibility rule applied, so the result matches
            // the earlier check.
            chekkcreen = AppPrefs.getPrefs(TrackByRoute.this).getString("CHEKSCREEN", "");
            if (chekkcreen.equalsIgnoreCase("BusTimming")) {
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

    /**
     * This mirrors onResume: the refresh service stops and the receiver is unregistered.
     * unregisterReceiver throws if the receiver was not registered, so these two must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopService(new Intent(this, RefreshViewsService.class));
        unregisterReceiver(countdownReceiver);

        // Clearing POLYLINE makes the route shape be fetched again after the screen returns,
        // instead of reusing this visit's copy.
        PrefsHelper.PrefsEditor editor = AppPrefs.getPrefs(TrackByRoute.this).edit();
        editor.putString("POLYLINE", "");
        editor.apply();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * The service is started and the countdown receiver registered on every resume. The action
     * string must match what RefreshViewsService broadcasts, or refreshes never run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startService(new Intent(this, RefreshViewsService.class));
        registerReceiver(countdownReceiver, new IntentFilter("nmmt.tracker.com.nmmc.countdown_br"));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Nothing is sent unless both USER_ID and ROUTE_ID are stored. The request itself sends UserId
     * "4" and mode "insert".
     */
    public void addToFavourites() {
        String userId = AppPrefs.getPrefs(TrackByRoute.this).getString("USER_ID", "");
        String routeId = AppPrefs.getPrefs(TrackByRoute.this).getString("ROUTE_ID", "");
        System.out.println("userId : " + userId + " routeId : " + routeId);

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(routeId)) {
            Map<String, String> params = new HashMap<>();
            params.put("mode", "insert");
            params.put("UserId", "4");
            params.put("routeid", routeId);

            System.out.println("GetBusTrackerDetails_test Parameters : " + params.toString());

            new ApiClient(TrackByRoute.this).post(params, "https://transit-service.example/Transistservice.asmx/SetFavouriteRoutes", "SetFavouriteRoutes", responseListener);
        }
    }

    /**
     * This is shown only after a "200" reply to SetFavouriteRoutes. The dialog can be dismissed by
     * the user.
     */
    public void showFavouriteDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Each option closes this sheet before opening the report dialog. The numbers passed (1 to 6)
     * must match the type branches in showReportDialog.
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

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
