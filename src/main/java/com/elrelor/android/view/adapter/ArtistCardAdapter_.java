/*
 * Creates ArtistCardAdapter instances through getInstance_, and init_ gives each one the context
 * it uses to inflate rows and load images. rebind swaps that context without touching the artist
 * list or the size settings.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class ArtistCardAdapter_ extends ArtistCardAdapter {
    private Context context_;
    private Object rootFragment_;

    private ArtistCardAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ArtistCardAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArtistCardAdapter_ getInstance_(Context context) {
        return new ArtistCardAdapter_(context);
    }

    public static ArtistCardAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ArtistCardAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
