package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The trip of a service number, stop by stop.
 */
public class TripRepository {

    public interface ApiCallback<T> {
        void onSuccess(T result);
    }

    /**
     * Asks for the stops of the service's trip on date (dd-MM-yyyy; null: today): the trip running now if there is
     * one, of the route or of a vehicle of the depot depotOrRouteId unless it is "0". cb gets the stops when there is
     * a trip; otherwise a message says why.
     */
    public static void getTripDetails(final Context context, String serviceNo, String depotOrRouteId, String date, String flag,
                                      final ApiCallback<ArrayList<RouteDetail>> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("ServiceNo", serviceNo);
        // "" when no device id has been stored.
        params.put("UserId", AppPrefs.getPrefs(context).getString("DEVICE_ID", ""));
        params.put("Flag", flag);
        // Locale.US keeps the digits ASCII whatever the device locale; day and month are
        // zero-padded to two digits.
        params.put("Date", date != null ? date : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        params.put("DepotId", depotOrRouteId);
        new ApiClient(context).post(params, "https://bus-tracking.example/Transistservice.asmx/GetTripDetails",
                "GetTripDetails", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        ArrayList<RouteDetail> stops;
                        try {
                            stops = new Gson().fromJson(response, new TypeToken<ArrayList<RouteDetail>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            stops = null;
                        }
                        // Only the first row's Status decides whether the trip is there.
                        if (stops != null && !stops.isEmpty() && "1".equals(stops.get(0).getStatus())) {
                            cb.onSuccess(stops);
                        } else {
                            // On failure cb is never called; the user sees the server's message
                            // from the first row, or the generic text when the reply is empty or
                            // does not parse.
                            Toast.makeText(context, stops != null && !stops.isEmpty() ? stops.get(0).getMessage()
                                    : context.getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error, String tag) {
                        // As with a failed reply, cb hears nothing; only the toast shows.
                        Toast.makeText(context, R.string.problem_occured_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
