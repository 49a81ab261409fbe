/*
 * Shows bus routes as two-line rows and reports a tapped BusRoute through RouteClickListener. The
 * route list is a private copy made in updateRoutes, so later changes to the caller's list are not
 * seen until updateRoutes is called again. clearRoutes empties only that copy. The type string
 * given with the list sets the detail line for every row: "1" adds the vehicle number, and any
 * other value leaves it out.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.BusRoute;

import java.util.ArrayList;

/**
 * The buses between two stations, a row each: type "1" running (with the vehicle), "2" scheduled. A tap reports
 * the bus.
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RowHolder> {

    public interface RouteClickListener {
        void onRouteClick(BusRoute route);
    }

    private final Context context;
    private final RouteClickListener listener;
    /**
     * Shared by all rows; it changes only together with the list, in updateRoutes.
     */
    private String type;
    private ArrayList<BusRoute> routes;

    public RouteAdapter(Context context, String type, ArrayList<BusRoute> routes, RouteClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Going through updateRoutes gives the constructor the same copying and type handling as
        // later updates.
        updateRoutes(routes, type);
    }

    public void clearRoutes() {
        // Clears the adapter's own copy; the list the caller passed in is untouched.
        routes.clear();
        notifyDataSetChanged();
    }

    /** Shows a copy of routes. */
    public void updateRoutes(ArrayList<BusRoute> routes, String type) {
        this.routes = new ArrayList<>(routes);
        // Set before the notify so that the rebind already uses the new detail format.
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_two_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final BusRoute route = routes.get(position);
        // The service number and route name fill bb_route_title in that order.
        holder.title.setText(context.getString(R.string.bb_route_title, route.getServiceNo(), route.getRouteName()));
        // "1".equals(type) is also false for null, so a null type gets the scheduled format
        // instead of throwing.
        holder.detail.setText("1".equals(type)
                ? context.getString(R.string.bb_running_detail, route.getArrivalTime(), route.getBusTypeName(), route.getVehicleNumber())
                : context.getString(R.string.bb_scheduled_detail, route.getArrivalTime(), route.getBusTypeName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRouteClick(route);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_row_title);
            detail = itemView.findViewById(R.id.tv_row_detail);
        }
    }
}
