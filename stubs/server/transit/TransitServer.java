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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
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
