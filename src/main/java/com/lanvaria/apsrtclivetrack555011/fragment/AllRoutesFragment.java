/*
 * Fills a route list tab with every route: its request sends no parameters, and RouteListFragment
 * handles the reply tagged GetAllRoutes.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;

import java.util.HashMap;

/**
 * Every route of the network.
 */
public class AllRoutesFragment extends RouteListFragment {

    @Override
    void load(ApiClient client) {
        client.post(new HashMap<String, String>(), URL + "GetAllRoutes", "GetAllRoutes", this);
    }

    @Override
    int emptyMessage() {
        return R.string.no_routes_found;
    }
}
