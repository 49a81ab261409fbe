package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Favourite specific trips (a service number between two stops).
 */
public class SpecificTripsFragment extends FavouritesTabFragment {

    @Override
    int favouriteType() {
        return 4;
    }

    @Override
    int emptyMessage() {
        return R.string.favs_no_trips;
    }
}
