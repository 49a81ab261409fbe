// Stand-in for com.sothree.slidinguppanel (its only published build depends on the old support libraries).
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the main content, filling the layout, and the panel over its bottom part. The panel's height
 * follows its state: 68dp collapsed, anchor point × height anchored, full height expanded, 0 hidden. No
 * dragging. While the panel is expanded or anchored, a tap above it goes to the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int collapsedHeight;
    private PanelState state = PanelState.COLLAPSED;
    private float anchorPoint = 1f;
    private View.OnClickListener fadeOnClickListener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedHeight = Math.round(68 * context.getResources().getDisplayMetrics().density);
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    /** DRAGGING is ignored: only a drag would put the panel there. */
    public void setPanelState(PanelState newState) {
        // The library throws IllegalArgumentException for DRAGGING instead of ignoring it.
        if (newState == state || newState == PanelState.DRAGGING) return;
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getChildAt(1);
        float offset = state == PanelState.EXPANDED ? 1 : state == PanelState.ANCHORED ? anchorPoint : 0;
        // Each listener gets one onPanelSlide at the final offset, then the state change, with no
        // delay. The library animates the panel into place and reports offsets as it slides.
        for (PanelSlideListener l : new ArrayList<>(listeners)) {
            l.onPanelSlide(panel, offset);
            l.onPanelStateChanged(panel, previous, state);
        }
    }

    private int panelHeight(int height) {
        switch (state) {
            case EXPANDED: return height;
            case ANCHORED: return Math.round(anchorPoint * height);
            case HIDDEN: return 0;
            default: return Math.min(collapsedHeight, height);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (getChildCount() > 1) getChildAt(1).measure(exactWidth, MeasureSpec.makeMeasureSpec(panelHeight(height), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, width, height);
        if (getChildCount() > 1) getChildAt(1).layout(0, height - getChildAt(1).getMeasuredHeight(), width, height);
    }

    private boolean isFadedArea(MotionEvent event) {
        boolean open = state == PanelState.EXPANDED || state == PanelState.ANCHORED;
        return fadeOnClickListener != null && open && getChildCount() > 1 && event.getY() < getChildAt(1).getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && isFadedArea(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFadedArea(event)) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) fadeOnClickListener.onClick(this);
        return true;
    }
}
