/*
 * Shows each alert's text in a single text row. A tap goes to AlertClickListener with the row's
 * position, its view and the AlertModel. The alert list is the caller's, held by reference.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.AlertModel;

import java.util.ArrayList;

/**
 * One row per alert, showing its text.
 */
public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertHolder> {

    public interface AlertClickListener {
        void onAlertClick(int position, View itemView, AlertModel alert);
    }

    private final ArrayList<AlertModel> alerts;
    private final AlertClickListener listener;

    public AlertsAdapter(ArrayList<AlertModel> alerts, AlertClickListener listener) {
        this.alerts = alerts;
        this.listener = listener;
    }

    @Override
    public AlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since this adapter keeps none of its own.
        return new AlertHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final AlertHolder holder, int position) {
        final AlertModel alert = alerts.get(position);
        holder.text.setText(alert.getAlertText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves since binding.
                // RecyclerView gives NO_POSITION (-1) if the row no longer stands for an adapter
                // item.
                listener.onAlertClick(holder.getAdapterPosition(), v, alert);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    static class AlertHolder extends RecyclerView.ViewHolder {
        final TextView text;

        AlertHolder(View itemView) {
            super(itemView);
            // Holds only while row_text's root is a TextView.
            text = (TextView) itemView;
        }
    }
}
