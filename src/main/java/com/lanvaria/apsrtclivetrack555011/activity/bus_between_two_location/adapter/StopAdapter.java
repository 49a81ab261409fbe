/*
 * Shows stop names as text rows narrowed by a ContainsFilter, and reports the tapped name through
 * OnStopSelectedListener. The full list is a private copy kept in stops. shown points either at
 * that copy or at the latest matches the filter passed to show. Binding and counting read only
 * shown.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.util.ContainsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop names, a row each, narrowed by the filter to those containing the typed text (any case); a tap picks one.
 */
public class StopAdapter extends RecyclerView.Adapter<StopAdapter.RowHolder> implements Filterable {

    public interface OnStopSelectedListener {
        void onStopSelected(String stopName);
    }

    private final Context context;
    private final OnStopSelectedListener listener;
    private List<String> stops;
    /**
     * Either the very same list as stops or the last filter result.
     */
    private List<String> shown;

    public StopAdapter(Context context, List<String> stopNames, OnStopSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        setStops(stopNames);
    }

    /** Every stop, shown unfiltered. */
    public void setStops(List<String> stopNames) {
        // Copying keeps later edits to the caller's list from reaching the adapter.
        stops = new ArrayList<>(stopNames);
        // Drops any earlier filter result, so every stop is shown again.
        shown = stops;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over whatever list stops holds at that moment.
        return new ContainsFilter<String>(stops) {
            @Override
            protected boolean matches(String item, String typed) {
                return contains(item, typed);
            }

            @Override
            protected void show(List<String> matches) {
                // Swaps in the result and rebinds; stops itself stays whole for the next search.
                shown = matches;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The position indexes shown, so after filtering it points into the matches, not the full
        // list.
        final String stop = shown.get(position);
        holder.text.setText(stop);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStopSelected(stop);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
