package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A time range of the day offered in the buses filter, read with Gson (keys id, name).
 */
public class TimeRange {
    /**
     * Read-only: Gson sets both fields, and there are no setters.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
