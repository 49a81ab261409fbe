package com.lanvaria.apsrtclivetrack555011.adapter;

import android.view.View;

import com.lanvaria.apsrtclivetrack555011.data.model.RouteInfo;

/**
 * Holds the click listener type of a station's route rows.
 */
public class StationListAdapter {

    /**
     * Implementations get the row's position, its view and the tapped route.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, RouteInfo route);
    }
}
