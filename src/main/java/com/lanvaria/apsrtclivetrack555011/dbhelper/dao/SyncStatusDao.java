package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

/**
 * Whether a master data sync (MasterDataSyncer) is running; the registered listener hears when one ends. Used on
 * the main thread.
 */
public class SyncStatusDao {
    public interface SyncStateListener {
        void onSyncFinished();
    }

    private static SyncStatusDao instance;

    /**
     * A count rather than a flag: after two starts and one end, a sync is still reported as
     * running.
     */
    private int running;
    private SyncStateListener listener;

    public static synchronized SyncStatusDao getInstance(Context context) {
        if (instance == null) {
            instance = new SyncStatusDao();
        }
        return instance;
    }

    /** Also registers the listener, in place of the one before. */
    public static SyncStatusDao getInstance(Context context, SyncStateListener listener) {
        SyncStatusDao status = getInstance(context);
        // Not synchronized; this class is used only on the main thread.
        status.listener = listener;
        return status;
    }

    public boolean isSyncRunning() {
        return running > 0;
    }

    /** A sync starts (true) or ends (false); the listener hears of each end. */
    public void setSyncRunning(boolean started) {
        running += started ? 1 : -1;
        // The listener hears every end, even while another sync is still running.
        if (!started && listener != null) {
            listener.onSyncFinished();
        }
    }
}
