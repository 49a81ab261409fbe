/*
 * The favourites tab for bus stops, which lists saved favourites of type 3 with its own empty
 * text.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Favourite bus stops.
 */
public class BusStopsFragment extends FavouritesTabFragment {

    @Override
    int favouriteType() {
        return 3;
    }

    @Override
    int emptyMessage() {
        return R.string.favs_no_stops;
    }
}
