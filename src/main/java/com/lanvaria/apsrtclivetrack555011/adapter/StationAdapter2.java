/*
 * Fills one row_near_stop row per nearby stop and gives each row three click targets. The whole
 * row reports the stop to the listener with its position; tv_stop_routes opens StopByRoute with
 * the stop's fields as extras; tv_stop_map opens FullScreenStopsMapActivity with no extras. The
 * listeners are set again on every getView, so a recycled row acts on the stop it now shows.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.FullScreenStopsMapActivity;
import com.lanvaria.apsrtclivetrack555011.activity.StopByRoute;
import com.lanvaria.apsrtclivetrack555011.data.model.BusStop;

import java.util.ArrayList;

/**
 * The stops near the user: name, distance and the routes serving each; a tap reports the stop. Each row
 * also links to the routes at its stop (StopByRoute, given the stop's fields) and to the map of all the
 * stops near the user (FullScreenStopsMapActivity, which reads them from StationCache).
 */
public class StationAdapter2 extends BaseAdapter {

    public interface StationClickListener {
        void onStationClick(int position, View view, BusStop stop);
    }

    private final Context context;
    private final ArrayList<BusStop> stops;
    /**
     * Chooses the Telugu or the default routes label string; it is fixed for the adapter's
     * lifetime.
     */
    private final boolean isTelugu;
    private final StationClickListener listener;

    public StationAdapter2(Context context, ArrayList<BusStop> stops, boolean isTelugu, StationClickListener listener) {
        this.context = context;
        this.stops = stops;
        this.isTelugu = isTelugu;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public BusStop getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its text and all three listeners are replaced below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_near_stop, parent, false);
        // Title is name, two spaces and the distance in brackets, e.g. "Bus Stand" and "0.5 km"
        // give "Bus Stand  (0.5 km)".
        final BusStop stop = stops.get(position);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(stop.getStationName() + "  (" + stop.getDistance() + ")");
        ((TextView) row.findViewById(R.id.tv_row_detail)).setText(
                context.getString(isTelugu ? R.string.routes_label_te : R.string.routes_label) + " " + stop.getRouteNames());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked row view along with the position and stop.
                listener.onStationClick(position, v, stop);
            }
        });
        row.findViewById(R.id.tv_stop_routes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys are the names StopByRoute receives, so renaming one here changes
                // what it gets.
                context.startActivity(new Intent(context, StopByRoute.class)
                        .putExtra("stationid", stop.getStationId())
                        .putExtra("stationname", stop.getStationName())
                        .putExtra("lat", stop.getLatitude())
                        .putExtra("longi", stop.getLongitude())
                        .putExtra("IsFavourite", stop.getIsFavourite())
                        .putExtra("listStationwiseRoutesBuses", stop.getStationwiseRoutesBuses()));
            }
        });
        row.findViewById(R.id.tv_stop_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stop is passed; every row opens the same map.
                context.startActivity(new Intent(context, FullScreenStopsMapActivity.class));
            }
        });
        return row;
    }
}
