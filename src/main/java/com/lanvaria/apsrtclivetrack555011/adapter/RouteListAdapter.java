/*
 * Fills one pj_route_list_item row per BusRoute3, reusing recycled rows. Every field is set on
 * each getView call, so a reused row never keeps text from the bus it showed before.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.api.model.BusRoute3;

import java.util.ArrayList;

/**
 * The buses of the chosen route: name, bus number, arrival time and service type. The list's
 * own item click handles a tap.
 */
public class RouteListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BusRoute3> routes;

    public RouteListAdapter(Context context, ArrayList<BusRoute3> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getCount() {
        // Reads the list on every call; after changing it, call notifyDataSetChanged so the list
        // view catches up.
        return routes.size();
    }

    @Override
    public BusRoute3 getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids do not follow a bus when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each TextView below is overwritten.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pj_route_list_item, parent, false);
        BusRoute3 route = routes.get(position);
        ((TextView) row.findViewById(R.id.tvRouteName)).setText(route.getRouteName());
        ((TextView) row.findViewById(R.id.tvBusNo)).setText(context.getString(R.string.pj_bus_no, route.getBusNo()));
        ((TextView) row.findViewById(R.id.tvArrivalTime)).setText(context.getString(R.string.pj_arrival_time, route.getArrivalTime()));
        ((TextView) row.findViewById(R.id.tvServiceType)).setText(route.getRouteTypeName());
        // Bus number and arrival time go through format strings; route name and service type are
        // shown raw.
        return row;
    }
}
