/*
 * Builds a TrackFilteredAdapter by setting its context and creating its inner track adapter
 * through TrackAdapter_ with the same context and root fragment. The nested list therefore
 * receives a fully initialised adapter.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class TrackFilteredAdapter_
        extends TrackFilteredAdapter
{

    private Context context_;
    private Object rootFragment_;

    private TrackFilteredAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TrackFilteredAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TrackFilteredAdapter_ getInstance_(Context context) {
        return new TrackFilteredAdapter_(context);
    }

    public static TrackFilteredAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TrackFilteredAdapter_(context, rootFragment);
    }

    private void init_() {
        adapter = TrackAdapter_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    /**
     * Creates a fresh inner adapter for the new context, replacing the one that getAdapter
     * returned before.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
