/*
 * Adds nothing to AppCompat's auto-complete field; its only constructor takes the context and XML
 * attributes, the form layout inflation calls.
 */
package com.lanvaria.apsrtclivetrack555011.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The app's auto-complete text field.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
