// Stand-in for the app's backend: the small made-up network it serves, read from the JSON files in
// stubs/server/data (or the directory named by the system property transit.data). Tests may change it.
package transit;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Network {
    public static class Station { public int id; public String name, lat, lng, city; }
    public static class Alert { public int id; public String text; public boolean active; }
    public static class Question { public int id, dashboardTypeId, feedbackTypeId; public String text; }
    /** The announcement the app's screen with this code ("2", "3", "5", …) shows. */
    public static class Announcement { public String screen, text; }
    /** A route: its stations in order and the minutes from the start at which a trip reaches each. */
    public static class Route {
        public int id, serviceTypeId;
        public String name, serviceNo, serviceType, color;
        public int[] stops, minutes;
    }
    /** A daily run of a route from its start time ("HH:mm"). */
    public static class Trip { public int id, routeId; public String start; }
    /**
     * A bus; on a trip (running) it stands at stop index position (2.5: halfway from stop 2 to stop 3; below 0: the trip
     * has not started). modified: when its record last changed (epoch ms; 0: before any sync).
     */
    public static class Vehicle { public int id; public String number, serviceType, depot; public Integer tripId; public double position; public long modified; }
    /** A part of the day, from "HH:mm" (inclusive) to "HH:mm". */
    public static class TimeRange {
        public int id;
        public String from, to;
        public String name() { return from + " - " + to; }
    }

    public final List<Station> stations;
    public final List<Alert> alerts;
    public final List<Question> questions;
    public final List<Route> routes;
    public final List<Trip> trips;
    public final List<Vehicle> vehicles;
    public final List<TimeRange> times;
    public final List<Announcement> announcements;

    public Network(Path dir) throws IOException {
        stations = read(dir.resolve("stations.json"), Station[].class);
        alerts = read(dir.resolve("alerts.json"), Alert[].class);
        questions = read(dir.resolve("questions.json"), Question[].class);
        routes = read(dir.resolve("routes.json"), Route[].class);
        trips = read(dir.resolve("trips.json"), Trip[].class);
        vehicles = read(dir.resolve("vehicles.json"), Vehicle[].class);
        times = read(dir.resolve("times.json"), TimeRange[].class);
        announcements = read(dir.resolve("announcements.json"), Announcement[].class);
    }

    public Station station(int id) { return find(stations, s -> s.id == id); }

    public Route route(int id) { return find(routes, r -> r.id == id); }

    public Trip trip(int id) { return find(trips, t -> t.id == id); }

    /** The vehicle running the trip, or null when the trip is only scheduled. */
    public Vehicle vehicleOn(int tripId) { return find(vehicles, v -> v.tripId != null && v.tripId == tripId); }

    /** When the trip reaches the stop at index i of its route, "HH:mm". */
    public String timeAt(Trip trip, int i) {
        int m = Integer.parseInt(trip.start.substring(0, 2)) * 60 + Integer.parseInt(trip.start.substring(3))
                + route(trip.routeId).minutes[i];
        return String.format("%02d:%02d", m / 60 % 24, m % 60);
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static <T> List<T> read(Path file, Class<T[]> type) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            return new CopyOnWriteArrayList<>(Arrays.asList(new Gson().fromJson(in, type)));
        }
    }
}
