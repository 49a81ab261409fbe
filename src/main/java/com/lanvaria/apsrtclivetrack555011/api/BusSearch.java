package com.lanvaria.apsrtclivetrack555011.api;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.api.model.RouteEntry;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Direct and connected routes between two stations for a date and time.
 * <p>
 * Request: POST /Transistservice.asmx/GetBusFromSourceToDestination, form fields
 * {@code FromStationId}, {@code ToStationId} (station ids), {@code Flag} (the caller's flag, "0"),
 * {@code ScheduleDate} (MM/dd/yyyy), {@code JourneyTime} (HH:mm).
 * <p>
 * Reply: a JSON array with one object per leg: {@code RouteType} ("Direct" or "Connected"),
 * {@code RowId} (numeric), {@code GroupId} (shared by the legs of one connected route),
 * {@code RouteId}, {@code RouteName}, {@code FromStationId}, {@code FromStationName},
 * {@code ToStationId}, {@code ToStationName}. An empty array means no route.
 */
public class BusSearch {
    /**
     * When the api.server property is set, ApiClient keeps only this URL's path and sends it to
     * that server.
     */
    private static final String URL = "https://transit-api.example/Transistservice.asmx/GetBusFromSourceToDestination";

    public interface BusSearchCallback {
        void onError();

        void onEmpty();

        void onRoutesFound(ArrayList<RouteEntry> entries);
    }

    private final Context context;

    public BusSearch(Context context) {
        this.context = context;
    }

    /**
     * The callback runs on the main thread: onError for a failed request or an unreadable reply,
     * onEmpty for no route, onRoutesFound with the legs in reply order otherwise.
     */
    public void searchBuses(String fromStationId, String toStationId, String flag, String date,
                            String journeyTime, final BusSearchCallback cb) {
        // The keys are the server's form field names, so they must keep this exact spelling.
        HashMap<String, String> params = new HashMap<>();
        params.put("FromStationId", fromStationId);
        params.put("ToStationId", toStationId);
        params.put("Flag", flag);
        params.put("ScheduleDate", date);
        params.put("JourneyTime", journeyTime);
        // The default ApiClient shows a progress dialog while the search runs, if the context is
        // an Activity.
        new ApiClient(context).post(params, URL, "GetBusFromSourceToDestination", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                // A reply that ResponseValidator rejects counts as a failed request and is not
                // parsed.
                if (!ResponseValidator.isValid(response)) {
                    cb.onError();
                    return;
                }
                ArrayList<RouteEntry> entries = new ArrayList<>();
                try {
                    JSONArray rows = new JSONArray(response);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // RouteType, RowId, RouteId and both station ids are required, so one
                        // missing key in any row fails the whole reply. GroupId and the names fall
                        // back to an empty string.
                        entries.add(new RouteEntry(row.getString("RouteType"), row.getString("RowId"),
                                row.optString("GroupId"), row.getString("RouteId"), row.optString("RouteName"),
                                row.getString("FromStationId"), row.optString("FromStationName"),
                                row.getString("ToStationId"), row.optString("ToStationName")));
                    }
                } catch (JSONException e) {
                    // Legs parsed before the bad row are dropped, and the caller gets onError
                    // only.
                    cb.onError();
                    return;
                }
                // Only an empty array reaches onEmpty, because a bad row has already returned.
                if (entries.isEmpty()) {
                    cb.onEmpty();
                } else {
                    cb.onRoutesFound(entries);
                }
            }

            @Override
            public void onError(String error, String tag) {
                cb.onError();
            }
        });
    }
}
