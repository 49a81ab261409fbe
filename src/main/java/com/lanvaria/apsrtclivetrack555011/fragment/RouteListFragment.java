/*
 * Base of the route tabs: once the view exists, onViewCreated calls the subclass's load with a new
 * ApiClient, and the reply comes back to onSuccess or onError here. onSuccess parses a JSON array
 * and keeps the rows whose Status is "1". It maps each kept row to a name and a service line for a
 * two-line row, and shows the empty text when no row remains. A parse failure goes to onError,
 * which clears the list and shows a retry message.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab of SearchByRoutes: asks the server for its routes once its view exists and lists each row of
 * Status "1" by name, with its service number and type.
 */
abstract class RouteListFragment extends Fragment implements ApiClient.ApiCallback {
    /**
     * Base address of the service's methods; each subclass appends its method name.
     */
    static final String URL = "https://transit-api.example/Transistservice.asmx/";

    private ListView list;
    private TextView emptyText;

    /** Sends this tab's request with this fragment as the callback. */
    abstract void load(ApiClient client);

    /** The text shown when the reply lists no route. */
    abstract int emptyMessage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_buses, container, false);
        list = view.findViewById(R.id.lv_buses);
        emptyText = view.findViewById(R.id.tv_no_buses);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent only after the views exist, because both callbacks write to list and emptyText.
        load(new ApiClient(requireContext()));
    }

    @Override
    public void onSuccess(String response, String tag) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            JSONArray routes = new JSONArray(response);
            for (int i = 0; i < routes.length(); i++) {
                JSONObject route = routes.getJSONObject(i);
                // optString gives "" when Status is absent, so such rows are skipped without
                // failing; the other fields use getString, so a kept row missing RouteName,
                // ServiceNo or route_type_name throws, and the whole reply goes to onError.
                if ("1".equals(route.optString("Status"))) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", route.getString("RouteName"));
                    row.put("service", list.getContext().getString(R.string.route_service_and_type,
                            route.getString("ServiceNo"), route.getString("route_type_name")));
                    rows.add(row);
                }
            }
        } catch (JSONException e) {
            onError(e.toString(), tag);
            return;
        }
        list.setAdapter(new SimpleAdapter(list.getContext(), rows, R.layout.row_two_lines,
                new String[]{"name", "service"}, new int[]{R.id.tv_row_title, R.id.tv_row_detail}));
        // Set here and not in onCreateView, because an earlier onError may have replaced the text
        // with the error message.
        emptyText.setText(emptyMessage());
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String error, String tag) {
        // A null adapter empties the list, so rows from an earlier reply don't show beside the
        // error.
        list.setAdapter(null);
        emptyText.setText(R.string.problem_occured_try_again);
        emptyText.setVisibility(View.VISIBLE);
    }
}
