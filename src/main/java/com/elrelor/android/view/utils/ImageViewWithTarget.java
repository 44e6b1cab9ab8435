/*
 * An image view that can hold a single Picasso Target in a field. This lets a caller keep the
 * target attached to the view it loads into; apart from that it behaves like AppCompatImageView.
 */
package com.elrelor.android.view.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Target;

public class ImageViewWithTarget extends AppCompatImageView {
    /**
     * Only the accessors below read or write this field, and it stays null until setTarget is
     * called.
     */
    private Target target;

    public ImageViewWithTarget(Context context) {
        super(context);
    }

    public ImageViewWithTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

}
