/*
 * Concrete AlbumFilteredAdapter obtained through getInstance_. Its init_ builds the nested
 * AlbumCardAdapter_ with the same Context and root fragment, then sets the parent's context field.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class AlbumFilteredAdapter_
    extends AlbumFilteredAdapter
{

    private Context context_;

    private Object rootFragment_;

    private AlbumFilteredAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AlbumFilteredAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AlbumFilteredAdapter_ getInstance_(Context context) {
        return new AlbumFilteredAdapter_(context);
    }

    public static AlbumFilteredAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AlbumFilteredAdapter_(context, rootFragment);
    }

    private void init_() {
        adapter = AlbumCardAdapter_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    /**
     * Because AlbumCardAdapter_.getInstance_ constructs a new object, rebind replaces the nested
     * adapter, and releases or a FragmentManager given to the old one do not carry over.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
