/*
 * Lists service types as checkable rows whose check mirrors each ServiceType's own selected flag.
 * A tap flips that flag on the model and updates the row's check at once. It then calls
 * onServiceSelected or onServiceDeselected according to the new state. Because the state lives on
 * the models, a recycled row shows the right check when it is bound again.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;

import java.util.ArrayList;

/**
 * The service types with a check each; a tap checks or unchecks one and tells the listener.
 */
public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.RowHolder> {

    public interface ServiceTypeSelectionListener {
        void onServiceSelected(ServiceType serviceType);

        void onServiceDeselected(ServiceType serviceType);
    }

    private final Context context;
    private final ServiceTypeSelectionListener listener;
    /**
     * The items are the caller's objects, so their selected flags are shared with the caller.
     */
    private ArrayList<ServiceType> serviceTypes;

    public ServiceTypeAdapter(Context context, ArrayList<ServiceType> serviceTypes, ServiceTypeSelectionListener listener) {
        this.context = context;
        this.serviceTypes = serviceTypes;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to show the new
     * list.
     */
    public void updateServiceTypes(ArrayList<ServiceType> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_check, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final ServiceType type = serviceTypes.get(position);
        holder.check.setText(type.getName());
        // The checked state comes from the model on every bind, never from the recycled view.
        holder.check.setChecked(type.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping an unselected type sets its flag to true, turns the check on
                // and passes it to onServiceSelected. A second tap reverses each step and calls
                // onServiceDeselected.
                type.setSelected(!type.isSelected());
                // Set directly on this row, so the list does not need a rebind for the check to
                // change.
                holder.check.setChecked(type.isSelected());
                if (type.isSelected()) {
                    listener.onServiceSelected(type);
                } else {
                    listener.onServiceDeselected(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceTypes.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final CheckedTextView check;

        RowHolder(View itemView) {
            super(itemView);
            // row_check's root must be a CheckedTextView for this cast to hold.
            check = (CheckedTextView) itemView;
        }
    }
}
