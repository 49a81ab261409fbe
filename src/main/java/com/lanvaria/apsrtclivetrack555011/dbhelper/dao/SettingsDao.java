package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * Room DAO type for SyncMaster: when each table was last synced (modifiedon, epoch ms as text).
 */
public interface SettingsDao {
    /** The table's last sync time, epoch ms; 0 when it was never synced. */
    long getModifiedOn(String tableName);

    /** Records a sync of the table at time (epoch ms): modifiedon, isSync 1 and one more syncCount. */
    void markSynced(String tableName, long time);
}
