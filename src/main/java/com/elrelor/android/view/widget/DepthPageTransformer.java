/*
 * A page transition in which the incoming page grows into place from behind the outgoing one.
 */
package com.elrelor.android.view.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        // position is the page's offset from the current page, in page widths. A page at -1..0 is
        // leaving and is left untransformed. A page at 0..1 is arriving: an opposing translation
        // holds it in place while it fades and grows. For example, at 0.5 the alpha is 0.5 and the
        // scale is 0.75 + 0.25 × 0.5 = 0.875. Pages beyond ±1 are hidden.
        if (position < -1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0f);
        }
    }
}
