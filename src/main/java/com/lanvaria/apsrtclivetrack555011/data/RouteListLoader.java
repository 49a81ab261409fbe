/*
 * Builds the request parameters once in the constructor, then load posts them and maps each reply
 * row onto a BusRoute. A loader instance can therefore repeat the same query. The progress bar is
 * shown before the request and hidden first in both callbacks, so it is hidden even when parsing
 * then fails. The listener receives either the full mapped list or onLoadFailed.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The buses running between two stations that have not passed the first yet, from the server, narrowed by bus
 * type, time range and service number ("0" any). A first row with status "0" means there are none.
 */
public class RouteListLoader {
    public interface RouteLoadListener {
        void onRoutesLoaded(ArrayList<BusRoute> routes);

        void onLoadFailed();
    }

    private final Context context;
    /**
     * The map is filled once and sent unchanged on every load call.
     */
    private final Map<String, String> params = new HashMap<>();
    private final ProgressBar progressBar;

    /** Station ids "0" leave the stations to their names; progressBar may be null. */
    public RouteListLoader(Context context, String fromStationId, String toStationId, String fromStationName,
                           String toStationName, String busType, String timeRange, String serviceNo, String tab,
                           String flag, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        // Every argument is sent under its own key as given; nothing is defaulted or checked here.
        params.put("FromStationId", fromStationId);
        params.put("ToStationId", toStationId);
        params.put("FromStationName", fromStationName);
        params.put("ToStationName", toStationName);
        params.put("BusTypeId", busType);
        params.put("TimeRange", timeRange);
        params.put("ServiceNo", serviceNo);
        params.put("Tab", tab);
        params.put("Flag", flag);
    }

    /** The listener hears on the main thread. */
    public void load(final RouteLoadListener listener) {
        showProgress(View.VISIBLE);
        new ApiClient(context, false).post(params, "https://transit-api.example/Transistservice.asmx/GetRunningBusesBetweenStations",
                "GetRunningBusesBetweenStations", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        // The bar is hidden before parsing, so a JSON failure still leaves it
                        // hidden.
                        showProgress(View.GONE);
                        ArrayList<BusRoute> routes = new ArrayList<>();
                        try {
                            // Rows are not filtered by status: a reply whose first row has Status
                            // "0" reaches onRoutesLoaded as a list holding that row. Callers
                            // therefore check the first route's getStatus.
                            JSONArray rows = new JSONArray(response);
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                BusRoute route = new BusRoute();
                                // optString returns "" for a missing key, so every field set below
                                // is non-null.
                                route.setStatus(row.optString("Status"));
                                route.setVehicleId(row.optString("VehicleId"));
                                route.setRouteId(row.optString("RouteId"));
                                route.setRouteName(row.optString("RouteName"));
                                route.setServiceNo(row.optString("ServiceNo"));
                                route.setVehicleNumber(row.optString("VehicleNumber"));
                                route.setArrivalTime(row.optString("ArrivalTime"));
                                route.setTripId(row.optString("TripId"));
                                route.setBusTypeId(row.optString("BusTypeId"));
                                route.setBusTypeName(row.optString("BusTypeName"));
                                // The service type is filled from the same BusTypeName key as
                                // busTypeName, so the two fields always match for routes built
                                // here.
                                route.setVehicleServiceType(row.optString("BusTypeName"));
                                route.setBusRunningStatus(row.optString("BusRunningStatus"));
                                routes.add(route);
                            }
                        } catch (JSONException e) {
                            // A row that is not an object, or a reply that is not an array, fails
                            // the whole load and discards routes already mapped.
                            listener.onLoadFailed();
                            return;
                        }
                        listener.onRoutesLoaded(routes);
                    }

                    @Override
                    public void onError(String error, String tag) {
                        showProgress(View.GONE);
                        listener.onLoadFailed();
                    }
                });
    }

    /**
     * The null check lets screens without a progress bar use the loader.
     */
    private void showProgress(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
