package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A bus (service) type offered in the filter.
 */
public class BusType {
    /**
     * Both values are text as given, the id included, so ids compare as strings.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
