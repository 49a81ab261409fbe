/*
 * Both public entry points feed one fetch: sync passes null station names, while syncMasterData
 * passes a station pair. The flow is request, then storing on the database's query executor, then
 * finish on the main looper. The running flag is set before the request and cleared only inside
 * finish, which both ApiCallback paths reach. Storing runs in one transaction, so a reply that
 * cannot be fully stored leaves the existing master rows as they were.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncStatusDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Refreshes the master tables kept on the device from the server (GetMasterData): each table's rows are
 * replaced by the server's and its SyncMaster row marks the sync. SyncStatusDao shows the run; the listener hears
 * how it ended, on the main thread.
 */
public class MasterDataSyncer {
    public interface MasterSyncListener {
        void onSyncComplete();

        void onSyncFailed();
    }

    /** The tables the server's reply fills, each a list of rows keyed by column name. */
    private static final String[] TABLES = {"BusMaster", "StationMaster", "RouteMaster", "RoutePart",
            "RoutewiseTripSchedule", "ServiceTypeMaster", "DepotMaster"};

    private final Context context;
    private final MasterSyncListener listener;

    public MasterDataSyncer(Context context, MasterSyncListener listener) {
        // The application context is kept because the request and the database work outlive the
        // call.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void sync() {
        // The null from-station is what makes fetch skip the ScheduledTripSyncMaster bookkeeping.
        fetch(null, null);
    }

    /**
     * As sync, and also records in ScheduledTripSyncMaster (and its SyncMaster row) that the scheduled trips between
     * the two stations are now on the device.
     */
    public void syncMasterData(String fromStationName, String toStationName) {
        fetch(fromStationName, toStationName);
    }

    private void fetch(final String fromStationName, final String toStationName) {
        SyncStatusDao.getInstance(context).setSyncRunning(true);
        new ApiClient(context, false).post(new HashMap<String, String>(),
                "https://transit-api.example/Transistservice.asmx/GetMasterData", "GetMasterData", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(final String response, String tag) {
                        final PrepopulateDatabase database = DbMigrator.getDatabase(context);
                        // The parse and the writes run on the query executor rather than on the
                        // thread that delivered the reply; only finish comes back to the main
                        // thread.
                        database.getQueryExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                boolean stored;
                                try {
                                    store(database, new JSONObject(response));
                                    // This runs only after store has committed, so a failure here
                                    // reports the sync as failed even though the master tables are
                                    // already replaced.
                                    if (fromStationName != null) {
                                        long now = System.currentTimeMillis();
                                        StationDao stations = database.getStationDao();
                                        AppDatabase.getInstance(context).getScheduledTripSyncDao().markSynced(fromStationName,
                                                stations.getStationId(fromStationName), toStationName,
                                                stations.getStationId(toStationName), now);
                                        database.getSettingsDao().markSynced("ScheduledTripSyncMaster", now);
                                    }
                                    stored = true;
                                } catch (JSONException | RuntimeException e) {
                                    stored = false;
                                }
                                finish(stored);
                            }
                        });
                    }

                    @Override
                    public void onError(String error, String tag) {
                        finish(false);
                    }
                });
    }

    /**
     * Every table must be present as an array. If, say, DepotMaster is missing, getJSONArray
     * throws before setTransactionSuccessful, endTransaction rolls back, and the six tables
     * already processed keep their old rows.
     */
    private static void store(PrepopulateDatabase database, JSONObject tables) throws JSONException {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                JSONArray rows = tables.getJSONArray(table);
                // All existing rows are cleared first, so rows the server no longer sends
                // disappear.
                db.delete(table, null, null);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                        String column = columns.next();
                        // Each column is stored as the text form of its JSON value, whatever its
                        // type.
                        values.put(column, row.getString(column));
                    }
                    // CONFLICT_REPLACE makes a later row with the same key overwrite an earlier
                    // one instead of aborting the transaction.
                    db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
                }
                // All tables share the single timestamp taken when store began.
                database.getSettingsDao().markSynced(table, now);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void finish(final boolean stored) {
        // The listener and the running flag are touched only on the main thread, whichever thread
        // finished the work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SyncStatusDao.getInstance(context).setSyncRunning(false);
                if (stored) {
                    listener.onSyncComplete();
                } else {
                    listener.onSyncFailed();
                }
            }
        });
    }
}
