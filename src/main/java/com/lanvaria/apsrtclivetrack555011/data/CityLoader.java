/*
 * Fetches the active cities with one POST that sends no parameters, then turns the reply's JSON
 * array into City objects. Every outcome reaches the callback exactly once: onSuccess with the
 * filtered list, or onFailure.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.data.model.City;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the list of cities from the server.
 */
public class CityLoader {
    private static final String URL = "https://bustrack.example/Transistservice.asmx/GetCityList";

    public interface CityLoadCallback {
        void onFailure();

        void onSuccess(ArrayList<City> cities);
    }

    private final Context context;

    public CityLoader(Context context) {
        this.context = context;
    }

    /**
     * Rows whose Status is not "1" are left out; a failed request or an unreadable reply is a
     * failure.
     */
    public void load(final CityLoadCallback cb) {
        new ApiClient(context, false).post(new HashMap<String, String>(), URL, "GetCityList", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                // ResponseValidator is consulted before any parsing, so a reply it rejects never
                // reaches the JSON parser.
                if (!ResponseValidator.isValid(response)) {
                    cb.onFailure();
                    return;
                }
                try {
                    JSONArray rows = new JSONArray(response);
                    ArrayList<City> cities = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // optString yields "" when a row has no Status, so such a row is dropped
                        // rather than failing; for example, rows with Status "1", "0" and none
                        // give a one-city list.
                        if ("1".equals(row.optString("Status"))) {
                            // getInt and getString throw on a missing or unconvertible CityId or
                            // CityName, which fails the whole load, not just that row.
                            cities.add(new City(row.getInt("CityId"), row.getString("CityName")));
                        }
                    }
                    // An array with no active rows still counts as success, with an empty list.
                    cb.onSuccess(cities);
                } catch (JSONException e) {
                    cb.onFailure();
                }
            }

            @Override
            public void onError(String error, String tag) {
                cb.onFailure();
            }
        });
    }
}
