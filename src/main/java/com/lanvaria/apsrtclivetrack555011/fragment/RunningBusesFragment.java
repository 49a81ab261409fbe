package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.TotalNoOfBusesActivity;

/**
 * The running buses on their way to the station.
 */
public class RunningBusesFragment extends StationBusesFragment {

    @Override
    void load(TotalNoOfBusesActivity activity) {
        activity.loadRunningBuses();
    }
}
