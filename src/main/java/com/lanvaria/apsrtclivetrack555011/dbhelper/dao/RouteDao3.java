package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The scheduled trips between two stations, from the master tables kept on the device (RouteMaster, RoutePart,
 * RoutewiseTripSchedule, ServiceTypeMaster, StationMaster).
 */
public class RouteDao3 {
    /** What to look for; "0" means any. */
    public static class RouteQuery {
        /**
         * The names are passed to the trip query exactly as given.
         */
        public String fromStationName;
        public String toStationName;
        /** "H:00:00,H:00:00": due at the from station from the first hour up to the second. */
        public String timeRange;
        /** A service type id, or several joined by commas. */
        public String busType;
        public String serviceNo;
        public String timeSlotId;
    }

    public interface RouteQueryCallback {
        void onRoutesLoaded(List<BusRoute> routes);
    }

    private static RouteDao3 instance;

    private final PrepopulateDatabase database;

    private RouteDao3(PrepopulateDatabase database) {
        this.database = database;
    }

    public static synchronized RouteDao3 getInstance(Context context) {
        if (instance == null) {
            instance = new RouteDao3(DbMigrator.getDatabase(context));
        }
        return instance;
    }

    /** Queries on the database's query thread; cb gets the trips, by the time they are due, on the main thread. */
    public void findRoutes(final RouteQuery q, final RouteQueryCallback cb) {
        // A worked example: "6:00:00,9:00:00" gives "06:00" to "09:00", and "0" gives "00:00" to
        // "24:00". Any other value needs a comma, or hours[1] throws on the query thread. A null
        // timeRange throws here on the caller's thread.
        final String[] hours = "0".equals(q.timeRange) ? new String[]{"0", "24"} : q.timeRange.split(",");
        DbTasks.load(database, new Callable<List<BusRoute>>() {
            @Override
            public List<BusRoute> call() {
                return database.getTripDao().getScheduledTrips(q.fromStationName, q.toStationName, q.busType,
                        q.serviceNo, hour(hours[0]), hour(hours[1]));
            }
        }, new DbCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object data) {
                // data is the List returned by the Callable above.
                cb.onRoutesLoaded((List<BusRoute>) data);
            }
        });
    }

    /** "6:00:00" → "06:00". */
    private static String hour(String time) {
        // Zero padding keeps the "HH:mm" text in time order: as text "6:00" sorts after "10:00",
        // but "06:00" sorts before it. A non-numeric hour throws NumberFormatException.
        return String.format(Locale.US, "%02d:00", Integer.parseInt(time.split(":")[0].trim()));
    }
}
