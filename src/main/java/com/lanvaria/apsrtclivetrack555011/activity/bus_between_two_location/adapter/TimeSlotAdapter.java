package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.adapter.ChipAdapter;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeSlot;

import java.util.ArrayList;

/**
 * The time slots of the buses filter as chips; the one tapped is marked and reported with its position.
 */
public class TimeSlotAdapter extends ChipAdapter<TimeSlot> {

    public interface TimeSlotClickListener {
        void onTimeSlotClick(int position, TimeSlot timeSlot);
    }

    /**
     * Called from ChipAdapter only after the tapped chip has been marked.
     */
    private final TimeSlotClickListener listener;

    public TimeSlotAdapter(Context context, ArrayList<TimeSlot> timeSlots, TimeSlotClickListener listener) {
        super(context, timeSlots);
        this.listener = listener;
    }

    @Override
    protected String label(TimeSlot timeSlot) {
        // The chip shows the slot's time range text.
        return timeSlot.getTimeRange();
    }

    @Override
    protected void onChosen(int position, TimeSlot timeSlot) {
        listener.onTimeSlotClick(position, timeSlot);
    }
}
