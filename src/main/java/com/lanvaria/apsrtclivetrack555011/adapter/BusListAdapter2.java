package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeRange;

import java.util.ArrayList;

/**
 * The time ranges of the buses filter as chips; one can be chosen at a time.
 */
public class BusListAdapter2 extends RecyclerView.Adapter<BusListAdapter2.ChipHolder> {

    public interface TimeSelectListener {
        void onTimeSelected(int position, TimeRange time);
    }

    private final Context context;
    private final ArrayList<TimeRange> times;
    private final TimeSelectListener listener;
    private int selected = RecyclerView.NO_POSITION;

    public BusListAdapter2(Context context, ArrayList<TimeRange> times, TimeSelectListener listener) {
        this.context = context;
        this.times = times;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.chip.setText(times.get(position).getName());
        holder.chip.setSelected(position == selected);
        holder.chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onTimeSelected(selected, times.get(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(View itemView) {
            super(itemView);
            chip = (TextView) itemView;
        }
    }
}
