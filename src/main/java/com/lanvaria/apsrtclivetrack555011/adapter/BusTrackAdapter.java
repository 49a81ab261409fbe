/*
 * Lists the stops of a trip as two-line rows, read from the BusInfoCache singleton on each call
 * with no copy of its own. A stop whose covered status is "1" shows its arrival time; any other
 * shows its ETA. Its name is bold when isArrived is true.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.BusInfoCache;
import com.lanvaria.apsrtclivetrack555011.data.model.BusTrackInfo;

/**
 * The stops of the tracked trip from BusInfoCache: each with its arrival time once reached, else its
 * ETA; the user's stop is in bold.
 */
public class BusTrackAdapter extends BaseAdapter {
    private final Context context;

    public BusTrackAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the cache on every call, so the count follows whatever list the cache holds now;
        // the adapter still has to be notified to redraw.
        return BusInfoCache.getInstance().getBusTrackInfos().size();
    }

    @Override
    public BusTrackInfo getItem(int position) {
        return BusInfoCache.getInstance().getBusTrackInfos().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_two_lines, parent, false);
        // Goes through getItem so that binding reads the same cached list as the count.
        BusTrackInfo stop = getItem(position);
        TextView name = row.findViewById(R.id.tv_row_title);
        name.setText(stop.getLocationName());
        // Both branches set the typeface, which clears bold left over on a recycled row.
        name.setTypeface(null, stop.isArrived() ? Typeface.BOLD : Typeface.NORMAL);
        // Compared as "1".equals, so a null status counts as not covered and shows the ETA.
        boolean covered = "1".equals(stop.getCoveredStatus());
        ((TextView) row.findViewById(R.id.tv_row_detail)).setText(covered
                ? context.getString(R.string.arrived_at, stop.getArrivedTime())
                : context.getString(R.string.expected_at, stop.getEta()));
        return row;
    }
}
