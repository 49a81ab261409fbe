package com.lanvaria.apsrtclivetrack555011.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvaria.apsrtclivetrack555011.R;

public class CustomTextview extends AppCompatTextView {

    public CustomTextview(Context context) {
        super(context);
        applyFontAttribute(null); // no attributes, keeps the default typeface
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontAttribute(attrs);
    }

    private void applyFontAttribute(AttributeSet attrs) {
        if (attrs != null) {
            // 1) Get font name from the attribute.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextview);
            // Its value is a file name under assets/fonts.
            String typeface = a.getString(R.styleable.CustomTextview_fontName);
            // 2) Get typeface with the attribute's value.
            if (typeface != null) {
                Typeface myTypeface =
                        Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typeface);
                // 3) Assign the typeface.
                setTypeface(myTypeface);
            }
            // Recycled only inside the null check, after the typeface is applied, so the
            // TypedArray is returned on the normal path.
            a.recycle();
        }
    }
}
