package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import java.util.List;

/**
 * Room DAO type for RecentDataMaster.
 */
public interface RecentDataDao {
    /**
     * Saves the search after removing an earlier one of the same type and key (service number or from/to names),
     * so a repeated search moves to the front; the new row's id.
     */
    long insert(RecentSearch search);

    /** The searches of the type, newest first, at most limit of them. */
    List<RecentSearch> getByType(int searchType, int limit);
}
