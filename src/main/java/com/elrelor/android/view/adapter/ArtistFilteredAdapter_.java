/*
 * Creates ArtistFilteredAdapter instances, and each one gets a new ArtistCardAdapter_ built with
 * the same context and root fragment.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class ArtistFilteredAdapter_ extends ArtistFilteredAdapter {
    private Context context_;
    private Object rootFragment_;

    private ArtistFilteredAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ArtistFilteredAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArtistFilteredAdapter_ getInstance_(Context context) {
        return new ArtistFilteredAdapter_(context);
    }

    public static ArtistFilteredAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ArtistFilteredAdapter_(context, rootFragment);
    }

    private void init_() {
        // A fresh inner adapter starts with an empty list, so the artists must be set again after
        // rebind. onBindViewHolder then moves existing rows onto the new adapter.
        adapter = ArtistCardAdapter_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
