package com.lanvaria.apsrtclivetrack555011.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The announcement for one screen (a row of GetAnnouncement), read with Gson. Status "1": show the message.
 */
public class Announcement {
    /**
     * Gson fills these fields by reflection, so there are no setters.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
