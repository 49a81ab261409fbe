package com.lanvaria.apsrtclivetrack555011.data;

import com.lanvaria.apsrtclivetrack555011.data.model.BusTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of the trip being tracked, shared by the tracking screen and its list.
 */
public class BusInfoCache {
    private static final BusInfoCache INSTANCE = new BusInfoCache();
    private List<BusTrackInfo> busTrackInfos;

    public static BusInfoCache getInstance() {
        return INSTANCE;
    }

    /** Null until a trip has been loaded. */
    public List<BusTrackInfo> getBusTrackInfos() {
        return busTrackInfos;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through
     * getBusTrackInfos; null clears the trip.
     */
    public void setBusTrackInfos(ArrayList<BusTrackInfo> busTrackInfos) {
        this.busTrackInfos = busTrackInfos;
    }
}
