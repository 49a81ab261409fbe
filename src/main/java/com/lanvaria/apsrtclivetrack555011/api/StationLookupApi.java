package com.lanvaria.apsrtclivetrack555011.api;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.api.model.StationInfo;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Station suggestions for the text typed in the "from" or the "to" field.
 * <p>
 * Request: POST /Transistservice.asmx/GetStationsByName, form field {@code StationName} (the
 * typed text).
 * <p>
 * Reply: a JSON array with one object per matching station: {@code StationCode},
 * {@code StationId} (number), {@code StationName}, {@code DisplayName}, {@code Latitude},
 * {@code Longitude} (decimal strings). An empty array means no match.
 */
public class StationLookupApi {
    private static final String URL = "https://transit-api.example/Transistservice.asmx/GetStationsByName";

    public enum SearchDirection { FROM, TO }

    public interface StationLookupCallback {
        void onFailure();

        void onStationsFound(ArrayList<StationInfo> stations, SearchDirection direction);
    }

    /** Number of the newest search per direction; used on the main thread only. */
    private static final int[] LATEST = new int[SearchDirection.values().length];

    private final Context context;
    /**
     * The direction picks the counter in LATEST, so FROM and TO searches never supersede each
     * other.
     */
    private final SearchDirection direction;

    public StationLookupApi(Context context, SearchDirection direction) {
        this.context = context;
        this.direction = direction;
    }

    /**
     * Call on the main thread; the callback runs there too. A search is made on every keystroke,
     * so the reply to a search that a newer one of the same direction has followed is dropped.
     */
    public void search(String query, final StationLookupCallback cb) {
        // Numbered before sending. With searches 1, 2 and 3 in flight, only the reply to 3 is
        // delivered, whatever order the replies arrive in. LATEST is static, so a new instance per
        // keystroke still counts.
        final int number = ++LATEST[direction.ordinal()];
        HashMap<String, String> params = new HashMap<>();
        params.put("StationName", query);
        // No progress dialog, since a search runs on every keystroke.
        new ApiClient(context, false).post(params, URL, "GetStationsByName", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                // Checked first, so a stale reply can report neither stations nor a failure.
                if (number != LATEST[direction.ordinal()]) {
                    return;
                }
                if (!ResponseValidator.isValid(response)) {
                    cb.onFailure();
                    return;
                }
                ArrayList<StationInfo> stations = new ArrayList<>();
                try {
                    JSONArray rows = new JSONArray(response);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        StationInfo station = new StationInfo();
                        station.setStationCode(row.optString("StationCode"));
                        // StationId and StationName are required, so a row without them fails the
                        // whole reply with onFailure.
                        station.setStationId(row.getInt("StationId"));
                        station.setStationName(row.getString("StationName"));
                        // DisplayName falls back to the station name when the key is missing.
                        station.setDisplayName(row.optString("DisplayName", row.getString("StationName")));
                        station.setLatitude(row.optString("Latitude"));
                        station.setLongitude(row.optString("Longitude"));
                        stations.add(station);
                    }
                } catch (JSONException e) {
                    cb.onFailure();
                    return;
                }
                // An empty array also arrives here, as an empty list.
                cb.onStationsFound(stations, direction);
            }

            @Override
            public void onError(String error, String tag) {
                // A failure of an older search is dropped too, so it cannot replace the newer
                // search's result.
                if (number == LATEST[direction.ordinal()]) {
                    cb.onFailure();
                }
            }
        });
    }
}
