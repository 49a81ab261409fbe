/*
 * Shows journey search results as list rows, taking row order from groupKeys and each row's legs
 * from grouped. Every getView rebuilds the leg views inside the row, labels the row from its first
 * leg, and gives each leg a click listener that hands the callback that leg's fields joined by
 * "&&".
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.api.model.RouteEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The routes a journey search found: one row per group key (a direct route's row id or a connected
 * route's group id) with its legs in order. A tap on a leg reports
 * "routeId&&fromName&&toName&&fromStationId&&toStationId". The rows come from grouped; entries (the
 * whole result) is not needed for them.
 */
public class PlannedRouteAdapter extends BaseAdapter {

    public interface RouteSelectCallback {
        void onRouteSelected(String routeInfo);
    }

    private final Context context;
    /**
     * Gives the row order. Each key must map in grouped to a list of at least one leg, since
     * getView reads the first leg of it.
     */
    private final List<String> groupKeys;
    private final HashMap<String, ArrayList<RouteEntry>> grouped;
    private final RouteSelectCallback callback;

    public PlannedRouteAdapter(Context context, ArrayList<RouteEntry> entries, List<String> groupKeys,
                               HashMap<String, ArrayList<RouteEntry>> grouped, RouteSelectCallback callback) {
        this.context = context;
        this.groupKeys = groupKeys;
        this.grouped = grouped;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return groupKeys.size();
    }

    @Override
    public ArrayList<RouteEntry> getItem(int position) {
        return grouped.get(groupKeys.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever groupKeys is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.pj_planned_route_item, parent, false);
        // The first leg's type picks the label; for a connected route the leg count fills the
        // format, so 2 legs give pj_connected_route formatted with 2.
        ArrayList<RouteEntry> legs = getItem(position);
        ((TextView) row.findViewById(R.id.tvRouteKind)).setText("Direct".equalsIgnoreCase(legs.get(0).getRouteType())
                ? context.getString(R.string.pj_direct_route)
                : context.getString(R.string.pj_connected_route, legs.size()));
        LinearLayout legList = row.findViewById(R.id.llLegs);
        // A recycled row still holds the leg views of the group it showed before; without clearing
        // them, legs from both groups would pile up.
        legList.removeAllViews();
        for (final RouteEntry leg : legs) {
            // Inflating against legList with attachToRoot false gives the leg that container's
            // layout params; addView then attaches it.
            View legView = inflater.inflate(R.layout.pj_route_leg_item, legList, false);
            ((TextView) legView.findViewById(R.id.tvLegRouteName)).setText(leg.getRouteName());
            ((TextView) legView.findViewById(R.id.tvLegStations)).setText(
                    context.getString(R.string.pj_from_to, leg.getFromStationName(), leg.getToStationName()));
            // The listener captures this row's leg, so a recycled row never reports a leg it
            // showed earlier.
            legView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For route "12" from A (id "3") to B (id "4") this sends "12&&A&&B&&3&&4".
                    callback.onRouteSelected(leg.getRouteId() + "&&" + leg.getFromStationName() + "&&"
                            + leg.getToStationName() + "&&" + leg.getFromStationId() + "&&" + leg.getToStationId());
                }
            });
            legList.addView(legView);
        }
        return row;
    }
}
