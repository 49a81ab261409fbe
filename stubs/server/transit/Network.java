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

public class Network {
    public static class Station { public int id; public String name, lat, lng, city; }
    public static class Alert { public int id; public String text; public boolean active; }
    public static class Question { public int id, dashboardTypeId, feedbackTypeId; public String text; }

    public final List<Station> stations;
    public final List<Alert> alerts;
    public final List<Question> questions;

    public Network(Path dir) throws IOException {
        stations = read(dir.resolve("stations.json"), Station[].class);
        alerts = read(dir.resolve("alerts.json"), Alert[].class);
        questions = read(dir.resolve("questions.json"), Question[].class);
    }

    private static <T> List<T> read(Path file, Class<T[]> type) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            return new CopyOnWriteArrayList<>(Arrays.asList(new Gson().fromJson(in, type)));
        }
    }
}
