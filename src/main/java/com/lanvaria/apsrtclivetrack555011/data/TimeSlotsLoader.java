/*
 * One parameterless request returns the time slots, deserialised by Gson straight into the
 * listener call. The progress bar, when present, is hidden before either outcome is delivered.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.data.model.TimeSlot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parts of the day the buses filter offers, from the server (the shape of R.raw.apsrtc_time_slots).
 */
public class TimeSlotsLoader {
    public interface TimeSlotsListener {
        void onLoadFailed();

        void onTimeSlotsLoaded(ArrayList<TimeSlot> timeSlots);
    }

    private final Context context;
    private final ProgressBar progressBar;

    /** progressBar may be null. */
    public TimeSlotsLoader(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    public void load(final TimeSlotsListener listener) {
        showProgress(View.VISIBLE);
        new ApiClient(context, false).post(new HashMap<String, String>(),
                "https://transit-api.example/Transistservice.asmx/GetTimeSlots", "GetTimeSlots", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        showProgress(View.GONE);
                        try {
                            // Gson yields null for an empty reply body, so the listener can
                            // receive null here, while malformed JSON goes to onLoadFailed.
                            listener.onTimeSlotsLoaded(new Gson().<ArrayList<TimeSlot>>fromJson(response,
                                    new TypeToken<ArrayList<TimeSlot>>() {
                                    }.getType()));
                        } catch (JsonParseException e) {
                            // Only Gson's parse exceptions are caught; an exception thrown by the
                            // listener's own onTimeSlotsLoaded is not turned into onLoadFailed.
                            listener.onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(String error, String tag) {
                        showProgress(View.GONE);
                        listener.onLoadFailed();
                    }
                });
    }

    /**
     * The null check lets callers omit the progress bar.
     */
    private void showProgress(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
