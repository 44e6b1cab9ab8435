/*
 * Factory-built form of FilteredAdapter: its private constructors are reached through
 * getInstance_, and init_ fills the inherited context and the three nested adapters, creating each
 * through its own getInstance_ with the same context and root fragment.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class FilteredAdapter_
    extends FilteredAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FilteredAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FilteredAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FilteredAdapter_ getInstance_(Context context) {
        return new FilteredAdapter_(context);
    }

    public static FilteredAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FilteredAdapter_(context, rootFragment);
    }

    private void init_() {
        albumFilteredAdapter = (com.elrelor.android.view.adapter.AlbumFilteredAdapter_.getInstance_(context_, rootFragment_));
        trackFilteredAdapter = (com.elrelor.android.view.adapter.TrackFilteredAdapter_.getInstance_(context_, rootFragment_));
        artistFilteredAdapter = (com.elrelor.android.view.adapter.ArtistFilteredAdapter_.getInstance_(context_, rootFragment_));
        context = context_;
    }

    /**
     * Swaps the context and reruns init_, which creates new nested adapters; lists set earlier on
     * the old ones are not passed to the new ones here.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
