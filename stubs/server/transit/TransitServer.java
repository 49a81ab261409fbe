// Stand-in for the app's backend: answers POST /Transistservice.asmx/<Method> (form-encoded) with JSON computed
// from the made-up network in stubs/server/data. Tests start it in-process; main() runs it by hand.
package transit;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class TransitServer {
    private static final String PREFIX = "/Transistservice.asmx/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The data the answers are computed from; tests may change it. */
    public final Network network;
    /** Feedback records stored by InsertFeedbackData_Pilot, each the form fields as sent. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Favourite routes stored by SetFavouriteRoutes, each "UserId/routeid". */
    public final Set<String> favouriteRoutes = ConcurrentHashMap.newKeySet();
    /** Reports stored by addReport, each the form fields as sent. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Stops a running trip's vehicle moves on after each GetBusTrackerDetails_test reply (0 keeps it still). */
    public volatile double trackerStep = 0.25;
    /** Stations within this distance of the point count as near. */
    private static final double NEAR_KM = 5;

    /** Method name → handler from the form fields to the reply (Lists/Maps, written as JSON). */
    private final Map<String, Function<Map<String, String>, Object>> handlers = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "transit-server");
        t.setDaemon(true);
        return t;
    });

    private TransitServer(int port) throws IOException {
        network = new Network(Paths.get(System.getProperty("transit.data", "stubs/server/data")));
        handlers.put("GetAllAlertDetails_Pilot", f -> alerts());
        handlers.put("GetAllFeedbackQuestionMaster_Pilot", this::questions);
        handlers.put("InsertFeedbackData_Pilot", this::insertFeedback);
        handlers.put("GetCityList", f -> cities());
        handlers.put("GetNearByStationsListLatLong_Pilot", this::nearbyStations);
        handlers.put("GetBusesRoutesByStationID_Pilot_Filter_V2", this::busesAtStation);
        handlers.put("GetDeststationbyRouteIDs_Pilot", this::destinations);
        handlers.put("GetListOfScheduleandRunningVehicle", f -> todaysTrips());
        handlers.put("GetBusTrackerDetails_test", this::tracker);
        handlers.put("Getroutepolygondata", this::routeShape);
        handlers.put("SetFavouriteRoutes", this::favouriteRoute);
        handlers.put("addReport", this::addReport);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static TransitServer start() throws IOException { return start(0); }

    public static TransitServer start(int port) throws IOException { return new TransitServer(port); }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        TransitServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- endpoints ----

    private Object alerts() {
        List<Object> rows = new ArrayList<>();
        for (Network.Alert a : network.alerts)
            if (a.active) rows.add(row("Status", "1", "AlertId", a.id, "AlertText", a.text));
        return rows.isEmpty() ? none("No alerts found") : rows;
    }

    private Object questions(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (Network.Question q : network.questions)
            if (String.valueOf(q.dashboardTypeId).equals(f.get("DashboardTypeId"))
                    && String.valueOf(q.feedbackTypeId).equals(f.get("FeedbackTypeId")))
                rows.add(row("Status", "1", "FeedbackQuestionId", q.id, "Question", q.text));
        return rows.isEmpty() ? none("No questions found") : rows;
    }

    private Object insertFeedback(Map<String, String> f) {
        for (String field : new String[] {"MobileNo", "Service_OR_VehicleNo", "Description"})
            if (f.getOrDefault(field, "").trim().isEmpty()) return none(field + " is required");
        feedback.add(f);
        return List.of(row("Status", "1", "Message", "Feedback saved"));
    }

    private Object cities() {
        TreeSet<String> names = new TreeSet<>();
        for (Network.Station s : network.stations) names.add(s.city);
        List<Object> rows = new ArrayList<>();
        for (String name : names) rows.add(row("Status", "1", "CityId", rows.size() + 1, "CityName", name));
        return rows.isEmpty() ? none("No cities found") : rows;
    }

    private Object nearbyStations(Map<String, String> f) {
        double lat, lng;
        try {
            lat = Double.parseDouble(f.get("Lattitude"));
            lng = Double.parseDouble(f.get("Longitude"));
        } catch (RuntimeException e) {
            return none("Lattitude and Longitude are required");
        }
        List<Network.Station> near = new ArrayList<>();
        for (Network.Station s : network.stations) if (km(lat, lng, s) <= NEAR_KM) near.add(s);
        near.sort(Comparator.comparingDouble(s -> km(lat, lng, s)));
        List<Object> rows = new ArrayList<>();
        for (Network.Station s : near) {
            Set<String> names = new LinkedHashSet<>();
            for (Network.Route r : network.routes) if (indexOf(r, s.id) >= 0) names.add(r.name);
            List<Object> buses = new ArrayList<>();
            for (Visit v : visits(s.id))
                if (!v.passed())
                    buses.add(row("RouteName", v.route.name, "BusNo", v.vehicleNo(), "ArrivalTime", v.time,
                            "TripId", str(v.trip.id), "RouteId", str(v.route.id),
                            "IsFavourite", favourite(f.get("UserId"), v.route), "route_type_name", v.route.serviceType,
                            "BusRunningStatus", v.status()));
            // Favourite stops are not kept here (no SetFavouriteStops), so no station is a favourite.
            rows.add(row("Status", "1", "StationId", str(s.id), "StationName", s.name, "Latitude", s.lat,
                    "Longitude", s.lng, "Distance", String.format(Locale.ROOT, "%.2f", km(lat, lng, s)),
                    "IsFavourite", "0", "RouteNames", String.join(", ", names),
                    "_objStationwiseRoutesBuses", GSON.toJson(Map.of("listStationwiseRoutesBuses", buses))));
        }
        return rows.isEmpty() ? none("No stations found") : rows;
    }

    /** Running: trips whose vehicle has not reached the station yet; schedule: every trip still due there. */
    private Object busesAtStation(Map<String, String> f) {
        int to = num(f.get("ToStationId")), type = num(f.get("BusservicetypeID")), time = num(f.get("schTimeMasterID"));
        boolean running = "1".equals(f.get("BusRunningStatusID"));
        Network.TimeRange range = null;
        for (Network.TimeRange t : network.times) if (t.id == time) range = t;
        List<Object> rows = new ArrayList<>();
        for (Visit v : visits(num(f.get("NearByStationId")))) {
            if (v.passed() || running && v.vehicle == null) continue;
            if (to > 0 && indexOf(v.route, to) <= v.index) continue;
            if (type > 0 && v.route.serviceTypeId != type) continue;
            if (time > 0 && (range == null || v.time.compareTo(range.from) < 0 || v.time.compareTo(range.to) >= 0)) continue;
            Network.Station end = network.station(v.route.stops[v.route.stops.length - 1]);
            rows.add(row("Status", "1", "RouteId", str(v.route.id), "Name", v.route.serviceType,
                    "BusTypeId", str(v.route.serviceTypeId), "BusType", v.route.serviceType, "RouteName", v.route.name,
                    "ServiceNo", v.route.serviceNo, "TripId", str(v.trip.id),
                    "VehicleId", v.vehicle == null ? "NA" : str(v.vehicle.id), "VehicleNo", v.vehicleNo(),
                    "ArrivalTime", v.time, "DestinationId", str(end.id), "Destination", end.name,
                    "BusRunningStatus", v.status(), "IsFavourite", favourite(f.get("UserId"), v.route)));
        }
        return rows.isEmpty() ? none("No buses found") : rows;
    }

    /** The listed routes' terminal stations (other than the station asked from) and the day's time ranges. */
    private Object destinations(Map<String, String> f) {
        Set<Integer> ends = new LinkedHashSet<>();
        for (String id : f.getOrDefault("p_routeIDList", "").split(",")) {
            Network.Route r = network.route(num(id));
            if (r != null) ends.add(r.stops[r.stops.length - 1]);
        }
        ends.remove(num(f.get("p_FromStationID")));
        List<Object> destinations = new ArrayList<>(), times = new ArrayList<>();
        for (int id : ends)
            destinations.add(row("id", str(destinations.size() + 1), "stationId", str(id), "name", network.station(id).name));
        for (Network.TimeRange t : network.times) times.add(row("id", str(t.id), "name", t.name()));
        return row("Destination", destinations, "Time", times);
    }

    /** Every trip of the day, the running ones (with a vehicle) first, each by start time. */
    private Object todaysTrips() {
        List<Network.Trip> trips = new ArrayList<>(network.trips);
        trips.sort(Comparator.comparing((Network.Trip t) -> network.vehicleOn(t.id) == null).thenComparing(t -> t.start));
        List<Object> rows = new ArrayList<>();
        for (Network.Trip t : trips) {
            Network.Route r = network.route(t.routeId);
            Network.Vehicle v = network.vehicleOn(t.id);
            if (r != null)
                rows.add(row("Status", "1", "Vehicleid", v == null ? "NA" : str(v.id), "RouteId", str(r.id),
                        "Routename", r.name, "ServiceNo", r.serviceNo, "VehicleNumber", v == null ? "NA" : v.number,
                        "ArrivalTime", t.start, "TripID", str(t.id),
                        "VehicleServiceType", v == null ? r.serviceType : v.serviceType,
                        "BusRunningStatus", v == null ? "Scheduled" : "Running"));
        }
        return rows.isEmpty() ? none("No buses found") : rows;
    }

    /** The trip's stops in order with the bus's place; a running trip's vehicle then moves trackerStep on. */
    private synchronized Object tracker(Map<String, String> f) {
        Network.Trip trip = network.trip(num(f.get("TripId")));
        Network.Route r = trip == null ? null : network.route(trip.routeId);
        if (r == null) return List.of();
        Network.Vehicle v = network.vehicleOn(trip.id);
        int last = r.stops.length - 1;
        double at = v == null ? 0 : Math.min(Math.max(v.position, 0), last);
        int i = (int) at;
        double part = at - i;
        Network.Station here = network.station(r.stops[i]), next = network.station(r.stops[Math.min(i + 1, last)]);
        String lat = between(here.lat, next.lat, part), lng = between(here.lng, next.lng, part);
        String where = part == 0 ? here.name : "Between " + here.name + " and " + next.name;
        double[] along = new double[last + 1];  // km from the first stop
        for (int k = 1; k <= last; k++)
            along[k] = along[k - 1] + km(network.station(r.stops[k - 1]), network.station(r.stops[k]));
        double busKm = along[i] + part * (along[Math.min(i + 1, last)] - along[i]);
        List<Object> rows = new ArrayList<>();
        for (int k = 0; k <= last; k++) {
            Network.Station s = network.station(r.stops[k]);
            boolean covered = v != null && k <= at;
            String time = network.timeAt(trip, k);
            rows.add(row("LocationName", s.name, "ETA", covered ? "NA" : time, "LocationLat", s.lat, "LocationLong", s.lng,
                    "Distance", String.format(Locale.ROOT, "%.2f", Math.max(0, along[k] - busKm)),
                    "ArrivedTime", covered ? time : "NA", "CurrentLocationName", where, "CurrentLat", lat,
                    "CurrentLong", lng, "LastLocationCovered", v == null ? "NA" : here.name,
                    "CoveredStatus", covered ? "1" : "0", "RouteType", k == 0 ? "Start" : k == last ? "End" : "Via"));
        }
        if (v != null) v.position = Math.min(last, at + trackerStep);
        return rows;
    }

    private Object routeShape(Map<String, String> f) {
        Network.Route r = network.route(num(f.get("routeid")));
        List<Object> rows = new ArrayList<>();
        if (r != null)
            for (int id : r.stops) {
                Network.Station s = network.station(id);
                rows.add(row("routeid", str(r.id), "routename", r.name, "Lattitude", s.lat, "Longitude", s.lng,
                        "color", r.color));
            }
        return rows;
    }

    private Object favouriteRoute(Map<String, String> f) {
        String user = f.getOrDefault("UserId", "").trim();
        Network.Route r = network.route(num(f.get("routeid")));
        if (!"insert".equalsIgnoreCase(f.get("mode")) || user.isEmpty() || r == null)
            return List.of(row("Status", "0", "Message", "500"));
        return List.of(row("Status", "1", "Message", favouriteRoutes.add(user + "/" + r.id) ? "200" : "100"));
    }

    private Object addReport(Map<String, String> f) {
        if (network.route(num(f.get("routeid"))) == null) return none("Unknown routeid");
        int type = num(f.get("reporttype"));
        if (type < 1 || type > 6) return none("reporttype must be 1 to 6");
        reports.add(f);
        return List.of(row("Status", "1", "Message", "Thanks for your report"));
    }

    // ---- the network's helpers ----

    /** A trip at one of its route's stops: the stop's index and the time the trip is due there. */
    private record Visit(Network.Trip trip, Network.Route route, Network.Vehicle vehicle, int index, String time) {
        boolean passed() { return vehicle != null && vehicle.position >= index; }

        String status() { return vehicle == null ? "Scheduled" : "Running"; }

        String vehicleNo() { return vehicle == null ? "NA" : vehicle.number; }
    }

    /** The trips that stop at the station, by the time they are due there. */
    private List<Visit> visits(int stationId) {
        List<Visit> visits = new ArrayList<>();
        for (Network.Trip t : network.trips) {
            Network.Route r = network.route(t.routeId);
            int i = r == null ? -1 : indexOf(r, stationId);
            if (i >= 0) visits.add(new Visit(t, r, network.vehicleOn(t.id), i, network.timeAt(t, i)));
        }
        visits.sort(Comparator.comparing(Visit::time));
        return visits;
    }

    private static int indexOf(Network.Route r, int stationId) {
        for (int i = 0; i < r.stops.length; i++) if (r.stops[i] == stationId) return i;
        return -1;
    }

    private String favourite(String user, Network.Route r) { return favouriteRoutes.contains(user + "/" + r.id) ? "1" : "0"; }

    private static double km(Network.Station a, Network.Station b) {
        return km(Double.parseDouble(a.lat), Double.parseDouble(a.lng), b);
    }

    /** Haversine distance from the point to the station. */
    private static double km(double lat, double lng, Network.Station s) {
        double dLat = Math.toRadians(Double.parseDouble(s.lat) - lat), dLng = Math.toRadians(Double.parseDouble(s.lng) - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(s.lat))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String between(String a, String b, double part) {
        double x = Double.parseDouble(a);
        return String.format(Locale.ROOT, "%.6f", x + part * (Double.parseDouble(b) - x));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String str(int n) { return String.valueOf(n); }

    // ---- plumbing ----

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static List<Object> none(String message) { return List.of(row("Status", "0", "Message", message)); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Function<Map<String, String>, Object> handler =
                path.startsWith(PREFIX) ? handlers.get(path.substring(path.lastIndexOf('/') + 1)) : null;
        int code = 404;
        String body = "";
        if (handler != null) {
            try {
                body = GSON.toJson(handler.apply(form(new String(ex.getRequestBody().readAllBytes(), UTF_8))));
                code = 200;
            } catch (RuntimeException e) {
                code = 500;
                body = GSON.toJson(none(String.valueOf(e)));
            }
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            if (!name.isEmpty()) fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return fields;
    }
}
