/*
 * Circular image view that also holds a Picasso Target through setTarget and getTarget. Picasso
 * keeps targets only weakly, so storing one on the view keeps it reachable for as long as the view
 * is; the constructors just pass through to the parent.
 */
package com.elrelor.android.view.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleImageViewWithTarget extends CircleImageView {
    private Target target;

    public CircleImageViewWithTarget(Context context) {
        super(context);
    }

    public CircleImageViewWithTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewWithTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps a strong reference to the Picasso target bound to this view.
     * @return target
     */
    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

}
