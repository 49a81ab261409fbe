/*
 * Holds a city's id and name, both final and set only by the constructor, so an instance cannot
 * change after it is shared or serialized.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

import java.io.Serializable;

/**
 * A city the app serves.
 */
public class City implements Serializable {
    private final int cityId;
    private final String cityName;

    public City(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
