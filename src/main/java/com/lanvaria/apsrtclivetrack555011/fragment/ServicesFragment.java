/*
 * The favourites tab for service numbers, which lists saved favourites of type 2 with its own
 * empty text.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Favourite service numbers.
 */
public class ServicesFragment extends FavouritesTabFragment {

    @Override
    int favouriteType() {
        return 2;
    }

    @Override
    int emptyMessage() {
        return R.string.favs_no_services;
    }
}
