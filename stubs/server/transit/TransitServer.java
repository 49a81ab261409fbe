// Stand-in for the app's backend: answers POST /Transistservice.asmx/<Method> (form-encoded) with JSON computed
// from the made-up network in stubs/server/data, and GET /maps/api/directions/json (query string) in place of
// Google's Directions. Tests start it in-process; main() runs it by hand.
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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class TransitServer {
    private static final String PREFIX = "/Transistservice.asmx/";
    private static final String DIRECTIONS = "/maps/api/directions/json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The data the answers are computed from; tests may change it. */
    public final Network network;
    /** Feedback records stored by InsertFeedbackData_Pilot, each the form fields as sent. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Favourite routes stored by SetFavouriteRoutes, each "UserId/routeid". */
    public final Set<String> favouriteRoutes = ConcurrentHashMap.newKeySet();
    /** Reports stored by addReport, each the form fields as sent. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Methods answered with an empty list (as the backend may answer) instead of their data; tests add to it. */
    public final Set<String> emptyReplies = ConcurrentHashMap.newKeySet();
    /** Stops a running trip's vehicle moves on after each GetBusTrackerDetails_test reply (0 keeps it still). */
    public volatile double trackerStep = 0.25;
    /**
     * Saved places by UserId, as GetLocation lists them: home, work and favourite stops. The app cannot add home or
     * work, so tests do (addPlace, or put a mutable list); SetLocation removes them, SetFavouriteStops adds or removes
     * favourite stops. Nothing is seeded.
     */
    public final Map<String, List<Place>> places = new ConcurrentHashMap<>();
    /** Stations within this distance of the point count as near. */
    private static final double NEAR_KM = 5;
    /** A Directions origin or destination uses the nearest station within this distance. */
    private static final double END_KM = 1;

    /** A saved place of a user: type "home", "work" or "favourites" (a favourite stop) at a station. */
    public record Place(String type, int stationId) {}

    /** Method name (or the Directions path) → handler from the form fields to the reply (Lists/Maps, written as JSON). */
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
        handlers.put("GetStationsByName", this::stationsByName);
        handlers.put("GetBusFromSourceToDestination", this::journeys);
        handlers.put("GetRoutesByFromToStation", f -> trips(f, null, num(f.get("FromStation")), num(f.get("ToStation"))));
        handlers.put("GetBusesByRouteIdwithRunningSheduleBuses", f -> network.route(num(f.get("routeid"))) == null ? List.of()
                : trips(f, network.route(num(f.get("routeid"))), num(f.get("FromLocId")), num(f.get("ToLocId"))));
        handlers.put("GetLocation", this::savedPlaces);
        handlers.put("SetLocation", this::removePlace);
        handlers.put("SetFavouriteStops", this::favouriteStop);
        handlers.put("GetTripDetails", this::tripDetails);
        handlers.put("GetVehicleStatusByVehicleID_Pilot_V1", this::vehicleStatus);
        handlers.put("GetOfflineVehicleList", this::changedVehicles);
        handlers.put("GetCurrentVehiclelatlong_Pilot_V2", this::vehiclePosition);
        handlers.put("GetAnnouncement", this::announcement);
        handlers.put("GetMasterData", f -> masterData());
        handlers.put(DIRECTIONS, this::directions);
        handlers.put("InsertEmergencyCatData_Pilot", this::insertEmergency);
        handlers.put("GetAllRoutes", f -> routeRows(network.routes));
        handlers.put("GetFavouriteRoutes", f -> routeRows(network.routes.stream()
                .filter(r -> favourite(f.get("UserId"), r).equals("1")).toList()));
        handlers.put("GetStationList", this::stationList);
        handlers.put("GetServiceTypes", f -> serviceTypes());
        handlers.put("GetTimeSlots", f -> timeSlots());
        handlers.put("GetRunningBusesBetweenStations", this::runningBetween);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static TransitServer start() throws IOException { return start(0); }

    public static TransitServer start(int port) throws IOException { return new TransitServer(port); }

    /** Saves a place for the user (type "home", "work" or "favourites"); GetLocation lists it. */
    public void addPlace(String userId, String type, int stationId) { places(userId).add(new Place(type, stationId)); }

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
            // A favourite: one of the user's favourite stops (SetFavouriteStops, or places filled by a test).
            rows.add(row("Status", "1", "StationId", str(s.id), "StationName", s.name, "Latitude", s.lat,
                    "Longitude", s.lng, "Distance", String.format(Locale.ROOT, "%.2f", km(lat, lng, s)),
                    "IsFavourite", saved(f.get("UserId")).contains(new Place("favourites", s.id)) ? "1" : "0",
                    "RouteNames", String.join(", ", names),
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
        if (!"insert".equalsIgnoreCase(f.get("mode")) || user.isEmpty() || r == null) return done("500");
        return done(favouriteRoutes.add(user + "/" + r.id) ? "200" : "100");
    }

    private Object addReport(Map<String, String> f) {
        if (network.route(num(f.get("routeid"))) == null) return none("Unknown routeid");
        int type = num(f.get("reporttype"));
        if (type < 1 || type > 6) return none("reporttype must be 1 to 6");
        reports.add(f);
        return List.of(row("Status", "1", "Message", "Thanks for your report"));
    }

    /** Stations whose name contains the typed text, ignoring case; blank text matches none. */
    private Object stationsByName(Map<String, String> f) {
        String text = f.getOrDefault("StationName", "").trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Network.Station s : network.stations)
            if (!text.isEmpty() && s.name.toLowerCase(Locale.ROOT).contains(text))
                rows.add(row("StationCode", str(s.id), "StationId", s.id, "StationName", s.name,
                        "DisplayName", s.name + ", " + s.city, "Latitude", s.lat, "Longitude", s.lng));
        return rows;
    }

    /**
     * The routes that run from→to, each a "Direct" leg; only when there is none, the connections: a route from→a
     * later stop, then another route from that stop→to (the first such stop for each pair of routes), two
     * "Connected" legs whose GroupId is the first leg's RowId. The date, time and Flag do not narrow it.
     */
    private Object journeys(Map<String, String> f) {
        Network.Station from = network.station(num(f.get("FromStationId"))), to = network.station(num(f.get("ToStationId")));
        List<Object> rows = new ArrayList<>();
        if (from == null || to == null) return rows;
        for (Network.Route r : network.routes)
            if (serves(r, from.id, to.id)) rows.add(leg("Direct", rows.size() + 1, rows.size() + 1, r, from, to));
        if (rows.isEmpty())
            for (Network.Route a : network.routes)
                for (Network.Route b : network.routes)
                    for (int k = indexOf(a, from.id) + 1; a != b && k > 0 && k < a.stops.length; k++)
                        if (serves(b, a.stops[k], to.id)) {
                            Network.Station via = network.station(a.stops[k]);
                            int group = rows.size() + 1;
                            rows.add(leg("Connected", group, group, a, from, via));
                            rows.add(leg("Connected", group + 1, group, b, via, to));
                            break;
                        }
        return rows;
    }

    /** One leg; RowIds number the legs from 1, so a GroupId (its first leg's RowId) never repeats another group's key. */
    private static Map<String, Object> leg(String type, int rowId, int group, Network.Route r, Network.Station from,
                                           Network.Station to) {
        return row("RouteType", type, "RowId", str(rowId), "GroupId", str(group), "RouteId", str(r.id),
                "RouteName", r.name, "FromStationId", str(from.id), "FromStationName", from.name,
                "ToStationId", str(to.id), "ToStationName", to.name);
    }

    /**
     * The trips (of the one route, or of every route) that go from→to and are due at from at or after JourneyTime
     * (the day's trips run every day, so the date is not used); ETATime is when the trip reaches to, ArrivalTime when
     * it reaches from, Distance the km along the route between them. With a route, also BusRunningStatus.
     */
    private Object trips(Map<String, String> f, Network.Route only, int from, int to) {
        String after = hhmm(f.get("JourneyTime"));
        List<Object> rows = new ArrayList<>();
        for (Visit v : visits(from)) {
            int j = indexOf(v.route, to);
            if ((only != null && v.route != only) || j <= v.index || v.time.compareTo(after) < 0) continue;
            Map<String, Object> row = row("IsFavourite", num(favourite(f.get("UserId"), v.route)), "RouteId", v.route.id,
                    "RouteName", v.route.name, "TripId", v.trip.id, "BusNo", v.vehicleNo(),
                    "route_type_name", v.route.serviceType, "ETATime", network.timeAt(v.trip, j), "ArrivalTime", v.time,
                    "Distance", String.format(Locale.ROOT, "%.2f", routeKm(v.route, v.index, j)));
            if (only != null) row.put("BusRunningStatus", v.status());
            rows.add(row);
        }
        return rows;
    }

    private Object savedPlaces(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (Place p : saved(f.get("UserId"))) {
            Network.Station s = network.station(p.stationId());
            if (s != null)
                rows.add(row("Status", "1", "locationtype", p.type(), "StationName", s.name, "StationId", str(s.id),
                        "Latitude", s.lat, "Longitude", s.lng));
        }
        return rows.isEmpty() ? none("No saved locations") : rows;
    }

    /** mode "delete" removes the user's home (locationtype "1") or work ("2") place at the station locationid. */
    private synchronized Object removePlace(Map<String, String> f) {
        String type = Map.of("1", "home", "2", "work").get(f.getOrDefault("locationtype", ""));
        Network.Station s = network.station(num(f.get("locationid")));
        if (!"delete".equalsIgnoreCase(f.get("mode")) || blank(f.get("UserId")) || type == null || s == null) return done("500");
        return done(places(f.get("UserId")).remove(new Place(type, s.id)) ? "200" : "100");
    }

    /** mode "Insert" adds the station stopid to the user's favourite stops, "delete" removes it. */
    private synchronized Object favouriteStop(Map<String, String> f) {
        Network.Station s = network.station(num(f.get("stopid")));
        String mode = f.getOrDefault("mode", "").toLowerCase(Locale.ROOT);
        if (!(mode.equals("insert") || mode.equals("delete")) || blank(f.get("UserId")) || s == null) return done("500");
        List<Place> mine = places(f.get("UserId"));
        Place stop = new Place("favourites", s.id);
        if (mode.equals("delete")) return done(mine.remove(stop) ? "200" : "100");
        if (mine.contains(stop)) return done("100");
        mine.add(stop);
        return done("200");
    }

    /** Directions: one step per stop of the first route from the station nearest origin to the one nearest destination. */
    private Object directions(Map<String, String> f) {
        // origin and destination must be "lat,lng" within END_KM of a station and no key is
        // checked; Google's Directions also takes addresses and place names, and needs an API key.
        Network.Station from = nearest(f.get("origin")), to = nearest(f.get("destination"));
        for (Network.Route r : network.routes)
            if (from != null && to != null && serves(r, from.id, to.id)) {
                List<Object> steps = new ArrayList<>();
                for (int k = indexOf(r, from.id); k <= indexOf(r, to.id); k++) {
                    Network.Station s = network.station(r.stops[k]);
                    // Steps carry only start_location here; Google's steps also give end_location,
                    // distance, duration and a polyline.
                    steps.add(row("start_location", row("lat", Double.parseDouble(s.lat), "lng", Double.parseDouble(s.lng))));
                }
                return row("status", "OK", "routes", List.of(row("legs", List.of(row("steps", steps)))));
            }
        return row("status", "ZERO_RESULTS", "routes", List.of());
    }

    // ---- emergency reports ----

    /** Reports stored by InsertEmergencyCatData_Pilot, each the form fields as sent. */
    public final List<Map<String, String>> emergencies = new CopyOnWriteArrayList<>();

    /**
     * Stores a report of category 1 (women's safety), 2 (breakdown) or 3 (medical assistance) about a bus of the
     * network: Service_OR_VehicleNo is a route's service number (ServiceVehicleTypeId "1") or a vehicle's number ("2").
     */
    private Object insertEmergency(Map<String, String> f) {
        int category = num(f.get("emergencycategoryid"));
        String bus = f.getOrDefault("Service_OR_VehicleNo", "").trim();
        boolean byVehicle = "2".equals(f.get("ServiceVehicleTypeId"));
        if (category < 1 || category > 3) return none("emergencycategoryid must be 1 to 3");
        if (blank(f.get("MobileNo"))) return none("MobileNo is required");
        if (byVehicle ? network.vehicles.stream().noneMatch(v -> v.number.equalsIgnoreCase(bus))
                : network.routes.stream().noneMatch(r -> r.serviceNo.equalsIgnoreCase(bus)))
            return none("Unknown " + (byVehicle ? "vehicle" : "service") + " number " + bus);
        emergencies.add(f);
        return List.of(row("Status", "1", "Message", "Report " + emergencies.size() + " received"));
    }

    // ---- a bus by service number or by vehicle ----

    /**
     * The stops of a trip of service ServiceNo, of route DepotId or of a vehicle from depot DepotId (the ids differ)
     * unless it is "0": the first running one,
     * else the day's first (the day's trips run every day, so Date is not used). Each row also names the trip's vehicle
     * and where it is, "" while the trip is only scheduled.
     */
    private Object tripDetails(Map<String, String> f) {
        String service = f.getOrDefault("ServiceNo", "").trim();
        int depot = num(f.get("DepotId"));
        List<Network.Trip> trips = new ArrayList<>();
        for (Network.Trip t : network.trips) {
            Network.Route r = network.route(t.routeId);
            Network.Vehicle v = network.vehicleOn(t.id);
            if (r != null && r.serviceNo.equalsIgnoreCase(service) && (depot <= 0 || t.routeId == depot
                    || v != null && depotId(v.depot) == depot))
                trips.add(t);
        }
        if (trips.isEmpty()) return none("No trip found for service " + service);
        trips.sort(Comparator.comparing((Network.Trip t) -> network.vehicleOn(t.id) == null).thenComparing(t -> t.start));
        Network.Trip t = trips.get(0);
        Network.Route r = network.route(t.routeId);
        Network.Vehicle v = network.vehicleOn(t.id);
        Spot at = v == null ? null : spot(v);
        List<Object> rows = new ArrayList<>();
        for (int k = 0; k < r.stops.length; k++)
            rows.add(row("Status", "1", "ServiceNo", r.serviceNo, "RouteName", r.name,
                    "StationName", network.station(r.stops[k]).name, "ArrivalTime", network.timeAt(t, k),
                    "VehicleId", v == null ? "" : str(v.id), "VehicleNo", v == null ? "" : v.number,
                    "Latitude", at == null ? "" : at.lat, "Longitude", at == null ? "" : at.lng));
        return rows;
    }

    /** "Depot" for a vehicle without a trip, "Scheduled" before its trip starts, else "Running", with where it is. */
    private Object vehicleStatus(Map<String, String> f) {
        Network.Vehicle v = vehicle(f.get("vehicleid"));
        if (v == null) return List.of(row("StatusFlag", "0", "Message", "Vehicle not found"));
        Map<String, Object> row = row("StatusFlag", "1", "VehicleStatus", "Depot", "VehicleNumber", v.number,
                "ServiceType", v.serviceType, "Depot", v.depot, "DepotId", str(depotId(v.depot)), "CurrentLocation", v.depot,
                "Latitude", "", "Longitude", "");
        Spot at = spot(v);
        if (at != null) {
            boolean waiting = v.position < 0;
            row.putAll(row("VehicleStatus", waiting ? "Scheduled" : "Running", "ServiceNo", at.route.serviceNo,
                    "RouteName", at.route.name, "OriginStage", network.station(at.route.stops[0]).name,
                    "PreviousStop", waiting ? "" : at.here.name, "NextStop", waiting ? at.here.name : at.next.name,
                    "CurrentLocation", at.where, "Latitude", at.lat, "Longitude", at.lng));
        }
        return List.of(row);
    }

    /** The vehicles whose record changed at or after CurrentDate ("dd-MM-yyyy HH:mm:ss", UTC). */
    private Object changedVehicles(Map<String, String> f) {
        long since;
        try {
            since = LocalDateTime.parse(f.get("CurrentDate"), DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"))
                    .toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return none("CurrentDate is required");
        }
        List<Object> rows = new ArrayList<>();
        for (Network.Vehicle v : network.vehicles)
            if (v.modified >= since)
                rows.add(row("Status", "1", "VehicleId", v.id, "VehicleRegNo", v.number,
                        "ServiceTypeId", str(serviceTypeId(v.serviceType)), "ServiceTypeName", v.serviceType));
        return rows.isEmpty() ? none("No vehicle changed") : rows;
    }

    /** Where the running vehicle is; it then moves trackerStep on, as on the tracker. */
    private synchronized Object vehiclePosition(Map<String, String> f) {
        Network.Vehicle v = vehicle(f.get("vehicleid"));
        Spot at = v == null || v.position < 0 ? null : spot(v);
        if (at == null) return none("Vehicle is not running");
        v.position = Math.min(at.route.stops.length - 1, v.position + trackerStep);
        return List.of(row("Status", "1", "Latitude", at.lat, "Longitude", at.lng, "CurrentLocation", at.where,
                "PreviousStop", at.here.name, "NextStop", at.next.name,
                "RefreshTime", DateTimeFormatter.ofPattern("HH:mm:ss").format(LocalTime.now())));
    }

    private Object announcement(Map<String, String> f) {
        for (Network.Announcement a : network.announcements)
            if (a.screen.equals(f.get("ModuleId"))) return List.of(row("Status", "1", "Message", a.text));
        return none("No announcement");
    }

    /** The master tables the app keeps on the device, each a list of rows keyed by column name. */
    private Object masterData() {
        List<Object> buses = new ArrayList<>(), stations = new ArrayList<>(), routes = new ArrayList<>(),
                parts = new ArrayList<>(), trips = new ArrayList<>(), types = new ArrayList<>(), depots = new ArrayList<>();
        for (Network.Vehicle v : network.vehicles)
            buses.add(row("vehicleid", v.id, "vehicleregno", v.number, "servicetypeid", str(serviceTypeId(v.serviceType)),
                    "servicetypename", v.serviceType, "status", "1"));
        for (Network.Station s : network.stations)
            stations.add(row("stationid", s.id, "stationname", s.name, "status", "1", "cityname", s.city));
        Map<Integer, String> typeNames = new TreeMap<>();
        for (Network.Route r : network.routes) {
            routes.add(row("routeid", r.id, "routename", r.name, "service_no", r.serviceNo, "routeservicetype", r.serviceTypeId));
            for (int k = 0; k < r.stops.length; k++)
                parts.add(row("routepartid", parts.size() + 1, "srno", k + 1, "routeid", r.id, "totaltime", str(r.minutes[k]),
                        "haulttime", "0", "stationid", r.stops[k]));
            typeNames.put(r.serviceTypeId, r.serviceType);
        }
        for (Network.Trip t : network.trips)
            trips.add(row("srno", t.id, "routeid", t.routeId, "tripstart", t.start,
                    "tripend", network.timeAt(t, network.route(t.routeId).stops.length - 1), "isactivated", 1));
        typeNames.forEach((id, name) -> types.add(row("servicetypeid", id, "servicetype", name, "orderby", id)));
        for (String name : depotNames()) depots.add(row("depotid", depotId(name), "depotname", name));
        return row("BusMaster", buses, "StationMaster", stations, "RouteMaster", routes, "RoutePart", parts,
                "RoutewiseTripSchedule", trips, "ServiceTypeMaster", types, "DepotMaster", depots);
    }

    /** Where a vehicle on a trip is: the stop it last reached (the first until the trip starts), the next, the point. */
    private record Spot(Network.Route route, Network.Station here, Network.Station next, String lat, String lng, String where) {}

    private Spot spot(Network.Vehicle v) {
        Network.Trip trip = v.tripId == null ? null : network.trip(v.tripId);
        Network.Route r = trip == null ? null : network.route(trip.routeId);
        if (r == null) return null;
        int last = r.stops.length - 1;
        double at = Math.min(Math.max(v.position, 0), last), part = at - (int) at;
        Network.Station here = network.station(r.stops[(int) at]), next = network.station(r.stops[Math.min((int) at + 1, last)]);
        return new Spot(r, here, next, between(here.lat, next.lat, part), between(here.lng, next.lng, part),
                part == 0 ? here.name : "Between " + here.name + " and " + next.name);
    }

    private Network.Vehicle vehicle(String id) {
        for (Network.Vehicle v : network.vehicles) if (v.id == num(id)) return v;
        return null;
    }

    /** The depots' names in order; a depot's id is 600 plus its place in them, from 1 (not a route's id). */
    private List<String> depotNames() {
        TreeSet<String> names = new TreeSet<>();
        for (Network.Vehicle v : network.vehicles) names.add(v.depot);
        return new ArrayList<>(names);
    }

    private int depotId(String depot) { return depotNames().indexOf(depot) + 601; }

    /** The id routes give the service type of that name; 0 when no route has it. */
    private int serviceTypeId(String name) {
        for (Network.Route r : network.routes) if (r.serviceType.equals(name)) return r.serviceTypeId;
        return 0;
    }

    /** The routes for the Routes section's lists: name, service number and type of each. */
    private Object routeRows(List<Network.Route> routes) {
        List<Object> rows = new ArrayList<>();
        for (Network.Route r : routes)
            rows.add(row("Status", "1", "RouteId", str(r.id), "RouteName", r.name, "ServiceNo", r.serviceNo,
                    "route_type_name", r.serviceType));
        return rows.isEmpty() ? none("No routes found") : rows;
    }

    // ---- buses between two stations ----

    /** The stations whose name contains StationName, ignoring case; blank matches all. */
    private Object stationList(Map<String, String> f) {
        String text = f.getOrDefault("StationName", "").trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Network.Station s : network.stations)
            if (s.name.toLowerCase(Locale.ROOT).contains(text))
                rows.add(row("Status", "1", "StationId", s.id, "StationName", s.name, "CityName", s.city));
        return rows.isEmpty() ? none("No stations found") : rows;
    }

    /** The routes' service types by id. */
    private Object serviceTypes() {
        Map<Integer, String> types = new TreeMap<>();
        for (Network.Route r : network.routes) types.put(r.serviceTypeId, r.serviceType);
        List<Object> rows = new ArrayList<>();
        types.forEach((id, name) -> rows.add(row("Status", "1", "ServiceTypeId", str(id), "ServiceType", name)));
        return rows;
    }

    /** The day's time ranges in whole hours, "6 - 12". */
    private Object timeSlots() {
        List<Object> rows = new ArrayList<>();
        for (Network.TimeRange t : network.times)
            rows.add(row("id", str(t.id), "timeRange", num(t.from.substring(0, 2)) + " - " + num(t.to.substring(0, 2))));
        return rows;
    }

    /**
     * The running trips that have not passed the From station (its id, or its name when the id is "0") and go on to
     * the To station, by the time they are due at From; narrowed by BusTypeId (ids joined by commas), TimeRange
     * ("H:00:00,H:00:00": due from the first hour up to the second) and ServiceNo, each "0" for any.
     */
    private Object runningBetween(Map<String, String> f) {
        Network.Station from = stationOf(f.get("FromStationId"), f.get("FromStationName")),
                to = stationOf(f.get("ToStationId"), f.get("ToStationName"));
        if (from == null || to == null) return none("Unknown station");
        List<String> types = List.of(f.getOrDefault("BusTypeId", "0").split(","));
        String[] range = f.getOrDefault("TimeRange", "0").split(",");
        String since = range.length == 2 ? hour(range[0]) : "00:00", until = range.length == 2 ? hour(range[1]) : "24:00";
        String service = f.getOrDefault("ServiceNo", "0").trim();
        List<Object> rows = new ArrayList<>();
        for (Visit v : visits(from.id)) {
            if (v.vehicle == null || v.passed() || indexOf(v.route, to.id) <= v.index) continue;
            if (!types.contains("0") && !types.contains(str(v.route.serviceTypeId))) continue;
            if (v.time.compareTo(since) < 0 || v.time.compareTo(until) >= 0) continue;
            if (!service.equals("0") && !service.equalsIgnoreCase(v.route.serviceNo)) continue;
            rows.add(row("Status", "1", "VehicleId", str(v.vehicle.id), "RouteId", str(v.route.id), "RouteName", v.route.name,
                    "ServiceNo", v.route.serviceNo, "VehicleNumber", v.vehicle.number, "ArrivalTime", v.time,
                    "TripId", str(v.trip.id), "BusTypeId", str(v.route.serviceTypeId), "BusTypeName", v.route.serviceType,
                    "BusRunningStatus", v.status()));
        }
        return rows.isEmpty() ? none("No buses found") : rows;
    }

    /** The station of the id, or of the name when the id is not one. */
    private Network.Station stationOf(String id, String name) {
        if (network.station(num(id)) != null) return network.station(num(id));
        for (Network.Station s : network.stations) if (s.name.equalsIgnoreCase(String.valueOf(name).trim())) return s;
        return null;
    }

    /** "6:00:00" → "06:00". */
    private static String hour(String time) { return String.format(Locale.ROOT, "%02d:00", num(time.split(":")[0])); }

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

    /** True when the route stops at a and later at b. */
    private static boolean serves(Network.Route r, int a, int b) { return indexOf(r, a) >= 0 && indexOf(r, b) > indexOf(r, a); }

    /** Km along the route from its stop index i to index j. */
    private double routeKm(Network.Route r, int i, int j) {
        double sum = 0;
        for (int k = i; k < j; k++) sum += km(network.station(r.stops[k]), network.station(r.stops[k + 1]));
        return sum;
    }

    /** The station nearest "lat,lng" within END_KM, or null. */
    private Network.Station nearest(String latLng) {
        String[] p = String.valueOf(latLng).split(",");
        Network.Station best = null;
        try {
            double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
            for (Network.Station s : network.stations)
                if (km(lat, lng, s) <= END_KM && (best == null || km(lat, lng, s) < km(lat, lng, best))) best = s;
        } catch (RuntimeException e) {
            return null;
        }
        return best;
    }

    /** The user's saved places to change (an empty list made for a new user). */
    private List<Place> places(String userId) {
        return places.computeIfAbsent(String.valueOf(userId).trim(), u -> new CopyOnWriteArrayList<>());
    }

    /** The user's saved places to read. */
    private List<Place> saved(String userId) { return places.getOrDefault(String.valueOf(userId).trim(), List.of()); }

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

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** "9:5" → "09:05"; missing or unreadable → "00:00" (the whole day). */
    private static String hhmm(String time) {
        String[] p = String.valueOf(time).split(":");
        int h = p.length == 2 ? num(p[0]) : -1, m = p.length == 2 ? num(p[1]) : -1;
        return h < 0 || m < 0 ? "00:00" : String.format(Locale.ROOT, "%02d:%02d", h, m);
    }

    // ---- plumbing ----

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static List<Object> none(String message) { return List.of(row("Status", "0", "Message", message)); }

    /** A Set… reply: Message "200" done, "100" nothing to do, "500" bad request (Status "0"). */
    private static List<Object> done(String code) { return List.of(row("Status", code.equals("500") ? "0" : "1", "Message", code)); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Function<Map<String, String>, Object> handler = path.equals(DIRECTIONS) ? handlers.get(DIRECTIONS)
                : path.startsWith(PREFIX) ? handlers.get(method) : null;
        if (handler != null && emptyReplies.contains(method)) handler = f -> List.of();
        int code = 404;
        String body = "";
        if (handler != null) {
            try {
                String query = ex.getRequestURI().getRawQuery();
                body = GSON.toJson(handler.apply(form(path.equals(DIRECTIONS) ? (query == null ? "" : query)
                        : new String(ex.getRequestBody().readAllBytes(), UTF_8))));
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
