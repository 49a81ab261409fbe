package com.lanvaria.apsrtclivetrack555011.api.model;

/**
 * One leg of a BusSearch result. A "Direct" route is one leg, keyed by its row id; the legs of a
 * "Connected" route share a group id and run in row id order.
 */
public class RouteEntry {
    /**
     * Every field is a String, even the numeric ids, and reaches the "&&" selection string
     * unchanged.
     */
    private final String routeType;
    private final String rowId;
    /**
     * Empty when the reply has no GroupId. The names likewise default to an empty string.
     */
    private final String groupId;
    private final String routeId;
    private final String routeName;
    private final String fromStationId;
    private final String fromStationName;
    private final String toStationId;
    private final String toStationName;

    /**
     * All parameters are Strings, so a swapped argument still compiles. Keep BusSearch's call in
     * this order.
     */
    public RouteEntry(String routeType, String rowId, String groupId, String routeId, String routeName,
                      String fromStationId, String fromStationName, String toStationId, String toStationName) {
        this.routeType = routeType;
        this.rowId = rowId;
        this.groupId = groupId;
        this.routeId = routeId;
        this.routeName = routeName;
        this.fromStationId = fromStationId;
        this.fromStationName = fromStationName;
        this.toStationId = toStationId;
        this.toStationName = toStationName;
    }

    /** "Direct" or "Connected". */
    public String getRouteType() {
        return routeType;
    }

    /** Numeric. */
    public String getRowId() {
        return rowId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getFromStationId() {
        return fromStationId;
    }

    public String getFromStationName() {
        return fromStationName;
    }

    public String getToStationId() {
        return toStationId;
    }

    public String getToStationName() {
        return toStationName;
    }
}
