package com.lanvaria.apsrtclivetrack555011.fragment;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes saved as favourites, under the stored user id the track screen saves them with (SetFavouriteRoutes).
 */
public class FavouriteRoutesFragment extends RouteListFragment {

    @Override
    void load(ApiClient client) {
        Map<String, String> params = new HashMap<>();
        // When no id is stored, the request is sent with an empty UserId.
        params.put("UserId", AppPrefs.getPrefs(requireContext()).getString("USER_ID", ""));
        client.post(params, URL + "GetFavouriteRoutes", "GetFavouriteRoutes", this);
    }

    @Override
    int emptyMessage() {
        return R.string.no_favourite_routes;
    }
}
