package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.TotalNoOfBusesActivity;

/**
 * The buses scheduled to arrive at the station.
 */
public class ScheduleArrivalFragment extends StationBusesFragment {

    @Override
    void load(TotalNoOfBusesActivity activity) {
        activity.loadScheduleArrivals();
    }
}
