package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import com.lanvaria.apsrtclivetrack555011.api.model.VehicleInfo;

import java.util.List;

/**
 * Room DAO type for BusMaster.
 */
public interface DepotDao {
    /** Every vehicle, by registration number. */
    List<VehicleInfo> getVehicles();

    /** Writes each vehicle's row, replacing the row of the same vehicle id; the number of rows written. */
    long saveVehicles(List<VehicleInfo> vehicles);
}
