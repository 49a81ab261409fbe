/*
 * Lists vehicles as two-line rows, with the registration number above the service type name, and
 * reports a tapped VehicleInfo. The vehicle list is held by reference, not copied. shown starts as
 * that same list and is replaced by the filter with the vehicles whose registration number matches
 * the typed text. Counting and binding read only shown, so the rows reflect the most recent filter
 * result.
 */
package com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.api.model.VehicleInfo;
import com.lanvaria.apsrtclivetrack555011.util.ContainsFilter;

import java.util.List;

/**
 * The vehicles by registration number, with their service type; the filter keeps the numbers that contain the typed
 * text (any case). A tap reports the vehicle.
 */
public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.RowHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(VehicleInfo vehicle);
    }

    private final Context context;
    /**
     * The caller's full list; each filter starts from it, so an earlier, narrower result never
     * limits a later search.
     */
    private final List<VehicleInfo> vehicles;
    private final OnItemClickListener listener;
    private List<VehicleInfo> shown;

    public VehicleListAdapter(Context context, List<VehicleInfo> vehicles, OnItemClickListener listener) {
        this.context = context;
        this.vehicles = vehicles;
        this.listener = listener;
        // The same list object until the first filter result arrives.
        this.shown = vehicles;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_two_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The position is within shown, so after filtering it differs from the vehicle's index in
        // vehicles.
        final VehicleInfo vehicle = shown.get(position);
        holder.title.setText(vehicle.getVehicleRegNo());
        holder.detail.setText(vehicle.getServiceTypeName());
        // Reassigned on each bind so that a recycled row reports its current vehicle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(vehicle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        // Only the registration number is tested; the service type line plays no part in matching.
        return new ContainsFilter<VehicleInfo>(vehicles) {
            @Override
            protected boolean matches(VehicleInfo item, String typed) {
                return contains(item.getVehicleRegNo(), typed);
            }

            @Override
            protected void show(List<VehicleInfo> matches) {
                // Replacing the reference and notifying redraws the whole list from the matches.
                shown = matches;
                notifyDataSetChanged();
            }
        };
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
