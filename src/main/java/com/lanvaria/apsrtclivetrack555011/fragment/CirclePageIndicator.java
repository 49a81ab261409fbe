/*
 * Draws one dot per ViewPager page, filled for the current page and outlined for the rest. It
 * redraws when setViewPager attaches a pager and whenever a page is selected.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager, or while the pager has no adapter, nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Sizes follow the view's height: at 40 px high the radius is 10, the dots sit 40 px apart
        // centre to centre, and the outline is 10/3 px wide.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centres the row: with width 200 and 3 pages, x = (200 - 80) / 2 = 60, so the dots fall
        // at 60, 100 and 140; with no pages the loop draws nothing.
        float x = (getWidth() - step * (count - 1)) / 2f;
        paint.setColor(0xFF0D47A1);
        paint.setStrokeWidth(radius / 3);
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
