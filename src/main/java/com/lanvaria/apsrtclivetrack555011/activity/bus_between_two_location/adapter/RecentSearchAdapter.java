/*
 * Lists recent searches as one text row each, built from the stored from and to station names
 * through a format string. It hands the tapped RecentSearch back through
 * OnRecentSearchClickListener. The list is held by reference, so the caller owns it and must
 * notify the adapter after changing it.
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearch;

import java.util.ArrayList;

/**
 * The recent searches between two places, a row each ("from → to"); a tap reports the row.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RowHolder> {

    public interface OnRecentSearchClickListener {
        void onRecentSearchClick(RecentSearch recentSearch);
    }

    private final Context context;
    /**
     * Held as given, not copied; binding and getItemCount read it directly.
     */
    private final ArrayList<RecentSearch> searches;
    private final OnRecentSearchClickListener listener;

    public RecentSearchAdapter(Context context, ArrayList<RecentSearch> searches, OnRecentSearchClickListener listener) {
        this.context = context;
        this.searches = searches;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row_text layout's root view is itself the TextView that RowHolder casts to.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final RecentSearch search = searches.get(position);
        // The two names fill the placeholders of bb_from_to in order, the from station first and
        // the to station second.
        holder.text.setText(context.getString(R.string.bb_from_to, search.getFromStationName(), search.getToStationName()));
        // Set again on every bind so that a recycled row reports the search it now shows, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecentSearchClick(search);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            // The cast holds only while row_text's root is a TextView; any other root throws
            // ClassCastException here.
            text = (TextView) itemView;
        }
    }
}
