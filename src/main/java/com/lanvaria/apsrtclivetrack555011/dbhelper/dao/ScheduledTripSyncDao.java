package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * Room DAO type for ScheduledTripSyncMaster: when the scheduled trips between two stations were last synced
 * (modifiedon, epoch ms as text).
 */
public interface ScheduledTripSyncDao {
    /** The pair's last sync time, epoch ms; 0 when it was never synced. */
    long getModifiedOn(String fromStationName, String toStationName);

    /** Records a sync of the pair at time (epoch ms). */
    void markSynced(String fromStationName, int fromStationId, String toStationName, int toStationId, long time);
}
