/*
 * Shows recent searches as chips in a RecyclerView, one per RecentSearch in list order, with the
 * service number as the text. Each bind sets a fresh click listener on the chip, so a recycled
 * holder always reports the search it currently shows.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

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
 * The recent service numbers as chips of a grid; a tap opens one (click type 1).
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ChipHolder> {

    public interface RouteClickListener {
        void onRouteClick(int clickType, RecentSearch recentSearch);
    }

    private final ArrayList<RecentSearch> searches;
    private final Context context;
    private final RouteClickListener listener;

    public RecentSearchAdapter(ArrayList<RecentSearch> searches, Context context, RouteClickListener listener) {
        this.searches = searches;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // row_chip's root view must be a TextView, since ChipHolder casts the whole item view to
        // one.
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        // The listener captures this search; rebinding a recycled holder replaces the listener
        // along with the text.
        final RecentSearch search = searches.get(position);
        holder.text.setText(search.getServiceNo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 1 is the only type this adapter sends.
                listener.onRouteClick(1, search);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ChipHolder(View itemView) {
            super(itemView);
            // A root that is not a TextView makes this cast throw ClassCastException.
            text = (TextView) itemView;
        }
    }
}
