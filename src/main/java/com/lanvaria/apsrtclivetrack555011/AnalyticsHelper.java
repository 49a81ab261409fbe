package com.lanvaria.apsrtclivetrack555011;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.api.model.Announcement;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The announcements the server has for the app's screens.
 */
public class AnalyticsHelper {

    public interface AnnouncementListener {
        /** status "1": show the banner with the announcement's message; anything else: hide it. */
        void onAnnouncement(String status, Announcement announcement);
    }

    /**
     * Asks for the announcement of a screen ("2" bus between two locations, "3" track by service number, "5" track by
     * vehicle number) and hands it to the listener on the main thread; status "0" when there is none to show.
     */
    public static void loadAnnouncement(String screenCode, final AnnouncementListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ModuleId", screenCode);
        new ApiClient(MyApplication.getInstance(), false).post(params,
                "https://transit-api.example/Transistservice.asmx/GetAnnouncement", "GetAnnouncement", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        List<Announcement> rows;
                        try {
                            // A reply that is not a JSON list of announcements throws
                            // JsonParseException and counts as no rows. Gson also returns null for
                            // an empty reply.
                            rows = new Gson().fromJson(response, new TypeToken<List<Announcement>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            rows = null;
                        }
                        // Only the first row is used. With no usable row, a blank Announcement
                        // stands in, so the listener never gets null.
                        Announcement announcement = rows == null || rows.isEmpty() ? new Announcement() : rows.get(0);
                        // A row without a status is reported as "0", so the banner is hidden.
                        listener.onAnnouncement(announcement.getStatus() == null ? "0" : announcement.getStatus(), announcement);
                    }

                    @Override
                    public void onError(String error, String tag) {
                        // A failed request looks the same to the listener as a reply with nothing
                        // to show.
                        listener.onAnnouncement("0", new Announcement());
                    }
                });
    }
}
