package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;

import java.util.List;

/**
 * Room DAO type for RoutewiseTripSchedule.
 */
public interface StationDao2 {
    /**
     * The active trips that call at the station fromName and later at toName, of the service types busTypes ("0"
     * any, else ids joined by commas) and the service number serviceNo ("0" any), due at fromName from fromTime up to
     * toTime ("HH:mm"), by that time.
     */
    List<BusRoute> getScheduledTrips(String fromName, String toName, String busTypes, String serviceNo, String fromTime,
                                     String toTime);
}
