/*
 * A BaseAdapter showing city names that reports a tapped City through CitySelectListener. cities
 * is the full list, held by reference, and shown is either it or the latest filter result. Counts,
 * items, ids and rows all come from shown.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.City;
import com.lanvaria.apsrtclivetrack555011.util.ContainsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the picker; a tap selects one. The filter keeps the names that contain the typed
 * text once it has three or more letters.
 */
public class CityAdapter extends BaseAdapter implements Filterable {
    /**
     * Typed text shorter than this matches every city.
     */
    private static final int MIN_FILTER_LENGTH = 3;

    public interface CitySelectListener {
        void onCitySelected(City city);
    }

    private final Context context;
    private final ArrayList<City> cities;
    private final CitySelectListener listener;
    private List<City> shown;

    public CityAdapter(Context context, ArrayList<City> cities, CitySelectListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
        this.shown = cities;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public City getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the city's own id, so an item keeps its id whatever position filtering gives it.
        return shown.get(position).getCityId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are cast as well, so every row must have a TextView root.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
        final City city = shown.get(position);
        row.setText(city.getCityName());
        // Reassigned on each call so that a recycled row selects the city it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCitySelected(city);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return new ContainsFilter<City>(cities) {
            @Override
            protected boolean matches(City item, String typed) {
                // Example: typing "Ne" keeps every city, since two letters pass the length test
                // alone. "Nel" has three letters, so only the names that contain it are kept.
                return typed.length() < MIN_FILTER_LENGTH || contains(item.getCityName(), typed);
            }

            @Override
            protected void show(List<City> matches) {
                shown = matches;
                notifyDataSetChanged();
            }
        };
    }
}
