/*
 * Answers the trip-schedule search with one SQL join and turns each row into a BusRoute marked
 * Scheduled with Status "1". The query pairs each stop of a route (the from side) with every later
 * stop of the same route (by srno). It adds the from stop's totaltime to the trip's start to get
 * the time the bus is due there. It then filters by station names, bus types, service number and a
 * time window. The cursor is read in column order and closed in a finally block, even when reading
 * a row throws.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room DAO implementation of StationDao2 (RoutewiseTripSchedule).
 */
public final class TripDao_Impl implements StationDao2 {
    private final RoomDatabase database;

    public TripDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * busTypes is a comma list of type ids, or "0" for any, and serviceNo is "0" for any; each is
     * bound twice, hence the doubled entries in the argument array. The list is wrapped in commas
     * so "1,12" matches type 12 but not type 2: instr(',1,12,', ',2,') is 0. Due times compare as
     * "HH:mm" strings, so fromTime and toTime must be zero-padded, and a window that crosses
     * midnight, such as 23:00 to 01:00, matches no row.
     */
    @Override
    public List<BusRoute> getScheduledTrips(String fromName, String toName, String busTypes, String serviceNo, String fromTime,
                                            String toTime) {
        // A RoutePart's totaltime is the minutes from the trip's start to that stop.
        Cursor cursor = database.query("SELECT ts.srno, rm.routeid, rm.routename, rm.service_no, rm.routeservicetype,"
                        + " st.servicetype, strftime('%H:%M', ts.tripstart, '+' || pf.totaltime || ' minutes') AS due"
                        + " FROM RoutewiseTripSchedule ts JOIN RouteMaster rm ON rm.routeid = ts.routeid"
                        + " JOIN RoutePart pf ON pf.routeid = ts.routeid JOIN StationMaster sf ON sf.stationid = pf.stationid"
                        + " JOIN RoutePart pt ON pt.routeid = ts.routeid AND pt.srno > pf.srno"
                        + " JOIN StationMaster stt ON stt.stationid = pt.stationid"
                        + " LEFT JOIN ServiceTypeMaster st ON st.servicetypeid = rm.routeservicetype"
                        + " WHERE sf.stationname = ? AND stt.stationname = ? AND ts.isactivated = 1"
                        + " AND (? = '0' OR instr(',' || ? || ',', ',' || rm.routeservicetype || ',') > 0)"
                        + " AND (? = '0' OR rm.service_no = ?)"
                        + " AND due >= ? AND due < ? ORDER BY due",
                new Object[]{fromName, toName, busTypes, busTypes, serviceNo, serviceNo, fromTime, toTime});
        try {
            // Sized to the row count so the list does not grow while it fills.
            List<BusRoute> trips = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BusRoute trip = new BusRoute();
                trip.setStatus("1");
                // Column 0 is the schedule's srno, which serves as the trip id.
                trip.setTripId(cursor.getString(0));
                trip.setRouteId(cursor.getString(1));
                trip.setRouteName(cursor.getString(2));
                trip.setServiceNo(cursor.getString(3));
                trip.setBusTypeId(cursor.getString(4));
                trip.setBusTypeName(cursor.getString(5));
                // Column 6 is due, the time the bus reaches fromName, not the trip's start.
                trip.setArrivalTime(cursor.getString(6));
                trip.setBusRunningStatus("Scheduled");
                trips.add(trip);
            }
            return trips;
        } finally {
            cursor.close();
        }
    }
}
