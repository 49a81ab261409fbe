/*
 * The favourites tab for routes between two stops, which lists saved favourites of type 1 with its
 * own empty text.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Favourite routes between two stops.
 */
public class RoutesFragment extends FavouritesTabFragment {

    @Override
    int favouriteType() {
        return 1;
    }

    @Override
    int emptyMessage() {
        return R.string.favs_no_routes;
    }
}
