package com.lanvaria.apsrtclivetrack555011.util;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lists' filter: keeps the items that match the typed text (trimmed, lower case) and hands them to
 * show on the main thread.
 */
public abstract class ContainsFilter<T> extends Filter {
    /**
     * The caller's own list is kept, not a copy, and is read on the filter's worker thread.
     */
    private final List<T> items;

    protected ContainsFilter(List<T> items) {
        this.items = items;
    }

    /**
     * typed arrives already trimmed and lower case, and is "" when nothing was typed; contains
     * then matches every item.
     */
    protected abstract boolean matches(T item, String typed);

    protected abstract void show(List<T> matches);

    /** Whether text holds typed, ignoring case. */
    protected static boolean contains(String text, String typed) {
        // A null text becomes "null" and can match. Locale.ROOT keeps case folding the same on
        // every device.
        return String.valueOf(text).toLowerCase(Locale.ROOT).contains(typed);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint counts as empty, so every item passes.
        String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        List<T> matches = new ArrayList<>();
        for (T item : items) {
            if (matches(item, typed)) {
                matches.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // This runs on the main thread, so show may update views.
        show((List<T>) results.values);
    }
}
