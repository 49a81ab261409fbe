/*
 * A BaseAdapter showing bus routes as two-line rows: the route name on top, and the vehicle
 * number, arrival time and running status below. routes is the full list, held by reference. shown
 * is either that list or the latest filter result, and getCount, getItem and getView all read
 * shown. A tap passes the position in shown, the row view and the BusRoute to OnItemClickListener.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;
import com.lanvaria.apsrtclivetrack555011.util.ContainsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled and running vehicles; the filter keeps those whose route name or vehicle number holds the
 * typed text. A tap reports the vehicle.
 */
public class BusListAdapter extends BaseAdapter implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(int position, View view, BusRoute route);
    }

    private final Context context;
    private final ArrayList<BusRoute> routes;
    private final OnItemClickListener listener;
    private List<BusRoute> shown;

    public BusListAdapter(Context context, ArrayList<BusRoute> routes, OnItemClickListener listener) {
        this.context = context;
        this.routes = routes;
        this.listener = listener;
        this.shown = routes;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public BusRoute getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; only fresh rows are inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_two_lines, parent, false);
        // The detail line joins its three values with two spaces each: a vehicle "X1", a time
        // "9:05" and a status "On time" give "X1  9:05  On time".
        final BusRoute route = shown.get(position);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(route.getRouteName());
        ((TextView) row.findViewById(R.id.tv_row_detail)).setText(route.getVehicleNumber() + "  " + route.getArrivalTime()
                + "  " + route.getBusRunningStatus());
        // Set on every call so that a reused row reports the route it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v, route);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return new ContainsFilter<BusRoute>(routes) {
            @Override
            protected boolean matches(BusRoute item, String typed) {
                // A route is kept if either its route name or its vehicle number matches; the two
                // are tested separately, not joined.
                return contains(item.getRouteName(), typed) || contains(item.getVehicleNumber(), typed);
            }

            @Override
            protected void show(List<BusRoute> matches) {
                shown = matches;
                notifyDataSetChanged();
            }
        };
    }
}
