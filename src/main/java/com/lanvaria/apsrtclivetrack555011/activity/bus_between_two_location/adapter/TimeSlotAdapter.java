package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeSlot;

import java.util.ArrayList;

/**
 * The time slots of the buses filter as chips; the one tapped is marked and reported with its position.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.ChipHolder> {

    public interface TimeSlotClickListener {
        void onTimeSlotClick(int position, TimeSlot timeSlot);
    }

    private final Context context;
    private final ArrayList<TimeSlot> timeSlots;
    private final TimeSlotClickListener listener;
    private int selected = RecyclerView.NO_POSITION;

    public TimeSlotAdapter(Context context, ArrayList<TimeSlot> timeSlots, TimeSlotClickListener listener) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.listener = listener;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.chip.setText(timeSlots.get(position).getTimeRange());
        holder.chip.setSelected(position == selected);
        holder.chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onTimeSlotClick(selected, timeSlots.get(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(View itemView) {
            super(itemView);
            chip = (TextView) itemView;
        }
    }
}
