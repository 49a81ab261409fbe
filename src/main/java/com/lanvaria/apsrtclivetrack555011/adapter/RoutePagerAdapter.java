/*
 * Builds the Routes section's pages on demand: getItem makes a new fragment for each call, and
 * getCount reports the tab count the caller gives.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanvaria.apsrtclivetrack555011.fragment.AllRoutesFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.FavouriteRoutesFragment;

/**
 * The pages of the Routes section, in the order of its tabs: 0 "All Routes", 1 "Favourites".
 */
public class RoutePagerAdapter extends FragmentStatePagerAdapter {
    private final int numOfTabs;

    public RoutePagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        // The caller must match this to the tabs, e.g. 2 for both pages; a larger count adds more
        // Favourites pages.
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives All Routes, and any other position gives Favourites.
        return position == 0 ? new AllRoutesFragment() : new FavouriteRoutesFragment();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
