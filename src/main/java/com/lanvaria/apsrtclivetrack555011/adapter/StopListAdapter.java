/*
 * Fills one row_two_lines row per route serving a stop, reusing recycled rows: the title joins
 * route title and bus number, and the detail formats walk time and arrival time.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteItem;

import java.util.ArrayList;

/**
 * The routes serving one stop: the route and its bus, then the walk and the bus's arrival time.
 */
public class StopListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<RouteItem> routes;

    public StopListAdapter(Context context, ArrayList<RouteItem> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getCount() {
        // Reads the list on each call; call notifyDataSetChanged after changing it.
        return routes.size();
    }

    @Override
    public RouteItem getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not route ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both lines are rewritten below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_two_lines, parent, false);
        RouteItem route = getItem(position);
        // The bus number arrives as " / <number>", a suffix to the title.
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(route.getTitle() + route.getBusNumber());
        ((TextView) row.findViewById(R.id.tv_row_detail)).setText(
                context.getString(R.string.sbr_walk_and_arrival, route.getWalkTime(), route.getArrivalTime()));
        return row;
    }
}
