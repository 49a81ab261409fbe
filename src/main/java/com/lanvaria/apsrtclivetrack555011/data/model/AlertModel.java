/*
 * Holds one alert's status, id and text; only the text has a getter, so status and id can be set
 * but not read back.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * One service alert.
 */
public class AlertModel {
    private String status;
    private String alertId;
    private String alertText;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }
}
