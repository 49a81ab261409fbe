/*
 * Fetches the chosen trip's tracker data and route shape from the server and draws them on the
 * screen's map. fetchBusTrackerDetails and refreshMap post their requests through ApiClient to the
 * screen's callback, which passes the replies back to showTrackerReply and showRouteShape.
 * showTrackerReply parses the stops into BusInfoCache, attaches the list adapter once and calls
 * refreshMap. refreshMap places the stop and bus markers from the cache, fits the camera once and
 * draws the route line, asking the server for the line only while the POLYLINE pref is empty. The
 * map field must be set before anything is drawn.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.BusTrackAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.BusInfoCache;
import com.lanvaria.apsrtclivetrack555011.data.model.BusTrackInfo;
import com.lanvaria.apsrtclivetrack555011.data.model.RoutePoint;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trip chosen for tracking (TRIP_ID and the other trip prefs), as TrackByRoute and VehicleDetailsActivity
 * show it: its tracker details are asked of the server, its stops fill the screen's list, and its stops, bus and
 * route shape are drawn on the screen's map. The replies reach the screen's callback, which hands them back here.
 */
class TripTracker {
    /**
     * Supplies the prefs, toasts and finish() used here, and serves as the context for each
     * ApiClient.
     */
    private final AppCompatActivity activity;
    private final ListView crossListView;
    /**
     * Gets the replies of both requests made here; each request is posted with its own tag.
     */
    private final ApiClient.ApiCallback responseListener;
    /** Set by the screen's onMapReady. */
    GoogleMap map;
    /**
     * Holds the ETA of the stop matched in showTrackerReply, either the from stop or the to stop
     * depending on CHEKSCREEN. It stays null until a reply matches.
     */
    String eta;
    /**
     * Null until the first non-empty tracker reply. Its null check decides whether
     * showTrackerReply creates the adapter or only refreshes it.
     */
    BusTrackAdapter busAdapter;
    /**
     * Holds the colour of the route line, taken from the last point that has a "color" key. It
     * stays empty until a shape is parsed.
     */
    String routeColor = "";
    /**
     * Holds the markers the camera fit covers: the bus marker from the first drawing and every
     * stop marker after the first. Whether it is empty decides whether refreshMap draws all stops
     * or only moves the bus.
     */
    ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * The current bus marker, replaced on each later refresh while the bus is running.
     */
    Marker busMarker = null;
    /**
     * Stays 0 until the first refreshMap gets past marker drawing. It is set to 1 before fitting,
     * so the camera is fitted only once and later refreshes keep the user's view.
     */
    int boundsFitted = 0;

    TripTracker(AppCompatActivity activity, ListView crossListView, ApiClient.ApiCallback responseListener) {
        this.activity = activity;
        this.crossListView = crossListView;
        this.responseListener = responseListener;
    }

