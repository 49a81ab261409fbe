package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.TotalNoOfBusesActivity;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of TotalNoOfBusesActivity: lists the buses of a GetBusesRoutesByStationID reply. It asks the
 * activity for its buses once its view exists.
 */
abstract class StationBusesFragment extends Fragment {
    private ListView list;
    private TextView emptyText;

    /** Asks the activity to load this tab's buses. */
    abstract void load(TotalNoOfBusesActivity activity);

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
        // The host must be TotalNoOfBusesActivity; the cast throws otherwise.
        load((TotalNoOfBusesActivity) requireActivity());
    }

    /**
     * mode 0: the tab's plain list, whose size sets TotalNoOfBusesActivity.filterCount (the filter
     * is offered while there are buses); mode 1: a filtered list, which leaves it.
     */
    public void renderBuses(String response, int mode) {
        // The response is read as a JSON array of RouteInfo.
        List<RouteInfo> rows = new Gson().fromJson(response, new TypeToken<ArrayList<RouteInfo>>() {
        }.getType());
        List<String> buses = new ArrayList<>();
        for (RouteInfo row : rows) {
            // Only rows with Status "1" are listed. The count kept below is of these rows, not of
            // the whole reply.
            if ("1".equals(row.getStatus())) {
                // The arguments fill the bus_row resource in this order: service number, route,
                // destination, name, vehicle number, arrival time.
                buses.add(getString(R.string.bus_row, row.getServiceNo(), row.getRouteName(), row.getDestination(),
                        row.getName(), row.getVehicleNo(), row.getArrivalTime()));
            }
        }
        // A filtered list must not change filterCount, or the filter could hide itself when a
        // filter matches nothing.
        if (mode == 0) {
            TotalNoOfBusesActivity.filterCount = buses.size();
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.row_text, buses));
        // The text is set again because showError may have replaced it.
        emptyText.setText(R.string.no_buses_found);
        emptyText.setVisibility(buses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * This drops the current rows and shows the error message in place of the list.
     */
    public void showError() {
        list.setAdapter(null);
        emptyText.setText(R.string.problem_occured_try_again);
        emptyText.setVisibility(View.VISIBLE);
    }
}
