/*
 * A ViewPager that pages vertically. swapXY rescales each touch event, mapping the vertical axis
 * onto the horizontal one before the base class sees it. VerticalPageTransformer cancels each
 * page's sideways offset and moves it along the vertical axis instead. Overscroll effects are
 * turned off.
 */
package com.elrelor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Changes the event in place: y is mapped onto x, scaled by width/height, and x onto y, scaled
     * by height/width. On a 400×800 view, (100, 400) becomes (200, 200). Applying it again gives
     * back (100, 400).
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The second swap restores the event's original coordinates after the base pager's
        // intercept check.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here the swapped coordinates are not restored after the base pager handles the event.
        return super.onTouchEvent(swapXY(event));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0f);
            } else {
                view.setAlpha(1f);
                // Shifting x by -position × width cancels the sideways slide, and shifting y by
                // position × height places the page above or below. At 0.5, the page sits half its
                // height down. Pages beyond ±1 are hidden.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
