package com.lanvaria.apsrtclivetrack555011.data;

import com.lanvaria.apsrtclivetrack555011.data.model.BusStop;

import java.util.ArrayList;

/**
 * The last list of stops near the user, kept for the screens that show them again.
 */
public class StationCache {
    private static final StationCache INSTANCE = new StationCache();
    private ArrayList<BusStop> stations = new ArrayList<>();

    public static StationCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<BusStop> getStations() {
        return stations;
    }

    public void setStations(ArrayList<BusStop> stations) {
        this.stations = stations;
    }
}
