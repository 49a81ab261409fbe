/*
 * ArrayAdapter rows for saved favourites: a title chosen by favourite type, and a line giving the
 * save time formatted for the default locale.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of saved favourites: what was saved, by its type, and when.
 */
public class FavouriteAdapter extends ArrayAdapter<FavouriteRoute> {

    public FavouriteAdapter(Context context, List<FavouriteRoute> favourites) {
        super(context, R.layout.row_two_lines, favourites);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; only fresh rows are inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_two_lines, parent, false);
        // Comes from ArrayAdapter's own list, the one passed to the constructor.
        FavouriteRoute favourite = getItem(position);
        String title;
        // Type 1 formats the from and to stations, 2 shows the service number and 3 the from
        // station alone. Any other value gives the service number with both stations.
        switch (favourite.getFavouriteType()) {
            case 1:
                title = getContext().getString(R.string.favs_route_row, favourite.getFromStationName(), favourite.getToStationName());
                break;
            case 2:
                title = favourite.getServiceNo();
                break;
            case 3:
                title = favourite.getFromStationName();
                break;
            default:
                title = getContext().getString(R.string.favs_trip_row, favourite.getServiceNo(),
                        favourite.getFromStationName(), favourite.getToStationName());
        }
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
        // createdAt is parsed as milliseconds since the epoch; a non-numeric value makes
        // Long.parseLong throw NumberFormatException. It is shown as a medium date with a short
        // time in the default locale.
        String savedOn = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(Long.parseLong(favourite.getCreatedAt())));
        ((TextView) row.findViewById(R.id.tv_row_detail)).setText(getContext().getString(R.string.favs_saved_on, savedOn));
        return row;
    }
}
