/*
 * Holds one point of a route's shape. Its coordinates are strings that a map caller must parse,
 * and the route's id, name and colour are stored beside every point.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * One point of a route's shape.
 */
public class RoutePoint {
    private String routeId;
    private String routeName;
    private String latitude;
    private String longitude;
    private String color;

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
