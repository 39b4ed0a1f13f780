/*
 * The page transformer and the touch swap only work together. With the transformer alone, pages
 * would sit stacked vertically but still swipe sideways. With the swap alone, vertical drags would
 * turn pages that still slide sideways.
 */
package com.app.enewsvault;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: pages are moved along y instead of x, and touch events have
 * their x and y swapped before the ViewPager reads them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undoes the horizontal slide and moves the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Scales as well as swaps, so the point stays inside the view when width and height
        // differ. On a 1000 by 2000 view, a touch at x 250, y 1500 becomes x 750 (1500/2000*1000)
        // and y 500 (250/1000*2000). The event is changed in place, not copied.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Gives the event back unswapped to the children.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is left swapped after this call; only the intercept path restores it, because
        // there the same event may still go on to a child.
        return super.onTouchEvent(swapXY(event));
    }
}
