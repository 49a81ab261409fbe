/*
 * Feeds an auto-complete field with stations the caller has already fetched: rows come from the
 * given layout, and the filter reports the whole list instead of matching text. When the user
 * picks a suggestion, the field gets the station's name through convertResultToString.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.api.model.StationInfo;

import java.util.ArrayList;

/**
 * The station suggestions of an auto-complete field. The server has already matched the typed
 * text, so the filter keeps every station. The row layout has a TextView tvStationName.
 */
public class StationAdapter extends ArrayAdapter<StationInfo> {
    private final int rowLayout;
    /**
     * Kept alongside the list given to super so the filter can report it.
     */
    private final ArrayList<StationInfo> stations;

    public StationAdapter(Context context, int rowLayout, ArrayList<StationInfo> stations) {
        super(context, rowLayout, stations);
        this.rowLayout = rowLayout;
        this.stations = stations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only its station name changes.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(R.id.tvStationName)).setText(getItem(position).getStationName());
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call. Unlike ArrayAdapter's own filter, it drops no
        // station, so results the server matched are not filtered a second time.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Whatever is typed, the result is every station, e.g. 5 stations give count 5.
                results.values = stations;
                results.count = stations.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results are not applied; the adapter just redraws the rows it already holds.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // The name is the text put into the field when a suggestion is picked.
                return ((StationInfo) result).getStationName();
            }
        };
    }
}
