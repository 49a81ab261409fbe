package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * The filter chosen for the buses between two stations, one for the running and one for the schedule tab, kept in
 * memory. "0" means any.
 */
public class FilterStore {
    /**
     * Two fixed instances, one per tab, so a choice made in the running tab never changes the
     * schedule tab's filter. Both last as long as the process.
     */
    private static final FilterStore RUNNING = new FilterStore();
    private static final FilterStore SCHEDULE = new FilterStore();

    private String busType = "0";
    private String serviceNo = "0";
    private String timeSlotId = "0";
    /**
     * For example, "6:00:00,12:00:00" means from 6 up to 12. It is set independently of
     * timeSlotId.
     */
    private String timeRange = "0";

    public static FilterStore getRunningInstance() {
        return RUNNING;
    }

    public static FilterStore getScheduleInstance() {
        return SCHEDULE;
    }

    /** A service type id, or several joined by commas. */
    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getTimeSlotId() {
        return timeSlotId;
    }

    public void setTimeSlotId(String timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    /** "H:00:00,H:00:00" (from, up to), or "0". */
    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    /** Back to any. */
    public void clear() {
        busType = "0";
        serviceNo = "0";
        timeSlotId = "0";
        timeRange = "0";
    }
}
