package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A part of the day in the buses filter, read with Gson (keys id, timeRange "H - H", hours).
 */
public class TimeSlot {
    private String id;
    /**
     * Text in the "H - H" form, for example "6 - 12".
     */
    private String timeRange;

    public String getId() {
        return id;
    }

    public String getTimeRange() {
        return timeRange;
    }
}
