/*
 * Base for chip lists: subclasses supply each item's label and receive the chosen item. It keeps a
 * single selected position shared by all rows. A tap moves it, rebinds every chip so that only
 * that one is marked, then calls onChosen.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;

import java.util.List;

/**
 * Items of a filter as chips; the one tapped is marked and reported with its position.
 */
public abstract class ChipAdapter<T> extends RecyclerView.Adapter<ChipAdapter.ChipHolder> {
    private final Context context;
    private final List<T> items;
    /**
     * NO_POSITION (-1) means no chip is marked; subclasses may reset it to that.
     */
    protected int selected = RecyclerView.NO_POSITION;

    protected ChipAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String label(T item);

    protected abstract void onChosen(int position, T item);

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.chip.setText(label(items.get(position)));
        // Example: with selected at 2, only the chip bound at position 2 is marked and every other
        // chip is cleared, recycled ones included.
        holder.chip.setSelected(position == selected);
        holder.chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than the bound position, so it stays right if items
                // moved since binding.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                // Runs after the rebind is requested, so a subclass that reads selected sees the
                // new value.
                onChosen(selected, items.get(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(View itemView) {
            super(itemView);
            chip = (TextView) itemView;
        }
    }
}
