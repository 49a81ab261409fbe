package com.lanvaria.apsrtclivetrack555011.dbhelper;

/**
 * Receives the result of a database read, on the main thread.
 */
public interface DbCallback {
    /**
     * data is whatever the query returned, possibly null; the receiver casts it.
     */
    void onResult(Object data);
}
