package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.FavouriteAdapter;
import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;

import java.util.List;

/**
 * A tab of FavouritesActivity: the saved favourites of one type, newest first, read again each time
 * the tab resumes so that favourites saved meanwhile on other screens show.
 */
abstract class FavouritesTabFragment extends Fragment {
    private ListView list;
    private TextView emptyText;

    /** The FavouriteMaster type this tab lists. */
    abstract int favouriteType();

    /** What the tab says when it has none. */
    abstract int emptyMessage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        list = view.findViewById(R.id.lv_favourites);
        emptyText = view.findViewById(R.id.tv_no_favourites);
        // The message is set once here; each load only changes its visibility.
        emptyText.setText(emptyMessage());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read again on every resume, so favourites saved on other screens appear when
        // the user returns to the tab.
        FavouriteDao.getInstance(requireContext()).loadByType(favouriteType(), new DbCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object data) {
                // The callback's data is expected to be a List of FavouriteRoute.
                List<FavouriteRoute> favourites = (List<FavouriteRoute>) data;
                // A new adapter replaces the last one, so the rows show the latest read only.
                list.setAdapter(new FavouriteAdapter(list.getContext(), favourites));
                emptyText.setVisibility(favourites.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
