/*
 * Picasso target that puts the loaded bitmap into one ImageView and then plays a fade-in
 * animation. If rounded is set, the bitmap is shown with rounded corners. Placeholder and error
 * drawables go straight into the view. Picasso keeps targets only weakly, so the caller must hold
 * a reference until loading finishes.
 */
package com.elrelor.android.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elrelor.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 *
 * Target used only to load images with custom animation.
 *
 */

public class ImageTarget implements Target {

    private boolean rounded;
    /**
     * Radius in pixels passed to RoundedBitmapDrawable; the three-argument constructor sets it to
     * 8, and it is used only when rounded is true.
     */
    private float cornerRadius;
    private final Context context;
    private final ImageView imageView;

    public ImageTarget(final Context context, final ImageView imageView, boolean rounded) {
        this.context = context;
        this.imageView = imageView;
        this.rounded = rounded;
        cornerRadius = 8f;
    }

    public ImageTarget(final Context context, final ImageView imageView, boolean rounded, float cornerRadius) {
        this.context = context;
        this.imageView = imageView;
        this.rounded = rounded;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (rounded) {
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            circularBitmapDrawable.setCornerRadius(cornerRadius);
            imageView.setImageDrawable(circularBitmapDrawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        // Stops any fade still running from an earlier load before the new one starts.
        imageView.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        imageView.startAnimation(anim);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        e.printStackTrace();
        // A null errorDrawable clears the view's image.
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
