/*
 * Keeps a TextView's text justified by handing it, with three reusable buffers, to
 * TextJustifier.justify, both after measuring and after text changes. Measuring re-justifies only
 * when the typeface, text size, horizontal scale or fake-bold setting differs from the one used
 * last time, and only once a positive width is known. A reentrancy flag makes a measure pass
 * started during justification skip this logic.
 */
package com.lanvaria.apsrtclivetrack555011.justify_textview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView which justifies its text.
 */
public class JustifiedTextView extends TextView implements TextJustifier.Justifiable {
    /**
     * Set only while justify runs in onMeasure, so a nested onMeasure it triggers stops right
     * after super.onMeasure.
     */
    private boolean isMeasuring = false;
	/**
	 * Font settings from the last justification, compared field by field to decide whether to run
	 * again; a width change alone does not trigger it.
	 */
	private Typeface lastTypeface = null;
	private float lastTextSize = 0;
	private float lastTextScaleX = 0;
	private boolean lastFakeBold = false;
	
	/**
	 * Buffers of 512 entries, created once and passed to every justify call.
	 */
	private int[] positions = new int[512];
	private int[] widths = new int[512];
	private TextJustifier.JustifyRun[] runs = new TextJustifier.JustifyRun[512];

	public JustifiedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getMovementMethod() == null) {
			super.setMovementMethod(new LinkMovementMethod());
		}
	}

	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getMovementMethod() == null) {
			super.setMovementMethod(new LinkMovementMethod());
		}
	}

	public JustifiedTextView(Context context) {
		super(context);
		
		// Unlike the other constructors, this one sets the movement method without first checking
		// for an existing one.
		super.setMovementMethod(new LinkMovementMethod());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isMeasuring) {
			return;
		}
        Typeface currentTypeface = getTypeface();
        float currentTextSize = getTextSize();
        float currentTextScaleX = getTextScaleX();
        boolean currentFakeBold = getPaint().isFakeBoldText();
        if (lastTypeface != currentTypeface || lastTextSize != currentTextSize ||
        		lastTextScaleX != currentTextScaleX || lastFakeBold != currentFakeBold) {
            int currentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // With a zero width, for example from an unspecified spec, the cached settings stay
            // unchanged, so a later pass with a width such as 720 still justifies.
            if (currentWidth > 0) {
            	lastTypeface = currentTypeface;
            	lastTextSize = currentTextSize;
            	lastTextScaleX = currentTextScaleX;
            	lastFakeBold = currentFakeBold;
	            isMeasuring = true;
		        try {
		    		TextJustifier.justify(this, positions, widths, runs);
		        } finally {
		            isMeasuring = false;
		        }
            }
        }
	}
	
	@Override
	public float getMaxProportion() {
		return 10f;
	}
	
	@Override
    public TextView getTextView() {
    	return this;
    }

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before the first layout there is nothing to justify.
		if (getLayout() == null) {
			return;
		}
		// Text edits re-justify even when the font settings are unchanged.
		TextJustifier.justify(this, positions, widths, runs);
	}
}