    /**
     * Requires map to be set. A null map throws on the next line, and the outer catch skips the
     * whole refresh.
     */
    void refreshMap() {
        try {
            float zoomLevel = map.getCameraPosition().zoom;
            System.out.println("ZoomLevel : " + zoomLevel);

            System.out.println("busTrackInfos : " + BusInfoCache.getInstance().getBusTrackInfos().size());

            BitmapDescriptor firstStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_desti_loc);
            BitmapDescriptor stopIcon;
            BitmapDescriptor lastStopIcon;
            BitmapDescriptor busIcon;

            // An empty or unmatched BUS_SERVICE_TYPE falls through to the default icon set. The
            // first stop's icon is the same in every case.
            String serviceTypeString = AppPrefs.getPrefs(activity).getString("BUS_SERVICE_TYPE", "");
            String busStatus = AppPrefs.getPrefs(activity).getString("BUS_STATUS", "");


            // Service types are compared without regard to case; for example "ibus feeder" picks
            // the three feeder icons.
            if (serviceTypeString.equalsIgnoreCase("BRTS")) {
                lastStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_atal_city_bus);
                stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus);
            } else if (serviceTypeString.equalsIgnoreCase("iBus Feeder")) {
                lastStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_ibus_feeder);
                stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_feeder_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_feeder_bus);
            } else if (serviceTypeString.equalsIgnoreCase("Atal City Bus")) {
                lastStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_ibus_bus);
                stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus);
            } else if (serviceTypeString.equalsIgnoreCase("Atal City Bus (C.N.G)")) {
                lastStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_atal_city_bus_cng);
                stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_cng_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_cng);
            } else {
                lastStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_station);
                stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_atal_city_bus_stop);
                busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_ibus_bus);
            }


            // The first drawing runs only while markers is empty. Once any marker is kept, later
            // refreshes take the else-if and redraw only the bus.
            if (BusInfoCache.getInstance().getBusTrackInfos() != null && markers.size() <= 0) {
                if (map != null) {


                    // Stops are read in cache order. Index 0 gets firstStopIcon, the last index gets
                    // lastStopIcon, and every stop in between gets stopIcon. With
                    // exactly one stop, only the index-0 branch runs.
                    for (int i = 0; i < BusInfoCache.getInstance().getBusTrackInfos().size(); i++) {
                        String latitude = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLatitude();
                        String longitude = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLongitude();
                        String locationName = BusInfoCache.getInstance().getBusTrackInfos().get(i).getLocationName();

                        // Double.valueOf throws on a null or non-numeric coordinate. The outer
                        // catch then abandons the refresh, which skips the camera fit and the
                        // route line.
                        LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                        if (i == 0) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(firstStopIcon);
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            // This marker is not kept in markers, so the camera fit leaves the
                            // first stop out.
                            map.addMarker(markerOptions);

                            // The bus is drawn only when BUS_STATUS equals "Running" in any case.
                            // It is placed at the first cached stop's CurrentLat and CurrentLong;
                            // the current fields of later stops are not read.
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
                            markerOptions.icon(lastStopIcon);
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            Marker marker = map.addMarker(markerOptions);
                            markers.add(marker);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            markerOptions.title(locationName);
                            markerOptions.icon(stopIcon);
                            Marker marker = map.addMarker(markerOptions);
                            markers.add(marker);

                        }
                    }
                }
            } else if (map != null && BusInfoCache.getInstance().getBusTrackInfos() != null && busStatus.equalsIgnoreCase("Running")) {
                // On later refreshes the bus position also comes from the first cached stop, which
                // the latest tracker reply replaced.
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
                    // Removing the old marker before adding the new one leaves one bus marker on
                    // the map; busMarker then refers to the new one.
                    busMarker.remove();
                    MarkerOptions marker = new MarkerOptions();
                    marker.title(busTitle);
                    marker.position(busLocation);
                    marker.icon(busIcon);
                    busMarker = map.addMarker(marker);
                }
            }

            if (boundsFitted == 0) {
                boundsFitted = 1;

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }

                // build() throws IllegalStateException when markers is empty. The outer catch then
                // skips the route line, and boundsFitted stays 1.
                LatLngBounds bounds = builder.build();

                int padding = 80; // offset from edges of the map in pixels

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                map.moveCamera(cu);
            }

            String polylineString = AppPrefs.getPrefs(activity).getString("POLYLINE", "");
            String routeId = AppPrefs.getPrefs(activity).getString("ROUTE_ID", "");
            System.out.println("MM_Polyline_0 : " + polylineString);

            // When POLYLINE is empty, the route shape is requested from the server. The reply
            // reaches showRouteShape through responseListener, which stores it, so later refreshes
            // draw from the pref without a request.
            if (polylineString.equalsIgnoreCase("")) {
                Map<String, String> params = new HashMap<>();
                // ROUTE_ID is read from prefs and is sent even when empty.
                params.put("routeid", routeId);

                System.out.println("Getroutepolygondata Parameters : " + params.toString());

                new ApiClient(activity).post(params, "https://transit-service.example/Transistservice.asmx/Getroutepolygondata", "Getroutepolygondata", responseListener);
            } else {

                try {
                    // A stored string that fails ResponseValidator is neither drawn nor requested
                    // again, because POLYLINE is no longer empty.
                    if (ResponseValidator.isValid(polylineString)) {
                        JSONArray jsonArray = new JSONArray(polylineString);
                        System.out.println("MM_plyline_jsonlocalresponse : " + polylineString);
                        drawRouteShape(jsonArray);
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
     * This needs both TRIP_ID and ROUTE_ARRIVE_TIME in prefs. If either is empty, nothing is sent
     * and the screen's refresh flag is never set, so the countdown receiver never triggers a fetch
     * for this screen.
     */
    void fetchBusTrackerDetails() {
        String tripId = AppPrefs.getPrefs(activity).getString("TRIP_ID", "");
        System.out.println("tripid : " + tripId);
        String arrivalTime = AppPrefs.getPrefs(activity).getString("ROUTE_ARRIVE_TIME", "");
        System.out.println("arrival : " + arrivalTime);

        if (!TextUtils.isEmpty(tripId) && !TextUtils.isEmpty(arrivalTime)) {
            Map<String, String> params = new HashMap<>();
            params.put("TripId", tripId);
            // TripStatus is always sent as "1", and TripStartTime carries the ROUTE_ARRIVE_TIME
            // pref.
            params.put("TripStatus", "1");
            params.put("TripStartTime", arrivalTime);

            System.out.println("MM_GetBusTrackerDetails_test Parameters : " + params.toString());

            // The reply arrives later on responseListener; nothing here waits for it.
            new ApiClient(activity).post(params, "https://transit-service.example/Transistservice.asmx/GetBusTrackerDetails_test", "GetBusTrackerDetails_test", responseListener);
        }
    }

    /**
     * A GetBusTrackerDetails_test reply: its stops replace BusInfoCache and are listed and drawn.
     */
    void showTrackerReply(String response) {
        String fromLocationName = AppPrefs.getPrefs(activity).getString("FROM_LOCATION_NAME", "");
        String toLocationName = AppPrefs.getPrefs(activity).getString("TO_LOCATION_NAME", "");
        // CHEKSCREEN names the screen that opened tracking. It selects which stops count as
        // arrived and whose ETA is kept.
        String openedFrom = AppPrefs.getPrefs(activity).getString("CHEKSCREEN", "");
        System.out.println("MM_GetBusTrackerDetails_test Response : " + response);

        try {
            if (ResponseValidator.isValid(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() != 0) {
                    ArrayList<BusTrackInfo> busTrackInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BusTrackInfo busTrackInfo = new BusTrackInfo();

                        if (jsonObject.has("LocationName")) {
                            String locationName = jsonObject.getString("LocationName").trim();
                            busTrackInfo.setLocationName(locationName);

                            // From BusTimming or NearMe only the from stop counts. For example,
                            // from "A" with stops A, B, C marks A arrived and keeps A's ETA, while
                            // B and C are not arrived.
                            if (openedFrom.equalsIgnoreCase("BusTimming") || openedFrom.equalsIgnoreCase("NearMe")) {
                                if (TextUtils.equals(fromLocationName, locationName)) {
                                    eta = jsonObject.getString("ETA");
                                    busTrackInfo.setArrived(true);


                                } else {
                                    busTrackInfo.setArrived(false);
                                }
                            } else {
                                // Otherwise both ends count. From "A" to "C" marks A and C arrived
                                // and B not, and eta takes C's ETA. A matched stop without an
                                // "ETA" key throws, and the empty catch ends the method without
                                // finishing the screen.
                                if (TextUtils.equals(fromLocationName, locationName) || TextUtils.equals(toLocationName, locationName)) {
                                    if (TextUtils.equals(toLocationName, locationName)) {
                                        eta = jsonObject.getString("ETA");
                                        busTrackInfo.setArrived(true);
                                    } else {
                                        busTrackInfo.setArrived(true);
                                    }
                                } else {
                                    busTrackInfo.setArrived(false);
                                }
                            }
                        }

                        // Each field is copied only when its key is present, so an absent key
                        // leaves that field unset.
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
                        // Every array item adds one entry, whether or not it has a LocationName.
                        busTrackInfos.add(busTrackInfo);
                    }

                    // The list has one entry per array item, so it is non-empty here. The two
                    // branches differ only in creating and attaching the adapter on the first
                    // reply.
                    if (busTrackInfos.size() > 0 && busAdapter == null) {
                        BusInfoCache.getInstance().setBusTrackInfos(busTrackInfos);
                        busAdapter = new BusTrackAdapter(activity);
                        crossListView.setAdapter(busAdapter);
                        busAdapter.notifyDataSetChanged();

                        refreshMap();
                    } else if (busTrackInfos.size() > 0 && busAdapter != null) {
                        BusInfoCache.getInstance().setBusTrackInfos(busTrackInfos);
                        refreshMap();
                        busAdapter.notifyDataSetChanged();

                    }
                    // A usable reply returns here. An invalid reply or an empty array shows a
                    // toast and falls through to finish the screen.
                    return;
                } else {
                    Toast.makeText(activity, "Route not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * A Getroutepolygondata reply: the route shape, kept in POLYLINE and drawn.
     */
    void showRouteShape(String response) {
        try {
            if (ResponseValidator.isValid(response)) {
                JSONArray jsonArray = new JSONArray(response);
                System.out.println("MM_plyline_jsonresponse : " + response);

                // The raw reply is stored only after it parses as a JSONArray. A JSON error
                // therefore leaves POLYLINE empty, and the next refreshMap requests the shape
                // again.
                SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
                editor.putString("POLYLINE", response);
                editor.apply();

                drawRouteShape(jsonArray);
            } else {
                // An invalid reply only shows a toast, and POLYLINE stays empty.
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a route shape (Getroutepolygondata points) as one line in the colour of its last
     * coloured point.
     */
    private void drawRouteShape(JSONArray jsonArray) throws JSONException {
        // An empty array draws nothing and leaves routeColor unchanged.
        if (jsonArray.length() != 0) {
            List<RoutePoint> routePointsList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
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
                if (jsonObject.has("color")) {
                    routePoint.setColor(jsonObject.getString("color"));
                    // routeColor is overwritten at each point that has a colour, so the line takes
                    // the colour of the last such point.
                    routeColor = jsonObject.getString("color");
                }
                routePointsList.add(routePoint);
            }
            if (routePointsList.size() > 0) {
                List<LatLng> latLngs = new ArrayList<>();
                for (int j = 0; j < routePointsList.size(); j++) {
                    // Double.parseDouble throws on a point without coordinates.
                    // The caller's catch then skips drawing the route.
                    double lat = Double.parseDouble(routePointsList.get(j).getLatitude());
                    double lng = Double.parseDouble(routePointsList.get(j).getLongitude());
                    LatLng latLng = new LatLng(lat, lng);
                    latLngs.add(latLng);
                }
                // Draws one polyline through all points in reply order.
                drawRoutePolyline(latLngs);
            }
        }
    }

    public void drawRoutePolyline(List<LatLng> latLngs) {
        try {
            PolylineOptions polyOptions = new PolylineOptions();
            // Color.parseColor accepts forms such as "#RRGGBB" or named colours. An empty or
            // unparsable routeColor throws, and the catch leaves the line undrawn.
            polyOptions.color(Color.parseColor(routeColor));
            polyOptions.width(6f);
            polyOptions.addAll(latLngs);
            // Each call adds a new polyline; none drawn earlier is removed here.
            map.addPolyline(polyOptions);
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            for (LatLng point : latLngs) {
                latLngBuilder.include(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
