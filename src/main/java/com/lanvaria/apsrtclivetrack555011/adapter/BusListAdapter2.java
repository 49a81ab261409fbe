/*
 * A chip list of TimeRange items labelled by name, built on ChipAdapter's single selection. It has
 * calls to rebind the chips or clear the mark, and a listener for the chosen range.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.data.model.TimeRange;

import java.util.ArrayList;

/**
 * The time ranges of the buses filter as chips; one can be chosen at a time.
 */
public class BusListAdapter2 extends ChipAdapter<TimeRange> {

    public interface TimeSelectListener {
        void onTimeSelected(int position, TimeRange time);
    }

    private final TimeSelectListener listener;

    public BusListAdapter2(Context context, ArrayList<TimeRange> times, TimeSelectListener listener) {
        super(context, times);
        this.listener = listener;
    }

    /**
     * Rebinds every chip, for example after the caller has changed the list it passed in.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // NO_POSITION is -1, which no chip position equals, so after the rebind no chip is marked;
        // the listener is not called.
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    protected String label(TimeRange time) {
        return time.getName();
    }

    @Override
    protected void onChosen(int position, TimeRange time) {
        listener.onTimeSelected(position, time);
    }
}
